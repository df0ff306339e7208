package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The scheduled task of performance data preparation (type VPR). For each storage
 * server with cache samples (VPCCH) it prepares every hour from the last hour it
 * prepared before (that hour again, as its samples may have grown) with
 * VSXRollupVolume.rollupVolStats, which fills VPSNX, VPHVOL, VPHARCAC, VPHADCAC
 * and VPHCLCAC, and with rollupDiskUtil, which fills the disk utilization tables VPHAR
 * and VPHAD from the rank samples (VPCRK); each hour is committed, or rolled back when
 * it fails.
 */
public class VSXRollupTask implements ScheduledTask {

    /** The thresholds of the prepared hours: disk utilization (%) and average holding time (s). */
    static final int DU_THRESHOLD = 50;
    static final int AVH_THRESHOLD = 60;

    private Schedule sched;
    private MessageWriter messageWriter;
    /**
     * Set by cancel and read only between hours, so an hour under way is still finished and
     * committed.
     */
    private boolean cancelled = false;

    public void init(Schedule sched) {
        this.sched = sched;
        MessagesAPI messagesAPI = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
        messageWriter = messagesAPI.createMessageWriter(APIFactory.getInstalledLocale(), "VSXR",
                                                        "COM.ibm.storage.storwatch.vsx.resources.VSXMessages", sched);
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        messageWriter.traceEntry(getClass().getName() + ".run");
        long start = System.currentTimeMillis();
        Integer seq = sched.getSeqNum();
        messageWriter.writeMsg("VSRollup.startupID", new Object[] {seq});
        Database db = null;
        try {
            db = APIFactory.getDatabase(false);
            VSXRollupCmn rollupCmn = new VSXRollupCmn(messageWriter);
            Hashtable machineIndices = rollupCmn.getMachineIndices(db);
            Vector hours = newHours(db, machineIndices);
            if (hours.size() == 0)
                messageWriter.writeMsg("VSRollup.nodates");
            Time[] times = VSXRollupCmn.getHourTimes();
            Vector cmndArgs = thresholds();
            VSXRollupVolume rollupVolume = new VSXRollupVolume(messageWriter);
            for (int i = 0; i < hours.size() && !cancelled; i++) {
                Vector h = (Vector) hours.elementAt(i);
                String serial = (String) h.elementAt(0);
                Date date = (Date) h.elementAt(1);
                int hour = ((Integer) h.elementAt(2)).intValue();
                messageWriter.trace("VSRollup.process.new.server", new Object[] {date, h.elementAt(2), serial});
                // Every exception of an hour is caught, so a failing hour is rolled back alone and
                // the next one still runs.
                try {
                    rollupVolume.rollupVolStats(db, serial, seq, machineIndices, date, hour, times, cmndArgs);
                    // A server with no index in the map gets no disk utilization rows for the
                    // hour.
                    Integer machIdx = (Integer) machineIndices.get(serial.trim());
                    if (machIdx != null)
                        rollupDiskUtil(db, serial, machIdx, date, hour, times);
                    // Each hour is committed on its own, so a later failure does not undo it.
                    db.dbCommit(true);
                } catch (Exception e) {
                    // rollupVolStats or rollupDiskUtil has written what failed; an index added to VPSNX is gone again
                    db.dbCommit(false);
                    // A DBException from the rollback or from this reload leaves the loop and ends
                    // the run.
                    machineIndices = rollupCmn.getMachineIndices(db);
                }
            }
        } catch (DBException e) {
            VSXUtil.logException(e, messageWriter);
        } finally {
            if (db != null)
                db.dbDrop();
            // Written in the finally block so the elapsed milliseconds appear however the run
            // ends.
            messageWriter.writeMsg("VSRollup.time.overall", new Object[] {new Long(System.currentTimeMillis() - start)});
            messageWriter.traceExit(getClass().getName() + ".run");
        }
    }

