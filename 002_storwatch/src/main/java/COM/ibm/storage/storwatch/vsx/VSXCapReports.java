package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * Builds the localized text for the capacity reports: host hardware-type names, the "Total" label
 * and the not-available marker, plus date and time formats. The static table and column-list
 * vectors below are shared by every instance and are never modified after class loading.
 */
public class VSXCapReports
{
    ////////////////////////////////////////////////////////////
    //
    //         p u b l i c     f i e l d s
    //
    ////////////////////////////////////////////////////////////

    public static final String Dash = "--";
    /**
     * Indexed by the host hardware-type number, so it holds exactly 16 entries (0 to 15); a type
     * code outside 0..15 would throw ArrayIndexOutOfBoundsException when used as an index. Filled
     * from the installed-locale messages, not the browser locale.
     */
    public String []  hwtype_names = new String [16];
    /**
     * Stays empty until initialize() runs; both constructors call it, so a constructed instance
     * always holds the localized "Total" label.
     */
    public String     strTotal     = "" ;

    ////////////////////////////////////////////////////////////
    //
    //         o t h e r      f i e l d s
    //
    ////////////////////////////////////////////////////////////
	
	Locale installedLoc, buiLocale;
    /**
     * tr and mm both format in the installed locale with the same prefix and bundle; buiMW formats
     * in the browser-interface locale, which the Context constructor can make differ from the
     * installed one.
     */
    MessageWriter tr, buiMW, mm;
    PrintWriter pw;

    /**
     * Looked up once per instance when fields are initialized, which happens before either
     * constructor body runs.
     */
    HeraldAPI setmsg = (HeraldAPI)APIFactory.getAPI("HeraldAPI");  
    Database vsdb ;
    
    /**
     * Replaced in initialize() with the not-available text in the browser-interface locale, so it
     * matches the language of the page the user sees.
     */
    String NA = "";

    /**
     * Values for I_HOST_ATTACH, the attachment key used by the host capacity and host volume
     * queries.
     */
    private static final short SCSI_ATTACH = 1 ;
    private static final short FC_ATTACH   = 2 ;

    /**
     * Named small integers; ZERO and ONE are typical start and step values for counters and
     * indexes.
     */
    private static final int ZERO  = 0;
    private static final int ONE   = 1;
    private static final int NINE  = 9;

    /**
     * Set in initialize() from the browser-interface locale, unlike the fixed-pattern formats
     * below, which use the default locale.
     */
    SimpleDateFormat dateFormat;

    /**
     * The trailing space in this pattern is part of the output, so a time formatted with it and
     * then zoneFormat reads like "14:05 EST".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm ");
    SimpleDateFormat zoneFormat = new SimpleDateFormat ("z");  
    SimpleDateFormat timeaaFormat = new SimpleDateFormat ("HH:mm z");

    private static final String copyright = "(c) Copyright Example Storage Co. 1999, 2002";

    ////////////////////////////////////////////////////////////
    //
    //    d a t a     d e f i n i t i o n   t a b l e s
    //
    ////////////////////////////////////////////////////////////


    private static final Vector  vcmtop1Table = new Vector(1) ;
    static { vcmtop1Table.addElement("VCMTOP1"); }

    /**
     * Each table vector holds a single table name, passed where the database layer expects a list
     * of tables.
     */
    private static final Vector  vcmtop2Table = new Vector(1) ; ;
    static { vcmtop2Table.addElement("VCMTOP2"); }

    private static final Vector  vcmhostcapTable = new Vector(1);
    static { vcmhostcapTable.addElement("VCMHOSTCAP"); }

    private static final Vector  vcmhostvolTable = new Vector(1);
    static { vcmhostvolTable.addElement("VCMHOSTVOL"); }

    private static final Vector vcmcuisumTable = new Vector(1);
    static { vcmcuisumTable.addElement("VCMCUISUM"); }

    private static final Vector vcmcuivolTable = new Vector(1);
    static { vcmcuivolTable.addElement("VCMCUIVOL"); }

    private static final Vector vcmckdTable = new Vector(1);
    static { vcmckdTable.addElement("VCMCKD"); }

