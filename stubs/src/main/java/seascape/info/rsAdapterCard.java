/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** An adapter card in a slot, owned by a cluster (affinity 1 or 2). */
public class rsAdapterCard implements Serializable {
   private static final long serialVersionUID = 1L;

   private short slot, clusterAffinity;

   public rsAdapterCard(short slot, short clusterAffinity) {
      this.slot = slot;
      this.clusterAffinity = clusterAffinity;
   }

   public short slot() { return slot; }
   public short clusterAffinity() { return clusterAffinity; }
}
