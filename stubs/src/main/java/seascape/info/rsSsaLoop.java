/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A disk loop (A or B) of a device adapter, with its disk groups. */
public class rsSsaLoop implements Serializable {
   private static final long serialVersionUID = 1L;

   private char loopIndicator;
   private rsSsaAdapter adapter;
   private Vector groups = new Vector();

   public rsSsaLoop(char loopIndicator, rsSsaAdapter adapter) {
      this.loopIndicator = loopIndicator;
      this.adapter = adapter;
   }

   public char loopIndicator() { return loopIndicator; }
   /** The adapter that reaches this loop for the given cluster affinity. */
   public rsAdapterCard owner(short affinity) { return adapter; }
   public int numberOfDiskGroups() { return groups.size(); }
   public rsDiskGroup diskGroup(int i) { return (rsDiskGroup) groups.elementAt(i); }
   public void addDiskGroup(rsDiskGroup g) { groups.addElement(g); }
}
