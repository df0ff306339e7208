/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** A logical unit of a volume, served at a target id of a SCSI port. */
public class rsScsiLun implements Serializable {
   private static final long serialVersionUID = 1L;

   private String serialNumber;
   private rsScsiId owner;

   public rsScsiLun(String serialNumber, rsScsiId owner) {
      this.serialNumber = serialNumber;
      this.owner = owner;
   }

   public String serialNumber() { return serialNumber; }
   public rsScsiId owner() { return owner; }
}
