/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** A size in GB and, for CKD space, in cylinders. */
public class rsVolumeSize implements Serializable {
   private static final long serialVersionUID = 1L;

   private double gigaBytes;
   private float cylinders;

   public rsVolumeSize(double gigaBytes, float cylinders) {
      this.gigaBytes = gigaBytes;
      this.cylinders = cylinders;
   }

   public double gigaBytes() { return gigaBytes; }
   public float cylinders() { return cylinders; }
}
