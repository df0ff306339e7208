/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** The counters of one rank (array): disk transfers, requests and their time. */
public class rsRankStats implements Serializable {
   private static final long serialVersionUID = 1L;

   private int lss, ddms;
   private String rankName;
   private long sectorsRead, sectorsWritten, reads, writes, readTime, writeTime;

   public rsRankStats(int lss, String rankName, int ddms, long sectorsRead, long sectorsWritten, long reads,
                      long writes, long readTime, long writeTime) {
      this.lss = lss;
      this.rankName = rankName;
      this.ddms = ddms;
      this.sectorsRead = sectorsRead;
      this.sectorsWritten = sectorsWritten;
      this.reads = reads;
      this.writes = writes;
      this.readTime = readTime;
      this.writeTime = writeTime;
   }

   /** The logical address of the rank's LSS. */
   public int lssLogicalAddress() { return lss; }
   public String rankName() { return rankName; }
   /** The disk drive modules of the rank. */
   public int numberOfDdms() { return ddms; }
   public long sectorsRead() { return sectorsRead; }
   public long sectorsWritten() { return sectorsWritten; }
   public long readRequests() { return reads; }
   public long writeRequests() { return writes; }
   /** Milliseconds spent on the reads. */
   public long readTime() { return readTime; }
   /** Milliseconds spent on the writes. */
   public long writeTime() { return writeTime; }
}
