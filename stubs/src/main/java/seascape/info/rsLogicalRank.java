/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/**
 * A rank: the formatted space of a disk array, or of one module of a JBOD
 * group, with the volumes defined on it.
 */
public class rsLogicalRank implements Serializable {
   private static final long serialVersionUID = 1L;

   /** The name of the rank (array id). */
   public String strRankName;

   private rsDiskGroup diskGroup;
   private boolean jbod;
   private int diskNumber;
   private short groupNumber;
   private int trackFormat;
   private int rankType;
   private rsVolumeSize capacity;
   private Vector volumes = new Vector();

   public rsLogicalRank(String name, rsDiskGroup diskGroup, short groupNumber, boolean jbod, int diskNumber,
                        int trackFormat, int rankType, rsVolumeSize capacity) {
      this.strRankName = name;
      this.diskGroup = diskGroup;
      this.groupNumber = groupNumber;
      this.jbod = jbod;
      this.diskNumber = diskNumber;
      this.trackFormat = trackFormat;
      this.rankType = rankType;
      this.capacity = capacity;
   }

   public rsDiskGroup diskGroup() { return diskGroup; }
   public boolean isJbod() { return jbod; }
   /** The module of the JBOD group this rank uses, 0-origin. */
   public int diskNumber() { return diskNumber; }
   public short groupNumber() { return groupNumber; }
   /** 0 = fixed block; 1 = 3380, 2 = 3390 track format. */
   public int trackFormat() { return trackFormat; }
   /** 1 = RAID 5, 3 = RAID 10. */
   public int rankType() { return rankType; }
   public rsVolumeSize capacity() { return capacity; }

   /** The space taken by the volumes. */
   public rsVolumeSize assignedSpace() {
      double gb = 0;
      float cyl = 0;
      for (int i = 0; i < volumes.size(); i++) {
         gb += volume(i).volumeSize().gigaBytes();
         cyl += volume(i).volumeSize().cylinders();
      }
      return new rsVolumeSize(gb, cyl);
   }

   /** The capacity not taken by volumes. */
   public rsVolumeSize freeSpace() {
      rsVolumeSize used = assignedSpace();
      return new rsVolumeSize(capacity.gigaBytes() - used.gigaBytes(), capacity.cylinders() - used.cylinders());
   }

   public int numberOfVolumes() { return volumes.size(); }
   public rsLogicalVolume volume(int i) { return (rsLogicalVolume) volumes.elementAt(i); }
   public void addVolume(rsLogicalVolume v) { volumes.addElement(v); }
}
