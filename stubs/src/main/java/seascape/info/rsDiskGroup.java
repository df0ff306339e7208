/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A group of disk drive modules on a loop, not yet defined as an array or JBOD. */
public class rsDiskGroup implements Serializable {
   private static final long serialVersionUID = 1L;

   private rsSsaLoop owner;
   private short affinity;
   private Vector ddms = new Vector();

   public rsDiskGroup(rsSsaLoop owner, short affinity) {
      this.owner = owner;
      this.affinity = affinity;
   }

   public rsSsaLoop owner() { return owner; }
   public short affinity() { return affinity; }
   /** Raw capacity in GB: the sum of the disk drive modules. */
   public double capacity() {
      double gb = 0;
      for (int i = 0; i < ddms.size(); i++)
         gb += ddm(i).capacity();
      return gb;
   }
   public int numberOfDdms() { return ddms.size(); }
   public rsDiskDriveModule ddm(int i) { return (rsDiskDriveModule) ddms.elementAt(i); }
   public void addDdm(rsDiskDriveModule d) { ddms.addElement(d); }
}
