/*
 * Records one storage server's asset data as history rows, adding a row only when an item is new
 * or has changed. updateAsset first takes the task sequence and run date from vsmList into fields.
 * It then works through the machine, its expansion frames, each cluster and each cluster's code
 * levels, building parallel key and attribute vectors for each. changed compares these with the
 * item's newest row, and insert or copyVclua add the new row stamped with those fields. tabName
 * follows the table in use so that a failure can name it.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.sql.Time;
import java.util.Date;
import java.util.Vector;

import seascape.info.rsClusterProcessor;
import seascape.info.rsCodeLevel;
import seascape.info.rsExpansionFrame;
import seascape.info.rsVPD;

/**
 * Writes the asset information of one storage server into its history tables:
 * VMASI (the machine), VMASE (expansion frames), VCLUA (the clusters' serial numbers)
 * and VCLUL (the clusters' code levels). A row is added only when the item is new
 * or its attributes differ from its newest row; VSXDATOP keeps only the current model.
 * The caller owns the transaction.
 */
public class VSXAssetUpdateDB {

    /**
     * The longest manufacture date text kept for I_VSM_MANFR_DATE.
     */
    private static final int max_mfr_date_chars = 32;
    /**
     * The longest text kept for the machine code level and for each cluster's licence type and
     * level.
     */
    private static final int max_level_chars = 16;

    private MessageWriter messageWriter;
    /**
     * The table last queried or written, named in the error message when a DBException is
     * rethrown.
     */
    private String tabName = "";
    /**
     * Set by updateAsset before any insert; it becomes I_TASK_SEQ_FIRST of every row added in the
     * run.
     */
    private Integer taskSeq;
    private java.sql.Date runDate;
    private Time runTime;

    public VSXAssetUpdateDB(MessageWriter messageWriter) {
        this.messageWriter = messageWriter;
    }

    /** The text cut to at most maxChars characters; "" for null. */
    public static String checkSize(String text, int maxChars) {
        // For example, "ABCDEFGHIJ" with maxChars 4 gives "ABCD", and a text of exactly maxChars
        // characters is returned whole.
        if (text == null)
            return "";
        return text.length() > maxChars ? text.substring(0, maxChars) : text;
    }

    /**
     * Keeps the array order, so column and value vectors built from two arrays stay paired by
     * index.
     */
    private static Vector v(Object[] items) {
        Vector v = new Vector(items.length);
        for (int i = 0; i < items.length; i++)
            v.addElement(items[i]);
        return v;
    }

