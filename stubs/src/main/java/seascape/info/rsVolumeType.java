/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** The type of a volume: its id, name and track format. */
public class rsVolumeType implements Serializable {
   private static final long serialVersionUID = 1L;

   private short typeId;
   private String typeString;
   private short trackFormat;

   public rsVolumeType(short typeId, String typeString, short trackFormat) {
      this.typeId = typeId;
      this.typeString = typeString;
      this.trackFormat = trackFormat;
   }

   public short typeId() { return typeId; }
   public String typeString() { return typeString; }
   /** 0 = fixed block; 1 = 3380, 2 = 3390 track format. */
   public short trackFormat() { return trackFormat; }
}
