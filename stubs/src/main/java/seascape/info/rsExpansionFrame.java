/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** An expansion frame attached to the storage server. */
public class rsExpansionFrame implements Serializable {
   private static final long serialVersionUID = 1L;

   private String frameType, serialNumber;

   public rsExpansionFrame(String frameType, String serialNumber) {
      this.frameType = frameType;
      this.serialNumber = serialNumber;
   }

   public String frameType() { return frameType; }
   public String serialNumber() { return serialNumber; }
}
