/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

/** A logical subsystem of CKD volumes: a control unit image. */
public class rsControlUnit extends rsLogicalSubSystem {
   private static final long serialVersionUID = 1L;

   private String ssid;
   private int imageNumber;
   private short emulationType;
   private boolean pavEnabled;

   public rsControlUnit(int logicalAddress, rsSsaAdapter ssaAdapter, String ssid, int imageNumber,
                        short emulationType, boolean pavEnabled) {
      super(logicalAddress, ssaAdapter);
      this.ssid = ssid;
      this.imageNumber = imageNumber;
      this.emulationType = emulationType;
      this.pavEnabled = pavEnabled;
   }

   public String ssid() { return ssid; }
   public int imageNumber() { return imageNumber; }
   public short emulationType() { return emulationType; }
   public boolean isPavEnabled() { return pavEnabled; }
}