    private static final Vector vcmddmTable = new Vector(1);
    static { vcmddmTable.addElement("VCMDDM"); }

    private static final Vector vcmclustTable = new Vector(1);
    static { vcmclustTable.addElement("VCMCLUST"); }

    private static final Vector vmpdxTable = new Vector(1);
    static { vmpdxTable.addElement("VMPDX"); }

    ////////////////////////////////////////////////////////////
    //
    //         c o l u m n  l i s t s
    //
    ////////////////////////////////////////////////////////////

    private static final Vector  vcmtop1QueryColumnList = new Vector(17) ;
    static { // 0 1   2   3   4   5   6  7  8  9 10 11 12 13 14 15 16    
            // Positions in this list are the column indexes for the result rows, as the index
            // comment above shows; adding, removing or reordering entries moves every later index.
            vcmtop1QueryColumnList.addElement("I_VSM_IDX");
            vcmtop1QueryColumnList.addElement("I_SHORT_NAME");
            vcmtop1QueryColumnList.addElement("I_VSM_SN");
            vcmtop1QueryColumnList.addElement("I_VSM_TYPE");
            vcmtop1QueryColumnList.addElement("Q_VSM_RAID_GB");
            vcmtop1QueryColumnList.addElement("Q_VSM_NONRAID_GB");
            vcmtop1QueryColumnList.addElement("Q_VSM_UNDEFND_GB");
            vcmtop1QueryColumnList.addElement("Q_VSM_TOTAL_CAP"); 
            vcmtop1QueryColumnList.addElement("Q_VSM_FB_TOT_GB");
            vcmtop1QueryColumnList.addElement("Q_VSM_CKD_TOT_GB");
            vcmtop1QueryColumnList.addElement("Q_VSM_UNFORMATD_GB");
            vcmtop1QueryColumnList.addElement("Q_VSM_CUIS");
            vcmtop1QueryColumnList.addElement("Q_VSM_HOSTS");
            vcmtop1QueryColumnList.addElement("Q_VSM_FB_ASSIGNED");
            vcmtop1QueryColumnList.addElement("D_TASK_DATE");
            vcmtop1QueryColumnList.addElement("T_TASK_TIME");
            vcmtop1QueryColumnList.addElement("Q_VSM_FC_HOSTS");
    }

    /**
     * The host-count subset of the VCMTOP1 columns; it keeps the same leading four identifying
     * columns in the same order as the full list.
     */
    private static final Vector  vcmtop1hstQueryColumnList = new Vector(8) ;
    static { 
            vcmtop1hstQueryColumnList.addElement("I_VSM_IDX");
            vcmtop1hstQueryColumnList.addElement("I_SHORT_NAME");
            vcmtop1hstQueryColumnList.addElement("I_VSM_SN");
            vcmtop1hstQueryColumnList.addElement("I_VSM_TYPE");
            vcmtop1hstQueryColumnList.addElement("Q_VSM_HOSTS");
            vcmtop1hstQueryColumnList.addElement("D_TASK_DATE");
            vcmtop1hstQueryColumnList.addElement("T_TASK_TIME");
            vcmtop1hstQueryColumnList.addElement("Q_VSM_FC_HOSTS");
    }

    /**
     * Single key for filtering VCMTOP1 rows by attachment type.
     */
    private static final Vector  vcmtop1fcd2QryKeyList = new Vector(1) ;
    static { vcmtop1fcd2QryKeyList.addElement("I_HOST_ATTACH"); }