    /**
     * The hours to prepare, as {serial, date, hour} in the order of serial, date and hour:
     * those in which cache samples of a collection begin, from the server's newest hour in
     * VPHCLCAC on.
     */
    Vector newHours(Database db, Hashtable machineIndices) throws DBException {
        Vector tables = new Vector(1);
        tables.addElement("VPCCH");
        Vector cols = new Vector(1);
        cols.addElement("M_MACH_SN");
        Vector serials = db.dbDQuery(tables, cols, "ORDER BY M_MACH_SN");
        // Both parameters are the index. The inner query finds the newest prepared date, and the
        // outer one finds the highest hour on it.
        PreparedStatement last = db.dbPrepStatement("SELECT D_PR_DATE, MAX(I_PR_HOUR) FROM VPHCLCAC WHERE I_MACH_IDX = ?"
            + " AND D_PR_DATE = (SELECT MAX(D_PR_DATE) FROM VPHCLCAC WHERE I_MACH_IDX = ?) GROUP BY D_PR_DATE");
        // Only samples whose P_TASK and P_COMM are not negative count. The date filter is
        // inclusive, so the newest prepared date is read again and its earlier hours are dropped
        // below.
        PreparedStatement samples = db.dbPrepStatement("SELECT DISTINCT PC_DATE_B, HOUR(PC_TIME_B) FROM VPCCH"
            + " WHERE M_MACH_SN = ? AND P_TASK >= 0 AND P_COMM >= 0 AND PC_DATE_B >= ? ORDER BY 1, 2");
        Vector hours = new Vector();
        try {
            for (int i = 0; i < serials.size(); i++) {
                String serial = (String) ((Vector) serials.elementAt(i)).elementAt(0);
                // A server with no index, or with nothing prepared yet, starts from this fixed
                // date at hour 0 and takes all its sample hours.
                Date fromDate = Date.valueOf("0001-01-01");
                int fromHour = 0;
                Integer idx = (Integer) machineIndices.get(serial.trim());
                if (idx != null) {
                    Vector vals = new Vector(2);
                    vals.addElement(idx);
                    vals.addElement(idx);
                    Vector rows = db.dbQuery(last, vals);
                    if (rows.size() > 0) {
                        fromDate = (Date) ((Vector) rows.elementAt(0)).elementAt(0);
                        fromHour = ((Integer) ((Vector) rows.elementAt(0)).elementAt(1)).intValue();
                    }
                }
                Vector vals = new Vector(2);
                vals.addElement(serial);
                vals.addElement(fromDate);
                Vector rows = db.dbQuery(samples, vals);
                for (int r = 0; r < rows.size(); r++) {
                    Vector row = (Vector) rows.elementAt(r);
                    // Hours before the last prepared one on its date are skipped, but that hour
                    // itself is kept and prepared again. With hour 14 prepared, samples at 13 are
                    // skipped, 14 and later are kept, and every later date is kept whole.
                    if (fromDate.equals(row.elementAt(0)) && ((Integer) row.elementAt(1)).intValue() < fromHour)
                        continue;
                    Vector h = new Vector(3);
                    h.addElement(serial);
                    h.addElement(row.elementAt(0));
                    h.addElement(row.elementAt(1));
                    hours.addElement(h);
                }
            }
        } finally {
            try {
                last.close();
                samples.close();
            } catch (java.sql.SQLException e) {
                VSXUtil.logException(e, messageWriter);
            }
        }
        return hours;
    }

    /** C_PR_CONFIG_CHG of an array missing from the configuration of its newest sample, as VSXRollupVolume counts it. */
    static final int LACKS_ARRAY_CFGCHG = -10;

