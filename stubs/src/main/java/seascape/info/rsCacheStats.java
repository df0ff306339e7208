/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/**
 * The cache counters of one volume: normal and sequential requests and cache
 * hits (read and write), tracks staged (disk to cache) and destaged (cache to
 * disk), and record mode reads with their misses.
 */
public class rsCacheStats implements Serializable {
   private static final long serialVersionUID = 1L;

   private int lss, volume;
   private String rankName;
   /** normal reads, writes, sequential reads, writes; the hits in the same order. */
   private long[] requests, hits;
   private long diskToCache, seqDiskToCache, cacheToDisk, recordReads, recordReadMisses;

   public rsCacheStats(int lss, String rankName, int volume, long[] requests, long[] hits, long diskToCache,
                       long seqDiskToCache, long cacheToDisk, long recordReads, long recordReadMisses) {
      this.lss = lss;
      this.rankName = rankName;
      this.volume = volume;
      this.requests = requests;
      this.hits = hits;
      this.diskToCache = diskToCache;
      this.seqDiskToCache = seqDiskToCache;
      this.cacheToDisk = cacheToDisk;
      this.recordReads = recordReads;
      this.recordReadMisses = recordReadMisses;
   }

   public int lssLogicalAddress() { return lss; }
   public String rankName() { return rankName; }
   public int volumeNumber() { return volume; }
   public long normalReads() { return requests[0]; }
   public long normalWrites() { return requests[1]; }
   public long sequentialReads() { return requests[2]; }
   public long sequentialWrites() { return requests[3]; }
   public long normalReadHits() { return hits[0]; }
   public long normalWriteHits() { return hits[1]; }
   public long sequentialReadHits() { return hits[2]; }
   public long sequentialWriteHits() { return hits[3]; }
   public long diskToCache() { return diskToCache; }
   public long sequentialDiskToCache() { return seqDiskToCache; }
   public long cacheToDisk() { return cacheToDisk; }
   public long recordModeReads() { return recordReads; }
   public long recordModeReadMisses() { return recordReadMisses; }
}