    private static final Vector  vcmtop2QueryColumnList = new Vector(16) ;
    static { // 0 1  2  3  4  5  6  7  8  9  10 11 12 13 14 15    
            // Result indexes follow this order (0..15); I_FC_ACCESS_MODE and the Fibre Channel
            // counts are at the end, after the date and time columns.
            vcmtop2QueryColumnList.addElement("I_VSM_IDX");
            vcmtop2QueryColumnList.addElement("I_SHORT_NAME");
            vcmtop2QueryColumnList.addElement("I_VSM_SN");
            vcmtop2QueryColumnList.addElement("I_VSM_TYPE");
            vcmtop2QueryColumnList.addElement("Q_VSM_SCSI_ADAPT");
            vcmtop2QueryColumnList.addElement("Q_VSM_ESCON_ADAPT");
            vcmtop2QueryColumnList.addElement("Q_VSM_SSA_ADAPT");
            vcmtop2QueryColumnList.addElement("Q_VSM_RAID_GRPS");
            vcmtop2QueryColumnList.addElement("Q_VSM_NONRAID_GRPS");
            vcmtop2QueryColumnList.addElement("Q_VSM_FREE_RANKS");
            vcmtop2QueryColumnList.addElement("Q_VSM_DDMS");
            vcmtop2QueryColumnList.addElement("D_TASK_DATE");
            vcmtop2QueryColumnList.addElement("T_TASK_TIME");
            vcmtop2QueryColumnList.addElement("I_FC_ACCESS_MODE");
            vcmtop2QueryColumnList.addElement("Q_VSM_FC_ADAPT");
            vcmtop2QueryColumnList.addElement("Q_VSM_FC_FICON");

    }

    private static final Vector  vcmhostcapQueryColumnList = new Vector(16);
    static { // 0 1  2  3  4  5  6  7  8  9  10 11 12 13 14 15
            // Indexes 0..15 follow this order; the Fibre Channel columns come after D_TASK_DATE
            // and T_TASK_TIME, so anything reading columns past index 10 depends on that position.
            vcmhostcapQueryColumnList.addElement("I_VSM_IDX");
            vcmhostcapQueryColumnList.addElement("I_HOST_IDX");
            vcmhostcapQueryColumnList.addElement("I_HOST_NAME");
            vcmhostcapQueryColumnList.addElement("I_HOST_HW_TYPE");
            vcmhostcapQueryColumnList.addElement("I_HOST_IP");
            vcmhostcapQueryColumnList.addElement("Q_HOST_ASSIGN_CAP");
            vcmhostcapQueryColumnList.addElement("Q_HOST_ASSIGN_SHR");
            vcmhostcapQueryColumnList.addElement("Q_HOST_VOLS");
            vcmhostcapQueryColumnList.addElement("Q_HOST_VOLS_SHR");
            vcmhostcapQueryColumnList.addElement("D_TASK_DATE");
            vcmhostcapQueryColumnList.addElement("T_TASK_TIME");
            vcmhostcapQueryColumnList.addElement("I_HOST_ATTACH");
            vcmhostcapQueryColumnList.addElement("I_HOST_FC_WWPN");
            vcmhostcapQueryColumnList.addElement("I_HOST_FC_CAPBL");
            vcmhostcapQueryColumnList.addElement("Q_HOST_FC_VOL_SHR");
            vcmhostcapQueryColumnList.addElement("Q_HOST_MIXD_VOLSHR");
            
    }

    /**
     * Key order matters where values are bound by position: the storage server index comes first,
     * then the attachment type.
     */
    private static final Vector vcmhostcapQueryKeyList = new Vector(2);
    static {
            vcmhostcapQueryKeyList.addElement("I_VSM_IDX");
            vcmhostcapQueryKeyList.addElement("I_HOST_ATTACH");

    }

    /**
     * Same attachment filter as above, but keyed by host instead of by storage server.
     */
    private static final Vector vcmhostcap2QueryKeyList = new Vector(2);
    static { 
            vcmhostcap2QueryKeyList.addElement("I_HOST_IDX");
            vcmhostcap2QueryKeyList.addElement("I_HOST_ATTACH");
    }