    /**
     * Writes the disk utilization of one server and hour, replacing what an earlier run wrote:
     * a VPHAR row for each array (cluster, LSS, array ID) with rank samples (VPCRK) beginning
     * in the hour, placed by the configuration (VPCFG) of its newest sample there, and a VPHAD
     * row for each adapter (cluster, card, loop) of these arrays. The utilization of an hour
     * is its highest sample utilization, as the reports read it; an interval with an exception
     * is a sample at or over the threshold. An array missing from the configuration is written
     * under card -1, loop C, disk group and disk -1, with C_PR_CONFIG_CHG -10.
     */
    void rollupDiskUtil(Database db, String serial, Integer machIdx, Date date, int hour, Time[] times)
        throws DBException {
        messageWriter.traceEntry(getClass().getName() + ".rollupDiskUtil");
        // The threshold counts exceptions in the query and is stored with every VPHAR and VPHAD
        // row.
        Integer threshold = new Integer(DU_THRESHOLD);
        Vector keys = new Vector(3);
        keys.addElement("I_VSM_PERF_IDX");
        keys.addElement("D_PR_DATE");
        keys.addElement("I_PR_HOUR");
        Vector keyVals = new Vector(3);
        keyVals.addElement(machIdx);
        keyVals.addElement(date);
        keyVals.addElement(new Integer(hour));
        PreparedStatement ranks = null;
        PreparedStatement config = null;
        try {
            // Old rows of the hour are deleted first, in the same transaction as the inserts. A
            // rerun therefore replaces them, and a rollback brings them back.
            db.dbDelete("VPHAR", keys, null, keyVals);
            db.dbDelete("VPHAD", keys, null, keyVals);
            // One row per array, columns 0 to 8: cluster, LSS, array ID, highest P_TASK, interval
            // count, highest utilization, average IOR, average MSR, and intervals at or over the
            // threshold.
            ranks = db.dbPrepStatement("SELECT M_CLUSTER_N, M_LSS_LA, M_ARRAY_ID, MAX(P_TASK), COUNT(*),"
                + " MAX(Q_SAMP_DEV_UTIL), AVG(PC_IOR_AVG), AVG(PC_MSR_AVG),"
                + " SUM(CASE WHEN Q_SAMP_DEV_UTIL >= ? THEN 1 ELSE 0 END) FROM VPCRK"
                + " WHERE M_MACH_SN = ? AND PC_DATE_B = ? AND PC_TIME_B >= ? AND PC_TIME_B < ?"
                + " GROUP BY M_CLUSTER_N, M_LSS_LA, M_ARRAY_ID ORDER BY 1, 2, 3");
            config = db.dbPrepStatement("SELECT M_CARD_NUM, M_LOOP_ID, M_GRP_NUM, M_DISK_NUM FROM VPCFG"
                + " WHERE P_TASK = ? AND M_MACH_SN = ? AND M_CLUSTER_N = ? AND M_LSS_LA = ? AND M_ARRAY_ID = ?");
            Vector vals = new Vector(5);
            vals.addElement(threshold);
            vals.addElement(serial);
            vals.addElement(date);
            // The hour must be 0 to 23 for times[hour + 1]. Hour 23 ends before 23:59:59, so a
            // sample beginning at that second falls in no hour.
            vals.addElement(times[hour]);
            vals.addElement(times[hour + 1]);
            Vector arrays = db.dbQuery(ranks, vals);
            Vector arCols = new Vector(17);
            String[] names = {"I_VSM_PERF_IDX", "D_PR_DATE", "I_PR_HOUR", "I_CLUSTER_NO", "I_CARD_NUM", "I_LOOP_ID",
                "I_DISK_GRP_NUM", "I_DISK_NUM", "I_ARRAY_ID", "I_LSS_LA", "Q_HR_DEV_UTIL", "Q_HR_AVG_IOR",
                "Q_HR_AVG_MSR", "Q_HR_INTERVALS", "Q_HR_DU_NO_EXCEPTS", "C_PR_CONFIG_CHG", "I_DU_THRESHOLD"};
            for (int i = 0; i < names.length; i++)
                arCols.addElement(names[i]);
            // per adapter key: {cluster, card, loop, arrays, max util, sum and max IOR, sum and max MSR,
            // intervals, intervals at or over the threshold, lowest config change}
            Hashtable adapters = new Hashtable();
            Vector adapterKeys = new Vector();
            for (int a = 0; a < arrays.size(); a++) {
                Vector r = (Vector) arrays.elementAt(a);
                Integer cluster = (Integer) r.elementAt(0);
                Vector cfgVals = new Vector(5);
                cfgVals.addElement(r.elementAt(3));
                cfgVals.addElement(serial);
                cfgVals.addElement(cluster);
                cfgVals.addElement(r.elementAt(1));
                cfgVals.addElement(r.elementAt(2));
                Vector cfg = db.dbQuery(config, cfgVals);
                Vector c;
                int configChg = 0;
                // If several configuration rows match the array, the first one returned is used.
                if (cfg.size() > 0) {
                    c = (Vector) cfg.elementAt(0);
                } else {
                    configChg = LACKS_ARRAY_CFGCHG;
                    c = new Vector(4);
                    c.addElement(new Integer(-1));
                    c.addElement("C");
                    c.addElement(new Integer(-1));
                    c.addElement(new Integer(-1));
                }
                // The loop ID is trimmed before it goes into both the row and the adapter key, so
                // the two agree.
                String loop = ((String) c.elementAt(1)).trim();
                Vector row = new Vector(17);
                row.addElement(machIdx);
                row.addElement(date);
                row.addElement(new Integer(hour));
                row.addElement(cluster);
                row.addElement(c.elementAt(0));
                row.addElement(loop);
                row.addElement(c.elementAt(2));
                row.addElement(c.elementAt(3));
                row.addElement(((String) r.elementAt(2)).trim());
                row.addElement(r.elementAt(1));
                // Row values must follow arCols. Columns 5 to 7 fill Q_HR_DEV_UTIL, Q_HR_AVG_IOR
                // and Q_HR_AVG_MSR, followed by the interval count and the count over the
                // threshold.
                for (int i = 5; i < 8; i++)
                    row.addElement(r.elementAt(i));
                row.addElement(r.elementAt(4));
                row.addElement(r.elementAt(8));
                row.addElement(new Integer(configChg));
                row.addElement(threshold);
                db.dbInsert("VPHAR", arCols, row);

                // Arrays on the same cluster, card and loop add up to one adapter, such as key
                // 1:3:A. Arrays lacking configuration in one cluster all share card -1 and loop C.
                String key = cluster + ":" + c.elementAt(0) + ":" + loop;
                int[] ad = (int[]) adapters.get(key);
                if (ad == null) {
                    // With a starting config change of 0, the adapter keeps 0 unless one of its
                    // arrays lacked configuration, which makes it -10.
                    ad = new int[] {0, -1, 0, -1, 0, -1, 0, 0, 0};
                    adapters.put(key, ad);
                    Vector k = new Vector(3);
                    k.addElement(cluster);
                    k.addElement(c.elementAt(0));
                    k.addElement(loop);
                    k.addElement(key);
                    // This list keeps first-seen order, which is the query's order; the Hashtable
                    // keeps no order.
                    adapterKeys.addElement(k);
                }
                // These casts need the query to return the aggregates as Integer.
                int util = ((Integer) r.elementAt(5)).intValue();
                int ior = ((Integer) r.elementAt(6)).intValue();
                int msr = ((Integer) r.elementAt(7)).intValue();
                ad[0]++;
                ad[1] = Math.max(ad[1], util);
                ad[2] += ior;
                ad[3] = Math.max(ad[3], ior);
                ad[4] += msr;
                ad[5] = Math.max(ad[5], msr);
                ad[6] += ((Integer) r.elementAt(4)).intValue();
                ad[7] += ((Integer) r.elementAt(8)).intValue();
                ad[8] = Math.min(ad[8], configChg);
            }
            Vector adCols = new Vector(16);
            String[] adNames = {"I_VSM_PERF_IDX", "D_PR_DATE", "I_PR_HOUR", "I_CLUSTER_NO", "I_CARD_NO", "I_LOOP_ID",
                "Q_HR_DEV_UTIL", "Q_HR_ARRAYS", "Q_HR_AVG_IOR", "Q_HR_MAX_IOR", "Q_HR_AVG_MSR", "Q_HR_MAX_MSR",
                "Q_HR_INTERVALS", "Q_HR_DU_NO_EXCEPTS", "C_PR_CONFIG_CHG", "I_DU_THRESHOLD"};
            for (int i = 0; i < adNames.length; i++)
                adCols.addElement(adNames[i]);
            for (int i = 0; i < adapterKeys.size(); i++) {
                Vector k = (Vector) adapterKeys.elementAt(i);
                int[] ad = (int[]) adapters.get(k.elementAt(3));
                Vector row = new Vector(16);
                row.addElement(machIdx);
                row.addElement(date);
                row.addElement(new Integer(hour));
                row.addElement(k.elementAt(0));
                row.addElement(k.elementAt(1));
                row.addElement(k.elementAt(2));
                row.addElement(new Integer(ad[1]));
                row.addElement(new Integer(ad[0]));
                // ad[0] is at least 1, since a key is added only together with an array. The
                // averages are plain means of the arrays' hourly averages, rounded down: 10 and 15
                // give 12.
                row.addElement(new Integer(ad[2] / ad[0]));
                row.addElement(new Integer(ad[3]));
                row.addElement(new Integer(ad[4] / ad[0]));
                row.addElement(new Integer(ad[5]));
                row.addElement(new Integer(ad[6]));
                row.addElement(new Integer(ad[7]));
                row.addElement(new Integer(ad[8]));
                row.addElement(threshold);
                db.dbInsert("VPHAD", adCols, row);
            }
            messageWriter.trace("VSRollup.arrayAdapt.count",
                                new Object[] {new Integer(arrays.size()), new Integer(adapterKeys.size())});
        } catch (DBException e) {
            VSXUtil.logException(e, messageWriter);
            // The exception is logged, then rethrown so run rolls back the whole hour.
            throw e;
        } finally {
            try {
                if (ranks != null)
                    ranks.close();
                if (config != null)
                    config.close();
            } catch (java.sql.SQLException e) {
                VSXUtil.logException(e, messageWriter);
            }
            messageWriter.traceExit(getClass().getName() + ".rollupDiskUtil");
        }
    }

    /** The command arguments of rollupVolStats: the disk utilization and average holding time thresholds. */
    static Vector thresholds() {
        Vector args = new Vector(2);
        args.addElement(new Integer(DU_THRESHOLD));
        args.addElement(new Integer(AVH_THRESHOLD));
        return args;
    }
}
