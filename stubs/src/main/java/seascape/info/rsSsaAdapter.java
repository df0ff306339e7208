/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.util.Vector;

/** A device adapter (SSA) with its disk loops. */
public class rsSsaAdapter extends rsAdapterCard {
   private static final long serialVersionUID = 1L;

   private Vector loops = new Vector();

   public rsSsaAdapter(short slot, short clusterAffinity) { super(slot, clusterAffinity); }

   public int numberOfSsaLoops() { return loops.size(); }
   public rsSsaLoop ssaLoop(int i) { return (rsSsaLoop) loops.elementAt(i); }
   public void addSsaLoop(rsSsaLoop l) { loops.addElement(l); }
}
