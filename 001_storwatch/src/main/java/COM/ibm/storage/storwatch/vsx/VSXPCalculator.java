/*
 * Builds sample rows from two statistics packages of one storage server cluster. The constructor
 * first checks the data's type, then reads and deletes the previous package's file and writes the
 * new package in its place. It stops when there is no earlier package or the new one is not later
 * in time. Otherwise it opens a database connection, loads the rank-to-cluster map, and inserts
 * the rank rows and then the volume rows. Both sets of rows are committed together, and any
 * exception rolls all of them back. The task id and the message writer are fields because every
 * helper uses them.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.PathNameAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Time;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import seascape.info.rsCacheStats;
import seascape.info.rsRankStats;
import seascape.info.rsStatsPackage;

/**
 * Turns one statistics package that a storage server cluster sent to the receiver of
 * a performance data collection (VSXPerformanceTask) into sample rows. The package the
 * cluster sent before in the same collection is kept in a file of the home directory
 * (StorWatchConfig/VSXPerf_<serial>_<cluster>.ser); the growth of the counters since
 * then (a counter wraps at 2^32) gives one VPCRK row for each rank and one VPCCH row
 * for each volume, over the interval between the two packages. The cluster of a row
 * is that of its rank in the configuration the collection stored (VPCFG). The work is
 * done by the constructor.
 */
public class VSXPCalculator {

    /**
     * Added to a counter that went down, so the difference still counts forward; for example,
     * before 4294967290 and now 5 gives 5 + 4294967296 - 4294967290 = 11.
     */
    static final long WRAP = 0x100000000L;

    /**
     * The order must match the row that saveRanks builds element by element: task, serial,
     * cluster, LSS, rank name, the four interval values, then utilisation, I/O rate and mean
     * service time, twelve in all.
     */
    static final String[] VPCRK_COLUMNS = {"P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_LSS_LA", "M_ARRAY_ID", "PC_DATE_B",
        "PC_TIME_B", "PC_DATE_E", "PC_TIME_E", "Q_SAMP_DEV_UTIL", "PC_IOR_AVG", "PC_MSR_AVG"};
    /**
     * The order must match the row built in saveVolumes, which has 26 values. After the six key
     * values and four interval values come a 0 for P_COMM and the begin-hour percent. The thirteen
     * counters follow in array order, ending with record-mode reads and hits, then the interval
     * seconds.
     */
    static final String[] VPCCH_COLUMNS = {"P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_LSS_LA", "M_ARRAY_ID", "M_VOL_NUM",
        "PC_DATE_B", "PC_TIME_B", "PC_DATE_E", "PC_TIME_E", "P_COMM", "PC_B_HR_PRCT", "PC_N_IO_R", "PC_N_IO_W",
        "PC_S_IO_R", "PC_S_IO_W", "PC_N_CH_R", "PC_N_CH_W", "PC_S_CH_R", "PC_S_CH_W", "PC_D2C", "PC_SEQ_D2C", "PC_C2D",
        "PC_RMR_IO", "PC_RMR_CH", "PC_INT_SECS"};

    /**
     * Written at the head of the saved file and compared when it is read back; it also selects the
     * VPCFG rows and is the first value of every inserted row.
     */
    private int taskId;
    private MessageWriter messageWriter;