    private static final Vector  vcmhostvolQueryColumnList = new Vector(24);
    static { // 0  1  2  3  4  5  6  7  8  9  10 11 12 13 14 15 16 17 18 19 20 21 22 23
            // 24 columns indexed 0..23; the host name and attachment columns come after the volume
            // location columns.
            vcmhostvolQueryColumnList.addElement("I_VSM_IDX");
            vcmhostvolQueryColumnList.addElement("I_HOST_IDX");
            vcmhostvolQueryColumnList.addElement("I_VOL_IDX");
            vcmhostvolQueryColumnList.addElement("I_VOL_SN");
            vcmhostvolQueryColumnList.addElement("Q_VOL_SIZE");
            vcmhostvolQueryColumnList.addElement("I_VOL_TYPE_ID");
            vcmhostvolQueryColumnList.addElement("I_VOL_STOR_TYPE");
            vcmhostvolQueryColumnList.addElement("I_VOL_CLU_NUM");
            vcmhostvolQueryColumnList.addElement("I_VOL_SLOT_NUM");
            vcmhostvolQueryColumnList.addElement("I_VOL_SSALOOP_ID");
            vcmhostvolQueryColumnList.addElement("I_VOL_DISK_GROUP"); 
            vcmhostvolQueryColumnList.addElement("I_VOL_DISK_NUM");
            vcmhostvolQueryColumnList.addElement("I_VOL_NUM");
            vcmhostvolQueryColumnList.addElement("Q_VOL_TOTAL_HOSTS");
            vcmhostvolQueryColumnList.addElement("Q_VOL_DAISY_HOSTS");
            vcmhostvolQueryColumnList.addElement("I_VOL_DAISY_HOST");
            vcmhostvolQueryColumnList.addElement("Q_VOL_HOST_PORTS");
            vcmhostvolQueryColumnList.addElement("I_HOST_NAME");
            vcmhostvolQueryColumnList.addElement("I_HOST_HW_TYPE");
            vcmhostvolQueryColumnList.addElement("I_HOST_ATTACH");
            vcmhostvolQueryColumnList.addElement("I_HOST_FC_WWPN");
            vcmhostvolQueryColumnList.addElement("I_HOST_FC_CAPBL");
            vcmhostvolQueryColumnList.addElement("Q_VOL_FC_HOSTS"); 
            vcmhostvolQueryColumnList.addElement("Q_VOL_SCSI_HOSTS");
    }

    /**
     * Selects the volumes of one host on one storage server for one attachment type.
     */
    private static final Vector vcmhostvolQueryKeyList = new Vector(3);
    static {
            vcmhostvolQueryKeyList.addElement("I_VSM_IDX");
            vcmhostvolQueryKeyList.addElement("I_HOST_IDX");
            vcmhostvolQueryKeyList.addElement("I_HOST_ATTACH");
    }

    /**
     * Selects the hosts of one volume, which is the reverse of the lookup above.
     */
    private static final Vector vcmhostvol2QueryKeyList = new Vector(3);
    static {
            vcmhostvol2QueryKeyList.addElement("I_VSM_IDX");
            vcmhostvol2QueryKeyList.addElement("I_VOL_IDX");
            vcmhostvol2QueryKeyList.addElement("I_HOST_ATTACH");
    }

    private static final Vector  vcmcuisumQueryColumnList = new Vector(11);
    static { // 0  1  2  3  4  5   6   7   8   9   10
            vcmcuisumQueryColumnList.addElement("I_VSM_IDX");
            vcmcuisumQueryColumnList.addElement("I_CUI_IMAGE_NUM");
            vcmcuisumQueryColumnList.addElement("I_CUI_SSID");
            vcmcuisumQueryColumnList.addElement("I_CUI_EMULATION");
            vcmcuisumQueryColumnList.addElement("I_CUI_PAV_ENABLED");
            vcmcuisumQueryColumnList.addElement("Q_CUI_ASSIGNED_CYL");
            vcmcuisumQueryColumnList.addElement("Q_CUI_AVAIL_CYLS");
            vcmcuisumQueryColumnList.addElement("Q_CUI_ASSIGNED_GB");
            vcmcuisumQueryColumnList.addElement("Q_CUI_AVAIL_GB");
            vcmcuisumQueryColumnList.addElement("Q_CUI_TOTAL_GB");
            vcmcuisumQueryColumnList.addElement("Q_CUI_TOT_VOLS");
    }

    /**
     * Only the control unit image number and SSID, for queries that need just the identifiers.
     */
    private static final Vector  vcmcuisumQueryColumnList2 = new Vector(2);
    static {
            vcmcuisumQueryColumnList2.addElement("I_CUI_IMAGE_NUM");
            vcmcuisumQueryColumnList2.addElement("I_CUI_SSID");
    }

