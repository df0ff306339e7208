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
 * and VPHCLCAC; each hour is committed, or rolled back when it fails.
 */
public class VSXRollupTask implements ScheduledTask {

    /** The thresholds of the prepared hours: disk utilization (%) and average holding time (s). */
    static final int DU_THRESHOLD = 50;
    static final int AVH_THRESHOLD = 60;

    private Schedule sched;
    private MessageWriter messageWriter;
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
                try {
                    rollupVolume.rollupVolStats(db, serial, seq, machineIndices, date, hour, times, cmndArgs);
                    db.dbCommit(true);
                } catch (Exception e) {
                    // rollupVolStats has written what failed; an index it added to VPSNX is gone again
                    db.dbCommit(false);
                    machineIndices = rollupCmn.getMachineIndices(db);
                }
            }
        } catch (DBException e) {
            VSXUtil.logException(e, messageWriter);
        } finally {
            if (db != null)
                db.dbDrop();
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
        PreparedStatement last = db.dbPrepStatement("SELECT D_PR_DATE, MAX(I_PR_HOUR) FROM VPHCLCAC WHERE I_MACH_IDX = ?"
            + " AND D_PR_DATE = (SELECT MAX(D_PR_DATE) FROM VPHCLCAC WHERE I_MACH_IDX = ?) GROUP BY D_PR_DATE");
        PreparedStatement samples = db.dbPrepStatement("SELECT DISTINCT PC_DATE_B, HOUR(PC_TIME_B) FROM VPCCH"
            + " WHERE M_MACH_SN = ? AND P_TASK >= 0 AND P_COMM >= 0 AND PC_DATE_B >= ? ORDER BY 1, 2");
        Vector hours = new Vector();
        try {
            for (int i = 0; i < serials.size(); i++) {
                String serial = (String) ((Vector) serials.elementAt(i)).elementAt(0);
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

    /** The command arguments of rollupVolStats: the disk utilization and average holding time thresholds. */
    static Vector thresholds() {
        Vector args = new Vector(2);
        args.addElement(new Integer(DU_THRESHOLD));
        args.addElement(new Integer(AVH_THRESHOLD));
        return args;
    }
}
