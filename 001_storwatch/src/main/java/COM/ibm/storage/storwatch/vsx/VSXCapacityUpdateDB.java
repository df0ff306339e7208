/*
 * Writes one collection run's capacity data for a single storage server into a family of database
 * tables, using the Database calls dbQuery, dbInsert, dbUpdate and dbDelete. The server is
 * identified by the I_VSM_IDX value passed in vsmList. Static Vectors hold the column and key
 * names, and each name list is paired by position with a value Vector that updateCapacity builds,
 * so the two orders must stay in step. VMDDM, VCLUC, VVOLX and VHSTX get a new row only when the
 * collected values differ from the newest stored task, and VMDDM otherwise extends its newest row.
 * VMCAP, VCUIC, VCUIV and VHSTC get rows on every run, the VCM reporting tables are cleared for
 * this server and refilled, and VCMTOP1 and VCMTOP2 are inserted or updated in place. VVOLX is
 * written before the host section reads it back for VCMHOSTVOL, and database failures are rethrown
 * as a DBException that names the table last touched.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * All work is done by the single public method updateCapacity. The instance state it uses is the
 * message writer, the error buffer and two FC values copied from vsmList at the start of each
 * call.
 */
public class VSXCapacityUpdateDB {
    private static final String copyright = "(c) Copyright IBM Corporation 1999, 2000";

    /**
     * Used for entry and exit tracing, per-row trace lines, user messages and the formatting of
     * error text. updateCapacity calls it before anything else, so a null writer fails on the
     * first line of that method.
     */
    private MessageWriter messageWriter; // For trace/debug/message support

    // Debug mode settings
    private static final boolean pDebug = false; // Local debugging only
                                                 // internal flag
    private static final int queryColElem1 = 0;

    // ---------- DB Query constants: Table names (lists)
    private static final Vector vmcapTable;
    static {
        // Each table list holds a single name because dbQuery takes its FROM tables as a Vector,
        // whereas dbInsert, dbUpdate and dbDelete in this class receive the table name as a plain
        // string.
        vmcapTable = new Vector(1);
        vmcapTable.addElement("VMCAP"); //$NON-NLS-1$
    }

    private static final Vector vmddmTable;
    static {
        vmddmTable = new Vector(1);
        vmddmTable.addElement("VMDDM"); //$NON-NLS-1$
    }

    private static final Vector vclucTable;
    static {
        vclucTable = new Vector(1);
        vclucTable.addElement("VCLUC"); //$NON-NLS-1$
    }

    private static final Vector vvolxTable;
    static {
        vvolxTable = new Vector(1);
        vvolxTable.addElement("VVOLX"); //$NON-NLS-1$
    }

    private static final Vector vhstxTable;
    static {
        vhstxTable = new Vector(1);
        vhstxTable.addElement("VHSTX"); //$NON-NLS-1$
    }

    private static final Vector vhstcTable;
    static {
        vhstcTable = new Vector(1);
        vhstcTable.addElement("VHSTC"); //$NON-NLS-1$
    }

    private static final Vector vcuicTable;
    static {
        vcuicTable = new Vector(1);
        vcuicTable.addElement("VCUIC"); //$NON-NLS-1$
    }

    private static final Vector vcuivTable;
    static {
        vcuivTable = new Vector(1);
        vcuivTable.addElement("VCUIV"); //$NON-NLS-1$
    }

    private static final Vector vcmtop1Table;
    static {
        vcmtop1Table = new Vector(1);
        vcmtop1Table.addElement("VCMTOP1"); //$NON-NLS-1$
    }

    private static final Vector vcmtop2Table;
    static {
        vcmtop2Table = new Vector(1);
        vcmtop2Table.addElement("VCMTOP2"); //$NON-NLS-1$
    }

    private static final Vector vcmcuisumTable;
    static {
        vcmcuisumTable = new Vector(1);
        vcmcuisumTable.addElement("VCMCUISUM"); //$NON-NLS-1$
    }

    private static final Vector vcmportTable;
    static {
        vcmportTable = new Vector(1);
        vcmportTable.addElement("VCMPORT"); //$NON-NLS-1$
    }

    private static final Vector vcmDeleteKeyList;
    static {
        // This is the key column for every dbDelete on the VCM reporting tables. It is paired with
        // dKeyList, which holds only the current iVsm, so each delete is keyed on this server's
        // I_VSM_IDX alone.
        vcmDeleteKeyList = new Vector(1);
        vcmDeleteKeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
    }

    // ---------- DB Query constants: Column lists
    private static final Vector vmcapColumnList;
    static {
        // These thirty VMCAP columns are matched by position to the thirty values added to
        // vmcapVector. For example, position 6, Q_VSM_NONRAID_GB, receives getJbodCapacity(), and
        // positions 25 and 26 receive the run's java.sql.Date and Time.
        vmcapColumnList = new Vector(30);
        vmcapColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vmcapColumnList.addElement("I_TASK_SEQ_IDX"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_HOSTS"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_CUIS"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_TOTAL_CAP"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_RAID_GB"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_NONRAID_GB"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_UNDEFND_GB"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FB_TOT_GB"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FB_ASSIGNED"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FB_PENDING"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FB_FREE"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FB_RAID"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_CKD_TOT_GB"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_CKD_ASSIGNED"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_CKD_FREE"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_CKD_RAID"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_UNFORMATD_GB"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_SCSI_ADAPT"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_ESCON_ADAPT"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_SSA_ADAPT"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_RAID_GRPS"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_NONRAID_GRPS"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FREE_RANKS"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_DDMS"); //$NON-NLS-1$
        vmcapColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vmcapColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FC_HOSTS"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FC_ADAPT"); //$NON-NLS-1$
        vmcapColumnList.addElement("Q_VSM_FC_FICON"); //$NON-NLS-1$
    }

    private static final Vector vmddmColumnList;
    static {
        // VMDDM keeps one row for each stretch of runs with an unchanged DDM count. The FIRST
        // triple records the task that first saw the count and is part of the row's key, while the
        // LATEST triple is moved forward on each run that the count stays the same.
        vmddmColumnList = new Vector(11);
        vmddmColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vmddmColumnList.addElement("I_DDM_TYPE"); //$NON-NLS-1$
        vmddmColumnList.addElement("I_DDM_RPM"); //$NON-NLS-1$
        vmddmColumnList.addElement("Q_DDM_COUNT"); //$NON-NLS-1$
        vmddmColumnList.addElement("Q_DDM_GB_CAPACITY"); //$NON-NLS-1$
        vmddmColumnList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vmddmColumnList.addElement("D_TASK_DATE_FIRST"); //$NON-NLS-1$
        vmddmColumnList.addElement("T_TASK_TIME_FIRST"); //$NON-NLS-1$
        vmddmColumnList.addElement("I_TASK_SEQ_LATEST"); //$NON-NLS-1$
        vmddmColumnList.addElement("D_TASK_DATE_LATEST"); //$NON-NLS-1$
        vmddmColumnList.addElement("T_TASK_TIME_LATEST"); //$NON-NLS-1$
    }

    private static final Vector vmddmQueryColumnList; // Query Col def
    static {
        // The aggregate is passed as if it were a column name, so the query returns the newest
        // I_TASK_SEQ_FIRST for one server and DDM type. Under SQL rules, MAX over no matching rows
        // yields one null value, which updateCapacity reads as no history.
        vmddmQueryColumnList = new Vector(1);
        vmddmQueryColumnList.addElement("MAX(I_TASK_SEQ_FIRST)"); //$NON-NLS-1$
    }

    private static final Vector vmddmQueryKeyList;
    static {
        // Paired by position with vmddmQueryVector, which holds iVsm and then the DDM type.
        vmddmQueryKeyList = new Vector(2);
        vmddmQueryKeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vmddmQueryKeyList.addElement("I_DDM_TYPE"); //$NON-NLS-1$
    }

    private static final Vector vmddmQuery1ColumnList; // Query Col def
    static {
        vmddmQuery1ColumnList = new Vector(1);
        // Fetches the count stored on the row whose first task is the newest, so that it can be
        // compared with the count collected now.
        vmddmQuery1ColumnList.addElement("Q_DDM_COUNT"); //$NON-NLS-1$
    }

    private static final Vector vmddmQuery1KeyList;
    static {
        // Paired with vmddmQueryVector_1s: iVsm, the DDM type, and then the sequence returned by
        // the MAX query.
        vmddmQuery1KeyList = new Vector(3);
        vmddmQuery1KeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vmddmQuery1KeyList.addElement("I_DDM_TYPE"); //$NON-NLS-1$
        vmddmQuery1KeyList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
    }

    private static final Vector vmddmUpdateColumnList;
    static {
        // When the DDM count is unchanged, only the LATEST triple is rewritten; the FIRST columns
        // and the count keep their stored values.
        vmddmUpdateColumnList = new Vector(3);
        vmddmUpdateColumnList.addElement("I_TASK_SEQ_LATEST"); //$NON-NLS-1$
        vmddmUpdateColumnList.addElement("D_TASK_DATE_LATEST"); //$NON-NLS-1$
        vmddmUpdateColumnList.addElement("T_TASK_TIME_LATEST"); //$NON-NLS-1$
    }

    private static final Vector vmddmUpdateKeyList;
    static {
        // Selects the one row being extended. The FIRST sequence in the key is the newest one, so
        // older rows for the same type keep their own LATEST values.
        vmddmUpdateKeyList = new Vector(3);
        vmddmUpdateKeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vmddmUpdateKeyList.addElement("I_DDM_TYPE"); //$NON-NLS-1$
        vmddmUpdateKeyList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
    }

    private static final Vector vcmddmColumnList;
    static {// output tab table
        // VCMDDM receives the DDM capacity under I_DDM_GB_CAPACITY as the String read from the DDM
        // type entry. It has no task columns because the table is rebuilt on each run.
        vcmddmColumnList = new Vector(4);
        vcmddmColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmddmColumnList.addElement("I_DDM_GB_CAPACITY"); //$NON-NLS-1$
        vcmddmColumnList.addElement("I_DDM_RPM"); //$NON-NLS-1$
        vcmddmColumnList.addElement("Q_DDM_COUNT"); //$NON-NLS-1$
    }

    private static final Vector vclucColumnList;
    static {
        // VCLUC keeps one row for each distinct cluster configuration. Unlike VMDDM it has no
        // LATEST columns, so a cluster that stays the same adds nothing after its first row.
        vclucColumnList = new Vector(8);
        vclucColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vclucColumnList.addElement("I_CLU_NO"); //$NON-NLS-1$
        vclucColumnList.addElement("Q_CLU_RAM"); //$NON-NLS-1$
        vclucColumnList.addElement("Q_CLU_NVS"); //$NON-NLS-1$
        vclucColumnList.addElement("Q_CLU_PS"); //$NON-NLS-1$
        vclucColumnList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vclucColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vclucColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
    }

    private static final Vector vclucQueryColumnList;
    static {
        // Gives the newest first-task sequence for a server and cluster number; a null value means
        // the cluster has never been stored.
        vclucQueryColumnList = new Vector(1);
        vclucQueryColumnList.addElement("MAX(I_TASK_SEQ_FIRST)"); //$NON-NLS-1$
    }

    private static final Vector vclucQueryKeyList;
    static {
        vclucQueryKeyList = new Vector(2);
        vclucQueryKeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vclucQueryKeyList.addElement("I_CLU_NO"); //$NON-NLS-1$
    }

    private static final Vector vclucQuery2ColumnList;
    static {
        vclucQuery2ColumnList = new Vector(1);
        vclucQuery2ColumnList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
    }

    private static final Vector vclucQuery2KeyList; // Col for key def
    static {
        // RAM, NVS and PS are key columns here alongside the identity keys, so a non-empty result
        // means the newest stored row already has exactly the values collected now. The six
        // entries pair by position with volQueryVector_2n.
        vclucQuery2KeyList = new Vector(6);
        vclucQuery2KeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vclucQuery2KeyList.addElement("I_CLU_NO"); //$NON-NLS-1$
        vclucQuery2KeyList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vclucQuery2KeyList.addElement("Q_CLU_RAM"); //$NON-NLS-1$
        vclucQuery2KeyList.addElement("Q_CLU_NVS"); //$NON-NLS-1$
        vclucQuery2KeyList.addElement("Q_CLU_PS"); //$NON-NLS-1$
    }

