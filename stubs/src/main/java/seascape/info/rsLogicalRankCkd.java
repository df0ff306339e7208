/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

/** A rank formatted for CKD volumes. */
public class rsLogicalRankCkd extends rsLogicalRank {
   private static final long serialVersionUID = 1L;

   public rsLogicalRankCkd(String name, rsDiskGroup diskGroup, short groupNumber, boolean jbod, int diskNumber,
                           int trackFormat, int rankType, rsVolumeSize capacity) {
      super(name, diskGroup, groupNumber, jbod, diskNumber, trackFormat, rankType, capacity);
   }
}