    private static final Vector vcmcuisumQueryKeyList = new Vector(1);
    static { vcmcuisumQueryKeyList.addElement("I_VSM_IDX"); }

    /**
     * Index order 0..6 as noted; the cylinder totals occupy the last three positions.
     */
    private static final Vector  vcmcuivolQueryColumnList = new Vector(7);
    static {  // 0 1 2 3 4 5 6  
        vcmcuivolQueryColumnList.addElement("I_VSM_IDX");
        vcmcuivolQueryColumnList.addElement("I_CUI_IMAGE_NUM");
        vcmcuivolQueryColumnList.addElement("I_CUI_VOL_TYPE");
        vcmcuivolQueryColumnList.addElement("Q_CUI_TOT_VOLS");
        vcmcuivolQueryColumnList.addElement("Q_CUI_RAID_CYLS");
        vcmcuivolQueryColumnList.addElement("Q_CUI_NONRAID_CYLS");
        vcmcuivolQueryColumnList.addElement("Q_CUI_TOT_CYLS");
    }

    /**
     * Rows are filtered to one control unit image within one storage server.
     */
    private static final Vector vcmcuivolQueryKeyList = new Vector(2);
    static {
        vcmcuivolQueryKeyList.addElement("I_VSM_IDX");
        vcmcuivolQueryKeyList.addElement("I_CUI_IMAGE_NUM");
    }

    private static final Vector  vcmckdQueryColumnList = new Vector(15);
    static { // 0  1  2  3  4  5  6  7  8  9  10 11 12 13 14
            // Index order 0..14; the key columns come first, then volume geometry, then physical
            // placement.
            vcmckdQueryColumnList.addElement("I_VSM_IDX");
            vcmckdQueryColumnList.addElement("I_CUI_IMAGE_NUM");
            vcmckdQueryColumnList.addElement("I_VOL_BASE_ADDR");
            vcmckdQueryColumnList.addElement("Q_PAV_ADDR_NUM");
            vcmckdQueryColumnList.addElement("I_VOL_TYPE");
            vcmckdQueryColumnList.addElement("I_VOL_FORMAT");
            vcmckdQueryColumnList.addElement("Q_VOL_CYLS");
            vcmckdQueryColumnList.addElement("Q_VOL_GB");
            vcmckdQueryColumnList.addElement("I_VOL_STOR_TYPE");
            vcmckdQueryColumnList.addElement("I_VOL_CLU_NUM");
            vcmckdQueryColumnList.addElement("I_VOL_SLOT_NUM");
            vcmckdQueryColumnList.addElement("I_VOL_SSALOOP_ID");
            vcmckdQueryColumnList.addElement("I_VOL_DISK_GRP");
            vcmckdQueryColumnList.addElement("I_VOL_DISK_NUM");
            vcmckdQueryColumnList.addElement("I_VOL_NUM");
    }

    private static final Vector  vcmckdQueryKeyList = new Vector(2);
    static {
            vcmckdQueryKeyList.addElement("I_VSM_IDX");
            vcmckdQueryKeyList.addElement("I_CUI_IMAGE_NUM");
    }

    /**
     * One row for each DDM capacity and RPM combination, each with its count.
     */
    private static final Vector  vcmddmQueryColumnList = new Vector(4);
    static { // 0 1 2 3 
            vcmddmQueryColumnList.addElement("I_VSM_IDX");
            vcmddmQueryColumnList.addElement("I_DDM_GB_CAPACITY");
            vcmddmQueryColumnList.addElement("I_DDM_RPM");
            vcmddmQueryColumnList.addElement("Q_DDM_COUNT");

    }

    private static final Vector vcmddmQueryKeyList = new Vector(1);
    static { vcmddmQueryKeyList.addElement("I_VSM_IDX"); }

    /**
     * Per-cluster memory figures, keyed only by the storage server index.
     */
    private static final Vector  vcmclustQueryColumnList = new Vector(5);
    static {
            vcmclustQueryColumnList.addElement("I_VSM_IDX");
            vcmclustQueryColumnList.addElement("I_CLU_NO");
            vcmclustQueryColumnList.addElement("Q_CLU_RAM");
            vcmclustQueryColumnList.addElement("Q_CLU_NVS");
            vcmclustQueryColumnList.addElement("Q_CLU_PS");
    }

