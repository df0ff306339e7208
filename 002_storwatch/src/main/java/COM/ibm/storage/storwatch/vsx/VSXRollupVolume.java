/*
 * Rolls one machine's per-interval volume cache counters from VPCCH up into hourly rows at four
 * levels: volume (VPHVOL), array (VPHARCAC), adapter (VPHADCAC) and cluster (VPHCLCAC).
 * rollupVolStats loads configuration through VSXRollupConfig and builds local indexes for the
 * hour's arrays and adapters. It then deletes earlier rows for the machine and hour and walks a
 * prorating query whose rows are sorted by volume. Each finished volume is written at once and
 * added into array, adapter and cluster accumulators, which are written after the walk. Messages
 * build up in the shared errbuf field, which is cleared after each write.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Class handles the aggregation of volume statistics for one hour and for one machine.
 *
 */
public class VSXRollupVolume  {
    
    boolean    aborted = false;
    Schedule   sched;
    private Locale         locale;
    private MessageWriter  messageWriter;
    private MessagesAPI    messagesAPI;
    /**
     * Holds the text of errbuf at the moment a message block is handed to messageWriter; it is
     * replaced on every such write.
     */
    private String   errmsg  = "";
    /**
     * Collects formatted messages until they are written as one VSExpert.error.buffer message.
     * After each write it is replaced by a fresh 500-character buffer, so text from one block
     * never prefixes the next. Messages appended just before a thrown Exception are written later
     * by the matching catch block, together with the stop-record message.
     */
    private StringBuffer errbuf;
    long     totalRecordCount;  // total number of records processed for this machine
    long     totalSampleRecordCount;  // total number of sample records processed for this machine
    long     totalSpannedRecordCount; // total number of sample records read that span an hour boundary
    
    private static final String copyright = "(c) Copyright Acme Storage Systems 1999-2002";
 
    /**
     * Compile-time switch for the hash-table dump inside rollupVolStats; while it is false, those
     * println calls never run.
     */
    private static final boolean pDebug = false;
   
    // Position of the average holding time threshold in the command arguments
    private static final int avh_index = 1;

    // Table names
    private static final String DB_VPCRK_TABLE  = "VPCRK";
    private static final String DB_VPCUT_TABLE  = "VPCUT";
    private static final String DB_VPHAR_TABLE  = "VPHAR";
    private static final String DB_VPHAD_TABLE  = "VPHAD";
    private static final String DB_VPHSS_TABLE  = "VPHSS";
    private static final String DB_VPSNX_TABLE  = "VPSNX";

    private static final String DB_VPHARCAC_TABLE     = "VPHARCAC";
    /**
     * VPCCH is the source table for the rollup: per-interval samples carrying begin and end date
     * and time, P_COMM, P_TASK and the percentage PC_B_HR_PRCT used for prorating across the hour
     * boundary.
     */
    private static final String DB_VPCCH_TABLE        = "VPCCH";
    private static final String DB_VPVPD_TABLE        = "VPVPD";
    private static final String DB_VPCFG_TABLE         = "VPCFG";
    private static final String DB_VPVOL_TABLE        = "VPVOL";
    /**
     * Hourly per-volume table. It and the three hourly cache tables below are emptied for the
     * machine, date and hour before new rows are inserted, so rerunning an hour replaces its rows.
     */
    private static final String DB_VPHVOL_TABLE       = "VPHVOL";
    /**
     * Names the same table as DB_VPHARCAC_TABLE; rollupVolStats uses this constant both for the
     * delete and for the array inserts.
     */
    private static final String DB_VPHARC_TABLE       = "VPHARCAC";
    private static final String DB_VPHADC_TABLE       = "VPHADCAC";
    private static final String DB_VPHCLC_TABLE       = "VPHCLCAC";

    // Maximum number of machines
    private static final int Max_Number_Machines  = 5000;

    /**
     * Bound for the P_COMM < 0 test in the unresolved-record count.
     */
    private static final Integer      ZeroInt      = new Integer(0);
    private static final Double       ZeroDouble   = new Double(0.0);
 
    // Indicators used for the C_PR_CONFIG_CHG columns
    private static final int no_pc_config_chg_detected = 0;
    /**
     * Added to every written cluster row's C_PR_CONFIG_CHG when the hour holds rows with negative
     * P_COMM.
     */
    private static final int pc_config_chg_detected    = -1;
    /**
     * globcfg_lacks_arrayID_cfgchg and globcfg_lacks_volnum_cfgchg are summed into the affected
     * cluster's Cluster_Config_Change each time an array or a volume has no global configuration
     * entry. A cluster with two such arrays and one such volume, in an hour that also has
     * unresolved rows, is written with -1 + -30 = -31.
     */
    private static final int globcfg_lacks_arrayID_cfgchg   = -10;
    private static final int globcfg_lacks_volnum_cfgchg    = -10;
    private static final int maxptask_recs_lack_vol_cfgchg  = -10;
    private static final int SkipProcessingIndicator   = -1;

    /**
     * notKnown marks an array slot that has not yet received a volume (through its machine index)
     * and a cluster whose size has not been looked up yet; Known marks a cluster whose size is
     * loaded.
     */
    private static final int notKnown                  = -1;
    private static final int Known                     =  1;

    private static final String unknownLoopStr         = "C";

    // Max slots in arrays that are sized by slot number   
    private static final int maxSlots                  = 100;

    // Number of columns of the various tables
    private static final int Nbr_Of_vpcrk_Columns = 11;
    private static final int Nbr_Of_vpcut_Columns = 3;
    private static final int Nbr_Of_vphad_Columns = 22;
    private static final int Nbr_Of_vphar_Columns = 26;
    private static final int Nbr_Of_vphss_Columns = 16;
    private static final int Nbr_Of_vpsnx_Columns = 2;

    private static final int Advance_By_One = 1;
    private static final int Backup_By_One = -1;
    private static final int Backup_By_Two = -2;
    private static final int Hours_In_A_Day = 24;
    private static final String Timestamp_Pattern = "yyyy-MM-dd HH:mm:ss";
    private static final int Config_Change_Undetected = 0;
    /**
     * Config_Change_Detected is stored on a volume, and on its array and adapter, when one of the
     * volume's rows has a positive p_task below the hour's maximum. The array and adapter flags
     * persist for the rest of the hour.
     */
    private static final int Config_Change_Detected = -1;

    // Upper limit of the average holding time
    private static final int INFINITY = 99999;

    private static final int Nbr_Of_vphvol_Columns = 27;
    private static final int Nbr_Of_vpharcac_Columns = 24;
    private static final int Nbr_Of_vphadcac_Columns = 22;
    private static final int Nbr_Of_vphclcac_Columns = 24;

    // Column positions in the rows returned by the VPCCH volume summary query
    private static final int 
        VPCCH_CLUSTER          = 0,
        VPCCH_LSS_ADDR         = 1,
        VPCCH_ARRAY_ID         = 2,
        VPCCH_VOL_NUM          = 3,
        VPCCH_NRM_IO_R         = 4,
        VPCCH_NRM_IO_W         = 5,
        VPCCH_SEQ_IO_R         = 6,
        VPCCH_SEQ_IO_W         = 7,
        VPCCH_NRM_CAC_HIT_R    = 8,
        VPCCH_NRM_CAC_HIT_W    = 9,
        VPCCH_SEQ_CAC_HIT_R    = 10,
        VPCCH_SEQ_CAC_HIT_W    = 11,
        VPCCH_DISK2CAC_NRM     = 12,
        VPCCH_DISK2CAC_SEQ     = 13,
        VPCCH_CAC2DISK_ALL     = 14,
        VPCCH_RECMODE_R        = 15,
        VPCCH_RECMODE_CH       = 16,
        VPCCH_SECONDS          = 17,
        VPCCH_PTASK            = 18;

    // Key columns used when deleting previous hourly records
    private static Vector vphDeleteKeyList = new Vector(3);

    private static final int Nbr_Of_vpcch_Columns = 24;

    // VOLUME INDICES................................................

    // This array is a list of the indices for the individual volume item.
    // (Fields defined as 'tot' are accumulators)

    private static final int 
	Volume_SN_index             = 0,
	Volume_Total_Samples        = 1,   // Total samples for the hour
        Volume_Cache_Hits           = 2,   // Sum of read and write cache hits
        Volume_Total_IO_Requests    = 3,   // Sum of read and write I/O requests
        Volume_Total_Reads          = 4,   // Sum of read I/O requests
        Volume_Total_Writes         = 5,   // Sum of write I/O requests
        Volume_Total_Seconds        = 6,   // Total of all seconds
        Volume_Cache_To_Disk_Ops    = 7,   // Sum of Cache-to-disk operations
        Volume_Disk_To_Cache_Ops    = 8,   // Sum of Disk-to-cache operations
        Volume_Record_IO_Requests   = 9,   // Record mode read I/O requests
        Volume_Record_Cache_Hits    = 10,  // Record mode cache hits
        Volume_Cache_Hit_Ratio      = 11,  // Cache hit ratio
        Volume_IO_Rate              = 12,  // I/O rate
        Volume_Cache_Miss_Rate_Tr   = 13,  // Cache miss rate track
        Volume_Cache_Miss_Rate_Rec  = 14,  // Cache miss rate recs
        Volume_Cache_To_Disk_Rate   = 15,  // Cache-to-disk operations per second
        Volume_Disk_To_Cache_Rate   = 16,  // Disk-to-cache operations per second
        Volume_Number               = 17,   // Volume no.
        Volume_Array_Index          = 18,   // Index to the array of each volume
	Volume_Adapter_Index        = 19,   // Index to the adapter of each volume
        Volume_Cluster_No           = 20,   // Cluster no.
        Volume_Machine_Index        = 21,   // Index from VPSNX table
        Volume_Ptask                = 22,   // Highest p_task for this volume
	Volume_Lss                  = 23,   // Lss address for this volume
        Volume_Cache_Wr_Hits        = 24,   // Write Cache Hits
        Volume_Cache_Rd_Hits        = 25,   // Read Cache Hits
        Volume_Cache_Hit_Ratio_Wr   = 26,   // Write Cache Hit Ratio
        Volume_Cache_Hit_Ratio_Rd   = 27,   // Read Cache Hit Ratio
        Volume_Config_Change        = 28,
        Total_Nbr_Of_Volume_Items   = 29; // NB Change this when adding to list!!!


    // ARRAY (VPHARCAC) INDICES................................................

    // This array is a list of the indices for the individual array columns. 
    // (Fields defined as 'tot' are accumulators)

    private static final int 
        VArray_ID                   =  0,
        VArray_Total_Volumes        =  1,   // Total volumes
        VArray_Cache_Hits           =  2,   // Sum of read and write cache hits
        VArray_Total_IO_Requests    =  3,   // Sum of read and write I/O requests
        VArray_Total_Seconds        =  4,   // Total of all seconds
        VArray_Total_Reads          =  5,   // Sum of read I/O requests
        VArray_Total_Writes         =  6,   // Sum of write I/O requests
        VArray_Cache_To_Disk_Ops    =  7,   // Sum of Cache-to-disk operations
        VArray_Disk_To_Cache_Ops    =  8,   // Sum of Disk-to-cache operations
        VArray_Cache_Hit_Ratio      =  9,  // Cache hit ratio
        VArray_IO_Rate              = 10,  // Sum of I/O rates
        VArray_Cache_To_Disk_Rate   = 11,  // Sum of Cache-to-disk rates
        VArray_Disk_To_Cache_Rate   = 12,  // Sum of Disk-to-cache rates
        VArray_Adapter_Index        = 13,  // Index into the adapter storage
        VArray_Cluster_No           = 14,   // Cluster no.
        VArray_Machine_Index        = 15,   // Index from VPSNX table
        VArray_Cache_Wr_Hits        = 16,   // Sum of write cache hits
        VArray_Cache_Rd_Hits        = 17,   // Sum of read  cache hits
        VArray_Cache_Hit_Ratio_Wr   = 18,  // Write cache hit ratio
        VArray_Cache_Hit_Ratio_Rd   = 19,  // Read cache hit ratio
        VArray_Config_Change        = 20,
        Total_Nbr_Of_VArray_Items   = 21;   // NB Change this when adding to list!!!