    /**
     * vsmList is the sharable data of VSXACCommon.getSharableData: 0 the VSM index,
     * 1 the task sequence, 2 the run date.
     */
    public void updateAsset(VSXAssetInfoData assetData, Database db, Vector vsmList) throws DBException {
        messageWriter.traceEntry(getClass().getName() + ".updateAsset");
        Integer vsmIdx = (Integer) vsmList.elementAt(0);
        taskSeq = (Integer) vsmList.elementAt(1);
        Date asOfDate = (Date) vsmList.elementAt(2);
        // Both values come from the same milliseconds, giving the date and time columns of each
        // new row.
        runDate = new java.sql.Date(asOfDate.getTime());
        runTime = new Time(asOfDate.getTime());
        try {
            rsVPD vpd = assetData.getVPD();
            messageWriter.trace("VSXAssetUpdateDB.queryVMASI", new Object[] {vsmIdx});
            Vector keyCols = v(new Object[] {"I_VSM_IDX"});
            Vector keyVals = v(new Object[] {vsmIdx});
            Vector attrCols = v(new Object[] {"I_VSM_SN", "I_VSM_TYPE", "I_VSM_MODEL_NO", "I_VSM_MANFR_DATE",
                                              "I_VSM_CODE_LVL", "I_VSM_FC_WWNN", "I_FC_ACCESS_MODE"});
            Vector attrVals = v(new Object[] {vpd.serialNumber(), vpd.machineType(), vpd.modelNumber(),
                checkSize(vpd.dateOfManufacture() == null ? null : vpd.dateOfManufacture().toString(), max_mfr_date_chars),
                checkSize(vpd.interfaceVersion(), max_level_chars), assetData.getFcWwnn(),
                new Short(assetData.getFcAccessMode())});
            // If nothing differs from the newest VMASI row, no row is added and the history is
            // unchanged.
            if (changed(db, "VMASI", keyCols, keyVals, attrCols, attrVals))
                insert(db, "VMASI", keyCols, keyVals, attrCols, attrVals);
            // VSXDATOP: the server's current model, one row per server, read beside VCMTOP2
            tabName = "VSXDATOP";
            // keyCols and keyVals still hold only the server index here, so this delete clears the
            // server's old row before the one new row goes in.
            db.dbDelete("VSXDATOP", keyCols, null, keyVals);
            db.dbInsert("VSXDATOP", v(new Object[] {"I_VSM_IDX", "I_VSM_MODEL_NO"}), v(new Object[] {vsmIdx, vpd.modelNumber()}));

            Vector frames = assetData.getExpansionFrames();
            for (int i = 0; i < frames.size(); i++) {
                rsExpansionFrame frame = (rsExpansionFrame) frames.elementAt(i);
                messageWriter.trace("VSXAssetUpdateDB.queryVMASE", new Object[] {frame.frameType(), frame.serialNumber()});
                keyCols = v(new Object[] {"I_VSM_IDX", "I_EXP_TYPE", "I_EXP_SN"});
                keyVals = v(new Object[] {vsmIdx, frame.frameType(), frame.serialNumber()});
                // With no attributes, changed is true only when no row has this key, so each frame
                // is recorded once, when it is first seen.
                if (changed(db, "VMASE", keyCols, keyVals, new Vector(), new Vector()))
                    insert(db, "VMASE", keyCols, keyVals, new Vector(), new Vector());
            }

            Vector clusters = assetData.getClusters();
            for (int i = 0; i < clusters.size(); i++) {
                rsClusterProcessor cluster = (rsClusterProcessor) clusters.elementAt(i);
                // cluster() is 0-origin, while I_CLU_NO is 1-origin: cluster 0 is stored as 1.
                Integer cluNo = new Integer(cluster.cluster() + 1);
                messageWriter.trace("VSXAssetUpdateDB.queryVCLUA", new Object[] {cluster.serialNumber(), cluNo});
                keyCols = v(new Object[] {"I_VSM_IDX", "I_CLU_NO"});
                keyVals = v(new Object[] {vsmIdx, cluNo});
                attrCols = v(new Object[] {"I_CLU_SN", "I_CLU_MODEL_NO"});
                attrVals = v(new Object[] {cluster.serialNumber(), vpd.modelNumber()});
                if (changed(db, "VCLUA", keyCols, keyVals, attrCols, attrVals))
                    copyVclua(db, keyCols, keyVals, attrCols, attrVals);

                // A cluster that reports no code levels only causes a message and gets no VCLUL
                // rows.
                if (cluster.numberOfCodeLevels() == 0)
                    messageWriter.writeMsg("VSXAssetUpdateDB.no.lic", new Object[] {cluster.serialNumber()});
                for (int j = 0; j < cluster.numberOfCodeLevels(); j++) {
                    rsCodeLevel level = cluster.codeLevel(j);
                    messageWriter.trace("VSXAssetUpdateDB.queryVCLUL",
                                        new Object[] {cluster.serialNumber(), cluNo, level.levelType()});
                    keyCols = v(new Object[] {"I_VSM_IDX", "I_CLU_NO", "I_LIC_TYPE"});
                    // The licence type is cut the same way for the lookup and the insert, so a
                    // long type still matches its stored row on later runs.
                    keyVals = v(new Object[] {vsmIdx, cluNo, checkSize(level.levelType(), max_level_chars)});
                    attrCols = v(new Object[] {"I_CLU_SN", "I_LIC_LEVEL"});
                    attrVals = v(new Object[] {cluster.serialNumber(), checkSize(level.level(), max_level_chars)});
                    if (changed(db, "VCLUL", keyCols, keyVals, attrCols, attrVals))
                        insert(db, "VCLUL", keyCols, keyVals, attrCols, attrVals);
                }
            }
        } catch (DBException e) {
            messageWriter.writeException(e);
            // The original exception is only written to the log; the exception thrown names the
            // table held in tabName.
            throw new DBException(messageWriter.format("VSExpert.error.badDBAccess", new Object[] {tabName})
                                  + messageWriter.format("VSXAssetUpdateDB.error.collterm"));
        } finally {
            // The exit is traced on both the normal path and the exception path.
            messageWriter.traceExit(getClass().getName() + ".updateAsset");
        }
    }