    public VSXPCalculator(VSXPerformanceTask task, int taskId, Object data, MessageWriter mw) {
        this.taskId = taskId;
        this.messageWriter = mw;
        mw.traceEntry(getClass().getName());
        long start = System.currentTimeMillis();
        // Anything other than a statistics package is reported and dropped, and the saved file is
        // left as it was.
        if (!(data instanceof rsStatsPackage)) {
            mw.writeMsg("VSXPCalculator.bad.object");
            return;
        }
        rsStatsPackage p = (rsStatsPackage) data;
        String serial = p.serialNumber();
        Integer cluster = new Integer(p.cluster());
        mw.trace("VSXPCalculator.machine", new Object[] {cluster, serial, p.hostName(), p.clusterName()});
        mw.trace("VSXPCalculator.perfStats.info", new Object[] {new Integer(p.interval()),
            new Integer(p.numberOfRankStats()), new Integer(p.numberOfCacheStats()), new Integer(p.sectorSize())});
        // An empty side is only reported; the package is still saved, and that side then yields no
        // rows.
        if (p.numberOfRankStats() == 0)
            mw.writeMsg("VSXPCalculator.empty.rank", new Object[] {cluster, serial});
        if (p.numberOfCacheStats() == 0)
            mw.writeMsg("VSXPCalculator.empty.cache", new Object[] {cluster, serial});

        File dir = new File(((PathNameAPI) APIFactory.getAPI("PathNameAPI")).getHomePath(), "StorWatchConfig");
        File file = new File(dir, "VSXPerf_" + serial + "_" + cluster + ".ser");
        // The previous package must be read, and its file deleted, before save writes the new
        // package to the same path.
        rsStatsPackage old = previous(file);
        save(dir, file, p);
        // A missing, unreadable or other-task file makes this package only the baseline for the
        // next one.
        if (old == null) {
            mw.trace("VSXPCalculator.first.stats", new Object[] {serial});
            mw.traceExit(getClass().getName());
            return;
        }
        // An equal or earlier time would give a zero or negative interval, which the rates divide
        // by; the new package has still been saved, so it becomes the baseline anyway.
        if (!old.time().before(p.time())) {
            mw.writeMsg("VSXPCalculator.behind", new Object[] {p.time(), old.time()});
            mw.traceExit(getClass().getName());
            return;
        }
        Database db = null;
        try {
            // Changes wait for the single dbCommit(true) below, so a failure partway leaves no
            // rows; dbCommit(false) in the handler rolls them back.
            db = APIFactory.getDatabase(false);
            Hashtable clusters = clusters(db, serial);
            saveRanks(db, p, old, clusters);
            saveVolumes(db, p, old, clusters);
            db.dbCommit(true);
            mw.trace("VSXPCalculator.summary", new Object[] {serial, cluster,
                new Long(System.currentTimeMillis() - start)});
        } catch (Exception e) {
            VSXUtil.logException(e, mw);
            if (db != null) {
                try {
                    db.dbCommit(false);
                } catch (Exception e1) {
                    VSXUtil.logException(e1, mw);
                }
            }
        } finally {
            if (db != null)
                db.dbDrop();
        }
        mw.traceExit(getClass().getName());
    }

