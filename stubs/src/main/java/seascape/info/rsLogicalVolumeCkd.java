/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

/** A CKD volume at a device address, with its parallel access volume aliases. */
public class rsLogicalVolumeCkd extends rsLogicalVolume {
   private static final long serialVersionUID = 1L;

   private String volumeAddress;
   private int numberOfPavs;

   public rsLogicalVolumeCkd(int volumeNumber, rsVolumeSize volumeSize, rsVolumeType volumeType,
                             String volumeAddress, int numberOfPavs) {
      super(volumeNumber, volumeSize, volumeType, null);
      this.volumeAddress = volumeAddress;
      this.numberOfPavs = numberOfPavs;
   }

   public String volumeAddress() { return volumeAddress; }
   public int numberOfPavs() { return numberOfPavs; }
}
