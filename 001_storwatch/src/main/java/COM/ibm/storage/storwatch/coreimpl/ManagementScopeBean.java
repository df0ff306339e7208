package COM.ibm.storage.storwatch.coreimpl;

/**
 * The IP address ranges of the management scope, as the user entered them.
 */
public class ManagementScopeBean {

   /**
    * Starts as an empty array, so it is not null until a caller sets null.
    */
   private String[] ipAddressRanges = new String[0];

   public String[] getIPAddressRanges() {
      return ipAddressRanges;
   }

   public void setIPAddressRanges(String[] ranges) {
      // The caller's array is kept, not copied.
      ipAddressRanges = ranges;
   }
}