    private static final Vector vcmclustColumnList;
    static {
        // Reporting copy of each cluster's values without task columns; it is rebuilt on every
        // run.
        vcmclustColumnList = new Vector(5);
        vcmclustColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmclustColumnList.addElement("I_CLU_NO"); //$NON-NLS-1$
        vcmclustColumnList.addElement("Q_CLU_RAM"); //$NON-NLS-1$
        vcmclustColumnList.addElement("Q_CLU_NVS"); //$NON-NLS-1$
        vcmclustColumnList.addElement("Q_CLU_PS"); //$NON-NLS-1$
    }

    private static final Vector vvolxColumnList;
    static {
        // These nineteen VVOLX columns pair by position with vvolxVector. Q_VOL_TOTAL_HOSTS is
        // filled with the size of the volume's host list rather than from a getter, and
        // I_TASK_SEQ_FIRST gets the current task whenever a row is written.
        vvolxColumnList = new Vector(19);
        vvolxColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_IDX"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_SN"); //$NON-NLS-1$
        vvolxColumnList.addElement("Q_VOL_SIZE"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_TYPE_ID"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_STOR_TYPE"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_CLU_NUM"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_SLOT_NUM"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_SSALOOP_ID"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_DISK_GROUP"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_DISK_NUM"); //$NON-NLS-1$
        vvolxColumnList.addElement("I_VOL_NUM"); //$NON-NLS-1$
        vvolxColumnList.addElement("Q_VOL_TOTAL_HOSTS"); //$NON-NLS-1$
        vvolxColumnList.addElement("Q_VOL_DAISY_HOSTS"); //$NON-NLS-1$
        vvolxColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vvolxColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vvolxColumnList.addElement("Q_VOL_SCSI_HOSTS"); //$NON-NLS-1$
        vvolxColumnList.addElement("Q_VOL_FC_HOSTS"); //$NON-NLS-1$
    }

    private static final Vector vvolxQueryColumnList;
    static {
        vvolxQueryColumnList = new Vector(1);
        vvolxQueryColumnList.addElement("I_VOL_IDX"); //$NON-NLS-1$
    }

    private static final Vector vvolxQueryKeyList;
    static {
        // Looks up the I_VOL_IDX already given to a serial number on this server. A volume
        // therefore keeps the same index across runs as long as its serial does.
        vvolxQueryKeyList = new Vector(2);
        vvolxQueryKeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vvolxQueryKeyList.addElement("I_VOL_SN"); //$NON-NLS-1$
    }

    private static final Vector vvolxQuery1ColumnList;
    static {
        vvolxQuery1ColumnList = new Vector(1);
        vvolxQuery1ColumnList.addElement("MAX(I_TASK_SEQ_FIRST)"); //$NON-NLS-1$
    }

    private static final Vector vvolxQuery1KeyList;
    static {
        vvolxQuery1KeyList = new Vector(2);
        // Gives the newest first-task sequence for that volume index, which picks the stored row
        // that the current values are compared with.
        vvolxQuery1KeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vvolxQuery1KeyList.addElement("I_VOL_IDX"); //$NON-NLS-1$
    }

    private static final Vector vvolxQuery2ColumnList;
    static {
        vvolxQuery2ColumnList = new Vector(1);
        vvolxQuery2ColumnList.addElement("I_VOL_IDX"); //$NON-NLS-1$
    }

    private static final Vector vvolxQuery2KeyList;
    static {
        vvolxQuery2KeyList = new Vector(16);
        // These sixteen keys cover every stored attribute plus the newest first-task sequence, and
        // they pair by position with volxQueryVector_2s. Any changed value, including the host
        // counts, makes the match fail and causes a new VVOLX row to be written.
        vvolxQuery2KeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_IDX"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("Q_VOL_SIZE"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_TYPE_ID"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_STOR_TYPE"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_CLU_NUM"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_SLOT_NUM"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_SSALOOP_ID"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_DISK_GROUP"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_DISK_NUM"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_VOL_NUM"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("Q_VOL_TOTAL_HOSTS"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("Q_VOL_DAISY_HOSTS"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("Q_VOL_SCSI_HOSTS"); //$NON-NLS-1$
        vvolxQuery2KeyList.addElement("Q_VOL_FC_HOSTS"); //$NON-NLS-1$
    }

