/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** One disk drive module. */
public class rsDiskDriveModule implements Serializable {
   private static final long serialVersionUID = 1L;

   private double capacity;
   private int rpm;

   public rsDiskDriveModule(double capacity, int rpm) {
      this.capacity = capacity;
      this.rpm = rpm;
   }

   /** Capacity in GB. */
   public double capacity() { return capacity; }
   public int rpm() { return rpm; }
}
