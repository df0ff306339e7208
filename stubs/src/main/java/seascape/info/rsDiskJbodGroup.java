/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.util.Vector;

/** A disk group whose modules are used one by one (JBOD); the items are the formatted ones. */
public class rsDiskJbodGroup extends rsDiskGroup {
   private static final long serialVersionUID = 1L;

   private Vector items = new Vector();

   public rsDiskJbodGroup(rsSsaLoop owner, short affinity) { super(owner, affinity); }

   public int numberOfItems() { return items.size(); }
   public rsDiskDriveModule item(int i) { return (rsDiskDriveModule) items.elementAt(i); }
   public void addItem(rsDiskDriveModule d) { items.addElement(d); }
}