    private static final Vector vhstxColumnList;
    static {
        // VHSTX rows carry no I_VSM_IDX, so host history is shared across servers. A host name
        // found under one server reuses the index it was given under another.
        vhstxColumnList = new Vector(10);
        vhstxColumnList.addElement("I_HOST_IDX"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_HOST_NAME"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_HOST_HW_TYPE"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_HOST_IP"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vhstxColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vhstxColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_HOST_ATTACH"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_HOST_FC_WWPN"); //$NON-NLS-1$
        vhstxColumnList.addElement("I_HOST_FC_CAPBL"); //$NON-NLS-1$
    }

    private static final Vector vhstxQueryColumnList;
    static {
        vhstxQueryColumnList = new Vector(1);
        vhstxQueryColumnList.addElement("I_HOST_IDX"); //$NON-NLS-1$
    }

    private static final Vector vhstxQueryKeyList;
    static {
        vhstxQueryKeyList = new Vector(1);
        // Hosts are found by name alone, and the first returned row supplies I_HOST_IDX.
        vhstxQueryKeyList.addElement("I_HOST_NAME"); //$NON-NLS-1$
    }

    private static final Vector vhstxQuery1ColumnList;
    static {
        vhstxQuery1ColumnList = new Vector(1);
        vhstxQuery1ColumnList.addElement("MAX(I_TASK_SEQ_FIRST)"); //$NON-NLS-1$
    }

    private static final Vector vhstxQuery1KeyList;
    static {
        vhstxQuery1KeyList = new Vector(2);
        // The newest first-task sequence is taken per host index and attachment type, so a host
        // seen with a second attachment type starts a history of its own.
        vhstxQuery1KeyList.addElement("I_HOST_IDX"); //$NON-NLS-1$
        vhstxQuery1KeyList.addElement("I_HOST_ATTACH"); //$NON-NLS-1$
    }

    private static final Vector vhstxQuery2ColumnList;
    static {
        vhstxQuery2ColumnList = new Vector(1);
        vhstxQuery2ColumnList.addElement("I_HOST_IDX"); //$NON-NLS-1$
    }

    private static final Vector vhstxQuery2KeyList;
    static {
        vhstxQuery2KeyList = new Vector(7);
        // These seven keys pair by position with vhstxQuery2Vector. A match means the newest row
        // for this host and attachment already has the collected type, IP, WWPN and FC capability.
        vhstxQuery2KeyList.addElement("I_HOST_IDX"); //$NON-NLS-1$
        vhstxQuery2KeyList.addElement("I_HOST_HW_TYPE"); //$NON-NLS-1$
        vhstxQuery2KeyList.addElement("I_HOST_IP"); //$NON-NLS-1$
        vhstxQuery2KeyList.addElement("I_TASK_SEQ_FIRST"); //$NON-NLS-1$
        vhstxQuery2KeyList.addElement("I_HOST_ATTACH"); //$NON-NLS-1$
        vhstxQuery2KeyList.addElement("I_HOST_FC_WWPN"); //$NON-NLS-1$
        vhstxQuery2KeyList.addElement("I_HOST_FC_CAPBL"); //$NON-NLS-1$
    }

    private static final Vector vhstcColumnList;
    static {
        // VHSTC gets one row per host entry on each run, keyed by server, task and host index. Its
        // eleven columns pair with vhstcVector.
        vhstcColumnList = new Vector(11);
        vhstcColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vhstcColumnList.addElement("I_TASK_SEQ_IDX"); //$NON-NLS-1$
        vhstcColumnList.addElement("I_HOST_IDX"); //$NON-NLS-1$
        vhstcColumnList.addElement("Q_HOST_ASSIGN_CAP"); //$NON-NLS-1$
        vhstcColumnList.addElement("Q_HOST_ASSIGN_SHR"); //$NON-NLS-1$
        vhstcColumnList.addElement("Q_HOST_VOLS"); //$NON-NLS-1$
        vhstcColumnList.addElement("Q_HOST_VOLS_SHR"); //$NON-NLS-1$
        vhstcColumnList.addElement("Q_HOST_VOLS_DAISY"); //$NON-NLS-1$
        vhstcColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vhstcColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vhstcColumnList.addElement("Q_HOST_FC_VOL_SHR"); //$NON-NLS-1$
    }

    private static final Vector vcmhostcapColumnList;
    static {
        // Sixteen reporting columns that combine host identity with per-run capacity figures; they
        // pair by position with vcmhostcapVector.
        vcmhostcapColumnList = new Vector(16);
        vcmhostcapColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_IDX"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_NAME"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_HW_TYPE"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_IP"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("Q_HOST_ASSIGN_CAP"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("Q_HOST_ASSIGN_SHR"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("Q_HOST_VOLS"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("Q_HOST_VOLS_SHR"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_ATTACH"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_FC_WWPN"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("I_HOST_FC_CAPBL"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("Q_HOST_FC_VOL_SHR"); //$NON-NLS-1$
        vcmhostcapColumnList.addElement("Q_HOST_MIXD_VOLSHR"); //$NON-NLS-1$
    }

    private static final Vector vcmhostvolColumnList;
    static {
        // These twenty-four columns pair with vcmhostvolVector. The volume attributes come from
        // the newest VVOLX row for the serial, and the host fields come from the current host
        // data.
        vcmhostvolColumnList = new Vector(24);
        vcmhostvolColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_HOST_IDX"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_IDX"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_SN"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("Q_VOL_SIZE"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_TYPE_ID"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_STOR_TYPE"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_CLU_NUM"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_SLOT_NUM"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_SSALOOP_ID"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_DISK_GROUP"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_DISK_NUM"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_NUM"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("Q_VOL_TOTAL_HOSTS"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("Q_VOL_DAISY_HOSTS"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_VOL_DAISY_HOST"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("Q_VOL_HOST_PORTS"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_HOST_NAME"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_HOST_HW_TYPE"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_HOST_ATTACH"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_HOST_FC_WWPN"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("I_HOST_FC_CAPBL"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("Q_VOL_SCSI_HOSTS"); //$NON-NLS-1$
        vcmhostvolColumnList.addElement("Q_VOL_FC_HOSTS"); //$NON-NLS-1$
    }

    private static final Vector vcmhostvolQueryColumnList;
    static {
        // The position of each name fixes the index read from volxRow: 0 is I_VOL_IDX, 1 is
        // Q_VOL_SIZE, and so on through 12 for Q_VOL_SCSI_HOSTS and 13 for Q_VOL_FC_HOSTS.
        // Inserting a name here shifts every elementAt read that follows it.
        vcmhostvolQueryColumnList = new Vector(14);
        vcmhostvolQueryColumnList.addElement("I_VOL_IDX"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("Q_VOL_SIZE"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_TYPE_ID"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_STOR_TYPE"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_CLU_NUM"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_SLOT_NUM"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_SSALOOP_ID"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_DISK_GROUP"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_DISK_NUM"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("I_VOL_NUM"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("Q_VOL_TOTAL_HOSTS"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("Q_VOL_DAISY_HOSTS"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("Q_VOL_SCSI_HOSTS"); //$NON-NLS-1$
        vcmhostvolQueryColumnList.addElement("Q_VOL_FC_HOSTS"); //$NON-NLS-1$
    }

    private static final Vector vcuicColumnList;
    static {
        // These fifteen VCUIC columns pair with vcuicVector. Q_CUI_AVAIL_CYLS and Q_CUI_AVAIL_GB
        // receive getFreeCyl() and getFreeGB().
        vcuicColumnList = new Vector(15);
        vcuicColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcuicColumnList.addElement("I_CUI_IMAGE_NUM"); //$NON-NLS-1$
        vcuicColumnList.addElement("I_TASK_SEQ_IDX"); //$NON-NLS-1$
        vcuicColumnList.addElement("I_CUI_SSID"); //$NON-NLS-1$
        vcuicColumnList.addElement("I_CUI_EMULATION"); //$NON-NLS-1$
        vcuicColumnList.addElement("I_CUI_PAV_ENABLED"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_TOTAL_GB"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_TOTAL_CYL"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_RAID_CYL"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_ASSIGNED_CYL"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_AVAIL_CYLS"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_ASSIGNED_GB"); //$NON-NLS-1$
        vcuicColumnList.addElement("Q_CUI_AVAIL_GB"); //$NON-NLS-1$
        vcuicColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vcuicColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
    }

    private static final Vector vcmcuisumColumnList;
    static {// Summary table of the CUI images
        // Reporting summary for each CUI image, without task columns; Q_CUI_TOT_VOLS is filled
        // from getTotalVolumes().
        vcmcuisumColumnList = new Vector(11);
        vcmcuisumColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("I_CUI_IMAGE_NUM"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("I_CUI_SSID"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("I_CUI_EMULATION"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("I_CUI_PAV_ENABLED"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("Q_CUI_ASSIGNED_CYL"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("Q_CUI_AVAIL_CYLS"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("Q_CUI_ASSIGNED_GB"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("Q_CUI_AVAIL_GB"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("Q_CUI_TOTAL_GB"); //$NON-NLS-1$
        vcmcuisumColumnList.addElement("Q_CUI_TOT_VOLS"); //$NON-NLS-1$
    }

    private static final Vector vcmcuisumQueryColumnList;
    static {
        vcmcuisumQueryColumnList = new Vector(1);
        vcmcuisumQueryColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
    }

    private static final Vector vcmcuisumKeyList;
    static {
        vcmcuisumKeyList = new Vector(2);
        vcmcuisumKeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmcuisumKeyList.addElement("I_CUI_IMAGE_NUM"); //$NON-NLS-1$
    }

    private static final Vector vcuivColumnList;
    static {
        // Holds rows for each volume type of a CUI image. The last three columns are total, RAID
        // and non-RAID cylinders, in that order.
        vcuivColumnList = new Vector(8);
        vcuivColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcuivColumnList.addElement("I_CUI_IMAGE_NUM"); //$NON-NLS-1$
        vcuivColumnList.addElement("I_CUI_VOL_TYPE"); //$NON-NLS-1$
        vcuivColumnList.addElement("I_TASK_SEQ_IDX"); //$NON-NLS-1$
        vcuivColumnList.addElement("Q_CUI_TOT_VOLS"); //$NON-NLS-1$
        vcuivColumnList.addElement("Q_CUI_TOT_CYLS"); //$NON-NLS-1$
        vcuivColumnList.addElement("Q_CUI_RAID_CYLS"); //$NON-NLS-1$
        vcuivColumnList.addElement("Q_CUI_NONRAID_CYLS"); //$NON-NLS-1$
    }

    private static final Vector vcmcuivolColumnList;
    static {
        // Holds the same figures as VCUIV, but Q_CUI_TOT_CYLS is last, so vcmcuivolVector adds
        // RAID, then non-RAID, then total cylinders.
        vcmcuivolColumnList = new Vector(7);
        vcmcuivolColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmcuivolColumnList.addElement("I_CUI_IMAGE_NUM"); //$NON-NLS-1$
        vcmcuivolColumnList.addElement("I_CUI_VOL_TYPE"); //$NON-NLS-1$
        vcmcuivolColumnList.addElement("Q_CUI_TOT_VOLS"); //$NON-NLS-1$
        vcmcuivolColumnList.addElement("Q_CUI_RAID_CYLS"); //$NON-NLS-1$
        vcmcuivolColumnList.addElement("Q_CUI_NONRAID_CYLS"); //$NON-NLS-1$
        vcmcuivolColumnList.addElement("Q_CUI_TOT_CYLS"); //$NON-NLS-1$
    }

    private static final Vector vcmckdColumnList;
    static {// Final output CKD data table
        // These fifteen VCMCKD columns pair with vcmckdVector. I_VOL_STOR_TYPE receives
        // getIfRaid(), and I_VOL_BASE_ADDR receives getVolAddress().
        vcmckdColumnList = new Vector(15);
        vcmckdColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_CUI_IMAGE_NUM"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_BASE_ADDR"); //$NON-NLS-1$
        vcmckdColumnList.addElement("Q_PAV_ADDR_NUM"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_TYPE"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_FORMAT"); //$NON-NLS-1$
        vcmckdColumnList.addElement("Q_VOL_CYLS"); //$NON-NLS-1$
        vcmckdColumnList.addElement("Q_VOL_GB"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_STOR_TYPE"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_CLU_NUM"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_SLOT_NUM"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_SSALOOP_ID"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_DISK_GRP"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_DISK_NUM"); //$NON-NLS-1$
        vcmckdColumnList.addElement("I_VOL_NUM"); //$NON-NLS-1$
    }

    private static final Vector vcmportColumnList;
    static {// Final output port data table
        // A port with hosts yields one row per host with I_HOST_EXISTS set to 1. A port without
        // hosts yields a single row with 0 and empty host fields.
        vcmportColumnList = new Vector(10);
        vcmportColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_PORT_BAY"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_PORT_CARD"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_PORT_ID"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_CLUST_AFF"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_PORT_TOPOLOGY"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_PORT_WWPN"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_HOST_EXISTS"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_HOST_WWPN"); //$NON-NLS-1$
        vcmportColumnList.addElement("I_PORT_HOST"); //$NON-NLS-1$
    }

    private static final Vector vcmtop1ColumnList;
    static {// Final output summary table
        // The same seventeen-column list is used to insert and to update, so on update the
        // I_VSM_IDX key column is also rewritten with its own value.
        vcmtop1ColumnList = new Vector(17);
        vcmtop1ColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("I_SHORT_NAME"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("I_VSM_SN"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("I_VSM_TYPE"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_RAID_GB"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_NONRAID_GB"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_UNDEFND_GB"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_TOTAL_CAP"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_FB_TOT_GB"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_CKD_TOT_GB"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_UNFORMATD_GB"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_CUIS"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_HOSTS"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_FB_ASSIGNED"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vcmtop1ColumnList.addElement("Q_VSM_FC_HOSTS"); //$NON-NLS-1$
    }

    private static final Vector vcmtop1QueryColumnList;
    static {
        vcmtop1QueryColumnList = new Vector(1);
        vcmtop1QueryColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
    }

    private static final Vector vcmtop1KeyList;
    static {
        vcmtop1KeyList = new Vector(1);
        // The query and key lists find the server's existing VCMTOP1 row, if there is one, to
        // choose between insert and update.
        vcmtop1KeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
    }

    private static final Vector vcmtop2ColumnList;
    static {// Final output summary table
        // These sixteen columns pair with vcmtop2Vector. I_FC_ACCESS_MODE comes from vsmList
        // position 9 through the sFcAccessMode field.
        vcmtop2ColumnList = new Vector(16);
        vcmtop2ColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("I_SHORT_NAME"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("I_VSM_SN"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("I_VSM_TYPE"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_SCSI_ADAPT"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_ESCON_ADAPT"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_SSA_ADAPT"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_RAID_GRPS"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_NONRAID_GRPS"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_FREE_RANKS"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_DDMS"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("D_TASK_DATE"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("T_TASK_TIME"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("I_FC_ACCESS_MODE"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_FC_ADAPT"); //$NON-NLS-1$
        vcmtop2ColumnList.addElement("Q_VSM_FC_FICON"); //$NON-NLS-1$
    }

    private static final Vector vcmtop2QueryColumnList;
    static {
        vcmtop2QueryColumnList = new Vector(1);
        vcmtop2QueryColumnList.addElement("I_VSM_IDX"); //$NON-NLS-1$
    }

    private static final Vector vcmtop2KeyList;
    static {
        vcmtop2KeyList = new Vector(1);
        // Selects the server's existing VCMTOP2 row, in the same way as vcmtop1KeyList.
        vcmtop2KeyList.addElement("I_VSM_IDX"); //$NON-NLS-1$
    }

    // end DB Constants

    private String errmsg = ""; //$NON-NLS-1$
    /**
     * Accumulates formatted error text and is never cleared, so each thrown message contains
     * everything appended since the instance was created.
     */
    private StringBuffer errbuf;

    /**
     * Copied from vsmList position 8 at the start of each call.
     */
    private String sVsmFcWwnn;
    /**
     * Copied from vsmList position 9 on each call; it is written to I_FC_ACCESS_MODE in VCMTOP2.
     */
    private Short sFcAccessMode; // save to pass for top2 table

    /**
     * Stores the writer and sizes the error buffer at 500 characters; StringBuffer grows beyond
     * that as needed.
     */
    public VSXCapacityUpdateDB(MessageWriter messageWriter) {
        this.messageWriter = messageWriter;
        errbuf = new StringBuffer(500);
    }

    /**
     * Requires vsmList positions 0 to 4, 6, 8 and 9 to hold, in order, the Integer server index,
     * Integer task sequence, Date run time, serial, model, short name, FC WWNN and Short FC access
     * mode; positions 5 and 7 are not read. These reads come before the try block, so a short list
     * or a wrong type throws its own runtime exception instead of the formatted error, and no exit
     * trace is written.
     */
    public void updateCapacity(VSXCapacityInfoData vsxCapData, Database db,
            Vector vsmList) // Array of elements
            throws Exception, DBException {
        messageWriter.traceEntry(getClass().getName() + ".updateCapacity"); //$NON-NLS-1$

        // The index generator allocates new I_VOL_IDX and I_HOST_IDX values when a serial or host
        // name has no stored index. It is fetched before the try block as well.
        IndexGenerationAPI idx_creator = (IndexGenerationAPI) APIFactory.getAPI("IndexGenerationAPI"); //$NON-NLS-1$

        // --- Index Variables for I_VSM_IDX in each VSM Table
        Integer iVsm = (Integer) vsmList.elementAt(0); // Current index of iVsm
        Integer iTaskTemp = (Integer) vsmList.elementAt(1); // Current Task Index
        Date updateRunDate = (Date) vsmList.elementAt(2); // Run Date
        // Both values come from the same millisecond count: the java.sql.Date carries the run's
        // day and the Time carries its time of day. Every date and time column written by this
        // call gets this same pair.
        java.sql.Date updateRunDate_1 = new java.sql.Date(updateRunDate.getTime());
        Time hmcTime = new Time(updateRunDate.getTime()); // Run Time
        // The serial appears in user messages about failed rows and duplicate hosts, and in both
        // VCMTOP tables.
        String vsmSerial = (String) vsmList.elementAt(3);
        String vsmModel = (String) vsmList.elementAt(4);
        // The short name is written only to VCMTOP1 and VCMTOP2.
        String vsmShortName = (String) vsmList.elementAt(6);
        sVsmFcWwnn = (String) vsmList.elementAt(8);
        sFcAccessMode = (Short) vsmList.elementAt(9);

        // Holds the table name set most recently before a database call; the DBException handler
        // puts it into the error text.
        String tabName_ = ""; // current table name, reported on DB errors //$NON-NLS-1$
        try {
            // -----------------------------------------------------
            // VMCAP Table: This table records all the capacity information for the
            // current collection
            // -----------------------------------------------------
            Vector vmcapVector = new Vector(30);
            // Values are added in exactly the order of vmcapColumnList, with counts wrapped as
            // Integer and capacities as Long.
            vmcapVector.addElement(iVsm); // index
            vmcapVector.addElement(iTaskTemp);

            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfHosts()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfCUIs()));
            vmcapVector.addElement(new Long(vsxCapData.getTotalCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getRaidCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getJbodCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getUndefinedCapacity()));

            vmcapVector.addElement(new Long(vsxCapData.getFBTotalCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getFBAssignedCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getFBPendingCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getFBFreeCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getFBRaidCapacity()));

            vmcapVector.addElement(new Long(vsxCapData.getCKDTotalCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getCKDAssignedCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getCKDFreeCapacity()));
            vmcapVector.addElement(new Long(vsxCapData.getCKDRaidCapacity()));

            vmcapVector.addElement(new Long(vsxCapData.getUnformattedCapacity()));

            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfScsiAdapters()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfEsconAdapters()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfSsaAdapters()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfRaidGrps()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfNonRaidGrps()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfFreeRanks()));
            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfDDMs()));

            // The date and time go between the DDM count and the FC fields, as vmcapColumnList
            // places them.
            vmcapVector.addElement(updateRunDate_1);
            vmcapVector.addElement(hmcTime);

            vmcapVector.addElement(new Integer(vsxCapData.getNumberOfFcHosts()));
            vmcapVector.addElement(new Short(vsxCapData.getNumberOfFcAdapters()));
            vmcapVector.addElement(new Short(vsxCapData.getNumberOfFiconAdapters()));

            // Call the DB routine to write the data
            tabName_ = "VMCAP"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VMCAP", //$NON-NLS-1$ //$NON-NLS-2$
                    "I_VSM_IDX=" + iVsm.toString() }); //$NON-NLS-1$
            // VMCAP is written without an existence check, so each call adds one row for this
            // server and task.
            db.dbInsert("VMCAP", vmcapColumnList, vmcapVector); //$NON-NLS-1$
            // end of vmcap Table

            // -----------------------------------------------------
            // VMDDM Table: This table records ddm counts for each vsm
            // -----------------------------------------------------
            Vector vmddmVector = new Vector(11);
            // These vectors are created once and cleared with removeAllElements before each use in
            // the loop.
            Vector vmddmQueryVector = new Vector(2);
            Vector vmddmQueryVector_1s = new Vector(3);
            Vector vmddmUpdateVector = new Vector(3);
            Vector vmddmUpdateKeyVector = new Vector(3);
            Vector vcmddmVector = new Vector(4);

            // Delete section for existing vcmddm before update
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMDDM" }); //$NON-NLS-1$ //$NON-NLS-2$
            // dKeyList holds only iVsm and is reused for every VCM delete in this method, each
            // time with vcmDeleteKeyList as its column list.
            Vector dKeyList = new Vector(1);
            dKeyList.addElement(iVsm);
            tabName_ = "VCMDDM"; //$NON-NLS-1$
            // Clearing VCMDDM before the loop leaves it holding only the DDM types inserted during
            // this run.
            db.dbDelete("VCMDDM", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            // Loop over each DDM type for output to VMDDM and VCMDDM
            Enumeration vmddmlist = vsxCapData.getDDMTypes().elements();
            while (vmddmlist.hasMoreElements()) {
                Vector vmddmE = (Vector) vmddmlist.nextElement();
                Integer iDDMType_1s = (Integer) vmddmE.elementAt(0);
                Integer iDDMRpm_1s = (Integer) vmddmE.elementAt(3);
                Integer qCount_1s = (Integer) vmddmE.elementAt(1);
                String qDDMCapacity_1s = (String) vmddmE.elementAt(2);
                messageWriter.trace("CapacityUpdateDB.DDMType", new Object[] { //$NON-NLS-1$
                        qDDMCapacity_1s, iDDMRpm_1s, qCount_1s });

                vmddmQueryVector.removeAllElements();
                vmddmQueryVector.addElement(iVsm);
                vmddmQueryVector.addElement(iDDMType_1s);
                // Query VMDDM for the latest task sequence of this DDM type
                boolean doVmddmInsert_zz = false; // true => add a new row
                tabName_ = "VMDDM"; //$NON-NLS-1$
                // dbQuery returns a Vector of rows, and each row is a Vector of column values in
                // the order of the column list.
                Vector vmddmQueryList_1s = db.dbQuery(vmddmTable,
                                                      vmddmQueryColumnList,
                                                      vmddmQueryKeyList,
                                                      null,
                                                      vmddmQueryVector);
                if (vmddmQueryList_1s == null || vmddmQueryList_1s.size() == 0)
                    doVmddmInsert_zz = true;
                // MAX still returns one row when no VMDDM row matches; its value is then null,
                // which sends this DDM type down the insert path.
                Integer lastIndexTaskSeq_1s = (Integer) ((Vector) vmddmQueryList_1s.elementAt(0))
                        .elementAt(0);
                if (lastIndexTaskSeq_1s == null) {
                    doVmddmInsert_zz = true;
                } else {
                    // The MAX result joins the key, so the next query reads only the newest row of
                    // this type.
                    vmddmQueryVector_1s.removeAllElements();
                    vmddmQueryVector_1s.addElement(iVsm);
                    vmddmQueryVector_1s.addElement(iDDMType_1s);
                    vmddmQueryVector_1s.addElement(lastIndexTaskSeq_1s);

                    // Find out if the DDM count is new or the same as last time
                    Vector vmddmQuery_1sAnsList = db.dbQuery(vmddmTable,
                                                             vmddmQuery1ColumnList,
                                                             vmddmQuery1KeyList,
                                                             null,
                                                             vmddmQueryVector_1s);
                    // Compares the stored count with the collected one. For example, if both are
                    // 16, the LATEST columns are updated; if the collected count is 24, a new row
                    // is added whose FIRST and LATEST sequences are both the current task.
                    if (vmddmQuery_1sAnsList != null && vmddmQuery_1sAnsList.size() != 0) {
                        Integer qddmCount_1s = (Integer) ((Vector) vmddmQuery_1sAnsList
                                .elementAt(0)).elementAt(0);
                        if (qddmCount_1s.intValue() != qCount_1s.intValue()) {
                            doVmddmInsert_zz = true; // different values, so add
                        }
                    } else {
                        // No row came back for a sequence that MAX had just reported, so the type
                        // is treated as new and a warning trace is written.
                        doVmddmInsert_zz = true;
                        messageWriter.trace("CapacityUpdateDB.warningMsg", //$NON-NLS-1$
                                new Object[] { "VMDDM" }); //$NON-NLS-1$
                    }
                }

                if (doVmddmInsert_zz) { // inserting a new vmddm
                    messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VMDDM", //$NON-NLS-1$ //$NON-NLS-2$
                            "DDMTYPE=" + iDDMType_1s }); //$NON-NLS-1$
                    vmddmVector.removeAllElements();
                    vmddmVector.addElement(iVsm); // index
                    vmddmVector.addElement(iDDMType_1s);
                    vmddmVector.addElement(iDDMRpm_1s);
                    vmddmVector.addElement(qCount_1s);
                    vmddmVector.addElement(qDDMCapacity_1s);
                    // A new row starts a fresh stretch, so the FIRST and LATEST sequence, date and
                    // time all take the current task's values.
                    vmddmVector.addElement(iTaskTemp); // first task sequence
                    vmddmVector.addElement(updateRunDate_1);
                    vmddmVector.addElement(hmcTime);
                    vmddmVector.addElement(iTaskTemp); // latest task sequence
                    vmddmVector.addElement(updateRunDate_1);
                    vmddmVector.addElement(hmcTime);

                    tabName_ = "VMDDM"; //$NON-NLS-1$
                    db.dbInsert("VMDDM", vmddmColumnList, vmddmVector); //$NON-NLS-1$

                } else { // Existing vmddm so only update LATEST task seq and run date
                    messageWriter.trace("CapacityUpdateDB.update", new Object[] { "VMDDM", //$NON-NLS-1$ //$NON-NLS-2$
                            "DDMTYPE=" + iDDMType_1s }); //$NON-NLS-1$
                    vmddmUpdateVector.removeAllElements();
                    vmddmUpdateVector.addElement(iTaskTemp);
                    vmddmUpdateVector.addElement(updateRunDate_1);
                    vmddmUpdateVector.addElement(hmcTime);

                    vmddmUpdateKeyVector.removeAllElements();
                    vmddmUpdateKeyVector.addElement(iVsm);
                    vmddmUpdateKeyVector.addElement(iDDMType_1s);
                    // The key carries the newest FIRST sequence, so only the row of the current
                    // unchanged stretch is extended, and earlier rows of the same type keep their
                    // history.
                    vmddmUpdateKeyVector.addElement(lastIndexTaskSeq_1s);
                    tabName_ = "VMDDM"; //$NON-NLS-1$
                    db.dbUpdate("VMDDM", //$NON-NLS-1$
                                vmddmUpdateColumnList,
                                vmddmUpdateVector,
                                vmddmUpdateKeyList,
                                null,
                                vmddmUpdateKeyVector);
                }

                // Insert into VCMDDM table (this table is only for reporting)
                messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VCMDDM", //$NON-NLS-1$ //$NON-NLS-2$
                        "DDMTYPE=" + iDDMType_1s }); //$NON-NLS-1$
                // VCMDDM gets a row for each DDM type of this run, whether VMDDM was inserted into
                // or updated.
                vcmddmVector.removeAllElements();
                vcmddmVector.addElement(iVsm);
                vcmddmVector.addElement(qDDMCapacity_1s);
                vcmddmVector.addElement(iDDMRpm_1s);
                vcmddmVector.addElement(qCount_1s);
                tabName_ = "VCMDDM"; //$NON-NLS-1$
                db.dbInsert("VCMDDM", vcmddmColumnList, vcmddmVector); //$NON-NLS-1$

            } // end of 'while' loop for ddm types
            // end of vmddm Table

            // -----------------------------------------------------
            // VCLUC Table: This table records all the cluster info for each vsm
            // -----------------------------------------------------
            Vector volqueryvector_n = new Vector(2);
            // These vectors are reused for each cluster and cleared before each fill.
            Vector volQueryVector_2n = new Vector(6);
            Vector vclucVector = new Vector(8);
            Vector vcmclustVector = new Vector(5);
            tabName_ = "VCMCLUST"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMCLUST" }); //$NON-NLS-1$ //$NON-NLS-2$
            // VCMCLUST is emptied for this server before the cluster loop refills it.
            db.dbDelete("VCMCLUST", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            // Loop over each cluster instance
            Enumeration clustlist = vsxCapData.getClusters().elements();
            while (clustlist.hasMoreElements()) {
                VSXCClusterData clusterData = (VSXCClusterData) clustlist.nextElement();
                // The cluster number is the second key of every VCLUC lookup and of each VCLUC and
                // VCMCLUST row.
                Integer qCluNo = new Integer(clusterData.getClusterId());

                volqueryvector_n.removeAllElements();
                volqueryvector_n.addElement(iVsm);
                volqueryvector_n.addElement(qCluNo);

                // Find out if the cluster is new or the same as last time
                tabName_ = "VCLUC"; //$NON-NLS-1$
                Vector todo = db.dbQuery(vclucTable,
                                         vclucQueryColumnList,
                                         vclucQueryKeyList,
                                         null,
                                         volqueryvector_n);
                // Gives the newest first-task sequence of this cluster; the MAX query returns one
                // row whose value is null when the cluster has no history.
                Integer lastIndexTaskSeqC = (Integer) ((Vector) todo.elementAt(0)).elementAt(0);

                boolean doVclucInsert = false;
                // A null task sequence means no row exists yet for this cluster
                if (lastIndexTaskSeqC != null) {
                    // Look for a row of the latest task with the same attributes
                    volQueryVector_2n.removeAllElements();
                    volQueryVector_2n.addElement(iVsm);
                    volQueryVector_2n.addElement(qCluNo);
                    volQueryVector_2n.addElement(lastIndexTaskSeqC);
                    volQueryVector_2n.addElement(new Integer(clusterData.getClusterRam()));
                    volQueryVector_2n.addElement(new Integer(clusterData.getClusterNvs()));
                    volQueryVector_2n.addElement(new Integer(clusterData.getClusterPs()));

                    // For example, suppose the newest stored row has RAM 4096, NVS 256 and PS 1,
                    // and the collected RAM is 8192. No row matches, so a new VCLUC row with the
                    // current task as its first sequence is added and the old row stays as
                    // history. If all values are the same, the insert is skipped and a trace line
                    // is written.
                    if (db.dbQuery(vclucTable,
                                   vclucQuery2ColumnList,
                                   vclucQuery2KeyList,
                                   null,
                                   volQueryVector_2n).size() != 0) {
                        messageWriter.trace("CapacityUpdateDB.skip", //$NON-NLS-1$
                                new Object[] { "VCLUC", //$NON-NLS-1$
                                        "CLUSTERID=" //$NON-NLS-1$
                                                + (new Integer(clusterData.getClusterId())
                                                        .toString()) });
                    } else {
                        doVclucInsert = true;
                    }
                } else
                    doVclucInsert = true; // Nothing found for this cluster

                if (doVclucInsert) {
                    messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VCLUC", //$NON-NLS-1$ //$NON-NLS-2$
                            "CLUSTERID=" + qCluNo.toString() }); //$NON-NLS-1$
                    vclucVector.removeAllElements();
                    vclucVector.addElement(iVsm);
                    vclucVector.addElement(qCluNo);
                    vclucVector.addElement(new Integer(clusterData.getClusterRam()));
                    vclucVector.addElement(new Integer(clusterData.getClusterNvs()));
                    vclucVector.addElement(new Integer(clusterData.getClusterPs()));
                    vclucVector.addElement(iTaskTemp);
                    vclucVector.addElement(updateRunDate_1);
                    vclucVector.addElement(hmcTime);
                    // tabName_ is still VCLUC from the query above, so a failed insert is reported
                    // under VCLUC.
                    db.dbInsert("VCLUC", vclucColumnList, vclucVector); //$NON-NLS-1$
                }

                // Always output VCMCLUST table
                messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VCMCLUST", //$NON-NLS-1$ //$NON-NLS-2$
                        "CLUSTERID=" + (qCluNo.toString()) }); //$NON-NLS-1$
                // The reporting row is written for each cluster, including those whose VCLUC
                // insert was skipped.
                vcmclustVector.removeAllElements();
                vcmclustVector.addElement(iVsm);
                vcmclustVector.addElement(qCluNo);
                vcmclustVector.addElement(new Integer(clusterData.getClusterRam()));
                vcmclustVector.addElement(new Integer(clusterData.getClusterNvs()));
                vcmclustVector.addElement(new Integer(clusterData.getClusterPs()));

                tabName_ = "VCMCLUST"; //$NON-NLS-1$
                db.dbInsert("VCMCLUST", vcmclustColumnList, vcmclustVector); //$NON-NLS-1$

            }
            // end of vclust Table

            // -----------------------------------------------------
            // VCUIC, VCUIV, VCMCUISUM & VCMCUIVOL Tables: CUI info for each vsm
            // -----------------------------------------------------
            Vector vcuicVector = new Vector(15);
            Vector cuivVector = new Vector(8);
            Vector vcmcuisumVector = new Vector(11);
            Vector vcmcuisumQueryVector_new = new Vector(2);
            Vector vcmcuivolVector = new Vector(7);

            // The CUI list drives VCUIC, VCUIV, VCMCUISUM and VCMCUIVOL. VCMCKD is filled
            // separately from the CKD volume list after the CUI loop.
            Vector cuisList = vsxCapData.getCuis();

            tabName_ = "VCMCUIVOL"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMCUIVOL" }); //$NON-NLS-1$ //$NON-NLS-2$
            // These three reporting tables are emptied before any CUI row is written. VCMCKD is
            // cleared here as well, even though its rows are inserted after the CUI loop.
            db.dbDelete("VCMCUIVOL", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            tabName_ = "VCMCKD"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMCKD" }); //$NON-NLS-1$ //$NON-NLS-2$
            db.dbDelete("VCMCKD", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            tabName_ = "VCMCUISUM"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMCUISUM" }); //$NON-NLS-1$ //$NON-NLS-2$
            db.dbDelete("VCMCUISUM", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            Enumeration cuilist = cuisList.elements();
            while (cuilist.hasMoreElements()) {
                // VCUIC has no change detection: each CUI image gets a row keyed by server, image
                // number and current task on every run.
                VSXCCuiData vsxCUIData = (VSXCCuiData) cuilist.nextElement();
                Integer indexCuiImageNum = new Integer(vsxCUIData.getImageNumber());

                vcuicVector.removeAllElements();
                vcuicVector.addElement(iVsm); // index
                vcuicVector.addElement(indexCuiImageNum); // index
                vcuicVector.addElement(iTaskTemp); // index
                // The SSID is added as getSsid() returns it, without wrapping.
                vcuicVector.addElement(vsxCUIData.getSsid());
                vcuicVector.addElement(new Integer(vsxCUIData.getEmulationType()));
                vcuicVector.addElement(new Integer(vsxCUIData.getPavEnabled()));
                vcuicVector.addElement(new Long(vsxCUIData.getTotalGB()));
                vcuicVector.addElement(new Long(vsxCUIData.getTotalCyl()));
                vcuicVector.addElement(new Long(vsxCUIData.getTotalRaidCyl()));
                vcuicVector.addElement(new Long(vsxCUIData.getAssignedCyl()));
                vcuicVector.addElement(new Long(vsxCUIData.getFreeCyl()));
                vcuicVector.addElement(new Long(vsxCUIData.getAssignedGB()));
                vcuicVector.addElement(new Long(vsxCUIData.getFreeGB()));

                vcuicVector.addElement(updateRunDate_1);
                vcuicVector.addElement(hmcTime);

                // Volume types are walked from the highest index down to 0. For example, a
                // getMaxVolumeTypes() of 3 visits 2, 1 and 0, and if only index 1 has volumes a
                // single VCUIV row is written. A value of 0 starts the counter at -1, so no row is
                // written.
                int teinxCounter = vsxCUIData.getMaxVolumeTypes() - 1;
                tabName_ = "VCUIC"; //$NON-NLS-1$
                messageWriter.trace("CapacityUpdateDB.insert", new Object[] { //$NON-NLS-1$
                        "VCUIC/VCUIV", "CUINUM=" + indexCuiImageNum }); //$NON-NLS-1$ //$NON-NLS-2$
                // The VCUIC row is inserted before the VCUIV rows of the same image.
                db.dbInsert("VCUIC", vcuicColumnList, vcuicVector); //$NON-NLS-1$

                // Output every volume type that has volumes
                for (; teinxCounter >= 0; teinxCounter--) {
                    // Types whose total volume count is 0 or less are left out of VCUIV.
                    if (vsxCUIData.getNextTypeTotalVols(teinxCounter) > 0) {
                        cuivVector.removeAllElements();
                        cuivVector.addElement(iVsm);
                        cuivVector.addElement(indexCuiImageNum);
                        cuivVector.addElement(vsxCUIData.getNextVolumeType(teinxCounter));
                        cuivVector.addElement(iTaskTemp); // index

                        cuivVector.addElement(new Integer(vsxCUIData.getNextTypeTotalVols(teinxCounter)));
                        cuivVector.addElement(new Integer(vsxCUIData.getNextTypeTotalCyls(teinxCounter)));
                        cuivVector.addElement(new Integer(vsxCUIData.getNextTypeRaidCyls(teinxCounter)));
                        cuivVector.addElement(new Integer(vsxCUIData.getNextTypeNonRaidCyls(teinxCounter)));

                        tabName_ = "VCUIV"; //$NON-NLS-1$
                        db.dbInsert("VCUIV", vcuivColumnList, cuivVector); //$NON-NLS-1$
                    }
                }

                vcmcuisumQueryVector_new.removeAllElements();
                vcmcuisumQueryVector_new.addElement(iVsm);
                vcmcuisumQueryVector_new.addElement(indexCuiImageNum);

                // One summary row per CUI image
                vcmcuisumVector.removeAllElements();
                // Written on each CUI iteration; because the table was cleared above, VCMCUISUM
                // ends up with the CUI images of this run.
                vcmcuisumVector.addElement(iVsm); // index
                vcmcuisumVector.addElement(indexCuiImageNum);
                vcmcuisumVector.addElement(vsxCUIData.getSsid());

                vcmcuisumVector.addElement(new Integer(vsxCUIData.getEmulationType()));
                vcmcuisumVector.addElement(new Integer(vsxCUIData.getPavEnabled()));
                vcmcuisumVector.addElement(new Long(vsxCUIData.getAssignedCyl()));
                vcmcuisumVector.addElement(new Long(vsxCUIData.getFreeCyl()));
                vcmcuisumVector.addElement(new Long(vsxCUIData.getAssignedGB()));
                vcmcuisumVector.addElement(new Long(vsxCUIData.getFreeGB()));
                vcmcuisumVector.addElement(new Long(vsxCUIData.getTotalGB()));
                vcmcuisumVector.addElement(new Integer(vsxCUIData.getTotalVolumes()));

                tabName_ = "VCMCUISUM"; //$NON-NLS-1$
                messageWriter.trace("CapacityUpdateDB.insert", new Object[] { //$NON-NLS-1$
                        "VCMCUISUM", "CUINUM=" + indexCuiImageNum }); //$NON-NLS-1$ //$NON-NLS-2$
                db.dbInsert("VCMCUISUM", vcmcuisumColumnList, vcmcuisumVector); //$NON-NLS-1$

                // Populate the VCMCUIVOL Table with the volume types of this CUI
                int teinxCounter1 = vsxCUIData.getMaxVolumeTypes() - 1;

                // A second pass over the same type indices with the same volume filter, so
                // VCMCUIVOL receives the same types as VCUIV.
                for (; teinxCounter1 >= 0; teinxCounter1--) {
                    if (vsxCUIData.getNextTypeTotalVols(teinxCounter1) > 0) {
                        messageWriter.trace("CapacityUpdateDB.insert", new Object[] { //$NON-NLS-1$
                                "VCMCUIVOL", "CUITypeX=" + teinxCounter1 }); //$NON-NLS-1$ //$NON-NLS-2$
                        vcmcuivolVector.removeAllElements();
                        vcmcuivolVector.addElement(iVsm); // index
                        vcmcuivolVector.addElement(indexCuiImageNum);
                        vcmcuivolVector.addElement(vsxCUIData.getNextVolumeType(teinxCounter1));
                        vcmcuivolVector.addElement(new Integer(vsxCUIData
                                .getNextTypeTotalVols(teinxCounter1)));
                        // The cylinder order here is RAID, non-RAID, then total, which matches
                        // vcmcuivolColumnList and differs from the VCUIV order.
                        vcmcuivolVector.addElement(new Integer(vsxCUIData.getNextTypeRaidCyls(teinxCounter1)));
                        vcmcuivolVector.addElement(new Integer(vsxCUIData.getNextTypeNonRaidCyls(teinxCounter1)));
                        vcmcuivolVector.addElement(new Integer(vsxCUIData.getNextTypeTotalCyls(teinxCounter1)));
                        tabName_ = "VCMCUIVOL"; //$NON-NLS-1$
                        db.dbInsert("VCMCUIVOL", vcmcuivolColumnList, vcmcuivolVector); //$NON-NLS-1$
                    } // only if volumes exist for this type
                }

            } // end of CUI loop

            // -----------------------------------------------------
            // VCMCKD Table: This table records all the CKD volumes for each CUI
            // -----------------------------------------------------
            Vector ckdVolList = vsxCapData.getCkdVolumes();

            Vector vcmckdVector = new Vector(12);

            // Counts CKD rows only to thin out the trace. Because the check uses the count before
            // it is incremented, a trace line is written for the 1st, 26th, 51st row and so on.
            int cntckd = 0;
            Enumeration ckdenum = ckdVolList.elements();
            // Set once for the whole loop, because no other table is touched inside it.
            tabName_ = "VCMCKD"; //$NON-NLS-1$
            while (ckdenum.hasMoreElements()) {
                VSXCVolumeCkdData vsxCkd = (VSXCVolumeCkdData) ckdenum.nextElement();
                vcmckdVector.removeAllElements();
                vcmckdVector.addElement(iVsm);
                vcmckdVector.addElement(new Integer(vsxCkd.getCuiImageNo()));
                vcmckdVector.addElement(vsxCkd.getVolAddress());
                vcmckdVector.addElement(new Integer(vsxCkd.getPavAddrNum()));
                vcmckdVector.addElement(vsxCkd.getVolType());
                vcmckdVector.addElement(vsxCkd.getVolFormat());
                vcmckdVector.addElement(new Integer(vsxCkd.getVolCylinders()));
                vcmckdVector.addElement(new Integer(vsxCkd.getVolGigabytes()));
                // getIfRaid() fills the I_VOL_STOR_TYPE column.
                vcmckdVector.addElement(new Integer(vsxCkd.getIfRaid()));
                vcmckdVector.addElement(new Integer(vsxCkd.getVolClustNo()));
                vcmckdVector.addElement(new Integer(vsxCkd.getVolSlotNo()));
                vcmckdVector.addElement(vsxCkd.getVolSsaLoopId());
                vcmckdVector.addElement(new Integer(vsxCkd.getVolGroupNo()));
                vcmckdVector.addElement(new Integer(vsxCkd.getVolDiskNo()));
                vcmckdVector.addElement(new Integer(vsxCkd.getVolNumber()));

                if ((cntckd % 25) == 0)
                    messageWriter.trace("CapacityUpdateDB.insert", new Object[] { //$NON-NLS-1$
                            "VCMCKD", "CKDVOLNUM=" + (new Integer(vsxCkd.getVolNumber()).toString()) }); //$NON-NLS-1$ //$NON-NLS-2$
                cntckd = cntckd + 1;
                // A failed CKD insert is not caught here. Unlike VVOLX and VCMHOSTVOL rows, it
                // ends the whole update through the outer DBException handler.
                db.dbInsert("VCMCKD", vcmckdColumnList, vcmckdVector); //$NON-NLS-1$
            }
            // end of VCMCKD Table

            // -----------------------------------------------------
            // VVOLX Table: This table records all the volumes info for each vsm
            // -----------------------------------------------------
            Vector volxQueryVector = new Vector(2);
            Vector volxQueryVector_1s = new Vector(2);
            Vector volxQueryVector_2s = new Vector(11);
            Vector vvolxVector = new Vector(14);

            Vector volList = vsxCapData.getLogicalVolumes();
            // vollen starts at the list size and rises by one per volume, and it only gates trace
            // lines. For example, 23 volumes give values 23 to 45, so traces fire for the volumes
            // seen at 30 and 40.
            int vollen = volList.size();
            Enumeration volenum = volList.elements();
            tabName_ = "VVOLX"; //$NON-NLS-1$
            while (volenum.hasMoreElements()) {
                VSXCVolumeData volxData = (VSXCVolumeData) volenum.nextElement();
                // The number of hosts the volume is attached to. It is stored as Q_VOL_TOTAL_HOSTS
                // and used as a match key, so a change in host count produces a new VVOLX row.
                int hostLen = volxData.getHostList().size();

                volxQueryVector.removeAllElements();
                volxQueryVector.addElement(iVsm);
                volxQueryVector.addElement(volxData.getLunSerialNumber());

                boolean writeVolxRowB = false;
                // This first lookup checks whether this serial already has an index on this
                // server.
                Vector tv1 = db.dbQuery(vvolxTable, vvolxQueryColumnList,
                        vvolxQueryKeyList, null, volxQueryVector);
                Integer lastIndexVolIdx;
                if (tv1.size() == 0) {
                    // New volume: allocate a new volume index
                    writeVolxRowB = true;
                    // For a new serial, a fresh index is taken from the I_VOL_IDX_LAST generator,
                    // and a row is written with it.
                    lastIndexVolIdx = idx_creator.getNextIndex("I_VOL_IDX_LAST", db); //$NON-NLS-1$
                } else {
                    // For a known serial, the index is taken from the first returned row.
                    lastIndexVolIdx = (Integer) ((Vector) tv1.elementAt(0)).elementAt(0);
                    volxQueryVector_1s.removeAllElements();
                    volxQueryVector_1s.addElement(iVsm);
                    // The second lookup is keyed by the server and the volume index just found.
                    volxQueryVector_1s.addElement(lastIndexVolIdx);

                    // Get the max task seq number for the volume index
                    Vector volx1Vector = db.dbQuery(vvolxTable,
                                                    vvolxQuery1ColumnList,
                                                    vvolxQuery1KeyList,
                                                    null,
                                                    volxQueryVector_1s);
                    // Gives the newest first-task sequence of the index; null means no history and
                    // leads to the warning path below.
                    Integer indexVolMaxTaskSeq = (Integer) ((Vector) volx1Vector.elementAt(0))
                            .elementAt(0);
                    if (indexVolMaxTaskSeq != null) {
                        // Look for the row of that task with the same attributes
                        volxQueryVector_2s.removeAllElements();
                        // Key values follow vvolxQuery2KeyList position by position. The host
                        // count uses hostLen, matching how Q_VOL_TOTAL_HOSTS is written.
                        volxQueryVector_2s.addElement(iVsm);
                        volxQueryVector_2s.addElement(lastIndexVolIdx);
                        volxQueryVector_2s.addElement(new Integer(volxData.getLogicalVolumeSize()));
                        volxQueryVector_2s.addElement(volxData.getLogicalVolumeType());
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeStorType()));
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeClusterNum()));
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeSlotNum()));
                        volxQueryVector_2s.addElement(volxData.getVolumeSsaLoopId());
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeDiskGrp()));
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeDiskNum()));
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeNum()));
                        volxQueryVector_2s.addElement(new Integer(hostLen));
                        volxQueryVector_2s.addElement(new Integer(volxData.getVolumeDaisyHosts()));
                        volxQueryVector_2s.addElement(indexVolMaxTaskSeq);
                        volxQueryVector_2s.addElement(new Short(volxData.getNumberOfScsiHosts()));
                        volxQueryVector_2s.addElement(new Short(volxData.getNumberOfFcHosts()));
                        if (db.dbQuery(vvolxTable, vvolxQuery2ColumnList,
                                vvolxQuery2KeyList, null, volxQueryVector_2s).size() != 0) {
                            // An unchanged volume gets no row, only a thinned-out trace line.
                            if ((vollen % 10) == 0) {
                                messageWriter.trace("CapacityUpdateDB.skip", new Object[] { "VVOLX", //$NON-NLS-1$ //$NON-NLS-2$
                                        "IVOLIDX=" + lastIndexVolIdx }); //$NON-NLS-1$
                            }
                        } else {
                            writeVolxRowB = true;
                        }
                    } else {
                        messageWriter.trace("CapacityUpdateDB.warningMsg", new Object[] { //$NON-NLS-1$
                                "VVOLX" }); //$NON-NLS-1$
                        writeVolxRowB = true;
                    }
                }

                // Written rows use the index found or allocated above, with the current task as
                // their first sequence.
                if (writeVolxRowB) {
                    if ((vollen % 10) == 0) {
                        messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VVOLX", //$NON-NLS-1$ //$NON-NLS-2$
                                "IVOLIDX=" + lastIndexVolIdx }); //$NON-NLS-1$
                    }
                    vvolxVector.removeAllElements();
                    vvolxVector.addElement(iVsm);
                    vvolxVector.addElement(lastIndexVolIdx);
                    vvolxVector.addElement(iTaskTemp);
                    vvolxVector.addElement(volxData.getLunSerialNumber());
                    vvolxVector.addElement(new Integer(volxData.getLogicalVolumeSize()));
                    vvolxVector.addElement(volxData.getLogicalVolumeType());
                    vvolxVector.addElement(new Integer(volxData.getVolumeStorType()));
                    vvolxVector.addElement(new Integer(volxData.getVolumeClusterNum()));
                    vvolxVector.addElement(new Integer(volxData.getVolumeSlotNum()));
                    vvolxVector.addElement(volxData.getVolumeSsaLoopId());
                    vvolxVector.addElement(new Integer(volxData.getVolumeDiskGrp()));
                    vvolxVector.addElement(new Integer(volxData.getVolumeDiskNum()));
                    vvolxVector.addElement(new Integer(volxData.getVolumeNum()));
                    vvolxVector.addElement(new Integer(hostLen));
                    vvolxVector.addElement(new Integer(volxData.getVolumeDaisyHosts()));
                    // The day and time of run
                    vvolxVector.addElement(updateRunDate_1);
                    vvolxVector.addElement(hmcTime);
                    vvolxVector.addElement(new Short(volxData.getNumberOfScsiHosts()));
                    vvolxVector.addElement(new Short(volxData.getNumberOfFcHosts()));

