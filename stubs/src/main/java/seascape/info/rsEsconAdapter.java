/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

/** An ESCON host adapter card. */
public class rsEsconAdapter extends rsAdapterCard {
   private static final long serialVersionUID = 1L;

   public rsEsconAdapter(short slot, short clusterAffinity) { super(slot, clusterAffinity); }
}
