package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.sql.Time;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the data preparation (roll-up) classes share: the performance index of each
 * storage server (VPSNX) and the bounds of the hours of a day.
 */
public class VSXRollupCmn {

    private MessageWriter messageWriter;

    public VSXRollupCmn(MessageWriter mWriter) {
        this.messageWriter = mWriter;
    }

    /** The index of each storage server in VPSNX: trimmed serial number -> Integer. */
    public Hashtable getMachineIndices(Database db) throws DBException {
        messageWriter.traceEntry(getClass().getName() + ".getMachineIndices");
        Vector tables = new Vector(1);
        tables.addElement("VPSNX");
        Vector cols = new Vector(2);
        cols.addElement("I_VSM_SN");
        cols.addElement("I_VSM_IDX");
        Vector rows = db.dbQuery(tables, cols, "ORDER BY I_VSM_SN");
        Hashtable indices = new Hashtable();
        for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.elementAt(i);
            // Keys are trimmed, so lookups must trim the serial too. If two serials are equal
            // after trimming, the later row in serial order keeps its index.
            indices.put(((String) row.elementAt(0)).trim(), row.elementAt(1));
        }
        // The first and last serial are traced only when rows exist, because firstElement and
        // lastElement throw on an empty Vector.
        if (rows.size() > 0)
            messageWriter.trace("VSRollup.saved.machines", new Object[] {new Integer(rows.size()),
                ((Vector) rows.firstElement()).elementAt(0), ((Vector) rows.lastElement()).elementAt(0)});
        messageWriter.traceExit(getClass().getName() + ".getMachineIndices");
        return indices;
    }

    /** The start of each hour of a day at 0 to 23 and, at 24, the day's last second. */
    public static Time[] getHourTimes() {
        // There are 25 entries so that times[h] to times[h + 1] bound hour h. The bound of hour 23
        // is 23:59:59, which a less-than comparison leaves outside the hour.
        Time[] times = new Time[25];
        for (int h = 0; h < 24; h++)
            times[h] = Time.valueOf((h < 10 ? "0" : "") + h + ":00:00");
        times[24] = Time.valueOf("23:59:59");
        return times;
    }
}