    // ADAPTER (VPHADCAC) INDICES................................................

    // This array is a list of the indices for the individual adapter items.
    // (Fields defined as 'tot' are accumulators)

    private static final int 
        VAdapter_Slot_No                =  0,
        VAdapter_Total_Volumes          =  1,   // Total volumes
        VAdapter_Total_Arrays           =  2,   // Total arrays
        VAdapter_Cache_Hits             =  3,   // Sum of read and write cache hits
        VAdapter_Total_IO_Requests      =  4,   // Sum of read and write I/O requests
        VAdapter_Total_Reads            =  5,   // Sum of read I/O requests
        VAdapter_Total_Writes           =  6,   // Sum of write I/O requests
        VAdapter_Total_Seconds          =  7,   // Total of all seconds
        VAdapter_Cache_To_Disk_Ops      =  8,   // Sum of Cache-to-disk operations
        VAdapter_Disk_To_Cache_Ops      =  9,   // Sum of Disk-to-cache operations
        VAdapter_Cache_Hit_Ratio        = 10,  // Cache hit ratio
        VAdapter_IO_Rate                = 11,  // Sum of I/O rates
        VAdapter_Cache_To_Disk_Rate     = 12,  // Sum of Cache-to-disk rates
        VAdapter_Disk_To_Cache_Rate     = 13,  // Sum of Disk-to-cache rates
        VAdapter_Adapter_Index          = 14,
        VAdapter_Cluster_No             = 15,   // Cluster no.
        VAdapter_Machine_Index          = 16,   // Index from VPSNX table
        VAdapter_Cache_Wr_Hits          = 17,   // Sum of write cache hits
        VAdapter_Cache_Rd_Hits          = 18,   // Sum of read  cache hits
        VAdapter_Cache_Hit_Ratio_Wr     = 19,  // Write cache hit ratio
        VAdapter_Cache_Hit_Ratio_Rd     = 20,  // Read cache hit ratio
        VAdapter_Config_Change          = 21,
        Total_Nbr_Of_VAdapter_Items     = 22;   // NB Change this when adding to list!!!



    // CLUSTER (VPHCLCAC) INDICES................................................

    // This array is a list of the indices for the individual cluster items.
    // (Fields defined as 'tot' are accumulators)

    private static final int 
        Cluster_No                =  0,
        Cluster_Total_Volumes     =  1,
        Cluster_Total_Arrays      =  2,
        Cluster_Total_Adapters    =  3,
        Cluster_Cache_Hits        =  4,
        Cluster_Total_IO_Requests =  5,
        Cluster_Total_Reads       =  6,
        Cluster_Total_Writes      =  7,
        Cluster_Total_Seconds     =  8,
        Cluster_Cache_To_Disk_Ops =  9,
        Cluster_Disk_To_Cache_Ops = 10,
        Cluster_Record_IO_Requests = 11,  // Record mode read I/O requests
        Cluster_Record_Cache_Hits = 12,   // Record mode cache hits
        Cluster_Cache_Hit_Ratio   = 13,
        Cluster_IO_Rate           = 14,
        Cluster_Cache_Miss_Rate_Tr  = 15,  // Cache miss rate tracks   
        Cluster_Cache_Miss_Rate_Rec = 16,  // Cache miss rate records
        Cluster_Cache_To_Disk_Rate= 17,
        Cluster_Disk_To_Cache_Rate= 18,
        Cluster_Avg_Holding_Time  = 19,
        Cluster_Adapter_ID        = 20,
        Cluster_Machine_Index     = 21,
        Cluster_Size              = 22,
        Cluster_Cache_Wr_Hits     = 23,   // Write cache hits
        Cluster_Cache_Rd_Hits     = 24,   // Read cache hits
        Cluster_Cache_Hit_Ratio_Wr = 25,  // Write cache hit ratio
        Cluster_Cache_Hit_Ratio_Rd = 26,  // Read cache hit ratio
        Cluster_Config_Change     = 27,
        Total_Nbr_Of_Cluster_Items = 28;  // NB Change this when adding to list

    static {
        // The order of these key columns must match the order of delValues in rollupVolStats:
        // machine index, date, hour.
        vphDeleteKeyList.addElement("I_MACH_IDX");
        vphDeleteKeyList.addElement("D_PR_DATE");
        vphDeleteKeyList.addElement("I_PR_HOUR");
    }
	
    //---------------------------------------------------------------------------------------------

    // Constructor
    public VSXRollupVolume(MessageWriter vsxwriter){

	// The writer serves all tracing, message formatting and output; rollupVolStats dereferences it
	// on entry, so it must not be null.
	this.messageWriter = vsxwriter;
	this.errbuf = new StringBuffer(500);
		
    }


    //---------------------------------------------------------------------------------------------

