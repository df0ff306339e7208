package COM.ibm.storage.storwatch.coreimpl;

import java.util.Vector;

/**
 * A service type of the management scope with its default and selected ports (Integer).
 */
public class ServiceTypeData {

   public String typeCode;
   public String typeDesc;
   /**
    * Both port lists start empty rather than null and hold Integer port numbers.
    */
   public Vector defaultPorts = new Vector();
   public Vector selectedPorts = new Vector();
}