    private static final Vector  vcmclustQueryKeyList = new Vector(1);
    static { vcmclustQueryKeyList.addElement("I_VSM_IDX"); }

    /**
     * Used only for the model-number lookup keyed by I_VSM_IDX.
     */
    private static final Vector vsxdatopTable = new Vector(1);
    static { vsxdatopTable.addElement("VSXDATOP"); }

    private static final Vector vsxdatopmdnumQueryColumnList = new Vector(2);
    static {
        vsxdatopmdnumQueryColumnList.addElement("I_VSM_IDX");
        vsxdatopmdnumQueryColumnList.addElement("I_VSM_MODEL_NO");
    }

    /**
     * Fetches the node WWNN of one storage server from VMPDX.
     */
    private static final Vector vmpdxwwnnQueryColumnList = new Vector(1);
    static { vmpdxwwnnQueryColumnList.addElement("I_VSM_FC_WWNN"); }

    private static final Vector  vmpdxwwnnQueryKeyList = new Vector(1);
    static { vmpdxwwnnQueryKeyList.addElement("I_VSM_IDX"); }

    ////////////////////////////////////////////////////////////
    //
    //           c o n s t r u c t o r
    //
    ////////////////////////////////////////////////////////////

	public VSXCapReports() {
		// Without a Context, the browser-interface locale falls back to the installed locale, so
		// all three message writers share one language.
		installedLoc = APIFactory.getInstalledLocale();
		buiLocale	   = APIFactory.getInstalledLocale ();	
		initialize();
	}

    /**
     * The report locale comes from the caller's Context; installed-locale strings such as the
     * hardware names stay in the installed language.
     */
    public VSXCapReports (Context herald_context)
    {
		installedLoc = APIFactory.getInstalledLocale();
		// herald_context must not be null; the call on it would throw NullPointerException.
		buiLocale	   = herald_context.getBUILocale ();	
		initialize();
    } // end constructor

	/**
	 * Must run before any report output: it sets dateFormat, NA, strTotal and hwtype_names, which
	 * are empty or null until then.
	 */
	private void initialize() {
		MessagesAPI msgAPI = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
		
		tr = msgAPI.createMessageWriter(installedLoc,"VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		mm = msgAPI.createMessageWriter(installedLoc,"VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		buiMW = msgAPI.createMessageWriter(buiLocale,"VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		dateFormat = VSXUtil.getVSXDateFormat(buiLocale);
		// Some type codes share a label: 1 and 2 both map to AS400, and 5 and 6 both map to SUN
		// ULTRA.
		hwtype_names [0]  = mm.format("VSXReports.RS6000");
		hwtype_names [1]  = mm.format("VSXReports.AS400");
		hwtype_names [2]  = mm.format("VSXReports.AS400");
		hwtype_names [3]  = mm.format("VSXReports.HP700");
		hwtype_names [4]  = mm.format("VSXReports.HP800");
		hwtype_names [5]  = mm.format("VSXReports.SUN ULTRA");
		hwtype_names [6]  = mm.format("VSXReports.SUN ULTRA");
		hwtype_names [7]  = mm.format("VSXReports.NCR");
		hwtype_names [8]  = mm.format("VSXReports.Window NT");
		hwtype_names [9]  = mm.format("VSXReports.Data General");
		hwtype_names [10] = mm.format("VSXReports.Novell");
		hwtype_names [11] = mm.format("VSXReports.Compaq");
		hwtype_names [12] = mm.format("VSXReports.SGI");
		hwtype_names [13] = mm.format("VSXReports.SequentNT");
		hwtype_names [14] = mm.format("VSXReports.SequentCC");
		hwtype_names [15] = mm.format("VSXReports.System/390");
		strTotal          = mm.format("VSXReports.Total");

		// Uses buiMW rather than mm, unlike the labels above, so it follows the browser-interface
		// locale.
		NA = buiMW.format("VSXReports.notavailable");
	}
}
