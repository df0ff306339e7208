/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * One send of performance statistics by a cluster of a storage server: the
 * counters of its ranks (rsRankStats) and volumes (rsCacheStats) at a time.
 * The counters count on from the server's start and wrap at 2^32.
 */
public class rsStatsPackage implements Serializable {
   private static final long serialVersionUID = 1L;

   private String serialNumber, hostName, clusterName;
   private short cluster;
   private Date time;
   private int interval, sectorSize;
   private Vector rankStats = new Vector();
   private Vector cacheStats = new Vector();

   public rsStatsPackage(String serialNumber, short cluster, String hostName, String clusterName, Date time,
                         int interval, int sectorSize) {
      this.serialNumber = serialNumber;
      this.cluster = cluster;
      this.hostName = hostName;
      this.clusterName = clusterName;
      this.time = time;
      this.interval = interval;
      this.sectorSize = sectorSize;
   }

   public String serialNumber() { return serialNumber; }
   /** The sending cluster, 0-origin. */
   public short cluster() { return cluster; }
   public String hostName() { return hostName; }
   public String clusterName() { return clusterName; }
   /** When the counters were read. */
   public Date time() { return time; }
   /** The configured seconds between two sends. */
   public int interval() { return interval; }
   /** Bytes per sector of the rank transfer counters. */
   public int sectorSize() { return sectorSize; }

   public int numberOfRankStats() { return rankStats.size(); }
   public rsRankStats rankStats(int i) { return (rsRankStats) rankStats.elementAt(i); }
   public void addRankStats(rsRankStats s) { rankStats.addElement(s); }
   public int numberOfCacheStats() { return cacheStats.size(); }
   public rsCacheStats cacheStats(int i) { return (rsCacheStats) cacheStats.elementAt(i); }
   public void addCacheStats(rsCacheStats s) { cacheStats.addElement(s); }
}
