/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** Vital product data of the storage server. */
public class rsVPD implements Serializable {
   private static final long serialVersionUID = 1L;

   private String serialNumber, machineType, modelNumber, interfaceVersion;
   private Object dateOfManufacture;

   public rsVPD(String serialNumber, String machineType, String modelNumber, String interfaceVersion,
                Object dateOfManufacture) {
      this.serialNumber = serialNumber;
      this.machineType = machineType;
      this.modelNumber = modelNumber;
      this.interfaceVersion = interfaceVersion;
      this.dateOfManufacture = dateOfManufacture;
   }

   public String serialNumber() { return serialNumber; }
   public String machineType() { return machineType; }
   public String modelNumber() { return modelNumber; }
   /** The level of the configuration interface, e.g. "3.0". */
   public String interfaceVersion() { return interfaceVersion; }
   public Object dateOfManufacture() { return dateOfManufacture; }
}