    /**
     * True when the item has no row yet in the table, or its newest row (highest
     * I_TASK_SEQ_FIRST) has other attribute values.
     */
    private boolean changed(Database db, String table, Vector keyCols, Vector keyVals, Vector attrCols,
                            Vector attrVals) throws DBException {
        tabName = table;
        // SQL MAX yields a single row even when no row matches, and its value is then null, which
        // marks an item not yet recorded.
        Vector rows = db.dbQuery(v(new Object[] {table}), v(new Object[] {"MAX(I_TASK_SEQ_FIRST)"}), keyCols, null, keyVals);
        Object newest = ((Vector) rows.elementAt(0)).elementAt(0);
        if (newest == null) {
            messageWriter.trace("VSXAssetUpdateDB.info" + table + ".notexists");
            return true;
        }
        // The newest row matches only if every attribute is equal. For example, with key 3 and
        // newest sequence 12, a new serial number finds no row, and the item counts as changed.
        Vector whereCols = new Vector(keyCols);
        whereCols.addElement("I_TASK_SEQ_FIRST");
        whereCols.addAll(attrCols);
        Vector whereVals = new Vector(keyVals);
        whereVals.addElement(newest);
        whereVals.addAll(attrVals);
        if (db.dbQuery(v(new Object[] {table}), v(new Object[] {"I_TASK_SEQ_FIRST"}), whereCols, null, whereVals).size() == 0) {
            messageWriter.trace("VSXAssetUpdateDB.info" + table + ".change");
            return true;
        }
        messageWriter.trace("VSXAssetUpdateDB.info" + table + ".exists");
        return false;
    }

    private void insert(Database db, String table, Vector keyCols, Vector keyVals, Vector attrCols, Vector attrVals)
        throws DBException {
        // Column and value vectors must stay in the same order: keys, then attributes, then the
        // sequence, date and time.
        Vector cols = new Vector(keyCols);
        cols.addAll(attrCols);
        cols.addAll(v(new Object[] {"I_TASK_SEQ_FIRST", "D_TASK_DATE", "T_TASK_TIME"}));
        Vector vals = new Vector(keyVals);
        vals.addAll(attrVals);
        vals.addAll(v(new Object[] {taskSeq, runDate, runTime}));
        tabName = table;
        db.dbInsert(table, cols, vals);
        messageWriter.trace("VSXAssetUpdateDB.insert" + table);
    }

    /**
     * A cluster row of VCLUA is made by discovery; its newest row is copied with the
     * new attributes, keeping the address and the sign-on. A cluster that discovery
     * has not recorded is left out.
     */
    private void copyVclua(Database db, Vector keyCols, Vector keyVals, Vector attrCols, Vector attrVals)
        throws DBException {
        // The positions in this list are relied on below: 1 sequence, 3 serial, 4 model, 7 date, 8
        // time.
        Vector cols = v(new Object[] {"I_VSM_IDX", "I_TASK_SEQ_FIRST", "I_CLU_NO", "I_CLU_SN", "I_CLU_MODEL_NO",
            "I_CLU_IP", "I_CLU_PORT_NO", "D_TASK_DATE", "T_TASK_TIME", "I_CLU_USERID64", "I_CLU_PASSWORD"});
        Vector rows = db.dbQuery(v(new Object[] {"VCLUA"}), v(new Object[] {"MAX(I_TASK_SEQ_FIRST)"}), keyCols, null, keyVals);
        Object newest = ((Vector) rows.elementAt(0)).elementAt(0);
        // Without a discovery row there is no address or sign-on to carry over, so nothing is
        // written.
        if (newest == null)
            return;
        Vector whereCols = new Vector(keyCols);
        whereCols.addElement("I_TASK_SEQ_FIRST");
        Vector whereVals = new Vector(keyVals);
        whereVals.addElement(newest);
        // The first row returned for the newest sequence supplies the address, port, user ID and
        // password that are kept.
        Vector row = (Vector) db.dbQuery(v(new Object[] {"VCLUA"}), cols, whereCols, null, whereVals).elementAt(0);
        // Only the sequence, the serial and model from attrVals, and the run date and time are
        // replaced.
        row.setElementAt(taskSeq, 1);
        row.setElementAt(attrVals.elementAt(0), 3);
        row.setElementAt(attrVals.elementAt(1), 4);
        row.setElementAt(runDate, 7);
        row.setElementAt(runTime, 8);
        Vector insCols = new Vector();
        Vector insVals = new Vector();
        // Null columns are left out of the insert, so it names only the columns that hold values.
        for (int i = 0; i < cols.size(); i++) {
            if (row.elementAt(i) != null) {
                insCols.addElement(cols.elementAt(i));
                insVals.addElement(row.elementAt(i));
            }
        }
        db.dbInsert("VCLUA", insCols, insVals);
        messageWriter.trace("VSXAssetUpdateDB.insertVCLUA");
    }
}
