package COM.ibm.storage.storwatch.core;

/**
 * Thrown by the registration services; the tag tells what was refused.
 */
public class RegistrationException extends Exception {

   private int tag;

   public RegistrationException(int tag, String message) {
      super(message);
      this.tag = tag;
   }

   /**
    * Lets callers tell which rule refused the registration without parsing the message.
    */
   public int getTag() {
      return tag;
   }
}