    /**
     * Rolls up the volume statistics of one machine for one hour into the
     * hourly volume, array, adapter and cluster tables.
     */
    public void rollupVolStats(Database dbAccess, 
			       String machineSN, 
			       Integer machineIndex, 
			       Hashtable machineIndices, 
			       Date prDate, 
			       int  intervalNo, 
			       Time []timeArray, 
			       Vector cmndArgs) throws DBException, Exception {

	// Each statement is prepared on first use within this call and closed in the finally block,
	// which runs on normal completion, on the early return for an all-prorated hour and on every
	// rethrow.
	PreparedStatement arrayStmt  = null; 
	PreparedStatement volSumStmt = null;
	PreparedStatement volInsStmt = null;
	Statement plainStmt = null;
	PreparedStatement arrayInsStmt = null;
	PreparedStatement adapInsStmt = null;
	PreparedStatement clusterInsStmt = null;
		
	// Number of sample records processed
	int   sampleRecs = 0;

        // Number of records retrieved by the volume sum command
        int   totalRecs = 0;

	// Highest cluster number + 1
	int maxClusterNo = 3;

	// These work lists are filled before each query or insert and emptied right after, so each
	// step starts with empty lists. tabnames holds the table of the step in progress because the
	// DBException handler reports its element 0 as the failing table.
	Vector tabnames = new Vector(1);
	Vector selectCols = new Vector(24);
	Vector where_fields = new Vector(24);
	Vector where_ops = new Vector(24);
	Vector where_values = new Vector(24);
	// Each row vector is filled in exactly the order of its insert's column list and emptied after
	// every insert, so one vector serves all rows of its table.
	Vector volStatsRow  = new Vector(27);
	Vector adapStatsRow = new Vector(22);
	Vector arrayStatsRow = new Vector(24);
	Vector clusterStatsRow = new Vector(24);

	// misc
	Vector firsts = new Vector(2);
	// Column names and values for the VPSNX insert, paired by position.
	Vector oths = new Vector(2);
	Vector delValues = new Vector(3);

	// Sizes used for the average holding time
	int megabyte = 1048576;
	// Bytes moved per track miss and per record miss; they are multiplied by the cluster's miss
	// rates to get the miss traffic in the average holding time formula.
	int trackSize = 40960;
	int recordSize = 12288;

	int proratedRecs = 0;

	// Paired with the traceExit at the end of the method, which is reached only when the try block
	// completes without returning or throwing.
	messageWriter.traceEntry(this.getClass().getName()+".rollupVolStats");

	// The index API is used only to allocate a new VPSNX index when the machine serial is not yet
	// present in machineIndices.
	IndexGenerationAPI indexApi = (IndexGenerationAPI) APIFactory.getAPI("IndexGenerationAPI");
	Runtime runtime = Runtime.getRuntime();
	// Requests a collection before large result vectors are built; the same request is made again
	// after the volume rows are discarded.
	runtime.gc();

	// intervalNo is both the hour written to I_PR_HOUR and the position in timeArray. The hour
	// runs from timeArray[intervalNo] inclusive to timeArray[intervalNo + 1] exclusive, so
	// timeArray needs at least intervalNo + 2 entries.
	Integer hour  = new Integer(intervalNo);
                
        VSXRollupCmn rollupCmn = new VSXRollupCmn(messageWriter);
	
	boolean needsRollup = true;

	VSXRollupConfig rollupConfig = new VSXRollupConfig(messageWriter);

	// Starts each call with an empty buffer so text left from an earlier call on this instance
	// cannot prefix the first message.
	errbuf = new StringBuffer(500);

	//-------------------------------------------------------------------------------------------
	// try block for big exception management
	try {
	    // Read before any database work, so a bad command argument ends the call before
	    // configuration is loaded.
	    Integer avhThreshold = (Integer)cmndArgs.elementAt(avh_index);

            // Get volume configuration data for this hour
	    Vector configData = rollupConfig.selectConfigData(dbAccess, DB_VPCCH_TABLE, machineSN, prDate, 
							      timeArray[intervalNo], 
							      timeArray[intervalNo + 1], needsRollup);

	    // configData is positional. Each of the three Hashtables maps a global key string to an
	    // index into the arrays that follow it: the cluster table into clusterArrayValues (the
	    // cluster size); the array table into the card number, loop ID, disk group and disk number
	    // arrays; the volume table into the volume type and address arrays. The keys are built
	    // below from the hour's maximum p_task, the trimmed serial and a local key.
	    Hashtable clusterGlobalToInt   = (Hashtable)configData.elementAt(0);
	    int []    clusterArrayValues   = (int [])configData.elementAt(1);
	    Hashtable arrayGlobalToInt     = (Hashtable)configData.elementAt(2);
	    int  []   arrayNbrValues       = (int [])configData.elementAt(3);
	    String [] loopIdValues         = (String [])configData.elementAt(4);
	    int [] diskgrpValues           = (int [])configData.elementAt(5);
	    int [] disknumValues           = (int [])configData.elementAt(6);
	    Hashtable volGlobalToInt       = (Hashtable)configData.elementAt(7);
	    String [] volTypeValues        = (String [])configData.elementAt(8);
	    String [] volAddrValues        = (String [])configData.elementAt(9);

	    // Debug dump: walks the value and key enumerations one step at a time and prints each pair
	    // only when pDebug is true.
	    Enumeration elems = arrayGlobalToInt.elements();
	    Enumeration keys  = arrayGlobalToInt.keys();
			    
	    while (elems.hasMoreElements()) {
			
		while (keys.hasMoreElements()) {
		    Integer nextelem = (Integer)elems.nextElement();
		    String nextkey = (String)keys.nextElement();
		    if (pDebug) System.err.println("Next hash table has key="+nextkey+" value="+nextelem);
		}
	    }

	    // Starts at 0 and becomes -1 when unresolved rows are found. It is added only to the
	    // C_PR_CONFIG_CHG of cluster rows, not to volume, array or adapter rows.
	    int   pc_config_change_indicator = no_pc_config_chg_detected;

	    // Count the records of this hour that have not been resolved (P_COMM < 0)
	    tabnames.addElement(DB_VPCCH_TABLE);
	    selectCols.addElement("count(*)");
	    // Fields, operators and values pair by position: M_MACH_SN = serial, PC_DATE_B = date,
	    // PC_TIME_B >= hour start, PC_TIME_B < hour end, P_COMM < 0. Only rows that begin in the
	    // hour are counted.
	    where_fields.addElement("M_MACH_SN");
	    where_fields.addElement("PC_DATE_B");
	    where_fields.addElement("PC_TIME_B");
	    where_fields.addElement("PC_TIME_B");
	    where_fields.addElement("P_COMM");
	    where_ops.addElement("=");
	    where_ops.addElement("=");
	    where_ops.addElement(">=");
	    where_ops.addElement("<");
	    where_ops.addElement("<");
	    where_values.addElement(machineSN);
	    where_values.addElement(prDate);
	    where_values.addElement(timeArray[intervalNo]);
	    where_values.addElement(timeArray[intervalNo + 1]);
	    where_values.addElement(ZeroInt);
	    Vector countRows = dbAccess.dbQuery(tabnames, selectCols, where_fields, where_ops, where_values);
	    tabnames.removeAllElements();
	    selectCols.removeAllElements();
	    where_fields.removeAllElements();
	    where_ops.removeAllElements();
	    where_values.removeAllElements();

	    // A positive count only produces a warning and sets the indicator; processing continues,
	    // and the distinct-array and summing queries below keep only rows with P_COMM >= 0.
	    if (countRows != null && countRows.size() > 0) {
		Integer unresolvedCount = (Integer)((Vector)countRows.elementAt(0)).elementAt(0);
		if (unresolvedCount.intValue() > 0) {
		    pc_config_change_indicator = pc_config_chg_detected;
		    System.err.println("Number of unresolved recs from VPCCH is: "+unresolvedCount);
		    errbuf.append(messageWriter.format("VSRollup.warning.negpcommrecs",
						       new Object[]{unresolvedCount, timeArray[intervalNo].toString(), machineSN}));
		    errmsg = errbuf.toString().trim();
		    messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
		    errbuf = new StringBuffer(500);
		}
	    }

	    // Get the distinct arrays of this hour
	    tabnames.addElement(DB_VPCCH_TABLE);
	    if (arrayStmt == null) {
		// Selects each cluster, LSS and array having usable rows (P_COMM >= 0) that begin in the
		// hour on prDate or end in it on prDate, so arrays seen only through records crossing the
		// hour boundary are included. The seven values below fill the placeholders in order.
		arrayStmt = dbAccess.dbPrepStatement(" select distinct M_CLUSTER_N,M_LSS_LA,M_ARRAY_ID from vpcch  where M_MACH_SN = ? and P_COMM >= 0 and  ((PC_DATE_B = ? and PC_TIME_B >= ? and PC_TIME_B < ? ) or  (PC_DATE_E = ? and PC_TIME_E >= ? and PC_TIME_E < ? ) ) for read only ");
	    }
	    where_values.addElement(machineSN);
	    where_values.addElement(prDate);
	    where_values.addElement(timeArray[intervalNo]);
	    where_values.addElement(timeArray[intervalNo + 1]);
	    where_values.addElement(prDate);
	    where_values.addElement(timeArray[intervalNo]);
	    where_values.addElement(timeArray[intervalNo + 1]);
	    Vector distinctArrays = dbAccess.dbQuery(arrayStmt, where_values);
	    tabnames.removeAllElements();
	    where_values.removeAllElements();

	    Integer curCluster = null;
	    Integer curLss = null;
	    String curArrayId = null;
	    Hashtable arrayKeyToLocal = new Hashtable();
	    Hashtable adapterKeyToLocal = new Hashtable();

	    // An hour with no usable arrays is an error. The messages appended here are written by the
	    // generic catch together with the stop-record message, and the caller receives a new plain
	    // Exception.
	    if (distinctArrays == null || distinctArrays.size() <= 0) {
		errbuf.append(messageWriter.format("VSRollup.error.distinctarrays",
						   new Object[]{DB_VPCCH_TABLE, machineSN, prDate.toString(), hour}));
		errbuf.append(messageWriter.format("VSExpert.error.badtable", new Object[]{DB_VPCCH_TABLE}));
		System.err.println("Distinct arrays not found in vpcch");
		throw new Exception();
	    }

	    // The local arrays are sized by the distinct-row count. The adapter arrays can share this
	    // size because each array adds at most one new adapter.
	    int nbrDistinct = distinctArrays.size();
	    Integer [] arrayClusters  = new Integer[nbrDistinct];
	    Integer [] arrayLss       = new Integer[nbrDistinct];
	    String []  arrayIds       = new String[nbrDistinct];
	    Integer [] arrayDiskGrps  = new Integer[nbrDistinct];
	    Integer [] arrayDiskNums  = new Integer[nbrDistinct];
	    Integer [] arrayCardNos   = new Integer[nbrDistinct];
	    String []  arrayLoopIds   = new String[nbrDistinct];
	    Integer [] adapterClusters = new Integer[nbrDistinct];
	    Integer [] adapterCardNos  = new Integer[nbrDistinct];
	    String []  adapterLoopIds  = new String[nbrDistinct];
	    // firstKey and lastKey only feed the trace that reports how many arrays were found.
	    String firstKey = null;
	    String lastKey = null;
	    int arrayCount = 0;

	    for (int row = 0; row < nbrDistinct; row++) {
		curCluster = (Integer)((Vector)distinctArrays.elementAt(row)).elementAt(0);
		curLss = (Integer)((Vector)distinctArrays.elementAt(row)).elementAt(1);
		curArrayId = (String)((Vector)distinctArrays.elementAt(row)).elementAt(2);
		// The key joins the cluster, LSS and array ID with dashes. The query may return the
		// same array twice when the IDs differ only by trailing blanks, and those duplicates are
		// dropped here. As a result, arrayCount can be smaller than nbrDistinct, and the arrays
		// sized by nbrDistinct may have unused tail slots.
		String arrayKey = curCluster.toString().trim() + "-" + curLss.toString().trim() + "-" + curArrayId.trim();
		if (arrayKeyToLocal.get(arrayKey) != null) {
		    System.out.println("A secondary untrimmed arrayId was obtained from this query with ID "
				       + curArrayId + ".  This id will be ignored.");
		    continue;
		}
		// An array's local index is its position in arrayClusters, arrayLss and arrayIds;
		// arrayKeyToLocal later maps each volume row back to that position.
		arrayKeyToLocal.put(arrayKey, new Integer(arrayCount));
		arrayClusters[arrayCount] = curCluster;
		arrayLss[arrayCount] = curLss;
		arrayIds[arrayCount] = curArrayId.trim();
		lastKey = arrayKey;
		if (arrayCount == 0) {
		    firstKey = arrayKey;
		}
		arrayCount++;
	    }

	    int nbrArrays = arrayCount;
	    messageWriter.trace("VSRollup.arrays.for.serverHr",
				new Object[]{hour, machineSN, new Integer(nbrArrays), firstKey, lastKey});

	    // clusterStats is indexed directly by cluster number, so only clusters 0 to maxClusterNo -
	    // 1 have a slot; a higher number raises ArrayIndexOutOfBoundsException, which has its own
	    // handler below.
	    long [][] arrayStats   = new long[nbrArrays][Total_Nbr_Of_VArray_Items];
	    long [][] clusterStats = new long[maxClusterNo][Total_Nbr_Of_Cluster_Items];
	    int []    clusterKnown = new int[maxClusterNo];

	    for (int a = 0; a < nbrArrays; a++) {
		for (int item = 0; item < Total_Nbr_Of_VArray_Items; item++) {
		    arrayStats[a][item] = 0L;
		}
		// notKnown here means no volume of this array has been accumulated yet. The first volume
		// stores the machine index, and the array write loop skips slots that still hold notKnown.
		arrayStats[a][VArray_Machine_Index] = notKnown;
	    }
	    for (int c = 0; c < maxClusterNo; c++) {
		for (int item = 0; item < Total_Nbr_Of_Cluster_Items; item++) {
		    clusterStats[c][item] = 0L;
		    clusterKnown[c] = notKnown;
		}
	    }

	    // Get max P_TASK value for this hour and this machine
	    tabnames.addElement(DB_VPCCH_TABLE);
	    // Fields pair with operators and values by position. Unlike the other queries, this
	    // maximum has no P_COMM filter, and it looks only at rows that begin in the hour.
	    selectCols.addElement("MAX(P_TASK)");
	    where_fields.addElement("M_MACH_SN");
	    where_fields.addElement("PC_DATE_B");
	    where_fields.addElement("PC_TIME_B");
	    where_fields.addElement("PC_TIME_B");
	    where_ops.addElement("=");
	    where_ops.addElement("=");
	    where_ops.addElement(">=");
	    where_ops.addElement("<");
	    where_values.addElement(machineSN);
	    where_values.addElement(prDate);
	    where_values.addElement(timeArray[intervalNo]);
	    where_values.addElement(timeArray[intervalNo + 1]);
	    Vector maxPtaskRows = dbAccess.dbQuery(tabnames, selectCols, where_fields, where_ops, where_values);
	    tabnames.removeAllElements();
	    selectCols.removeAllElements();
	    where_fields.removeAllElements();
	    where_ops.removeAllElements();
	    where_values.removeAllElements();

	    // Like the other checks, this exits through the generic catch, which writes the messages
	    // appended here.
	    if (maxPtaskRows == null || maxPtaskRows.size() <= 0) {
		errbuf.append(messageWriter.format("VSRollup.error.maxptask",
						   new Object[]{DB_VPCCH_TABLE, machineSN, prDate.toString(), hour}));
		errbuf.append(messageWriter.format("VSRollup.error.badtable", new Object[]{DB_VPCCH_TABLE}));
		System.err.println("Exception encountered - cannot find max ptask");
		throw new Exception();
	    }

	    Integer maxPtaskInt = (Integer)((Vector)maxPtaskRows.elementAt(0)).elementAt(0);
	    int adapterCount = 0;
	    // The hour's highest p_task prefixes every global configuration key built below, so the
	    // lookups use configuration recorded under that task.
	    int maxPtask = maxPtaskInt;

	    // A negative p_task means that the hour holds prorated records only
	    if (maxPtask < 0) {
		// Returning here happens before the delete step, so hourly rows already stored for this
		// machine and hour are kept; the finally block still closes arrayStmt.
		messageWriter.trace("VSRollup.hour.allprorated",
				    new Object[]{prDate.toString(), new Integer(intervalNo), machineSN});
		System.out.println("Hour contains just prorated records.  Returning.");
		return;
	    }

	    System.out.println("The number of arrays found is: "+nbrArrays);

	    // Resolve the configuration of each array and collect the distinct adapters
	    for (int a = 0; a < nbrArrays; a++) {
		String arrayKey = arrayClusters[a].toString().trim() + "-" + arrayLss[a].toString().trim()
		    + "-" + arrayIds[a].trim();
		// The global key is the max p_task, the trimmed serial and the local array key, with no
		// separator between the first two: max p_task 7, serial SN1, cluster 1, LSS 3 and array
		// A05 give 7SN11-3-A05.
		String globalKey = maxPtaskInt.toString().trim() + machineSN.trim() + arrayKey.trim();
		Integer globalIdx = (Integer)arrayGlobalToInt.get(globalKey);
		if (globalIdx != null) {
		    // Copies the array's card number, loop ID, disk group and disk number from global
		    // position g into local slot a.
		    int g = globalIdx;
		    arrayCardNos[a] = new Integer(arrayNbrValues[g]);
		    arrayLoopIds[a] = new String(loopIdValues[g]);
		    arrayDiskGrps[a] = new Integer(diskgrpValues[g]);
		    arrayDiskNums[a] = new Integer(disknumValues[g]);
		    // The adapter key is cluster, card number and loop ID joined without separators:
		    // cluster 1, card 2 and loop B give 12B. Arrays sharing a key share one adapter slot,
		    // and slots are numbered in order of first appearance.
		    String adapterKey = arrayClusters[a].toString().trim() + arrayCardNos[a].toString().trim()
			+ arrayLoopIds[a].toString().trim();
		    if (!adapterKeyToLocal.containsKey(adapterKey)) {
			adapterKeyToLocal.put(adapterKey, new Integer(adapterCount));
			adapterClusters[adapterCount] = arrayClusters[a];
			adapterCardNos[adapterCount] = arrayCardNos[a];
			adapterLoopIds[adapterCount] = arrayLoopIds[a];
			adapterCount++;
		    }
		}
		else {
		    // Missing configuration is only a warning, written at once. The cluster's
		    // config-change sum is lowered by 10 while arrayClusters[a] still holds the real
		    // cluster; only then is the entry set to -1, which makes the volume loop skip every
		    // row of this array. The array's card, loop, group and number entries stay null.
		    errbuf.append(messageWriter.format("VSRollup.warning.arrayglobalidx",
						       new Object[]{globalKey, machineSN}));
		    errmsg = errbuf.toString();
		    messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
		    errbuf = new StringBuffer(500);
		    System.err.println("Exception encountered in volume data prep  - cannot find array index");
		    clusterStats[arrayClusters[a].intValue()][Cluster_Config_Change] += globcfg_lacks_arrayID_cfgchg;
		    arrayClusters[a] = new Integer(-1);
		}
	    }

	    System.out.println("There are "+adapterCount+" adapters detected");
	    messageWriter.trace("VSRollup.arrayAdapt.count",
				new Object[]{new Integer(nbrArrays), new Integer(adapterCount)});

	    // Adapter accumulators exist only for adapters reached through arrays that had
	    // configuration.
	    long [][] adapterStats = new long[adapterCount][Total_Nbr_Of_VAdapter_Items];
	    for (int ad = 0; ad < adapterCount; ad++) {
		for (int item = 0; item < Total_Nbr_Of_VAdapter_Items; item++) {
		    adapterStats[ad][item] = 0L;
		}
	    }

	    // Create a machine index in VPSNX if this machine is new
	    boolean machineKnown = false;
	    // machineIndices is the caller's serial-to-index table, keyed by trimmed serial. A new
	    // serial gets the next I_VSM_IDX_LAST value, a VPSNX row and an entry in this table, so
	    // later calls that pass the same table reuse the index.
	    if (machineIndices.containsKey(machineSN.trim())) {
		machineKnown = true;
	    }
	    if (!machineKnown) {
		Integer nextIndex = indexApi.getNextIndex("I_VSM_IDX_LAST", dbAccess);
		tabnames.addElement(DB_VPSNX_TABLE);
		firsts.addElement("I_VSM_IDX");
		firsts.addElement("I_VSM_SN");
		oths.addElement(nextIndex);
		oths.addElement(machineSN.trim());
		dbAccess.dbInsert(DB_VPSNX_TABLE, firsts, oths);
		tabnames.removeAllElements();
		firsts.removeAllElements();
		oths.removeAllElements();
		machineIndices.put(machineSN.trim(), nextIndex);
		messageWriter.trace("VSRollup.create.vpsnx.entry", new Object[]{nextIndex, machineSN.trim()});
	    }

	    Integer machIdx = (Integer)machineIndices.get(machineSN.trim());
	    if (machIdx == null) {
		errbuf.append(messageWriter.format("VSRollup.error.machSNhash",
						   new Object[]{DB_VPSNX_TABLE, machineSN, machineSN.trim()}));
		System.err.println("Machine index not found in hash table");
		throw new Exception();
	    }
	    int machIdxValue = machIdx;

	    // Remove earlier hourly records of this machine and hour
	    delValues.addElement(machIdx);
	    delValues.addElement(prDate);
	    delValues.addElement(hour);
	    dbAccess.dbDelete(DB_VPHVOL_TABLE, vphDeleteKeyList, null, delValues);
	    dbAccess.dbDelete(DB_VPHARC_TABLE, vphDeleteKeyList, null, delValues);
	    dbAccess.dbDelete(DB_VPHADC_TABLE, vphDeleteKeyList, null, delValues);
	    dbAccess.dbDelete(DB_VPHCLC_TABLE, vphDeleteKeyList, null, delValues);
	    delValues.removeAllElements();

	    // Sum the volume statistics; records spanning the hour boundary are prorated
	    tabnames.addElement(DB_VPCCH_TABLE);
	    if (volSumStmt == null) {
		// The UNION ALL has three parts: records wholly inside the hour are summed per volume;
		// records that begin in this hour but end outside it contribute PC_B_HR_PRCT percent of
		// each counter; records that end in this hour but began outside it contribute the
		// remaining 100 - PC_B_HR_PRCT percent. With PC_B_HR_PRCT = 25 and PC_N_IO_R = 400, the
		// beginning hour gets 100 and the ending hour gets 300. Each row ends with its p_task, the
		// lowest one for a summed volume. The outer ORDER BY groups rows of one volume together,
		// which the accumulation loop below depends on.
		volSumStmt = dbAccess.dbPrepStatement("(select M_CLUSTER_N,M_LSS_LA,M_ARRAY_ID,M_VOL_NUM,    SUM(PC_N_IO_R),SUM(PC_N_IO_W),SUM(PC_S_IO_R),SUM(PC_S_IO_W),   SUM(PC_N_CH_R),SUM(PC_N_CH_W),SUM(PC_S_CH_R),SUM(PC_S_CH_W),   SUM(PC_D2C),SUM(PC_SEQ_D2C),SUM(PC_C2D),SUM(PC_RMR_IO),SUM(PC_RMR_CH),   SUM(PC_INT_SECS),MIN(P_TASK) from vpcch where M_MACH_SN= ? and PC_DATE_B= ?    and PC_TIME_E>= ? and PC_TIME_E< ?    and PC_TIME_B>= ? and PC_TIME_B< ? and P_COMM>= 0    GROUP by M_CLUSTER_N,M_LSS_LA,M_ARRAY_ID,M_VOL_NUM UNION ALL select M_CLUSTER_N,M_LSS_LA,M_ARRAY_ID,M_VOL_NUM,  CAST((CAST (PC_N_IO_R as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_N_IO_W as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_S_IO_R as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_S_IO_W as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_N_CH_R as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_N_CH_W as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_S_CH_R as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_S_CH_W as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_D2C as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_SEQ_D2C as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_C2D as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_RMR_IO as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_RMR_CH as DOUBLE ) * PC_B_HR_PRCT)/100 AS INTEGER),  CAST((CAST (PC_INT_SECS as DOUBLE ) * PC_B_HR_PRCT)/100  AS INTEGER),P_TASK from vpcch where M_MACH_SN= ? and PC_DATE_B= ?    and NOT(PC_TIME_E>= ? and PC_TIME_E< ? )   and PC_TIME_B>= ? and PC_TIME_B< ? and P_COMM>= 0    UNION ALL select M_CLUSTER_N,M_LSS_LA,M_ARRAY_ID,M_VOL_NUM,  CAST((CAST (PC_N_IO_R as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_N_IO_W as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_S_IO_R as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_S_IO_W as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_N_CH_R as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_N_CH_W as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_S_CH_R as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_S_CH_W as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_D2C as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_SEQ_D2C as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_C2D as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_RMR_IO as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_RMR_CH as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),  CAST((CAST (PC_INT_SECS as DOUBLE ) * (100-PC_B_HR_PRCT))/100 AS INTEGER),P_TASK from vpcch where M_MACH_SN= ? and PC_DATE_E= ?    and PC_TIME_E>= ? and PC_TIME_E< ?    and NOT(PC_TIME_B>= ? and PC_TIME_B< ? ) and P_COMM>= 0 ) order by M_CLUSTER_N,M_LSS_LA,M_ARRAY_ID,M_VOL_NUM   ");
	    }
	    // Each of the three query parts takes six values in the same order: serial; date (the
	    // begin date in the first two parts, the end date in the third); hour start and end for
	    // PC_TIME_E; then hour start and end for PC_TIME_B. That gives 18 values in all.
	    for (int part = 0; part < 3; part++) {
		where_values.addElement(machineSN);
		where_values.addElement(prDate);
		where_values.addElement(timeArray[intervalNo]);
		where_values.addElement(timeArray[intervalNo + 1]);
		where_values.addElement(timeArray[intervalNo]);
		where_values.addElement(timeArray[intervalNo + 1]);
	    }
	    long queryStart = System.currentTimeMillis();
	    Vector volRows = dbAccess.dbQuery(volSumStmt, where_values);
	    long queryMillis = System.currentTimeMillis() - queryStart;
	    tabnames.removeAllElements();
	    where_values.removeAllElements();

	    // With no rows nothing is accumulated: no volume rows are written, and the array and
	    // cluster write loops skip slots whose machine index was never set.
	    if (volRows != null && volRows.size() > 0) {
		int nbrVolRows = volRows.size();
		// volStats holds one volume at a time. It is zeroed after each finished volume, so every
		// field, including Volume_Ptask and the config-change flag, restarts for the next volume.
		long [] volStats = new long[Total_Nbr_Of_Volume_Items];
		for (int item = 0; item < Total_Nbr_Of_Volume_Items; item++) {
		    volStats[item] = 0L;
		}
		// True for the first row of each array. It is set false after every row and back to true
		// only when the next row is in a different cluster, LSS or array, so each array is counted
		// once toward its adapter and cluster.
		boolean firstOfArray = true;

		for (int r = 0; r < nbrVolRows; r++) {
		    // For a summed row this is MIN(P_TASK) of its group; for a prorated row it is that
		    // row's own P_TASK.
		    Integer ptask = (Integer)((Vector)volRows.elementAt(r)).elementAt(VPCCH_PTASK);
		    String volMachineSN = machineSN;
		    Vector volRow = (Vector)volRows.elementAt(r);
		    Integer rowCluster = (Integer)volRow.elementAt(VPCCH_CLUSTER);
		    String  rowArrayId = (String)volRow.elementAt(VPCCH_ARRAY_ID);
		    Integer rowLss     = (Integer)volRow.elementAt(VPCCH_LSS_ADDR);
		    Integer rowVolNum  = (Integer)volRow.elementAt(VPCCH_VOL_NUM);
		    Integer nrmIoR     = (Integer)volRow.elementAt(VPCCH_NRM_IO_R);
		    Integer nrmIoW     = (Integer)volRow.elementAt(VPCCH_NRM_IO_W);
		    Integer seqIoR     = (Integer)volRow.elementAt(VPCCH_SEQ_IO_R);
		    Integer seqIoW     = (Integer)volRow.elementAt(VPCCH_SEQ_IO_W);
		    Integer nrmHitR    = (Integer)volRow.elementAt(VPCCH_NRM_CAC_HIT_R);
		    Integer nrmHitW    = (Integer)volRow.elementAt(VPCCH_NRM_CAC_HIT_W);
		    Integer seqHitR    = (Integer)volRow.elementAt(VPCCH_SEQ_CAC_HIT_R);
		    Integer seqHitW    = (Integer)volRow.elementAt(VPCCH_SEQ_CAC_HIT_W);
		    Integer d2cNrm     = (Integer)volRow.elementAt(VPCCH_DISK2CAC_NRM);
		    Integer d2cSeq     = (Integer)volRow.elementAt(VPCCH_DISK2CAC_SEQ);
		    Integer c2dAll     = (Integer)volRow.elementAt(VPCCH_CAC2DISK_ALL);
		    Integer recModeIo  = (Integer)volRow.elementAt(VPCCH_RECMODE_R);
		    Integer recModeHit = (Integer)volRow.elementAt(VPCCH_RECMODE_CH);
		    Integer seconds    = (Integer)volRow.elementAt(VPCCH_SECONDS);
		    int ptaskValue = ptask;
		    // Both counters include rows of arrays that are skipped for missing configuration,
		    // since they are counted before that check; sampleRecs also appears in the stop-record
		    // message if the rollup fails.
		    totalRecs++;
		    if (ptask.intValue() >= 0) {
			sampleRecs++;
		    }

		    // Maps the row back to its local array slot using the same dash-joined, trimmed key as
		    // the distinct-array loop.
		    Integer arrayLocal = (Integer)arrayKeyToLocal.get(rowCluster.toString().trim() + "-"
								      + rowLss.toString().trim() + "-" + rowArrayId.trim());
		    if (arrayLocal == null) {
			errbuf.append(messageWriter.format("VSRollup.error.arrayhash",
							   new Object[]{rowCluster, rowLss, rowArrayId, volMachineSN}));
			errbuf.append(messageWriter.format("VSExpert.error.badcode", null));
			errbuf.append(messageWriter.format("VSRollup.error.badconfig", null));
			System.err.println("Array hash table does not contain key for this volume");
			throw new Exception();
		    }
		    int arrayIdx = arrayLocal;
		    curCluster = arrayClusters[arrayIdx];

		    // Arrays without global configuration are skipped
		    if (curCluster.intValue() != -1) {
			int clusterNo = rowCluster;
			// A configured array keeps the cluster number it was found under, so a mismatch with
			// the row means the local tables disagree, and the rollup stops.
			if (curCluster.intValue() != clusterNo) {
			    errbuf.append(messageWriter.format("VSRollup.error.clusterno",
							       new Object[]{rowCluster, curCluster, machineSN, rowLss, rowArrayId}));
			    errbuf.append(messageWriter.format("VSExpert.error.badcode", null));
			    System.err.println("Array cluster no not equal to cluster number in sample record.");
			    throw new Exception();
			}
			// Each cluster's size is looked up once per call, using the key max p_task + serial +
			// cluster number, and kept in Cluster_Size for the holding-time formula.
			if (clusterKnown[clusterNo] == notKnown) {
			    String clusterKey = maxPtaskInt.toString().trim() + machineSN.trim()
				+ rowCluster.toString().trim();
			    Integer clusterGlobal = (Integer)clusterGlobalToInt.get(clusterKey);
			    if (clusterGlobal == null) {
				errbuf.append(messageWriter.format("VSRollup.error.clusterglobalidx",
								   new Object[]{clusterKey, machineSN, prDate.toString(), hour}));
				errbuf.append(messageWriter.format("VSExpert.error.badtable",
								   new Object[]{DB_VPCCH_TABLE}));
				System.err.println("Exception encountered - cant find cluster index for global key: "
						   + clusterKey);
				throw new Exception();
			    }
			    clusterStats[clusterNo][Cluster_Size] = clusterArrayValues[clusterGlobal.intValue()];
			    clusterKnown[clusterNo] = Known;
			}

			// Rebuilds the key used when adapters were collected; every configured array
			// registered its adapter, so a miss stops the rollup.
			String adapterKey = rowCluster.toString().trim() + arrayCardNos[arrayIdx].toString().trim()
			    + arrayLoopIds[arrayIdx].toString().trim();
			Integer adapterLocal = (Integer)adapterKeyToLocal.get(adapterKey);
			if (adapterLocal == null) {
			    errbuf.append(messageWriter.format("VSRollup.error.adapterlocalidx",
							       new Object[]{adapterKey, rowLss, rowArrayId, machineSN}));
			    errbuf.append(messageWriter.format("VSExpert.error.badcode", null));
			    System.err.println("Adapter local index not found");
			    throw new Exception();
			}
			int adapterIdx = adapterLocal;
			// Stored as longs in the volume buffer and read back when the finished volume is added
			// to its array and adapter.
			volStats[Volume_Array_Index] = arrayIdx;
			volStats[Volume_Adapter_Index] = adapterIdx;

			// On the first row of an array, the array is counted once for its adapter and its
			// cluster, and the machine index is stored on the array, adapter and cluster. The
			// array and cluster write loops test that index to decide which slots to write.
			if (firstOfArray) {
			    adapterStats[adapterIdx][VAdapter_Total_Arrays] += 1L;
			    clusterStats[clusterNo][Cluster_Total_Arrays] += 1L;
			    arrayStats[arrayIdx][VArray_Machine_Index] = machIdxValue;
			    clusterStats[clusterNo][Cluster_Machine_Index] = machIdxValue;
			    adapterStats[adapterIdx][VAdapter_Machine_Index] = machIdxValue;
			    arrayStats[arrayIdx][VArray_Adapter_Index] = adapterIdx;
			    arrayStats[arrayIdx][VArray_Cluster_No] = clusterNo;
			    adapterStats[adapterIdx][VAdapter_Cluster_No] = clusterNo;
			}
			// Volume_Ptask restarts at 0 after each reset, so it only rises for positive p_tasks.
			if (ptaskValue > volStats[Volume_Ptask]) {
			    volStats[Volume_Ptask] = ptaskValue;
			}
			volStats[Volume_Lss] = rowLss.intValue();
			int rowPtask = ptask;
			// With a maximum of 7, a row with p_task 5 flags the volume, its array and its adapter
			// with -1; a p_task of 0 or below, or equal to the maximum, never flags.
			if (rowPtask > 0 && rowPtask < maxPtaskInt.intValue()) {
			    volStats[Volume_Config_Change] = Config_Change_Detected;
			    arrayStats[arrayIdx][VArray_Config_Change] = Config_Change_Detected;
			    adapterStats[adapterIdx][VAdapter_Config_Change] = Config_Change_Detected;
			}

			// accumulate the volume statistics
			volStats[Volume_Total_Samples] += 1L;
			volStats[Volume_Total_Seconds] += (long)seconds.intValue();
			volStats[Volume_Cache_Hits] += (long)(nrmHitR.intValue() + nrmHitW.intValue()
							     + seqHitR.intValue() + seqHitW.intValue());
			volStats[Volume_Cache_Wr_Hits] += (long)(nrmHitW.intValue() + seqHitW.intValue());
			volStats[Volume_Cache_Rd_Hits] += (long)(nrmHitR.intValue() + seqHitR.intValue());
			volStats[Volume_Total_IO_Requests] += (long)(nrmIoR.intValue() + nrmIoW.intValue()
								    + seqIoR.intValue() + seqIoW.intValue());
			volStats[Volume_Total_Reads] += (long)(nrmIoR.intValue() + seqIoR.intValue());
			volStats[Volume_Total_Writes] += (long)(nrmIoW.intValue() + seqIoW.intValue());
			volStats[Volume_Cache_To_Disk_Ops] += (long)c2dAll.intValue();
			volStats[Volume_Disk_To_Cache_Ops] += (long)(d2cNrm.intValue() + d2cSeq.intValue());
			volStats[Volume_Record_IO_Requests] += (long)recModeIo.intValue();
			volStats[Volume_Record_Cache_Hits] += (long)recModeHit.intValue();
			volStats[Volume_SN_index] = 0L;
			volStats[Volume_Number] = rowVolNum.intValue();
			volStats[Volume_Cluster_No] = rowCluster.intValue();
			volStats[Volume_Machine_Index] = machIdx.intValue();

			// Rows arrive sorted by cluster, LSS, array and volume, so all rows of one volume sit
			// together. While the next row has the same volume, the loop continues and the totals
			// keep growing; ratios, rates, roll-ups and the insert run only on the volume's last
			// row.
			if (r < nbrVolRows - 1) {
			    Vector nextRow = (Vector)volRows.elementAt(r + 1);
			    int nextCluster = (Integer)nextRow.elementAt(VPCCH_CLUSTER);
			    String nextArrayId = ((String)nextRow.elementAt(VPCCH_ARRAY_ID)).trim();
			    int nextLss = (Integer)nextRow.elementAt(VPCCH_LSS_ADDR);
			    int nextVolNum = (Integer)nextRow.elementAt(VPCCH_VOL_NUM);
			    firstOfArray = false;
			    // The next row belongs to the same volume: keep accumulating
			    if (nextVolNum == rowVolNum.intValue()
				&& rowArrayId.trim().equals(nextArrayId)
				&& nextLss == rowLss.intValue()
				&& clusterNo == nextCluster) {
				continue;
			    }
			    // Only a change of array, LSS or cluster marks the next row as the start of an
			    // array; a new volume in the same array keeps firstOfArray false.
			    if (!rowArrayId.trim().equals(nextArrayId.trim())
				|| nextLss != rowLss.intValue()
				|| nextCluster != rowCluster.intValue()) {
				firstOfArray = true;
			    }
			}

			// ratios and rates for this volume
			if (volStats[Volume_Total_IO_Requests] > 0L && volStats[Volume_Cache_Hits] > 0L) {
			    // Ratios are parts per thousand, rounded: 750 hits out of 1000 requests give 750.
			    // A ratio stays 0 when the denominator or the hit count is 0.
			    volStats[Volume_Cache_Hit_Ratio] = (int)Math.round((double)volStats[Volume_Cache_Hits]
									       / volStats[Volume_Total_IO_Requests] * 1000.0);
			}
			if (volStats[Volume_Total_Writes] > 0L && volStats[Volume_Cache_Wr_Hits] > 0L) {
			    volStats[Volume_Cache_Hit_Ratio_Wr] = (int)Math.round((double)volStats[Volume_Cache_Wr_Hits]
										  / volStats[Volume_Total_Writes] * 1000.0);
			}
			if (volStats[Volume_Total_Reads] > 0L && volStats[Volume_Cache_Rd_Hits] > 0L) {
			    volStats[Volume_Cache_Hit_Ratio_Rd] = (int)Math.round((double)volStats[Volume_Cache_Rd_Hits]
										  / volStats[Volume_Total_Reads] * 1000.0);
			}
			// Rates are per second and rounded. Record misses are record requests minus record
			// hits; track misses are non-record requests minus non-record hits. With 10000
			// requests, 2000 record requests, 7000 hits, 1500 record hits and 3600 seconds, the
			// record miss rate 500/3600 rounds to 0, the track miss rate (8000 - 5500)/3600 rounds
			// to 1, and the I/O rate 10000/3600 rounds to 3.
			if (volStats[Volume_Total_Seconds] > 0L) {
			    volStats[Volume_Cache_Miss_Rate_Rec] =
				Math.round(((double)volStats[Volume_Record_IO_Requests] - volStats[Volume_Record_Cache_Hits])
					   / volStats[Volume_Total_Seconds]);
			    volStats[Volume_Cache_Miss_Rate_Tr] =
				Math.round(((double)(volStats[Volume_Total_IO_Requests] - volStats[Volume_Record_IO_Requests])
					    - (volStats[Volume_Cache_Hits] - volStats[Volume_Record_Cache_Hits]))
					   / volStats[Volume_Total_Seconds]);
			    volStats[Volume_IO_Rate] =
				Math.round((double)volStats[Volume_Total_IO_Requests] / volStats[Volume_Total_Seconds]);
			    volStats[Volume_Cache_To_Disk_Rate] =
				Math.round((double)volStats[Volume_Cache_To_Disk_Ops] / volStats[Volume_Total_Seconds]);
			    volStats[Volume_Disk_To_Cache_Rate] =
				Math.round((double)volStats[Volume_Disk_To_Cache_Ops] / volStats[Volume_Total_Seconds]);
			}

			// add the volume to its array
			int arrayOfVol = (int)volStats[Volume_Array_Index];
			arrayStats[arrayOfVol][VArray_Total_Volumes] += 1L;
			arrayStats[arrayOfVol][VArray_Cache_Hits] += volStats[Volume_Cache_Hits];
			arrayStats[arrayOfVol][VArray_Cache_Wr_Hits] += volStats[Volume_Cache_Wr_Hits];
			arrayStats[arrayOfVol][VArray_Cache_Rd_Hits] += volStats[Volume_Cache_Rd_Hits];
			arrayStats[arrayOfVol][VArray_Total_IO_Requests] += volStats[Volume_Total_IO_Requests];
			arrayStats[arrayOfVol][VArray_Total_Reads] += volStats[Volume_Total_Reads];
			arrayStats[arrayOfVol][VArray_Total_Writes] += volStats[Volume_Total_Writes];
			arrayStats[arrayOfVol][VArray_Total_Seconds] += volStats[Volume_Total_Seconds];
			arrayStats[arrayOfVol][VArray_Cache_To_Disk_Ops] += volStats[Volume_Cache_To_Disk_Ops];
			arrayStats[arrayOfVol][VArray_Disk_To_Cache_Ops] += volStats[Volume_Disk_To_Cache_Ops];
			arrayStats[arrayOfVol][VArray_IO_Rate] += volStats[Volume_IO_Rate];
			arrayStats[arrayOfVol][VArray_Cache_To_Disk_Rate] += volStats[Volume_Cache_To_Disk_Rate];
			arrayStats[arrayOfVol][VArray_Disk_To_Cache_Rate] += volStats[Volume_Disk_To_Cache_Rate];

			// add the volume to its adapter
			int adapterOfVol = (int)volStats[Volume_Adapter_Index];
			arrayStats[arrayOfVol][VArray_Adapter_Index] = adapterOfVol;
			adapterStats[adapterOfVol][VAdapter_Total_Volumes] += 1L;
			adapterStats[adapterOfVol][VAdapter_Cache_Hits] += volStats[Volume_Cache_Hits];
			adapterStats[adapterOfVol][VAdapter_Cache_Wr_Hits] += volStats[Volume_Cache_Wr_Hits];
			adapterStats[adapterOfVol][VAdapter_Cache_Rd_Hits] += volStats[Volume_Cache_Rd_Hits];
			adapterStats[adapterOfVol][VAdapter_Total_IO_Requests] += volStats[Volume_Total_IO_Requests];
			adapterStats[adapterOfVol][VAdapter_Total_Reads] += volStats[Volume_Total_Reads];
			adapterStats[adapterOfVol][VAdapter_Total_Writes] += volStats[Volume_Total_Writes];
			adapterStats[adapterOfVol][VAdapter_Total_Seconds] += volStats[Volume_Total_Seconds];
			adapterStats[adapterOfVol][VAdapter_Cache_To_Disk_Ops] += volStats[Volume_Cache_To_Disk_Ops];
			adapterStats[adapterOfVol][VAdapter_Disk_To_Cache_Ops] += volStats[Volume_Disk_To_Cache_Ops];
			adapterStats[adapterOfVol][VAdapter_IO_Rate] += volStats[Volume_IO_Rate];
			adapterStats[adapterOfVol][VAdapter_Cache_To_Disk_Rate] += volStats[Volume_Cache_To_Disk_Rate];
			adapterStats[adapterOfVol][VAdapter_Disk_To_Cache_Rate] += volStats[Volume_Disk_To_Cache_Rate];

			// add the volume to its cluster
			int clusterOfVol = (int)volStats[Volume_Cluster_No];
			clusterStats[clusterOfVol][Cluster_Total_Volumes] += 1L;
			clusterStats[clusterOfVol][Cluster_Cache_Hits] += volStats[Volume_Cache_Hits];
			clusterStats[clusterOfVol][Cluster_Cache_Wr_Hits] += volStats[Volume_Cache_Wr_Hits];
			clusterStats[clusterOfVol][Cluster_Cache_Rd_Hits] += volStats[Volume_Cache_Rd_Hits];
			clusterStats[clusterOfVol][Cluster_Total_IO_Requests] += volStats[Volume_Total_IO_Requests];
			clusterStats[clusterOfVol][Cluster_Total_Reads] += volStats[Volume_Total_Reads];
			clusterStats[clusterOfVol][Cluster_Total_Writes] += volStats[Volume_Total_Writes];
			clusterStats[clusterOfVol][Cluster_Total_Seconds] += volStats[Volume_Total_Seconds];
			clusterStats[clusterOfVol][Cluster_Cache_To_Disk_Ops] += volStats[Volume_Cache_To_Disk_Ops];
			clusterStats[clusterOfVol][Cluster_Disk_To_Cache_Ops] += volStats[Volume_Disk_To_Cache_Ops];
			clusterStats[clusterOfVol][Cluster_Record_IO_Requests] += volStats[Volume_Record_IO_Requests];
			clusterStats[clusterOfVol][Cluster_Record_Cache_Hits] += volStats[Volume_Record_Cache_Hits];
			clusterStats[clusterOfVol][Cluster_IO_Rate] += volStats[Volume_IO_Rate];
			clusterStats[clusterOfVol][Cluster_Cache_Miss_Rate_Tr] += volStats[Volume_Cache_Miss_Rate_Tr];
			clusterStats[clusterOfVol][Cluster_Cache_Miss_Rate_Rec] += volStats[Volume_Cache_Miss_Rate_Rec];
			clusterStats[clusterOfVol][Cluster_Cache_To_Disk_Rate] += volStats[Volume_Cache_To_Disk_Rate];
			clusterStats[clusterOfVol][Cluster_Disk_To_Cache_Rate] += volStats[Volume_Disk_To_Cache_Rate];

			// Reports the array's running totals after each finished volume.
			messageWriter.trace("VSRollup.oneArray.completed",
					    new Object[]{curCluster, curLss, curArrayId, hour,
							 new Integer((int)arrayStats[arrayOfVol][VArray_IO_Rate]),
							 new Integer((int)arrayStats[arrayOfVol][VArray_Cache_Hits]),
							 new Integer((int)arrayStats[arrayOfVol][VArray_Total_Seconds])});

			// The volume key is max p_task, serial, LSS, a dash and the volume number: 7, SN1, LSS
			// 3 and volume 12 give 7SN13-12. Cluster and array are not part of it.
			String volKey = String.valueOf(maxPtask) + machineSN.trim()
			    + String.valueOf((int)volStats[Volume_Lss]) + "-"
			    + String.valueOf((int)volStats[Volume_Number]);

			// A volume without configuration lowers its cluster's config-change sum by 10 and gets
			// no VPHVOL row, but its statistics have already been added to its array, adapter and
			// cluster above.
			if ((Integer)volGlobalToInt.get(volKey) == null) {
			    clusterStats[(int)volStats[Volume_Cluster_No]][Cluster_Config_Change] += globcfg_lacks_volnum_cfgchg;
			    errbuf.append(messageWriter.format("VSRollup.warning.volglobalidx",
							       new Object[]{volKey, machineSN, timeArray[intervalNo]}));
			    errmsg = errbuf.toString().trim();
			    messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
			    errbuf = new StringBuffer(500);
			}

			// Writes the volume row only when configuration exists. volIdx selects type and
			// address from the configuration arrays, and arrayOfVolume selects the card, loop,
			// disk group and disk number.
			if (volStats[Volume_Machine_Index] >= 0L && (Integer)volGlobalToInt.get(volKey) != null) {
			    Integer volGlobal = (Integer)volGlobalToInt.get(volKey);
			    if (volGlobal == null) {
				errbuf.append(messageWriter.format("VSRollup.error.volumeglobalidx",
								   new Object[]{volKey, new Integer((int)volStats[Volume_Number]), machineSN}));
				errbuf.append(messageWriter.format("VSExpert.error.badcode", null));
				System.out.println("Exception encountered - cant find volume with key");
				throw new Exception();
			    }
			    int volIdx = volGlobal;
			    int arrayOfVolume = (int)volStats[Volume_Array_Index];

			    tabnames.addElement(DB_VPHVOL_TABLE);
			    if (volInsStmt == null) {
				volInsStmt = dbAccess.dbPrepStatement(" insert into VPHVOL (I_PR_SEQ_IDX,I_MACH_IDX,I_CLUSTER_NO,I_CARD_NO,I_LOOP_ID,I_DISK_GRP_NO,I_DISK_NUM, I_VOL_NUM,I_VOL_TYPE,I_VOL_ADDR,D_PR_DATE,I_PR_HOUR,Q_HR_SAMPLES,Q_HR_CACHE_HITS, Q_HR_TOT_IO_REQS,Q_HR_TOT_IO_R,Q_HR_TOT_IO_W,Q_HR_TOT_SECS,Q_HR_CACHE2DISK,Q_HR_DISK2CACHE, Q_HR_CACHE_HIT_R,Q_HR_CACHE_HIT_WR,Q_HR_CACHE_HIT_RR,Q_HR_IO_RATE,Q_HR_CACHE2DISK_R, Q_HR_DISK2CACHE_R,C_PR_CONFIG_CHG) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			    }
			    // The first column takes the machineIndex argument and the second the VPSNX index
			    // resolved above. Counts go in as Double, while ratios, rates, seconds and the
			    // flag go in as Integer, giving 27 values in the order of the VPHVOL column list.
			    volStatsRow.addElement(machineIndex);
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Machine_Index]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Cluster_No]));
			    volStatsRow.addElement(arrayCardNos[arrayOfVolume]);
			    volStatsRow.addElement(arrayLoopIds[arrayOfVolume]);
			    volStatsRow.addElement(arrayDiskGrps[arrayOfVolume]);
			    volStatsRow.addElement(arrayDiskNums[arrayOfVolume]);
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Number]));
			    volStatsRow.addElement(volTypeValues[volIdx]);
			    volStatsRow.addElement(volAddrValues[volIdx]);
			    volStatsRow.addElement(prDate);
			    volStatsRow.addElement(hour);
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Total_Samples]));
			    volStatsRow.addElement(new Double(volStats[Volume_Cache_Hits]));
			    volStatsRow.addElement(new Double(volStats[Volume_Total_IO_Requests]));
			    volStatsRow.addElement(new Double(volStats[Volume_Total_Reads]));
			    volStatsRow.addElement(new Double(volStats[Volume_Total_Writes]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Total_Seconds]));
			    volStatsRow.addElement(new Double(volStats[Volume_Cache_To_Disk_Ops]));
			    volStatsRow.addElement(new Double(volStats[Volume_Disk_To_Cache_Ops]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Cache_Hit_Ratio]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Cache_Hit_Ratio_Wr]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Cache_Hit_Ratio_Rd]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_IO_Rate]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Cache_To_Disk_Rate]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Disk_To_Cache_Rate]));
			    volStatsRow.addElement(new Integer((int)volStats[Volume_Config_Change]));
			    dbAccess.dbInsert(volInsStmt, volStatsRow);
			    tabnames.removeAllElements();
			    volStatsRow.removeAllElements();
			}

			// Clears the finished volume before the next one begins.
			for (int item = 0; item < Total_Nbr_Of_Volume_Items; item++) {
			    volStats[item] = 0L;
			}
		    }
		}
	    }

	    messageWriter.trace("VSRollup.volumeRecs.done", new Object[]{curCluster, curLss, curArrayId});
	    volRows.removeAllElements();
	    runtime.gc();
	    messageWriter.trace("VSRollup.allArrays.completed", new Object[]{machineSN, hour});

	    // Write the array records
	    messageWriter.trace("VSRollup.arrayRecs.write", new Object[]{machineSN, hour, new Integer(nbrArrays)});
	    // Writes only arrays whose machine index was set, meaning at least one configured volume
	    // row reached them; arrays without configuration are never written.
	    for (int a = 0; a < nbrArrays; a++) {
		if (a == 0) {
		    messageWriter.trace("VSRollup.arrayRecs.firstRec",
					new Object[]{machineIndex,
						     new Integer((int)arrayStats[a][VArray_Cluster_No]),
						     new Integer((int)arrayStats[a][VArray_ID]),
						     new Integer((int)arrayStats[a][VArray_Cache_Hits]),
						     new Integer((int)arrayStats[a][VArray_Total_IO_Requests]),
						     new Integer((int)arrayStats[a][VArray_Total_Seconds])});
		}
		if (arrayStats[a][VArray_Machine_Index] != notKnown) {
		    tabnames.addElement(DB_VPHARC_TABLE);
		    if (arrayInsStmt == null) {
			arrayInsStmt = dbAccess.dbPrepStatement(" insert into VPHARCAC (I_PR_SEQ_IDX,I_MACH_IDX,I_CLUSTER_NO,I_CARD_NO,I_LOOP_ID,I_DISK_GRP_NO,I_DISK_NUM,D_PR_DATE,I_PR_HOUR,Q_HR_VOLUMES,Q_HR_CACHE_HITS,Q_HR_TOT_IO_REQS,Q_HR_TOT_IO_R,Q_HR_TOT_IO_W,Q_HR_TOT_SECS,Q_HR_CACHE2DISK,Q_HR_DISK2CACHE,Q_HR_CACHE_HIT_R,Q_HR_CACHE_HIT_WR,Q_HR_CACHE_HIT_RR,Q_HR_IO_RATE,Q_HR_CACHE2DISK_R,Q_HR_DISK2CACHE_R,C_PR_CONFIG_CHG) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		    }
		    arrayStatsRow.addElement(machineIndex);
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_Machine_Index]));
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_Cluster_No]));
		    arrayStatsRow.addElement(arrayCardNos[a]);
		    arrayStatsRow.addElement(arrayLoopIds[a]);
		    arrayStatsRow.addElement(arrayDiskGrps[a]);
		    arrayStatsRow.addElement(arrayDiskNums[a]);
		    arrayStatsRow.addElement(prDate);
		    arrayStatsRow.addElement(hour);
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_Total_Volumes]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Cache_Hits]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Total_IO_Requests]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Total_Reads]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Total_Writes]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Total_Seconds]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Cache_To_Disk_Ops]));
		    arrayStatsRow.addElement(new Double(arrayStats[a][VArray_Disk_To_Cache_Ops]));
		    // Array ratios are recomputed from the summed counts, not averaged from volume ratios,
		    // and stored back into arrayStats; 0 is written when the denominator or the hits are
		    // 0.
		    if (arrayStats[a][VArray_Total_IO_Requests] > 0L && arrayStats[a][VArray_Cache_Hits] > 0L) {
			int ratio = (int)Math.round((double)arrayStats[a][VArray_Cache_Hits]
						    / arrayStats[a][VArray_Total_IO_Requests] * 1000.0);
			arrayStats[a][VArray_Cache_Hit_Ratio] = ratio;
			arrayStatsRow.addElement(new Integer(ratio));
		    }
		    else {
			arrayStatsRow.addElement(new Integer(0));
		    }
		    if (arrayStats[a][VArray_Total_Writes] > 0L && arrayStats[a][VArray_Cache_Wr_Hits] > 0L) {
			int ratio = (int)Math.round((double)arrayStats[a][VArray_Cache_Wr_Hits]
						    / arrayStats[a][VArray_Total_Writes] * 1000.0);
			arrayStats[a][VArray_Cache_Hit_Ratio_Wr] = ratio;
			arrayStatsRow.addElement(new Integer(ratio));
		    }
		    else {
			arrayStatsRow.addElement(new Integer(0));
		    }
		    if (arrayStats[a][VArray_Total_Reads] > 0L && arrayStats[a][VArray_Cache_Rd_Hits] > 0L) {
			int ratio = (int)Math.round((double)arrayStats[a][VArray_Cache_Rd_Hits]
						    / arrayStats[a][VArray_Total_Reads] * 1000.0);
			arrayStats[a][VArray_Cache_Hit_Ratio_Rd] = ratio;
			arrayStatsRow.addElement(new Integer(ratio));
		    }
		    else {
			arrayStatsRow.addElement(new Integer(0));
		    }
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_IO_Rate]));
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_Cache_To_Disk_Rate]));
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_Disk_To_Cache_Rate]));
		    // Holds -1 if any row of the array had a p_task between 1 and one below the maximum,
		    // otherwise 0.
		    arrayStatsRow.addElement(new Integer((int)arrayStats[a][VArray_Config_Change]));
		    dbAccess.dbInsert(arrayInsStmt, arrayStatsRow);
		    tabnames.removeAllElements();
		    arrayStatsRow.removeAllElements();
		}
	    }

	    // Write the adapter records
	    messageWriter.trace("VSRollup.adapterRecs.write", new Object[]{new Integer(adapterCount)});
	    // Every collected adapter is written, and each adds one to its cluster's adapter count.
	    // This loop must run before the cluster loop, which writes that count.
	    for (int ad = 0; ad < adapterCount; ad++) {
		messageWriter.trace("VSRollup.adapterRecs.firstRec",
				    new Object[]{new Integer((int)adapterStats[ad][VAdapter_Cluster_No]),
						 adapterCardNos[ad], adapterLoopIds[ad],
						 new Integer((int)adapterStats[ad][VAdapter_Total_Volumes]),
						 new Integer((int)adapterStats[ad][VAdapter_Total_IO_Requests])});
		clusterStats[adapterClusters[ad].intValue()][Cluster_Total_Adapters] += 1L;
		tabnames.addElement(DB_VPHADC_TABLE);
		if (adapInsStmt == null) {
		    adapInsStmt = dbAccess.dbPrepStatement(" insert into VPHADCAC (I_PR_SEQ_IDX,I_MACH_IDX,I_CLUSTER_NO,I_CARD_NO,I_LOOP_ID,D_PR_DATE,I_PR_HOUR,Q_HR_VOLUMES,Q_HR_ARRAYS,Q_HR_CACHE_HITS,Q_HR_TOT_IO_REQS,Q_HR_TOT_IO_R,Q_HR_TOT_IO_W,Q_HR_TOT_SECS,Q_HR_CACHE2DISK,Q_HR_DISK2CACHE,Q_HR_CACHE_HIT_R,Q_HR_CACHE_HIT_WR,Q_HR_CACHE_HIT_RR,Q_HR_IO_RATE,Q_HR_CACHE2DISK_R,Q_HR_DISK2CACHE_R,C_PR_CONFIG_CHG) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		}
		adapStatsRow.addElement(machineIndex);
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Machine_Index]));
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Cluster_No]));
		adapStatsRow.addElement(adapterCardNos[ad]);
		adapStatsRow.addElement(adapterLoopIds[ad]);
		adapStatsRow.addElement(prDate);
		adapStatsRow.addElement(hour);
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Total_Volumes]));
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Total_Arrays]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Cache_Hits]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Total_IO_Requests]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Total_Reads]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Total_Writes]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Total_Seconds]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Cache_To_Disk_Ops]));
		adapStatsRow.addElement(new Double(adapterStats[ad][VAdapter_Disk_To_Cache_Ops]));
		if (adapterStats[ad][VAdapter_Total_IO_Requests] > 0L && adapterStats[ad][VAdapter_Cache_Hits] > 0L) {
		    int ratio = (int)Math.round((double)adapterStats[ad][VAdapter_Cache_Hits]
						/ adapterStats[ad][VAdapter_Total_IO_Requests] * 1000.0);
		    adapterStats[ad][VAdapter_Cache_Hit_Ratio] = ratio;
		    adapStatsRow.addElement(new Integer(ratio));
		}
		else {
		    adapStatsRow.addElement(new Integer(0));
		}
		if (adapterStats[ad][VAdapter_Total_Writes] > 0L && adapterStats[ad][VAdapter_Cache_Wr_Hits] > 0L) {
		    int ratio = (int)Math.round((double)adapterStats[ad][VAdapter_Cache_Wr_Hits]
						/ adapterStats[ad][VAdapter_Total_Writes] * 1000.0);
		    adapterStats[ad][VAdapter_Cache_Hit_Ratio_Wr] = ratio;
		    adapStatsRow.addElement(new Integer(ratio));
		}
		else {
		    adapStatsRow.addElement(new Integer(0));
		}
		if (adapterStats[ad][VAdapter_Total_Reads] > 0L && adapterStats[ad][VAdapter_Cache_Rd_Hits] > 0L) {
		    int ratio = (int)Math.round((double)adapterStats[ad][VAdapter_Cache_Rd_Hits]
						/ adapterStats[ad][VAdapter_Total_Reads] * 1000.0);
		    adapterStats[ad][VAdapter_Cache_Hit_Ratio_Rd] = ratio;
		    adapStatsRow.addElement(new Integer(ratio));
		}
		else {
		    adapStatsRow.addElement(new Integer(0));
		}
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_IO_Rate]));
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Cache_To_Disk_Rate]));
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Disk_To_Cache_Rate]));
		adapStatsRow.addElement(new Integer((int)adapterStats[ad][VAdapter_Config_Change]));
		dbAccess.dbInsert(adapInsStmt, adapStatsRow);
		tabnames.removeAllElements();
		adapStatsRow.removeAllElements();
	    }

	    // Write the cluster records
	    messageWriter.trace("VSRollup.clusterRecs.write", null);
	    for (int c = 0; c < maxClusterNo; c++) {
		// A cluster is written only when its machine index is above zero; that index is set when
		// the first volume of one of its arrays is accumulated.
		if (clusterStats[c][Cluster_Machine_Index] > 0L) {
		    messageWriter.trace("VSRollup.clusterRecs.rec",
					new Object[]{machineIndex, new Integer(c),
						     new Integer((int)clusterStats[c][Cluster_Cache_Hits]),
						     new Integer((int)clusterStats[c][Cluster_Total_IO_Requests]),
						     new Integer((int)clusterStats[c][Cluster_Total_Seconds])});
		    tabnames.addElement(DB_VPHCLC_TABLE);
		    if (clusterInsStmt == null) {
			clusterInsStmt = dbAccess.dbPrepStatement(" insert into VPHCLCAC (I_PR_SEQ_IDX,I_MACH_IDX,I_CLUSTER_NO,D_PR_DATE,I_PR_HOUR,Q_HR_VOLUMES,Q_HR_ARRAYS,Q_HR_ADAPTERS,Q_HR_CACHE_HITS,Q_HR_TOT_IO_REQS,Q_HR_TOT_IO_R,Q_HR_TOT_IO_W,Q_HR_TOT_SECS,Q_HR_CACHE2DISK,Q_HR_DISK2CACHE,Q_HR_CACHE_HIT_R,Q_HR_CACHE_HIT_WR,Q_HR_CACHE_HIT_RR,Q_HR_IO_RATE,Q_HR_AVG_HOLD_TIME,I_AVH_THRESHOLD,Q_HR_CACHE2DISK_R,Q_HR_DISK2CACHE_R,C_PR_CONFIG_CHG) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		    }
		    clusterStatsRow.addElement(machineIndex);
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_Machine_Index]));
		    clusterStatsRow.addElement(new Integer(c));
		    clusterStatsRow.addElement(prDate);
		    clusterStatsRow.addElement(hour);
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_Total_Volumes]));
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_Total_Arrays]));
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_Total_Adapters]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Cache_Hits]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Total_IO_Requests]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Total_Reads]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Total_Writes]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Total_Seconds]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Cache_To_Disk_Ops]));
		    clusterStatsRow.addElement(new Double(clusterStats[c][Cluster_Disk_To_Cache_Ops]));
		    if (clusterStats[c][Cluster_Total_IO_Requests] > 0L && clusterStats[c][Cluster_Cache_Hits] > 0L) {
			int ratio = (int)Math.round((double)clusterStats[c][Cluster_Cache_Hits]
						    / clusterStats[c][Cluster_Total_IO_Requests] * 1000.0);
			clusterStats[c][Cluster_Cache_Hit_Ratio] = ratio;
			clusterStatsRow.addElement(new Integer(ratio));
		    }
		    else {
			clusterStatsRow.addElement(new Integer(0));
		    }
		    if (clusterStats[c][Cluster_Total_Writes] > 0L && clusterStats[c][Cluster_Cache_Wr_Hits] > 0L) {
			int ratio = (int)Math.round((double)clusterStats[c][Cluster_Cache_Wr_Hits]
						    / clusterStats[c][Cluster_Total_Writes] * 1000.0);
			clusterStats[c][Cluster_Cache_Hit_Ratio_Wr] = ratio;
			clusterStatsRow.addElement(new Integer(ratio));
		    }
		    else {
			clusterStatsRow.addElement(new Integer(0));
		    }
		    if (clusterStats[c][Cluster_Total_Reads] > 0L && clusterStats[c][Cluster_Cache_Rd_Hits] > 0L) {
			int ratio = (int)Math.round((double)clusterStats[c][Cluster_Cache_Rd_Hits]
						    / clusterStats[c][Cluster_Total_Reads] * 1000.0);
			clusterStats[c][Cluster_Cache_Hit_Ratio_Rd] = ratio;
			clusterStatsRow.addElement(new Integer(ratio));
		    }
		    else {
			clusterStatsRow.addElement(new Integer(0));
		    }
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_IO_Rate]));

		    // Average holding time: 90% of the cluster cache divided by the miss traffic
		    if (clusterStats[c][Cluster_Total_Seconds] > 0L) {
			double missBytes = (double)(clusterStats[c][Cluster_Cache_Miss_Rate_Tr] * trackSize)
			    + clusterStats[c][Cluster_Cache_Miss_Rate_Rec] * recordSize;
			if (missBytes > 0.0) {
			    double holdTime = clusterStats[c][Cluster_Size] * megabyte * 0.9 / missBytes;
			    if (holdTime > INFINITY) {
				holdTime = INFINITY;
			    }
			    clusterStats[c][Cluster_Avg_Holding_Time] = (int)Math.round(holdTime);
			    clusterStatsRow.addElement(new Integer((int)Math.round(holdTime)));
			}
			else {
			    clusterStatsRow.addElement(new Integer(INFINITY));
			}
		    }
		    else {
			clusterStatsRow.addElement(new Integer(0));
		    }
		    // The threshold from the command arguments is copied as is into every cluster row.
		    clusterStatsRow.addElement(avhThreshold);
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_Cache_To_Disk_Rate]));
		    clusterStatsRow.addElement(new Integer((int)clusterStats[c][Cluster_Disk_To_Cache_Rate]));
		    // Adds the unresolved-record indicator to the cluster's summed -10 entries; a sum
		    // below -30000 is written as -1000.
		    int configChange = pc_config_change_indicator + (int)clusterStats[c][Cluster_Config_Change];
		    if (configChange < -30000) {
			configChange = -1000;
		    }
		    clusterStatsRow.addElement(new Integer(configChange));
		    dbAccess.dbInsert(clusterInsStmt, clusterStatsRow);
		    tabnames.removeAllElements();
		    clusterStatsRow.removeAllElements();
		}
	    }

	    // totalRecs counts every result row of the summing query and sampleRecs those with a
	    // non-negative p_task.
	    messageWriter.trace("VSRollup.vrecords.processed", new Object[]{new Integer(totalRecs)});
	    messageWriter.trace("VSRollup.vsample.records.processed", new Object[]{new Integer(sampleRecs)});
	    messageWriter.trace("VSRollup.vprorated.records.processed", new Object[]{new Integer(proratedRecs)});
	    messageWriter.trace("VSRollup.total.samples", new Object[]{new Integer(sampleRecs)});
	} // end of big try block
	catch ( DBException dbEx ) {
		
            // Logs the original exception, reports the table held in tabnames element 0 and the
            // number of sample rows reached, then throws a new DBException; the original is only
            // logged.
            VSXUtil.logException(dbEx, messageWriter);
            errbuf.append(messageWriter.format("VSExpert.error.badDBAccess",
					       new Object[]{(String)tabnames.elementAt(0)}));
            String dateStr = "";
            String hourStr = "";
            if (prDate!=null) dateStr = prDate.toString();
            if (hour!=null) hourStr = hour.toString();
				
            errbuf.append(messageWriter.format("VSRollup.error.stoprecord",
					       new Object[]{new Integer(sampleRecs), dateStr, hourStr}));
            errmsg =  errbuf.toString();
            messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
            System.err.println("Database exception encountered in volume data preparation");

            errbuf = new StringBuffer(500);
            throw new DBException();
	} 
	catch (ArrayIndexOutOfBoundsException arrayException ) {
            // Out-of-range indexes, such as a cluster number of maxClusterNo or more, are reported
            // here and rethrown as a plain Exception.
            VSXUtil.logException(arrayException, messageWriter);
            errbuf.append(messageWriter.format("VSRollup.error.arrayoutofbounds", null));
            String dateStr = "";
            String hourStr = "";
            if (prDate!=null) dateStr = prDate.toString();
            if (hour!=null) hourStr = hour.toString();
            errbuf.append(messageWriter.format("VSRollup.error.stoprecord",
					       new Object[]{new Integer(sampleRecs), dateStr, hourStr}));
            errmsg =  errbuf.toString();
            messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
            errbuf = new StringBuffer(500);
            System.err.println("Array index out of bounds exception encountered in vol data prep");
            throw new Exception();
	} // catch (ArrayIndexOutOfBoundsException arrayException )
	catch (NullPointerException nexc ) {
            // A null value met in a result row or a lookup ends here; it is reported and rethrown
            // as a plain Exception.
            VSXUtil.logException(nexc, messageWriter);
            errbuf.append(messageWriter.format("VSRollup.error.nullpointer", null));
            String dateStr = "";
            String hourStr = "";
            if (prDate!=null) dateStr = prDate.toString();
            if (hour!=null) hourStr = hour.toString();
            errbuf.append(messageWriter.format("VSRollup.error.stoprecord",
					       new Object[]{new Integer(sampleRecs), dateStr, hourStr}));
            errmsg =  errbuf.toString();
            messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
            errbuf = new StringBuffer(500);
            System.err.println("Null pointer encountered in volume data prep");
            throw new Exception();
	} // catch (NullPointerException nexc )
	catch (Exception exc ) {
            // Also receives each deliberate throw new Exception() above, so the messages appended
            // just before those throws are written here together with the stop-record message.
            VSXUtil.logException(exc, messageWriter);
            errbuf.append(messageWriter.format("VSRollup.error.exception", null));
            String dateStr = "";
            String hourStr = "";
            if (prDate!=null) dateStr = prDate.toString();
            if (hour!=null) hourStr = hour.toString();
            errbuf.append(messageWriter.format("VSRollup.error.stoprecord",
					       new Object[]{new Integer(sampleRecs), dateStr, hourStr}));
            errmsg =  errbuf.toString();
            messageWriter.writeMsg("VSExpert.error.buffer", new Object[]{errmsg});
            errbuf = new StringBuffer(500);
            System.err.println("Exception thrown in volume data prep - may have been intentional");
            throw new Exception();
	} // catch (Exception)
	finally{
		// Closes every statement prepared in this call. A SQLException while closing is logged and
		// not rethrown, so it cannot replace an exception already leaving the method.
		try{
	            if (arrayStmt != null) {
	                arrayStmt.close();
	                arrayStmt = null;
	            }
	            if (volSumStmt != null) {
	                volSumStmt.close();
	                volSumStmt = null;
	            }
	            if (volInsStmt != null) {
	                volInsStmt.close();
	                volInsStmt = null;
	            }
	            if (plainStmt != null) {
	                plainStmt.close();
	                plainStmt = null;
	            }
	            if (arrayInsStmt != null) {
	                arrayInsStmt.close();
	                arrayInsStmt = null;
	            }
	            if (adapInsStmt != null) {
	                adapInsStmt.close();
	                adapInsStmt = null;
	            }
	            if (clusterInsStmt != null) {
	                clusterInsStmt.close();
	                clusterInsStmt = null;
	            }
		}catch (SQLException sqx1) {
			VSXUtil.logException(sqx1, messageWriter);
			System.err.println("Error in VSXRollupVolume closing prepared statement.");
		}
	}
	// Reached only after normal completion; the early return and the rethrows skip this trace.
	messageWriter.traceExit(this.getClass().getName()+".rollupVolStats");

    } // end of method    



    //----------------------------------------------------------------------------------------------

    private Integer apportionInt(Integer valIn, double multipleFactor) {
	
	// Unboxes the argument, so a null value throws NullPointerException.
	int valInt = valIn.intValue();
	double result = (double)valInt*multipleFactor;
	// Math.round rounds halves up: 7 × 0.5 = 3.5 becomes 4, and 400 × 0.25 gives 100.
	int resInt = (int)Math.round(result);
	return new Integer(resInt);
    }

} // end of class