    /** The package of the file when this collection saved it, or null; the file is deleted. */
    private rsStatsPackage previous(File file) {
        if (!file.exists()) {
            messageWriter.trace("VSXPCalculator.create", new Object[] {file.getPath()});
            return null;
        }
        rsStatsPackage old = null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // A file written by another collection fails this check and yields null, but it is
                // still deleted below.
                if (in.readInt() == taskId)
                    old = (rsStatsPackage) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            VSXUtil.logException(e, messageWriter);
        }
        // Deleting happens whatever the read gave, so a bad file cannot be read twice.
        if (file.delete())
            messageWriter.trace("VSXPCalculator.deleted", new Object[] {file.getPath()});
        else
            messageWriter.writeMsg("VSXPCalculator.not.deleted", new Object[] {file.getPath()});
        return old;
    }

    private void save(File dir, File file, rsStatsPackage p) {
        try {
            dir.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            // The int must be written before the object, because previous reads them in that
            // order.
            out.writeInt(taskId);
            out.writeObject(p);
            out.close();
            messageWriter.trace("VSXPCalculator.saved");
        } catch (Exception e) {
            VSXUtil.logException(e, messageWriter);
        }
    }

    /** The cluster of each rank of the collection's configuration: "<LSS>-<rank name>" -> Integer. */
    private Hashtable clusters(Database db, String serial) throws Exception {
        Vector tables = new Vector(1);
        tables.addElement("VPCFG");
        Vector cols = new Vector(3);
        cols.addElement("M_LSS_LA");
        cols.addElement("M_ARRAY_ID");
        cols.addElement("M_CLUSTER_N");
        Vector whereCols = new Vector(2);
        whereCols.addElement("P_TASK");
        whereCols.addElement("M_MACH_SN");
        Vector whereVals = new Vector(2);
        whereVals.addElement(new Integer(taskId));
        whereVals.addElement(serial);
        Vector rows = db.dbQuery(tables, cols, whereCols, null, whereVals);
        Hashtable clusters = new Hashtable();
        for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.elementAt(i);
            // The key has the same shape that cluster() builds, the LSS, a dash and the trimmed
            // rank name, so "R1 " on LSS 3 becomes "3-R1".
            clusters.put(row.elementAt(0) + "-" + ((String) row.elementAt(1)).trim(), row.elementAt(2));
        }
        return clusters;
    }

    /** The cluster of the rank, or null after the unknown LSS is told (once). */
    private Integer cluster(Hashtable clusters, int lss, String rankName, String serial, Vector told) {
        Integer c = (Integer) clusters.get(lss + "-" + rankName.trim());
        // The told list makes the message appear once per LSS. saveRanks and saveVolumes each pass
        // their own list, so an LSS can be reported once by each.
        if (c == null && !told.contains(new Integer(lss))) {
            told.addElement(new Integer(lss));
            messageWriter.writeMsg("VSXPCalculator.unknown.lss", new Object[] {new Integer(lss), serial});
        }
        return c;
    }

    /** The growth of a counter, which wraps at 2^32. */
    private long delta(long now, long before) {
        // Equal readings give 0; only a drop is treated as a wrap.
        if (now >= before)
            return now - before;
        long actual = now + WRAP - before;
        messageWriter.trace("VSXPCalculator.wrapUp", new Object[] {new Long(now), new Long(before), new Long(actual)});
        return actual;
    }

    /** Begin and end date and time of the interval between the packages. */
    private static void addInterval(Vector row, rsStatsPackage old, rsStatsPackage p) {
        row.addElement(new java.sql.Date(old.time().getTime()));
        row.addElement(new Time(old.time().getTime()));
        row.addElement(new java.sql.Date(p.time().getTime()));
        row.addElement(new Time(p.time().getTime()));
    }

    private static Vector columns(String[] names) {
        Vector v = new Vector(names.length);
        for (int i = 0; i < names.length; i++)
            v.addElement(names[i]);
        return v;
    }

    private void saveRanks(Database db, rsStatsPackage p, rsStatsPackage old, Hashtable clusters) throws Exception {
        if (p.numberOfRankStats() != old.numberOfRankStats())
            messageWriter.writeMsg("VSXPCalculator.mismatch.rank", new Object[] {new Integer(p.numberOfRankStats()),
                new Integer(old.numberOfRankStats())});
        // The interval in seconds; for example, packages 900000 ms apart give 900.0.
        double secs = (p.time().getTime() - old.time().getTime()) / 1000.0;
        Vector cols = columns(VPCRK_COLUMNS);
        Vector told = new Vector();
        // Entries are paired by position up to the shorter count, so a changed count only loses
        // the tail entries. A pair whose LSS, rank name or module count differ is skipped.
        for (int i = 0; i < p.numberOfRankStats() && i < old.numberOfRankStats(); i++) {
            rsRankStats n = p.rankStats(i), o = old.rankStats(i);
            messageWriter.trace("VSXPCalculator.rank.info", new Object[] {new Integer(i),
                new Integer(n.lssLogicalAddress()), n.rankName()});
            if (n.lssLogicalAddress() != o.lssLogicalAddress() || !n.rankName().equals(o.rankName())
                || n.numberOfDdms() != o.numberOfDdms()) {
                messageWriter.writeMsg("VSXPCalculator.mismatch.rankhw", new Object[] {new Integer(i),
                    new Integer(n.lssLogicalAddress()), new Integer(o.lssLogicalAddress()), n.rankName(), o.rankName(),
                    new Integer(n.numberOfDdms()), new Integer(o.numberOfDdms())});
                continue;
            }
            Integer cluster = cluster(clusters, n.lssLogicalAddress(), n.rankName(), p.serialNumber(), told);
            if (cluster == null)
                continue;
            long sectorsRead = delta(n.sectorsRead(), o.sectorsRead());
            long sectorsWritten = delta(n.sectorsWritten(), o.sectorsWritten());
            messageWriter.trace("VSXPCalculator.BT.input", new Object[] {new Long(n.sectorsRead()),
                new Long(o.sectorsRead()), new Long(n.sectorsWritten()), new Long(o.sectorsWritten())});
            messageWriter.trace("VSXPCalculator.BT.output", new Object[] {new Long(sectorsRead), new Long(sectorsWritten),
                new Long(Math.round(sectorsRead * p.sectorSize() / secs)),
                new Long(Math.round(sectorsWritten * p.sectorSize() / secs))});
            long reads = delta(n.readRequests(), o.readRequests());
            long writes = delta(n.writeRequests(), o.writeRequests());
            long readTime = delta(n.readTime(), o.readTime());
            long writeTime = delta(n.writeTime(), o.writeTime());
            messageWriter.trace("VSXPCalculator.IO.output", new Object[] {new Long(reads), new Long(writes),
                new Long(readTime), new Long(writeTime)});
            // For example, 45000 reads and 9000 writes over 900 s give 60 I/Os per second. The
            // mean service time is the summed time over the summed I/Os, or 0 when there were
            // none.
            int ior = (int) Math.round((reads + writes) / secs);
            int msr = reads + writes == 0 ? 0 : (int) Math.round((double) (readTime + writeTime) / (reads + writes));
            // the share of the interval the rank's modules were busy, in percent
            int util = (int) Math.min(100, Math.round((readTime + writeTime) / (secs * 10 * n.numberOfDdms())));
            messageWriter.trace("VSXPCalculator.IOavg.output", new Object[] {new Integer(ior), new Integer(msr)});
            Vector row = new Vector(VPCRK_COLUMNS.length);
            row.addElement(new Integer(taskId));
            row.addElement(p.serialNumber());
            row.addElement(cluster);
            row.addElement(new Integer(n.lssLogicalAddress()));
            row.addElement(n.rankName());
            addInterval(row, old, p);
            row.addElement(new Integer(util));
            row.addElement(new Integer(ior));
            row.addElement(new Integer(msr));
            db.dbInsert("VPCRK", cols, row);
            messageWriter.trace("VSXPCalculator.inserted.VPCRK", new Object[] {new Integer(i)});
        }
    }

    private void saveVolumes(Database db, rsStatsPackage p, rsStatsPackage old, Hashtable clusters) throws Exception {
        if (p.numberOfCacheStats() != old.numberOfCacheStats())
            messageWriter.writeMsg("VSXPCalculator.mismatch.cache", new Object[] {new Integer(p.numberOfCacheStats()),
                new Integer(old.numberOfCacheStats())});
        // The next full hour is computed in the default time zone. For example, 10:50 to 11:05
        // gives 11:00, and 10 of the 15 minutes gives 67. An interval that ends by that hour gives
        // 100.
        long begin = old.time().getTime(), end = p.time().getTime();
        // the share of the interval in the hour it begins in
        Calendar next = Calendar.getInstance();
        next.setTime(old.time());
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.HOUR_OF_DAY, 1);
        Integer beginHourPct = new Integer(end <= next.getTimeInMillis() ? 100
            : (int) Math.round(100.0 * (next.getTimeInMillis() - begin) / (end - begin)));
        // The whole interval, rounded to whole seconds, is the same for every volume row of this
        // pair of packages.
        Integer secs = new Integer((int) Math.round((end - begin) / 1000.0));
        Vector cols = columns(VPCCH_COLUMNS);
        Vector told = new Vector();
        // Volumes are paired by position, as ranks are. A pair whose LSS, rank name or volume
        // number differ is skipped.
        for (int i = 0; i < p.numberOfCacheStats() && i < old.numberOfCacheStats(); i++) {
            rsCacheStats n = p.cacheStats(i), o = old.cacheStats(i);
            messageWriter.trace("VSXPCalculator.cache.info", new Object[] {new Integer(i),
                new Integer(n.lssLogicalAddress()), n.rankName(), new Integer(n.volumeNumber())});
            if (n.lssLogicalAddress() != o.lssLogicalAddress() || !n.rankName().equals(o.rankName())
                || n.volumeNumber() != o.volumeNumber()) {
                messageWriter.writeMsg("VSXPCalculator.mismatch.cachehw", new Object[] {new Integer(i),
                    new Integer(n.lssLogicalAddress()), new Integer(o.lssLogicalAddress()), n.rankName(), o.rankName(),
                    new Integer(n.volumeNumber()), new Integer(o.volumeNumber())});
                continue;
            }
            Integer cluster = cluster(clusters, n.lssLogicalAddress(), n.rankName(), p.serialNumber(), told);
            if (cluster == null)
                continue;
            // The last slot is filled below, once the record-mode misses are known.
            long[] counters = {delta(n.normalReads(), o.normalReads()), delta(n.normalWrites(), o.normalWrites()),
                delta(n.sequentialReads(), o.sequentialReads()), delta(n.sequentialWrites(), o.sequentialWrites()),
                delta(n.normalReadHits(), o.normalReadHits()), delta(n.normalWriteHits(), o.normalWriteHits()),
                delta(n.sequentialReadHits(), o.sequentialReadHits()),
                delta(n.sequentialWriteHits(), o.sequentialWriteHits()), delta(n.diskToCache(), o.diskToCache()),
                delta(n.sequentialDiskToCache(), o.sequentialDiskToCache()), delta(n.cacheToDisk(), o.cacheToDisk()),
                delta(n.recordModeReads(), o.recordModeReads()), 0};
            long recordMisses = delta(n.recordModeReadMisses(), o.recordModeReadMisses());
            // Record-mode hits are the record-mode reads minus the misses over the same interval.
            counters[12] = counters[11] - recordMisses;
            messageWriter.trace("VSXPCalculator.nIO.output", new Object[] {new Long(counters[0]), new Long(counters[1]),
                new Long(counters[4]), new Long(counters[5])});
            messageWriter.trace("VSXPCalculator.sIO.output", new Object[] {new Long(counters[2]), new Long(counters[3]),
                new Long(counters[6]), new Long(counters[7])});
            messageWriter.trace("VSXPCalculator.rmr.output", new Object[] {new Long(counters[11]),
                new Long(recordMisses), new Long(counters[12]),
                new Long(counters[11] == 0 ? 0 : Math.round(100.0 * counters[12] / counters[11]))});
            Vector row = new Vector(VPCCH_COLUMNS.length);
            row.addElement(new Integer(taskId));
            row.addElement(p.serialNumber());
            row.addElement(cluster);
            row.addElement(new Integer(n.lssLogicalAddress()));
            row.addElement(n.rankName());
            row.addElement(new Integer(n.volumeNumber()));
            addInterval(row, old, p);
            // P_COMM is always stored as 0.
            row.addElement(new Integer(0));
            row.addElement(beginHourPct);
            // Each counter is added as an int in array order, which is the order of the counter
            // columns.
            for (int c = 0; c < counters.length; c++)
                row.addElement(new Integer((int) counters[c]));
            row.addElement(secs);
            db.dbInsert("VPCCH", cols, row);
            messageWriter.trace("VSXPCalculator.inserted.VPCCH", new Object[] {new Integer(i)});
        }
    }
}