                    // A failing volume row is reported and skipped
                    try {
                        // A DBException here is reported on standard error and through two
                        // messages, and then the loop continues with the next volume without
                        // rethrowing. A volume skipped this way has no new VVOLX row, so the host
                        // section later uses its older row, or throws if it has none.
                        db.dbInsert("VVOLX", vvolxColumnList, vvolxVector); //$NON-NLS-1$
                    }
                    catch (DBException dbe)
                    {
                        System.err.println("Database exception record detected for VVOLX where iVsm is: " + iVsm + ", iVolx is "
                            + lastIndexVolIdx + ", iTask is : " + iTaskTemp + ", sn is: #" + volxData.getLunSerialNumber() + "#");
                        System.err.println("Volume " + volxData.getLunSerialNumber() + " at location: " + " cluster: "
                           + volxData.getVolumeClusterNum() + " device adapter: " + volxData.getVolumeSlotNum() + " SSA loop: "
                           + volxData.getVolumeSsaLoopId() + " disk group: " + volxData.getVolumeDiskGrp() + " disk number: "
                           + volxData.getVolumeDiskNum() + " volume number: " + volxData.getVolumeNum() + " will not be added to the database.");
                        messageWriter.writeMsg("CapacityUpdateDB.insertError", new Object[]{"VVOLX", vsmSerial }); //$NON-NLS-1$ //$NON-NLS-2$
                        messageWriter.writeMsg("CapacityUpdateDB.volume", new Object[]{volxData.getLunSerialNumber(), volxData.getLogicalVolumeType()}); //$NON-NLS-1$
                    }
                }
                // Advances the trace-gating counter described at its declaration.
                vollen++;
            }
            // end of vvolx Table

            // -----------------------------------------------------
            // VHSTX, VHSTC, VCMHOSTCAP and VCMHOSTVOL Tables
            // -----------------------------------------------------
            Vector hostSearchVector = new Vector(1);
            Vector hostAttachVector = new Vector(1);
            Vector vhstxQuery2Vector = new Vector(4);
            Vector vhstxVector = new Vector(7);
            Vector vhstcVector = new Vector(12);
            Vector vcmhostcapVector = new Vector(11);
            Vector vcmhostvolVector = new Vector(19);

            // Delete previous data from the vcmhostcap table
            tabName_ = "VCMHOSTCAP"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMHOSTCAP" }); //$NON-NLS-1$ //$NON-NLS-2$
            // VCMHOSTCAP and VCMHOSTVOL are emptied for this server before the host loop rebuilds
            // them.
            db.dbDelete("VCMHOSTCAP", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            // Delete previous data from the vcmhostvol table
            tabName_ = "VCMHOSTVOL"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] { "VCMHOSTVOL" }); //$NON-NLS-1$ //$NON-NLS-2$
            db.dbDelete("VCMHOSTVOL", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            Enumeration hostxList = vsxCapData.getHosts().elements();
            while (hostxList.hasMoreElements()) {
                VSXCHostData vsxHostData = (VSXCHostData) hostxList.nextElement();
                hostSearchVector.removeAllElements();
                // The host lookup key is the host name alone.
                hostSearchVector.addElement(vsxHostData.getHostName());
                boolean doHostInsert = false;
                tabName_ = "VHSTX"; //$NON-NLS-1$
                Vector hstQueryList1 = db.dbQuery(vhstxTable,
                                                  vhstxQueryColumnList,
                                                  vhstxQueryKeyList,
                                                  null,
                                                  hostSearchVector);
                Integer lastIndexHostIdx;
                if (hstQueryList1.size() == 0) {
                    doHostInsert = true;
                    // For a new host name, a fresh index is taken from the I_HOST_IDX_LAST
                    // generator, and the host gets a VHSTX row. The allocation is also printed on
                    // standard output.
                    lastIndexHostIdx = idx_creator.getNextIndex("I_HOST_IDX_LAST", db); //$NON-NLS-1$
                    System.out.println("Index not defined for host: " + vsxHostData.getHostName() + " new index is: " + lastIndexHostIdx);
                } else {
                    lastIndexHostIdx = (Integer) ((Vector) hstQueryList1.elementAt(0)).elementAt(0);
                    hostAttachVector.removeAllElements();
                    hostAttachVector.addElement(lastIndexHostIdx);
                    // The attachment type is added as a Short to pair with I_HOST_ATTACH.
                    hostAttachVector.addElement(new Short(vsxHostData.getHostAttached()));

                    // Get the latest task seq number for this host and attachment type
                    Vector hst1Vector = db.dbQuery(vhstxTable,
                                                   vhstxQuery1ColumnList,
                                                   vhstxQuery1KeyList,
                                                   null,
                                                   hostAttachVector);
                    // An empty result means there is no stored row for this host and attachment
                    // type, so a new row is written.
                    if (hst1Vector.size() == 0) {
                        doHostInsert = true;
                        System.out.println("Attachment type not defined for host: " + vsxHostData.getHostName()
                                + " type: " + vsxHostData.getHostAttached());
                    } else {
                        Integer indexHostMaxTaskSeq = (Integer) ((Vector) hst1Vector.elementAt(0)).elementAt(0);
                        // There are three outcomes. If the newest sequence is an earlier task, the
                        // values are compared. If it equals the current task, this name was
                        // already written during this run, so a duplicate-host message is raised
                        // and nothing is inserted. If it is null, a warning is traced and a row is
                        // written. For example, with a stored newest sequence of 41 and a current
                        // task of 42, the same IP and type give a skip, while a new IP gives a row
                        // with first sequence 42.
                        if (indexHostMaxTaskSeq != null && indexHostMaxTaskSeq.intValue() != iTaskTemp.intValue()) {
                            vhstxQuery2Vector.removeAllElements();
                            vhstxQuery2Vector.addElement(lastIndexHostIdx);
                            vhstxQuery2Vector.addElement(new Integer(vsxHostData.getHostType()));
                            vhstxQuery2Vector.addElement(vsxHostData.getHostIP());
                            vhstxQuery2Vector.addElement(indexHostMaxTaskSeq);
                            vhstxQuery2Vector.addElement(new Short(vsxHostData.getHostAttached()));
                            vhstxQuery2Vector.addElement(new String(vsxHostData.getHostFcWwpn()));
                            vhstxQuery2Vector.addElement(new Short(vsxHostData.getHostFcCapability()));
                            if (db.dbQuery(vhstxTable, vhstxQuery2ColumnList, vhstxQuery2KeyList, null,
                                    vhstxQuery2Vector).size() != 0) {
                                messageWriter.trace("CapacityUpdateDB.skip", new Object[] { "VHSTX", //$NON-NLS-1$ //$NON-NLS-2$
                                        "IHOSTIDX=" + lastIndexHostIdx }); //$NON-NLS-1$
                            } else {
                                doHostInsert = true;
                            }
                        } else if (indexHostMaxTaskSeq != null && indexHostMaxTaskSeq.intValue() == iTaskTemp.intValue()) {
                            // With a duplicate name in one run, only the VHSTX insert is skipped;
                            // the VHSTC, VCMHOSTCAP and VCMHOSTVOL rows below are still written
                            // for this host entry.
                            System.out.println("Two host definitions found for host named " + vsxHostData.getHostName()
                                    + " in task ID: " + iTaskTemp);
                            messageWriter.writeMsg("CapacityUpdateDB.warningHost", //$NON-NLS-1$
                                    new Object[] { vsxHostData.getHostName(), vsmSerial });
                        } else {
                            messageWriter.trace("CapacityUpdateDB.warningMsg", new Object[] { "VHSTX" }); //$NON-NLS-1$ //$NON-NLS-2$
                            doHostInsert = true;
                        }
                    }
                }

                // The insert uses lastIndexHostIdx, which is either the stored index or the one
                // just allocated.
                if (doHostInsert) {
                    messageWriter.trace("CapacityUpdateDB.insert", new Object[] { "VHSTX", //$NON-NLS-1$ //$NON-NLS-2$
                            "IHOSTIDX=" + lastIndexHostIdx }); //$NON-NLS-1$
                    vhstxVector.removeAllElements();
                    vhstxVector.addElement(lastIndexHostIdx);
                    vhstxVector.addElement(vsxHostData.getHostName());
                    vhstxVector.addElement(new Integer(vsxHostData.getHostType()));
                    vhstxVector.addElement(vsxHostData.getHostIP());
                    vhstxVector.addElement(iTaskTemp); // task seq. number
                    vhstxVector.addElement(updateRunDate_1);
                    vhstxVector.addElement(hmcTime);
                    vhstxVector.addElement(new Short(vsxHostData.getHostAttached()));
                    vhstxVector.addElement(new String(vsxHostData.getHostFcWwpn()));
                    vhstxVector.addElement(new Short(vsxHostData.getHostFcCapability()));
                    db.dbInsert("VHSTX", vhstxColumnList, vhstxVector); //$NON-NLS-1$
                }

                // VHSTC gets a row for each host entry on every run, whatever happened to VHSTX.
                vhstcVector.removeAllElements();
                vhstcVector.addElement(iVsm);
                vhstcVector.addElement(iTaskTemp);
                vhstcVector.addElement(lastIndexHostIdx);
                vhstcVector.addElement(new Long(vsxHostData.getAssignedCapacity()));
                vhstcVector.addElement(new Long(vsxHostData.getSharedCapacity()));
                vhstcVector.addElement(new Integer(vsxHostData.getNumberOfLogicalVolumes()));
                vhstcVector.addElement(new Integer(vsxHostData.getNumberOfSharedVolumes()));
                vhstcVector.addElement(new Integer(vsxHostData.getNumberOfDaisyVolumes()));
                // Add in the day and time it was run
                vhstcVector.addElement(updateRunDate_1);
                vhstcVector.addElement(hmcTime);
                // Q_HOST_FC_VOL_SHR comes last, after the run time, as vhstcColumnList orders it.
                vhstcVector.addElement(new Integer(vsxHostData.getNumberOfFcSharedVolumes()));

                messageWriter.trace("CapacityUpdateDB.insert",
                                    new Object[] { "VHSTC",
                                                  "IHOSTIDX=" + lastIndexHostIdx }); //$NON-NLS-1$ //$NON-NLS-2$
                tabName_ = "VHSTC"; //$NON-NLS-1$
                db.dbInsert("VHSTC", vhstcColumnList, vhstcVector); //$NON-NLS-1$

                // Insert record into vcmhostcap table
                vcmhostcapVector.removeAllElements();
                vcmhostcapVector.addElement(iVsm);
                vcmhostcapVector.addElement(lastIndexHostIdx);
                vcmhostcapVector.addElement(vsxHostData.getHostName());
                vcmhostcapVector.addElement(new Integer(vsxHostData.getHostType()));
                vcmhostcapVector.addElement(vsxHostData.getHostIP());
                vcmhostcapVector.addElement(new Long(vsxHostData.getAssignedCapacity()));
                vcmhostcapVector.addElement(new Long(vsxHostData.getSharedCapacity()));
                vcmhostcapVector.addElement(new Integer(vsxHostData.getNumberOfLogicalVolumes()));
                vcmhostcapVector.addElement(new Integer(vsxHostData.getNumberOfSharedVolumes()));
                vcmhostcapVector.addElement(updateRunDate_1);
                vcmhostcapVector.addElement(hmcTime);
                vcmhostcapVector.addElement(new Short(vsxHostData.getHostAttached()));
                // This copy runs for each host, so a null WWPN makes new String throw
                // NullPointerException, which ends the update through the generic error handler.
                vcmhostcapVector.addElement(new String(vsxHostData.getHostFcWwpn()));
                vcmhostcapVector.addElement(new Short(vsxHostData.getHostFcCapability()));
                vcmhostcapVector.addElement(new Integer(vsxHostData.getNumberOfFcSharedVolumes()));
                // The last column, Q_HOST_MIXD_VOLSHR, receives getNumberOfHostsMixed().
                vcmhostcapVector.addElement(new Integer(vsxHostData.getNumberOfHostsMixed())); // Mixed column

                messageWriter.trace("CapacityUpdateDB.insert",
                                    new Object[] { "VCMHOSTCAP", "IHOSTIDX=" + lastIndexHostIdx }); //$NON-NLS-1$ //$NON-NLS-2$
                tabName_ = "VCMHOSTCAP"; //$NON-NLS-1$
                db.dbInsert("VCMHOSTCAP", vcmhostcapColumnList, vcmhostcapVector); //$NON-NLS-1$

                // One VCMHOSTVOL row per logical volume of the host
                int ctrTest = 0;
                // ctrTest counts this host's volumes so that trace lines are written only for the
                // 1st, 11th, 21st and so on.
                Enumeration hstxLun = vsxHostData.getHostLogicalVolumeList().elements();
                while (hstxLun.hasMoreElements()) {
                    String lunSn = (String) hstxLun.nextElement();
                    // ilunIdx stays 0 and appears only in the not-found error text, so that
                    // message always shows IVOLIDX=0.
                    Integer ilunIdx = new Integer(0);

                    tabName_ = "VVOLX"; //$NON-NLS-1$
                    // Latest VVOLX row for this serial number comes first
                    String volQueryWhereClause = "WHERE I_VSM_IDX=" + iVsm + " AND I_VOL_SN='" //$NON-NLS-1$ //$NON-NLS-2$
                            + String.valueOf((Object) lunSn).replace("'", "''") //$NON-NLS-1$ //$NON-NLS-2$
                            + "' ORDER BY I_TASK_SEQ_FIRST DESC"; //$NON-NLS-1$
                    // The serial is placed directly in the SQL text, so each single quote is
                    // doubled; for example, a serial AB'C is sent as 'AB''C'. String.valueOf turns
                    // a null serial into the text null. Ordering by I_TASK_SEQ_FIRST descending
                    // puts the newest VVOLX row for the serial first.
                    Vector volxRows = db.dbQuery(vvolxTable, vcmhostvolQueryColumnList,
                            volQueryWhereClause);
                    // A host volume with no VVOLX row at all ends the update. The DBException
                    // thrown here is caught by the outer handler, which appends its own text to
                    // the same buffer, and tabName_ still says VVOLX at this point.
                    if (volxRows.size() == 0) {
                        errbuf.append(messageWriter.format("CapacityUpdateDB.error", //$NON-NLS-1$
                                new Object[] { "VCMHOSTVOL", "IVOLIDX=" + ilunIdx })); //$NON-NLS-1$ //$NON-NLS-2$
                        errmsg = errbuf.toString();
                        throw new DBException(errmsg);
                    }
                    // Row positions follow vcmhostvolQueryColumnList.
                    Vector volxRow = (Vector) volxRows.elementAt(0);
                    Integer indexVolx = (Integer) volxRow.elementAt(0);
                    Integer hstlunSize = (Integer) volxRow.elementAt(1);
                    String hstlunTypeId = (String) volxRow.elementAt(2);
                    Integer hstlunStorType = (Integer) volxRow.elementAt(3);
                    Integer hstlunClusterNum = (Integer) volxRow.elementAt(4);
                    Integer hstlunSlotNum = (Integer) volxRow.elementAt(5);
                    String hstlunPhysLocSsaMoNm = (String) volxRow.elementAt(6);
                    Integer hstlunPhysLocDdmGrp = (Integer) volxRow.elementAt(7);
                    Integer hstlunPhysLocDdmNo = (Integer) volxRow.elementAt(8);
                    Integer hstlunPhysLocVoNm = (Integer) volxRow.elementAt(9);
                    Integer hostlunnTotalHosts = (Integer) volxRow.elementAt(10);
                    Integer hostlunnDaisyHosts = (Integer) volxRow.elementAt(11);
                    Integer hostlunnScsiHosts = (Integer) volxRow.elementAt(12);
                    Integer hostlunnFcHosts = (Integer) volxRow.elementAt(13);

                    vcmhostvolVector.removeAllElements();
                    vcmhostvolVector.addElement(iVsm);
                    vcmhostvolVector.addElement(lastIndexHostIdx);
                    // indexVolx comes from the stored VVOLX row, so the report links each host to
                    // the volume index already assigned to the serial.
                    vcmhostvolVector.addElement(indexVolx);
                    vcmhostvolVector.addElement(lunSn);
                    vcmhostvolVector.addElement(hstlunSize);
                    vcmhostvolVector.addElement(hstlunTypeId);
                    vcmhostvolVector.addElement(hstlunStorType);
                    vcmhostvolVector.addElement(hstlunClusterNum);
                    vcmhostvolVector.addElement(hstlunSlotNum);
                    vcmhostvolVector.addElement(hstlunPhysLocSsaMoNm);
                    vcmhostvolVector.addElement(hstlunPhysLocDdmGrp);
                    vcmhostvolVector.addElement(hstlunPhysLocDdmNo);
                    vcmhostvolVector.addElement(hstlunPhysLocVoNm);
                    vcmhostvolVector.addElement(hostlunnTotalHosts);
                    vcmhostvolVector.addElement(hostlunnDaisyHosts);
                    // The per-volume daisy and port values are looked up on the host by serial
                    // number.
                    vcmhostvolVector.addElement(new Integer(vsxHostData.getLogicalVolumeDaisy(lunSn)));
                    vcmhostvolVector.addElement(new Integer(vsxHostData.getLogicalVolumePorts(lunSn)));
                    vcmhostvolVector.addElement(vsxHostData.getHostName());
                    vcmhostvolVector.addElement(new Integer(vsxHostData.getHostType()));
                    vcmhostvolVector.addElement(new Short(vsxHostData.getHostAttached()));
                    vcmhostvolVector.addElement(new String(vsxHostData.getHostFcWwpn()));
                    vcmhostvolVector.addElement(new Short(vsxHostData.getHostFcCapability()));
                    // shortValue keeps the low 16 bits, so an SCSI or FC host count above 32767
                    // would be stored wrapped.
                    vcmhostvolVector.addElement(new Short(hostlunnScsiHosts.shortValue()));
                    vcmhostvolVector.addElement(new Short(hostlunnFcHosts.shortValue()));
                    if (ctrTest % 10 == 0) {
                        messageWriter.trace("CapacityUpdateDB.insert", //$NON-NLS-1$
                                new Object[] { "VCMHOSTVOL", "IVOLIDX=" + indexVolx }); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    tabName_ = "VCMHOSTVOL"; //$NON-NLS-1$
                    // A failing host volume row is reported and skipped
                    try {
                        // As with VVOLX, a failed VCMHOSTVOL row is reported on standard error and
                        // by message, and the loop then continues with the next volume.
                        db.dbInsert("VCMHOSTVOL", vcmhostvolColumnList, vcmhostvolVector); //$NON-NLS-1$
                    }
                    catch (DBException dbe)
                    {
                        System.err.println("Database exception record detected for VCMHOSTVOL where iVsm is: " + iVsm
                            + ", iVolx is " + indexVolx + ", iTask is : " + iTaskTemp + ", sn is: #" + lunSn + "#");
                        System.err.println("Volume " + lunSn + " at location:  cluster: "
                           + hstlunClusterNum + " device adapter: " + hstlunSlotNum + " SSA loop: "
                           + hstlunPhysLocSsaMoNm + " disk group: " + hstlunPhysLocDdmGrp + " disk number: "
                           + hstlunPhysLocDdmNo + " volume number: " + hstlunPhysLocVoNm + " will not be added to the database.");
                        messageWriter.writeMsg("CapacityUpdateDB.insertError", new Object[]{"VCMHOSTVOL", vsmSerial }); //$NON-NLS-1$ //$NON-NLS-2$
                        messageWriter.writeMsg("CapacityUpdateDB.volume", new Object[]{lunSn, hstlunTypeId}); //$NON-NLS-1$
                    }
                    ctrTest++;
                }
            } // end of host enum (loop)

            // -----------------------------------------------------
            // VCMTOP1 Table: exactly one summary row per VSM
            // -----------------------------------------------------
            Vector vtop1QueryList = new Vector(1);
            // A single query on I_VSM_IDX chooses between inserting when no VCMTOP1 row exists and
            // updating every column otherwise.
            vtop1QueryList.addElement(iVsm);
            Vector hdTableWork = new Vector(16);
            hdTableWork.addElement(iVsm);
            hdTableWork.addElement(vsmShortName);
            hdTableWork.addElement(vsmSerial);
            hdTableWork.addElement(vsmModel);

            // Capacities follow the vcmtop1ColumnList order: RAID, non-RAID from
            // getJbodCapacity(), undefined, total, FB total, CKD total and unformatted.
            hdTableWork.addElement(new Long(vsxCapData.getRaidCapacity()));
            hdTableWork.addElement(new Long(vsxCapData.getJbodCapacity()));
            hdTableWork.addElement(new Long(vsxCapData.getUndefinedCapacity()));
            hdTableWork.addElement(new Long(vsxCapData.getTotalCapacity()));
            hdTableWork.addElement(new Long(vsxCapData.getFBTotalCapacity()));
            hdTableWork.addElement(new Long(vsxCapData.getCKDTotalCapacity()));
            hdTableWork.addElement(new Long(vsxCapData.getUnformattedCapacity()));

            hdTableWork.addElement(new Integer(vsxCapData.getNumberOfCUIs()));
            hdTableWork.addElement(new Integer(vsxCapData.getNumberOfHosts()));
            hdTableWork.addElement(new Long(vsxCapData.getFBAssignedCapacity()));
            // Time stamp for this run
            hdTableWork.addElement(updateRunDate_1);
            hdTableWork.addElement(hmcTime);
            hdTableWork.addElement(new Integer(vsxCapData.getNumberOfFcHosts()));

            // Insert if no row exists for this VSM, else replace it
            tabName_ = "VCMTOP1"; //$NON-NLS-1$
            if (db.dbQuery(vcmtop1Table, vcmtop1QueryColumnList, vcmtop1KeyList,
                    null, vtop1QueryList).size() == 0) {
                messageWriter.trace("CapacityUpdateDB.insert", new Object[] {"VCMTOP1", "VSMIDX=" + iVsm}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                db.dbInsert("VCMTOP1", vcmtop1ColumnList, hdTableWork); //$NON-NLS-1$
            } else {
                messageWriter.trace("CapacityUpdateDB.update", new Object[] {"VCMTOP1", "VSMIDX=" + iVsm}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // The update is keyed on I_VSM_IDX equal to iVsm and writes all seventeen columns,
                // including the key with its own value.
                db.dbUpdate("VCMTOP1", vcmtop1ColumnList, hdTableWork, vcmtop1KeyList, null, vtop1QueryList); //$NON-NLS-1$
            }

            // -----------------------------------------------------
            // VCMTOP2 Table: exactly one adapter summary row per VSM
            // -----------------------------------------------------
            Vector vtop2QueryList = new Vector(1);
            vtop2QueryList.addElement(iVsm);
            Vector vcmtop2Vector = new Vector(16);
            vcmtop2Vector.addElement(iVsm);
            vcmtop2Vector.addElement(vsmShortName);
            vcmtop2Vector.addElement(vsmSerial);
            vcmtop2Vector.addElement(vsmModel);
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfScsiAdapters()));
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfEsconAdapters()));
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfSsaAdapters()));
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfRaidGrps()));
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfNonRaidGrps()));
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfFreeRanks()));
            vcmtop2Vector.addElement(new Integer(vsxCapData.getNumberOfDDMs()));
            vcmtop2Vector.addElement(updateRunDate_1);
            vcmtop2Vector.addElement(hmcTime);
            // The FC access mode is added between the run time and the FC adapter counts, as
            // vcmtop2ColumnList requires.
            vcmtop2Vector.addElement(sFcAccessMode);
            vcmtop2Vector.addElement(new Short(vsxCapData.getNumberOfFcAdapters()));
            vcmtop2Vector.addElement(new Short(vsxCapData.getNumberOfFiconAdapters()));

            tabName_ = "VCMTOP2"; //$NON-NLS-1$
            // The same insert-or-update choice as for VCMTOP1, keyed on this server's index.
            if (db.dbQuery(vcmtop2Table, vcmtop2QueryColumnList, vcmtop2KeyList,
                    null, vtop2QueryList).size() == 0) {
                messageWriter.trace("CapacityUpdateDB.insert", new Object[] {"VCMTOP2", "VSMIDX=" + iVsm}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                db.dbInsert("VCMTOP2", vcmtop2ColumnList, vcmtop2Vector); //$NON-NLS-1$
            } else {
                messageWriter.trace("CapacityUpdateDB.update", new Object[] {"VCMTOP2", "VSMIDX=" + iVsm}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                db.dbUpdate("VCMTOP2", vcmtop2ColumnList, vcmtop2Vector, vcmtop2KeyList, null, vtop2QueryList); //$NON-NLS-1$
            }

            // -----------------------------------------------------
            // VCMPORT table: For each VSM delete any existing rows and add current ones
            // -----------------------------------------------------
            Vector portVector = new Vector(10);
            tabName_ = "VCMPORT"; //$NON-NLS-1$
            messageWriter.trace("CapacityUpdateDB.delete", new Object[] {"VCMPORT"}); //$NON-NLS-1$ //$NON-NLS-2$
            // VCMPORT is emptied for this server before the port loop.
            db.dbDelete("VCMPORT", vcmDeleteKeyList, null, dKeyList); //$NON-NLS-1$

            Vector vecPort = vsxCapData.getFcPorts();

            // These are the I_HOST_EXISTS flag values: 1 on host rows, and 0 on the single row of
            // a port with no host, which also gets empty strings for host WWPN and host name.
            Short hh_host_exists = new Short((short) 1);
            Short hh_0ex = new Short((short) 0);
            String noHost = ""; //$NON-NLS-1$

            Enumeration portenum = vecPort.elements();
            while (portenum.hasMoreElements()) {
                VSXCPortData vsxFctiPort = (VSXCPortData) portenum.nextElement();
                // Port fields are read once per port and repeated on each host row of that port.
                Short iii_port_bay = new Short(vsxFctiPort.getPortBay());
                Short jjj_port_card = new Short(vsxFctiPort.getPortCard());
                String kkk_port_id = vsxFctiPort.getPortId();
                Short iii_clust_aff = new Short(vsxFctiPort.getPortClusterAff());
                Short iii_port_topol = new Short(vsxFctiPort.getPortTopology());
                String kkHH_port_wwpn = vsxFctiPort.getPortWwpn();

                // A port that reports hosts gets one row per entry in its host name list, and the
                // continue skips the no-host row below. If the count is positive but the name list
                // is empty, the port gets no row at all.
                if (vsxFctiPort.getPortFCHostNum() > 0) { // host server exists per this port
                    Vector vecFctioHosName = vsxFctiPort.getPortFCHosts();
                    int jjja = vecFctioHosName.size();
                    Vector vecFctioHosWwnns = vsxFctiPort.getHostWwpns();

                    // Host names and host wwpns are paired by position
                    for (int jjj = 0; jjj < jjja; jjj++) {
                        // Host names and WWPNs are read at the same index. A WWPN list shorter
                        // than the name list makes elementAt throw ArrayIndexOutOfBoundsException,
                        // which is reported through the generic error handler.
                        String iiiHHosName = (String) vecFctioHosName.elementAt(jjj);
                        String iiiHost_wwpn = (String) vecFctioHosWwnns.elementAt(jjj);
                        portVector.removeAllElements();
                        portVector.addElement(iVsm);
                        portVector.addElement(iii_port_bay);
                        portVector.addElement(jjj_port_card);
                        portVector.addElement(vsxFctiPort.getPortId());
                        portVector.addElement(iii_clust_aff);
                        portVector.addElement(iii_port_topol);
                        portVector.addElement(kkHH_port_wwpn);
                        portVector.addElement(hh_host_exists);
                        portVector.addElement(iiiHost_wwpn);
                        portVector.addElement(iiiHHosName);
                        messageWriter.trace("CapacityUpdateDB.insert", //$NON-NLS-1$
                                new Object[] {"VCMPORT", "VSMIDX=" + iVsm}); //$NON-NLS-1$ //$NON-NLS-2$
                        db.dbInsert("VCMPORT", vcmportColumnList, portVector); //$NON-NLS-1$
                    }
                    continue;
                }

                // No FC host on this port
                portVector.removeAllElements();
                // Row for a port that has no FC host.
                portVector.addElement(iVsm);
                portVector.addElement(iii_port_bay);
                portVector.addElement(jjj_port_card);
                portVector.addElement(kkk_port_id);
                portVector.addElement(iii_clust_aff);
                portVector.addElement(iii_port_topol);
                portVector.addElement(kkHH_port_wwpn);
                portVector.addElement(hh_0ex);
                portVector.addElement(noHost);
                portVector.addElement(noHost);
                messageWriter.trace("CapacityUpdateDB.insert", //$NON-NLS-1$
                        new Object[] {"VCMPORT", "VSMIDX=" + iVsm}); //$NON-NLS-1$ //$NON-NLS-2$
                db.dbInsert("VCMPORT", vcmportColumnList, portVector); //$NON-NLS-1$
            }
            // This is the normal end; the finally block still writes the exit trace.
            return;
        }
        catch (DBException db_xe) {
            // Every DBException from the try block arrives here, including the one built for a
            // missing VVOLX row. The table name in tabName_ and a termination message are appended
            // to errbuf, and a new DBException carries the whole buffer. Because it is thrown from
            // a catch clause, the handlers below do not catch it again.
            messageWriter.writeException(db_xe);
            // Prints the server index to standard output before the error text is built.
            System.out.println(" DBException, Update Capacity Tables, for Vsm idx: " + //$NON-NLS-1$
                    iVsm);
            errbuf.append(messageWriter.format("VSExpert.error.badDBAccess", //$NON-NLS-1$
                    new Object[] { tabName_ }));

            // Message for termination of the collection
            errbuf.append(messageWriter.format("CapacityUpdateDB.collterm", //$NON-NLS-1$
                    ((Object[]) null)));

            errmsg = errbuf.toString();

            throw new DBException(errmsg);
        }
        catch (ArrayIndexOutOfBoundsException indexex) {
            // Index errors, such as a mismatched WWPN list, become a generic Exception with the
            // badcode message; the original exception is only written to the message log.
            messageWriter.writeException(indexex);
            errmsg = messageWriter.format("VSExpert.error.badcode", null); //$NON-NLS-1$
            throw new Exception(errmsg);
        }
        catch (NullPointerException nullex) {
            // Null values met in the data, such as a null WWPN passed to new String, end up here
            // with the same badcode message.
            messageWriter.writeException(nullex);
            errmsg = messageWriter.format("VSExpert.error.badcode", null); //$NON-NLS-1$
            throw new Exception(errmsg);
        }
        catch (Exception ex) {
            // Any other exception, including a ClassCastException from an entry of the wrong type,
            // gets the same badcode message.
            messageWriter.writeException(ex);
            errmsg = messageWriter.format("VSExpert.error.badcode", null); //$NON-NLS-1$
            throw new Exception(errmsg);
        } finally {
            // Runs after the normal return and after each rethrow from the try block, so every
            // exit after the vsmList reads pairs with its entry trace.
            messageWriter.traceExit(getClass().getName() + ".updateCapacity"); //$NON-NLS-1$
        }

    }

}
