/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

/** A disk group defined as a RAID array (rank type 1 = RAID 5, 3 = RAID 10). */
public class rsDiskArray extends rsDiskGroup {
   private static final long serialVersionUID = 1L;

   private int rankType;

   public rsDiskArray(rsSsaLoop owner, short affinity, int rankType) {
      super(owner, affinity);
      this.rankType = rankType;
   }

   public int rankType() { return rankType; }
}
