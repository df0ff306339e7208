/*
 * Turns stored capacity tables into HTML report pages. Each public report method opens the shared
 * vsdb connection, reads request parameters, and queries tables named by the static lists below.
 * It builds table rows and passes them, with header values, to VSXUtil.getResultHTMLProperties and
 * a named template. The positions read with elementAt follow the order of the column list used in
 * that query. Reports link to one another with request URLs carrying vsmidx, nickname, sernum,
 * passdate and passtime. Each report sets a message and severity on the shared setmsg herald
 * before rendering, and most failures end in buildErrorPanel, which also drops the connection.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.URLCode;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.NavTreeException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.sql.Time;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Each instance holds its own locales, message writers and date formatters, all built in
 * initialize, so one instance formats its reports in the same languages. The table and column
 * lists are static and are shared by all instances. Besides the connection and herald fields, the
 * report methods keep no state between calls, so any report can be called on its own once a
 * constructor has run.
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
     * Host hardware type names, indexed by the I_HOST_HW_TYPE value stored with each host row.
     * initialize fills all 16 slots from message keys in the installed locale. Every lookup in
     * this class first compares the value with the array length and shows the VSXReports.Unknown
     * text for 16 and above. Slots 1 and 2 use the same key, and so do slots 5 and 6, so those
     * pairs of type numbers show the same name.
     */
    public String []  hwtype_names = new String [16];
    /**
     * Label for the first cell of every totals and subtotal row. It stays empty until initialize
     * formats VSXReports.Total with mm, so it follows the installed locale rather than the browser
     * locale.
     */
    public String     strTotal     = "" ;

    ////////////////////////////////////////////////////////////
    //
    //         o t h e r      f i e l d s
    //
    ////////////////////////////////////////////////////////////
	
	Locale installedLoc, buiLocale;
    /**
     * tr and mm both use the installed locale: tr writes trace entries and log messages, and mm
     * formats column texts such as Yes, No, RAID levels and type names. buiMW uses the browser UI
     * locale taken from the constructor, and formats the herald messages, the html.errmsg texts
     * and NA.
     */
    MessageWriter tr, buiMW, mm;
    PrintWriter pw;

    /**
     * One herald instance per report object. Each report sets a message and a severity on it and
     * then calls genHeraldHTML. The text therefore reflects the last setMessage call before
     * generation, which is why VSXCapSeacmtop sets its success message only after VSXCapSeacmtop2
     * has returned.
     */
    HeraldAPI setmsg = (HeraldAPI)APIFactory.getAPI("HeraldAPI");  
    /**
     * Connection shared by the report methods of this instance. Each method assigns it from
     * APIFactory.getDatabase(true) at the start and releases it with dbDrop when done, either
     * directly or through buildErrorPanel, which drops it before building the error page.
     */
    Database vsdb ;
    
    /**
     * Not-available text in the browser UI locale, set by initialize. Reports show it where a
     * stored value is blank or zero, for example an empty host address cell or a zero disk number.
     * Other places format VSXReports.notavailable with mm in the installed locale instead.
     */
    String NA = "";

    /**
     * Host attach codes. The queries in this class pass the same numbers as literals: 1 in the
     * SCSI host reports and 2 in the fibre channel reports, either as a Short key value or inside
     * an I_HOST_ATTACH condition.
     */
    private static final short SCSI_ATTACH = 1 ;
    private static final short FC_ATTACH   = 2 ;

    private static final int ZERO  = 0;
    private static final int ONE   = 1;
    private static final int NINE  = 9;

    /**
     * Date pattern for the browser UI locale, taken from VSXUtil in initialize. Only the date part
     * of the report stamps follows the user's locale; the time and zone parts use the fixed
     * patterns below.
     */
    SimpleDateFormat dateFormat;

    /**
     * The trailing space lets a zone name from zoneFormat be appended without a separator. For
     * example, 14:05 followed by the zone text UTC gives "14:05 UTC". The per-row stamps and the
     * passed-in data stamps are built this way.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm ");
    /**
     * Formats only the time-zone name. The reports apply it to the java.sql.Date of the data, so
     * the zone shown is the one the formatter's time zone gives at that date.
     */
    SimpleDateFormat zoneFormat = new SimpleDateFormat ("z");  
    /**
     * Time and zone from a single formatter, used for the "run date" of each report, which is the
     * moment the page was produced rather than the date of the data.
     */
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
     * Each table list holds a single table name because dbQuery takes its tables as a Vector. The
     * static blocks fill these lists once, when the class is loaded.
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
            // Positions 0 to 16 of a VCMTOP1 row follow this order. VSXCapSeacmtop reads positions
            // 4 to 13 and 16 as Integer counts, position 14 as a java.sql.Date and position 15 as
            // a java.sql.Time. Inserting or moving an entry shifts every elementAt index in that
            // method, and also positions 0 to 3, which are the index, nickname, serial number and
            // type.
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
     * A shorter VCMTOP1 projection used to label rows by subsystem in VSXCapSeacmhst2 and
     * VSXCapSeacmfchstd. Those methods read only positions 0 to 3: the VSM index they match on,
     * then the nickname, serial number and type.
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

    private static final Vector  vcmtop1fcd2QryKeyList = new Vector(1) ;
    static { vcmtop1fcd2QryKeyList.addElement("I_HOST_ATTACH"); }

    /**
     * VSXCapSeacmtop2 reads positions 4 to 10 and 13 to 15 as Integer, 11 as Date and 12 as Time.
     * It splits position 7 into a quotient and a remainder by 256, and derives the used capacity
     * as position 14 minus position 15.
     */
    private static final Vector  vcmtop2QueryColumnList = new Vector(16) ;
    static { // 0 1  2  3  4  5  6  7  8  9  10 11 12 13 14 15    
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

    /**
     * Shared by the host capacity reports. Position 1 is the host index, 3 indexes hwtype_names,
     * and 5 and 6 feed the percentage columns. Positions 9 and 10 are read as Date and Time by the
     * two host summaries. Positions 12 and 13 are read only in the fibre channel reports.
     */
    private static final Vector  vcmhostcapQueryColumnList = new Vector(16);
    static { // 0 1  2  3  4  5  6  7  8  9  10 11 12 13 14 15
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
     * Paired by position with the key values Vector handed to dbQuery. Callers add the VSM index
     * as an Integer first, then the attach value as a Short 1 for SCSI or 2 for fibre channel.
     */
    private static final Vector vcmhostcapQueryKeyList = new Vector(2);
    static {
            vcmhostcapQueryKeyList.addElement("I_VSM_IDX");
            vcmhostcapQueryKeyList.addElement("I_HOST_ATTACH");

    }

    /**
     * Same pairing, but for one host across all subsystems. Callers pass the host index parsed
     * from the hostnum parameter, then the attach value as a Short.
     */
    private static final Vector vcmhostcap2QueryKeyList = new Vector(2);
    static { 
            vcmhostcap2QueryKeyList.addElement("I_HOST_IDX");
            vcmhostcap2QueryKeyList.addElement("I_HOST_ATTACH");
    }

    /**
     * Positions used by the volume reports. Position 4 is divided by 100 before display, 6 selects
     * the storage-type text, 17 is the host name and 18 indexes hwtype_names. Position 19 is the
     * attach code that VSXCapSeacmfcvdt splits its two tables on. Positions 20 to 23 are read only
     * for fibre channel hosts.
     */
    private static final Vector  vcmhostvolQueryColumnList = new Vector(24);
    static { // 0  1  2  3  4  5  6  7  8  9  10 11 12 13 14 15 16 17 18 19 20 21 22 23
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
     * Key for all volumes of one host: VSM index, host index and attach value, in that order.
     * VSXCapSeacmvph and VSXCapSeacmfcvph build their keys this way.
     */
    private static final Vector vcmhostvolQueryKeyList = new Vector(3);
    static {
            vcmhostvolQueryKeyList.addElement("I_VSM_IDX");
            vcmhostvolQueryKeyList.addElement("I_HOST_IDX");
            vcmhostvolQueryKeyList.addElement("I_HOST_ATTACH");
    }

    /**
     * Key for all hosts of one volume. VSXCapSeacmvdt fills it with the volume index in place of
     * the host index.
     */
    private static final Vector vcmhostvol2QueryKeyList = new Vector(3);
    static {
            vcmhostvol2QueryKeyList.addElement("I_VSM_IDX");
            vcmhostvol2QueryKeyList.addElement("I_VOL_IDX");
            vcmhostvol2QueryKeyList.addElement("I_HOST_ATTACH");
    }

    /**
     * VSXCapSeacmcui reads position 3 as an index into its three emulation names and position 4 as
     * a "0" or "1" text. It sums positions 5 to 10 into the totals row. Position 10 is also the
     * count that links to the CKD volume list.
     */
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
     * Two-column projection of VCMCUISUM that VSXCapSeacmcuis uses to look up the SSID of each
     * image number.
     */
    private static final Vector  vcmcuisumQueryColumnList2 = new Vector(2);
    static {
            vcmcuisumQueryColumnList2.addElement("I_CUI_IMAGE_NUM");
            vcmcuisumQueryColumnList2.addElement("I_CUI_SSID");
    }

    private static final Vector vcmcuisumQueryKeyList = new Vector(1);
    static { vcmcuisumQueryKeyList.addElement("I_VSM_IDX"); }

    /**
     * VSXCapSeacmcuis groups consecutive rows on position 1, the image number, and sums positions
     * 3 to 6 into a subtotal per image and a grand total.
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

    private static final Vector vcmcuivolQueryKeyList = new Vector(2);
    static {
        vcmcuivolQueryKeyList.addElement("I_VSM_IDX");
        vcmcuivolQueryKeyList.addElement("I_CUI_IMAGE_NUM");
    }

    /**
     * VSXCapSeacmckd reads positions 6 and 7 as Integer for the totals. It uses position 8 as an
     * index into its three RAID names and shows positions 9 and 10 as numbers; the other positions
     * are shown as text.
     */
    private static final Vector  vcmckdQueryColumnList = new Vector(15);
    static { // 0  1  2  3  4  5  6  7  8  9  10 11 12 13 14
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
     * VSXCapSeacmddm shows positions 1 to 3 and sums position 3 for the totals row.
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
     * VSXCapSeacmclust shows positions 1 to 4 as text, in this order, one table row per cluster
     * row.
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

    private static final Vector vsxdatopTable = new Vector(1);
    static { vsxdatopTable.addElement("VSXDATOP"); }

    /**
     * VSXCapSeacmtop2 reads position 1 from the row at the same list position as its VCMTOP2 row,
     * and appends it under the type in the same cell.
     */
    private static final Vector vsxdatopmdnumQueryColumnList = new Vector(2);
    static {
        vsxdatopmdnumQueryColumnList.addElement("I_VSM_IDX");
        vsxdatopmdnumQueryColumnList.addElement("I_VSM_MODEL_NO");
    }

    /**
     * VSXCapSeacmfctsd uses this column from the first returned row only, and shows it in the page
     * header as the WWNN.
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
		// Without a request context, the browser locale falls back to the installed locale, so all
		// three message writers and the date format use one language.
		installedLoc = APIFactory.getInstalledLocale();
		buiLocale	   = APIFactory.getInstalledLocale ();	
		// initialize reads installedLoc and buiLocale, so both must be assigned before this call;
		// otherwise the writers and the date format would be built with null locales.
		initialize();
	}

    /**
     * Takes the browser UI locale from the request context. Herald messages, NA and the date
     * pattern follow the user, while labels formatted with mm stay in the installed locale.
     */
    public VSXCapReports (Context herald_context)
    {
		installedLoc = APIFactory.getInstalledLocale();
		buiLocale	   = herald_context.getBUILocale ();	
		initialize();
    } // end constructor

	/**
	 * Builds the message writers, the date format, the type-name table, the totals label and NA
	 * that the report methods read. Both constructors call it once, after setting the two locale
	 * fields.
	 */
	private void initialize() {
		MessagesAPI msgAPI = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
		
		tr = msgAPI.createMessageWriter(installedLoc,"VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		mm = msgAPI.createMessageWriter(installedLoc,"VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		buiMW = msgAPI.createMessageWriter(buiLocale,"VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		// Only this formatter depends on the browser locale; timeFormat, zoneFormat and
		// timeaaFormat are fixed patterns created with the field declarations.
		dateFormat = VSXUtil.getVSXDateFormat(buiLocale);
		// Slot numbers are the I_HOST_HW_TYPE values stored in the tables. Reordering these lines
		// changes the name shown for every stored host of the affected types.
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

		// NA follows the browser locale, unlike the VSXReports.notavailable texts that the reports
		// format with mm in the installed locale, so the two "not available" texts can differ in
		// language.
		NA = buiMW.format("VSXReports.notavailable");
	}

// Builds the first capacity table and adds the records of VSXCapSeacmtop2

    public Properties VSXCapSeacmtop(Properties properties, Context context) throws IOException
    {
    // Builds the main capacity page. The first table has one row per VCMTOP1 subsystem plus a
    // totals row; the second table's rows come from VSXCapSeacmtop2. Both are rendered through
    // VSXCaptop1.template. The incoming properties are never read; the variable is reused for the
    // returned page.
    tr.traceEntry("VSXCapReports.VSXCapSeacmtop");
    Hashtable headers = new Properties();
    Properties result = new Properties();
    Properties results = new Properties();
    Vector cafvVct = null;
    Date maxdt = null;
    Time maxtm = null;

    String vsmidx = "";
    String nickname = "", onick = "";
    String datetm = "";
    String serial_num = "";
    String server_type = "";
    String merged_system_size = "";
    String spare_space_size = "";
    String raw_space_size = "";
    String array_count = "";
    String host_count = "";
    String hostCount = "";
    String fiber_channel_moscow = "";
    String job_count = "";
    String job_count_age = "";
    String cui_count = "";
    String cluster_count = "";
    String blank = " ";
    String msg = "";
    String msgmax = "";
    String cafvQuery;
    StringBuffer cafv = new StringBuffer();
    int rows = 0;
    // Running totals for the last row. Each sum follows one column position: sum_mz 4, sum_oz 5,
    // sum_pz 6, sum_qz 7, sum_rz 8, sum_sz 9, sum_uz 10, sum_tz 11, sum_vz 12, sum_wz 13 and
    // sum_fcz 16. They are written in the same order as the data cells of each row.
    int sum_mz = 0;
    int sum_oz = 0;
    int sum_pz = 0;
    int sum_qz = 0;
    int sum_rz = 0;
    int sum_sz = 0;
    int sum_uz = 0;
    int sum_tz = 0;
    int sum_vz = 0;
    int sum_wz = 0;
    int sum_fcz = 0;
    headers.put("contentType", "text/html");

    // Stops before opening any connection when VsxApplication reports that the tables are not
    // upgraded. The page is then ErrorPanel.template with the message both in html.errmsg and in
    // the herald at severity 1, and nothing needs dropping.
    if (!VsxApplication.isDBUpgraded())
    {
      tr.writeMsg("VSXDBUpgrade.DBTablesNotUpgraded");
      setmsg.setMessage(buiMW.format("VSXDBUpgrade.DBTablesNotUpgraded"));
      result.put("html.errmsg", buiMW.format("VSXDBUpgrade.DBTablesNotUpgraded"));
      try
      {
        setmsg.setSeverity(1);
      }
      catch(NavTreeException nte) {};
      result.put("herald", setmsg.genHeraldHTML());
      return VSXUtil.getResultHTMLProperties("ErrorPanel.template", result, context);
    }
//
// Open the database.
//
    try {
       // getDatabase(true) opens the connection that is kept in vsdb. If it fails, buildErrorPanel
       // still checks vsdb for null before dropping it.
       vsdb = (Database)(APIFactory.getDatabase(true));
    } catch (DBException dbe) {
       VSXUtil.logException(dbe, tr);
       setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
       try { 
          setmsg.setSeverity(4);
       } catch ( NavTreeException nte) {};
       result.put("herald", setmsg.genHeraldHTML());
       return buildErrorPanel(dbe, context, result);
    }

    // Run date of this page: the browser-locale date, a space, then time and zone from
    // timeaaFormat. It is separate from the data stamp built after the loop.
    java.util.Date datet = new java.util.Date(System.currentTimeMillis());
    String dategone = dateFormat.format(datet);
    String timegone = timeaaFormat.format(datet);
    String rundate = new StringBuffer().append(dategone).append(" ")
                         .append(timegone).toString();

    tr.trace("VSXReports.collectdata", new Object[]{vcmtop1Table});

    // Ascending VSM index order. VSXCapSeacmtop2 uses the same order text, so both tables of the
    // page list the subsystems in the same sequence.
    cafvQuery = "order by I_VSM_IDX ASC";

    try {
       cafvVct = vsdb.dbQuery(vcmtop1Table, vcmtop1QueryColumnList, cafvQuery); //query DB
    } catch (DBException dbe) {
       VSXUtil.logException(dbe, tr);
       setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
       try { 
          setmsg.setSeverity(4);
       } catch ( NavTreeException nte) {};
       result.put("herald", setmsg.genHeraldHTML());
       Properties errppt = buildErrorPanel(dbe, context, result);
       if (vsdb != null) vsdb.dbDrop();
       return errppt;
    }

    // An empty VCMTOP1 result is treated as incomplete data: the page is VSXACincomplete.template
    // with severity 3, not an error panel, and the connection is dropped here.
    if ( (cafvVct == null) || (cafvVct.size() == 0) ) {
      tr.trace("VSXReports.emptytable", new Object[]{vcmtop1Table});
      setmsg.setMessage(buiMW.format("VSXReports.dbincomplete"));
      try
      {
        setmsg.setSeverity(3);
      }
      catch(NavTreeException nte) {};
      result.put("herald", setmsg.genHeraldHTML());
      properties = VSXUtil.getResultHTMLProperties("VSXACincomplete.template", result, context);
      if (vsdb != null) vsdb.dbDrop();
      return properties;
    }
//
// The query was ok, create the html and send it back.
//
    // Construct the VSX Main View HTML Table
    int col0_wz;
    int int_oz;
    int averageJobCount_vz, goodCount_vz, badCount_vz;

    // rows alternate between two background colours
    String color="#CCCCCC";

    // Each VCMTOP1 row becomes one HTML row. The same pass keeps the newest data stamp and adds
    // the numeric columns into the sums.
    for(int i=0; i < cafvVct.size(); i++){
      Vector row;
      row = (Vector)cafvVct.elementAt(i);

      vsmidx = row.elementAt(0).toString().trim();		//VSM index 
      onick = row.elementAt(1).toString().trim();		//nickname
      // A blank nickname leaves one space before the serial number. Otherwise the nickname is
      // followed by "/<br>", so the cell shows the nickname above the serial number. The raw
      // nickname, onick, is what goes into the links, URL-encoded.
      if (onick.equals("")) { 
         nickname = blank;
      } else {
         nickname =  new StringBuffer().append(onick).append("/<br>").toString();
      } 

      serial_num = row.elementAt(2).toString().trim(); //serial number
      server_type = row.elementAt(3).toString().trim();    //server types
      array_count = row.elementAt(4).toString();
      merged_system_size = row.elementAt(5).toString();
      spare_space_size = row.elementAt(6).toString();
      raw_space_size = row.elementAt(7).toString();
      host_count  = row.elementAt(8).toString();
      job_count = row.elementAt(9).toString();
      job_count_age = row.elementAt(10).toString();
      cui_count = row.elementAt(11).toString().trim();
      hostCount = row.elementAt(12).toString().trim();
      cluster_count = row.elementAt(13).toString();
      datetm="";
      Date dt;
      Time tm;

      // Columns 14 and 15 must hold java.sql Date and Time objects. Any other type ends the report
      // here with the date-exception message and an error panel, which also drops the connection.
      try {
         dt = (Date)row.elementAt(14);			// date
         tm = (Time)row.elementAt(15);			// time
      } catch (ClassCastException cce) {
         VSXUtil.logException(cce, tr);
         setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
         try { 
          setmsg.setSeverity(4);
         } catch ( NavTreeException nte) {};
         result.put("herald", setmsg.genHeraldHTML());
         return buildErrorPanel(cce, context, result);
      }

      // Keeps the newest stamp over all rows: a later date replaces both the date and the time,
      // while an equal date only raises the time. For rows stamped D 09:00, D 11:30 and D 10:00
      // the result is D 11:30, and a following row at D+1 08:00 replaces both.
      if (maxdt == null) {
         maxdt = dt;
         maxtm = tm;
      } else if (dt.after(maxdt)) {
         maxdt = dt;
         maxtm = tm;
      } else if (dt.equals(maxdt)) {
         if (tm.after(maxtm)) {
            maxtm = tm;
         }
      }

      dategone = dateFormat.format(dt);
      timegone = timeFormat.format(tm);

      datetm = new StringBuffer().append(dategone).append( "<br>").append(timegone).toString();

      // java.sql Date and Time toString give the yyyy-mm-dd and hh:mm:ss forms that the linked
      // reports parse back with valueOf. That is why these raw texts, and not the formatted ones,
      // go into the passdate and passtime link parameters.
      msg = dt.toString();
      msgmax = tm.toString();

      fiber_channel_moscow = ((Vector)cafvVct.elementAt(i)).elementAt(16).toString();

      rows++;

      // These unboxing casts require columns 4 to 13 and 16 to hold Integer values. The cells
      // above print the same columns through toString, so the displayed value and the summed value
      // always come from the same column.
      col0_wz = (Integer)((Vector)cafvVct.elementAt(i)).elementAt(4);
      sum_mz += col0_wz;
      int_oz = (Integer)((Vector)cafvVct.elementAt(i)).elementAt(5);
      sum_oz += int_oz;
      averageJobCount_vz = (Integer)((Vector)cafvVct.elementAt(i)).elementAt(6);
      sum_pz += averageJobCount_vz;
      goodCount_vz = (Integer)((Vector)cafvVct.elementAt(i)).elementAt(7);
      sum_qz += goodCount_vz;
      badCount_vz = (Integer)((Vector)cafvVct.elementAt(i)).elementAt(8);
      sum_rz += badCount_vz;
      sum_sz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(9);
      sum_uz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(10);
      sum_tz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(11);
      sum_vz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(12);
      sum_wz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(13);
      sum_fcz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(16);
      // The color toggles before the row is written. Because it starts grey, the first data row is
      // white and the rows then alternate.
      if (color.equals("#FFFFFF")){
        color = "#CCCCCC";
      }else{
        color = "#FFFFFF";
      }

      cafv.append("<tr bgcolor=").append(color).append(" ALIGN=center><td>")
          .append(nickname).append(serial_num).append("</td><td>")
          .append(array_count).append("</td><td>")
          .append(merged_system_size).append("</td><td>")
          .append(spare_space_size).append("</td><td>")
          .append(raw_space_size).append("</td><td>")
          .append(host_count).append("</td><td>")
          .append(job_count).append("</td><td>")
          .append(job_count_age);
      // A count of "0" is shown as plain text. Any other count becomes a link to the CUI list of
      // this subsystem, carrying the URL-encoded nickname, the serial number, the raw data stamp
      // and the type.
      if (cui_count.equals("0")) {
         cafv.append("</td><td>").append(cui_count);
      } else {
         cafv.append("</td><td><a href=/servlet/StorWatch")
             .append("?request=VSXCSeacmcui")
             .append("&vsmidx=").append(vsmidx)
             .append("&nickname=").append(URLCode.encode(onick))
             .append("&sernum=").append(serial_num)
             .append("&passdate=").append(msg)
             .append("&passtime=").append(msgmax)
             .append("&srvrtyp=").append(server_type).append(">")
             .append(cui_count)
             .append("</a></td>\n");
      }
      // The column 12 count links to the SCSI host list, with showall=no and the count itself in
      // hostnum. VSXCapSeacmtsd reads the other parameters of this link.
      if (hostCount.equals("0")) {
         cafv.append("</td><td>").append(hostCount);
      } else {
         cafv.append("</td><td><a href=/servlet/StorWatch")
             .append("?request=VSXCSeacmtsd")
             .append("&hostnum=").append(hostCount)
             .append("&showall=no")
             .append("&vsmidx=").append(vsmidx)
             .append("&nickname=").append(URLCode.encode(onick))
             .append("&sernum=").append(serial_num)
             .append("&passdate=").append(msg)
             .append("&passtime=").append(msgmax)
             .append("&srvrtyp=").append(server_type).append(">")
             .append(hostCount)
             .append("</a></td>\n");
      }
      // The column 16 count links to the fibre channel host list in the same way. A zero count
      // stays plain text.
      if (fiber_channel_moscow.equals("0")) {
         cafv.append("</td><td>").append(fiber_channel_moscow);
      } else {
         cafv.append("</td><td><a href=/servlet/StorWatch")
             .append("?request=VSXCSeacmfctsd")
             .append("&hostnum=").append(fiber_channel_moscow)
             .append("&showall=no")
             .append("&vsmidx=").append(vsmidx)
             .append("&nickname=").append(URLCode.encode(onick))
             .append("&sernum=").append(serial_num)
             .append("&passdate=").append(msg)
             .append("&passtime=").append(msgmax)
             .append("&srvrtyp=").append(server_type).append(">")
             .append(fiber_channel_moscow)
             .append("</a></td>\n");
      }
      cafv.append("</td><td>").append(cluster_count).append("</td></tr>\n");
    }
      // Totals row in the #999999 band. Its cells follow the data cell order, so the column 16 sum
      // comes before the column 13 sum, matching the last two data cells.
      cafv.append("<tr bgcolor=#999999 ALIGN=center><td> ")
          .append(strTotal).append("</td>").append("<td>")
          .append(sum_mz).append("</td><td>").append(sum_oz)
          .append("</td><td>").append(sum_pz).append("</td><td>")
          .append(sum_qz).append("</td><td>").append(sum_rz)
          .append("</td><td>").append(sum_sz).append("</td><td>")
          .append(sum_uz).append("</td><td>").append(sum_tz)
          .append("</td><td>").append(sum_vz).append("</td><td>")
          .append(sum_fcz).append("</td><td>")
          .append(sum_wz).append("</td></tr>\n");

  // The connection is dropped before VSXCapSeacmtop2 runs; that method opens its own connection
  // into the same vsdb field and drops it again.
  if (vsdb != null) vsdb.dbDrop();

     // Header stamp from the newest row, for example a date, "11:30 " and the zone joined into one
     // text. maxdt is set here because the empty case returned earlier.
     String dateg2 = dateFormat.format(maxdt);
     String timeg2 = timeFormat.format(maxtm);
     String zoneg2 = zoneFormat.format(maxdt);
     String dateb = new StringBuffer().append(dateg2).append(" ")
                          .append(timeg2).append(zoneg2).toString();


     // The second table comes back inside a Properties under top2_records. If that method returns
     // one of its error or incomplete pages instead, a missing key gives an empty second table
     // through the default value.
     properties = VSXCapSeacmtop2(properties,context);
     String stop2 =      properties.getProperty("top2_records", "").toString();

     result.put("top2_records", stop2);
     result.put("cafv_records", cafv.toString());
     result.put("date", dateb);
     result.put("run_date", rundate);


    // Set after VSXCapSeacmtop2 returns, so this success message replaces any herald text that
    // method left behind.
    setmsg.setMessage(buiMW.format("VSXReports.rptcomplete")); //insert herald message
    try
    {
      setmsg.setSeverity(1);
    }
    catch(NavTreeException nte) {};
    result.put("herald", setmsg.genHeraldHTML());

         properties = VSXUtil.getResultHTMLProperties("VSXCaptop1.template", result, context); //Data to HTML
    tr.traceExit("VSXCapReports.VSXCapSeacmtop");
    return properties;

}       // end of VSXCapSeacmtop report .................................................................................

// Builds the second capacity table; the rows are returned under "top2_records"

    public Properties VSXCapSeacmtop2(Properties properties, Context context) throws IOException
    {
    // Builds the rows of the second main table from VCMTOP2, adding each subsystem's model number
    // from VSXDATOP. The rows are returned under top2_records without a template, for
    // VSXCapSeacmtop to place. On a failure or an empty table it returns a full error or
    // incomplete page instead.
    tr.traceEntry("VSXCapReports.VSXCapSeacmtop2");

    Hashtable headers = new Properties();
    Properties result = new Properties();

    Vector cafvVct = null;
    Vector ACVct = null;
    Date maxdt = null;
    Time maxtm = null;

    String vsmidx = "";
    String nickname = "", onick = "";
    String datetm = "";
    String serial_num = "";
    String arrayFW = "";
    String raw_space_size = "";
    String spare_space_size = "";
    String mdiskCount = "";
    String capacity_free = "";
    String host_count = "";
    String hostCount = "";
    String blank = " ";
    String cafvQuery;

    String msg = "";
    String msgmax = "";

    int sum_oz=0, sum_pz=0, sum_qz=0, rows=0;
    StringBuffer cafv = new StringBuffer();

    int sum_vz = 0;
    int sum_uz = 0;
    int sum_tz = 0;
    int sum_rz = 0;
    int sum_mz = 0;

    headers.put("contentType", "text/html");
//
// Open the database.
//
    try {
       vsdb = (Database)(APIFactory.getDatabase(true));
    } catch (DBException dbe) {
       VSXUtil.logException(dbe, tr);
       setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
       try {
          setmsg.setSeverity(4);
       } catch ( NavTreeException nte) {};
       result.put("herald", setmsg.genHeraldHTML());
       return buildErrorPanel(dbe, context, result);
    }

    tr.trace("VSXReports.collectdata", new Object[]{vcmtop2Table});

    // The same ordering text is reused for the VSXDATOP query below, so both result lists come
    // back sorted by I_VSM_IDX.
    cafvQuery = "order by I_VSM_IDX ASC";

    try {
       cafvVct = vsdb.dbQuery(vcmtop2Table, vcmtop2QueryColumnList, cafvQuery);
    } catch (DBException dbe) {
       VSXUtil.logException(dbe, tr);
       setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
       try {
          setmsg.setSeverity(4);
       } catch ( NavTreeException nte) {};
       result.put("herald", setmsg.genHeraldHTML());
       Properties errppt = buildErrorPanel(dbe, context, result);
       if (vsdb != null) vsdb.dbDrop();
       return errppt;
    }

    if ( (cafvVct == null) || (cafvVct.size() == 0) ) {
      tr.trace("VSXReports.emptytable", new Object[]{vcmtop2Table});
      setmsg.setMessage(buiMW.format("VSXReports.dbincomplete"));
      try
      {
        setmsg.setSeverity(3);
      }
      catch(NavTreeException nte) {};
      result.put("herald", setmsg.genHeraldHTML());
      properties = VSXUtil.getResultHTMLProperties("VSXACincomplete.template", result, context);
      if (vsdb != null) vsdb.dbDrop();
      return properties;
    }

    tr.trace("VSXReports.collectdata", new Object[]{vsxdatopTable});

    try {
       // The model numbers are read without a key. Row i of this result is paired with row i of
       // VCMTOP2 below, so the pairing lines up only when both tables hold the same VSM indexes.
       ACVct = vsdb.dbQuery(vsxdatopTable, vsxdatopmdnumQueryColumnList, cafvQuery);
    } catch (DBException dbe) {
       VSXUtil.logException(dbe, tr);
       setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
       try
       {
         setmsg.setSeverity(4);
       }
       catch(NavTreeException nte) {};
       result.put("herald", setmsg.genHeraldHTML());
       properties = buildErrorPanel(dbe, context, result);
       if (vsdb != null) vsdb.dbDrop();
       return properties;
    }

        // An empty model table is also shown as incomplete data at severity 3, and the connection
        // is dropped before returning.
        if ((ACVct == null) || (ACVct.size() == 0) ) {
           tr.trace("VSXReports.emptytable", new Object[]{vsxdatopTable});
           setmsg.setMessage(buiMW.format("VSXReports.dbincomplete"));
           try
           {
             setmsg.setSeverity(3);
           }
           catch(NavTreeException nte) {};
           result.put("herald", setmsg.genHeraldHTML());
           properties = VSXUtil.getResultHTMLProperties("VSXACincomplete.template", result, context);
           if (vsdb != null) vsdb.dbDrop();
           return properties;
        }

    
    // Construct the VSX Main View HTML Table
    int total_free=0;
    int total_deltag=0;

    String color="#CCCCCC";

    for(int i=0; i < cafvVct.size(); i++){
      Vector row;
      Vector valRef;
      row = (Vector)cafvVct.elementAt(i);
      valRef = (Vector)ACVct.elementAt(i);

      vsmidx = row.elementAt(0).toString().trim();		//VSM index 
      onick = row.elementAt(1).toString().trim();		//nickname
      if (onick.equals("")) { 
         nickname = blank;
      } else {
         nickname =  new StringBuffer().append(onick).append("/<br>").toString();
      } 

      serial_num = row.elementAt(2).toString().trim();          //serial number 
      arrayFW = row.elementAt(3).toString().trim();
      // Type and model number share one cell, for example type A with model B gives "A/<br>B".
      arrayFW = new StringBuffer().append(arrayFW).append("/<br>")
                      .append(valRef.elementAt(1).toString().trim())
                      .toString();
      raw_space_size = row.elementAt(4).toString();
      spare_space_size = row.elementAt(5).toString();
      host_count = row.elementAt(6).toString();
      mdiskCount = row.elementAt(8).toString();
      capacity_free = row.elementAt(9).toString();

      datetm="";
      Date dt;
      Time tm;

      try {
         dt = (Date)row.elementAt(11);			// date
         tm = (Time)row.elementAt(12);			// time
      } 
      catch (ClassCastException cce) {
         VSXUtil.logException(cce ,tr);
         setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
         try { 
           setmsg.setSeverity(4);
         } catch ( NavTreeException nte) {}
         result.put("herald", setmsg.genHeraldHTML());
         return buildErrorPanel(cce, context, result);
      }

      if (maxdt == null) {
         maxdt = dt;
         maxtm = tm;
      } else if (dt.after(maxdt)) {
         maxdt = dt;
         maxtm = tm;
      } else if (dt.equals(maxdt)) {
         if (tm.after(maxtm)) {
            maxtm = tm;
         }
      }
      String dategone = dateFormat.format(dt);
      String timegone = timeFormat.format(tm);
      String zonegone = zoneFormat.format(dt);
      datetm = new StringBuffer().append(dategone).append("<br>").append(timegone).append(zonegone).toString();
       
      msg = dt.toString();
      msgmax = tm.toString();

      // column 7 is shown split into its value / 256 and value % 256
      int int_pz = ((Integer)row.elementAt(7)).intValue();
      // Column 7 is shown as two numbers. For example, a stored 770 gives 770 / 256 = 3 and 770 %
      // 256 = 2. The row shows the remainder 2 before the quotient 3, and each part has its own
      // total.
      int int_fz = int_pz/256;
      int lower_pz = int_pz % 256;

      // Used capacity is derived from columns 14 and 15: a total of 500 with 120 free shows 380
      // used. Only the used and free values are displayed; the total itself is not.
      int size_total = ((Integer)row.elementAt(14)).intValue();
      int size_free = ((Integer)row.elementAt(15)).intValue();
      int size_used = size_total - size_free;

      String convert;
      // Column 13 selects the access-mode text: 0 and 1 each have their own text, and any other
      // value shows the installed-locale not-available text.
      if ( ((Integer)row.elementAt(13)).intValue() == 0 ) {
         convert = mm.format("VSXReports.AccessRestrict");
      } else if ( ((Integer)row.elementAt(13)).intValue() == 1 ) {
         convert = mm.format("VSXReports.AccessAny");
      } else {
         convert = mm.format("VSXReports.notavailable");
      }

      // Column 10 is the count that links to the DDM list. It is trimmed so that a "0" compares
      // equal below and is shown without a link.
      hostCount = ((Vector)cafvVct.elementAt(i)).elementAt(10).toString().trim();

      rows++;

        // Each sum follows the cell it totals. total_deltag adds the derived used value, sum_qz
        // and sum_rz add the two parts of column 7, and the others add stored columns.
        sum_mz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(4);
        total_deltag += size_used;
        total_free += size_free;
        sum_oz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(5);
        sum_pz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(6);
        sum_qz += lower_pz;
        sum_rz += int_fz;
        sum_uz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(8);
        sum_vz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(9);
        sum_tz += (Integer)((Vector)cafvVct.elementAt(i)).elementAt(10);

        if (color.equals("#FFFFFF")){
          color = "#CCCCCC";
        }else{
          color = "#FFFFFF";
        }
    cafv.append("<tr bgcolor=").append(color).append(" ALIGN=center><td>")
        .append(nickname).append(serial_num).append("</td><td>")
        .append(arrayFW).append("</td><td>")
        .append(convert).append("</td><td>")
        .append(raw_space_size).append("</td><td>")
        .append(size_used).append("</td><td>")
        .append(size_free).append("</td><td>")
        .append(spare_space_size).append("</td><td>")
        .append(host_count).append("</td><td>")
        .append(lower_pz).append("</td><td>")
        .append(int_fz).append("</td><td>")
        .append(mdiskCount).append("</td><td>")
        .append(capacity_free);
    if (hostCount.equals("0")) {
       cafv.append("</td><td>").append(hostCount);
    } else {
       cafv.append("</td><td><a href=/servlet/StorWatch")
           .append("?request=VSXCSeacmddm")
           .append("&vsmidx=").append(vsmidx)
           .append("&nickname=").append(URLCode.encode(onick))
           .append("&sernum=").append(serial_num)
           .append("&passdate=").append(msg)
           .append("&passtime=").append(msgmax).append(">")
           .append(hostCount)
           .append("</a></td>\n");
    }
    // Each row ends with a VIEW link to the cluster list of the subsystem and the row's own data
    // stamp.
    cafv.append("<td><a href=/servlet/StorWatch")
        .append("?request=VSXCSeacmclust")
        .append("&vsmidx=").append(vsmidx)
        .append("&nickname=").append(URLCode.encode(onick))
        .append("&sernum=").append(serial_num)
        .append("&passdate=").append(msg)
        .append("&passtime=").append(msgmax).append(">")
        .append("VIEW").append("</a></td>\n")  
        .append("<td>").append(datetm).append("</td></tr>\n");
        }	//END_FOR

   // Totals row: the cell under type and model shows the row count, and cells without a meaningful
   // sum (access mode, the VIEW link and the stamp) show "--".
   cafv.append("<tr bgcolor=#999999 ALIGN=center><td>");
   cafv.append(strTotal);
   cafv.append("</td><td>");
    cafv.append(rows);
    cafv.append("</td><td>");
    cafv.append("--");
    cafv.append("</td><td>");
    cafv.append(sum_mz);
    cafv.append("</td><td>");
    cafv.append(total_deltag);
    cafv.append("</td><td>");
    cafv.append(total_free);
    cafv.append("</td><td>");
    cafv.append(sum_oz);
    cafv.append("</td><td>");
    cafv.append(sum_pz);
    cafv.append("</td><td>");
    cafv.append(sum_qz);
    cafv.append("</td><td>");
    cafv.append(sum_rz);
    cafv.append("</td><td>");
    cafv.append(sum_uz);
    cafv.append("</td><td>");
    cafv.append(sum_vz);
    cafv.append("</td><td>");
    cafv.append(sum_tz);
    cafv.append("</td><td>");
    cafv.append("--");
    cafv.append("</td><td>");
    cafv.append("--");
    cafv.append("</td></tr>\n");

  if (vsdb != null) vsdb.dbDrop();

     String dateg2 = dateFormat.format(maxdt);
     String timeg2 = timeFormat.format(maxtm);
     String zoneg2 = zoneFormat.format(maxdt);
     String dateb = new StringBuffer().append(dateg2).append(" ")
                          .append(timeg2).append(zoneg2).toString();

     // Only the rows are returned. VSXCapSeacmtop supplies the header values, the herald and the
     // template for the whole page.
     result.put("top2_records", cafv.toString());
    tr.traceExit("VSXCapReports.VSXCapSeacmtop2");
    return result;

}       // end of VSXCapSeacmtop2 report .................................................................................

   /**
    * Builds the result web page from the host capacity rows of report
    * type 1 and populates the fields in the template file:
    * VSXcmtsd.template.
    */
    public Properties VSXCapSeacmtsd(Properties inprop, Context context) 
                                     throws IOException {

        // Lists the SCSI hosts (attach value 1) of one subsystem with their capacity figures. The
        // request parameters come from the host count link built by VSXCapSeacmtop.
        tr.traceEntry("VSXCapReports.VSXCapSeacmtsd");

        String hostnum="", sernum="", nicknam="", nickname="", tmpnick="", srvrtyp="", srtyp="";
        String showall="", dstricttyp="";
        String dskst, tmpstr, dsksid, hostidx, col8, col14, col15;
        String datetime="", date="", time="", passdatetime="", vsmidx="";
        String passDate = "";
        String passTime = "";

        Vector hostcap_cols = null, hostcap_keys, hostid_elx;
        Integer vsmindex, asgdcap, capal, hosttype;
        int percuse;
        int color=0;

        Hashtable tsdpage = new Properties();
        tsdpage.put("contentType", "text/html");
        Properties prop  = new Properties();

        StringBuffer catsd_records = new StringBuffer();

        try {
           vsdb = APIFactory.getDatabase(true);
        } catch (DBException e) {
           VSXUtil.logException(e, tr);
           setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
           try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
           prop.put("herald", setmsg.genHeraldHTML());
           return buildErrorPanel(e, context, prop);
        }

        /* The incoming Properties */
        hostnum    = inprop.getProperty("hostnum", "");
        sernum     = inprop.getProperty("sernum", "");
        nicknam    = inprop.getProperty("nickname", "");
        // The nickname arrives URL-encoded in the link, so it is decoded once here and encoded
        // again for each outgoing link below.
        nickname = URLCode.decode(nicknam);
        srvrtyp    = inprop.getProperty("srvrtyp", "");
        showall    = inprop.getProperty("showall", "");
        vsmidx     = inprop.getProperty("vsmidx", "");
        passDate   = inprop.getProperty("passdate", "");
        passTime   = inprop.getProperty("passtime", "");
        // The raw vsmidx text is given to the template before it is checked as a number below.
        prop.put("VSM_LAUNCH_INDEX", vsmidx);

        /* TIMESTAMP first */
        java.util.Date dbd = new java.util.Date(System.currentTimeMillis());
        date     = dateFormat.format(dbd);
        time     = timeaaFormat.format(dbd);
        // Run date of this page. It is separate from passdatetime, which formats the data stamp
        // passed by the calling report.
        datetime = date + " " + time;

        if (nickname == "") {
            tmpnick = "";
        }
        if (nickname != "") {
            tmpnick = nickname + "/";
        }

        try {
            // A vsmidx that is not a number ends the report with the inputarg.corrupt message at
            // severity 4, because the number is needed as the first key value.
            vsmindex = Integer.valueOf(vsmidx);
        } catch (NumberFormatException e)
        {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        try {
            // Parses the yyyy-mm-dd and hh:mm:ss texts made by the calling report. A malformed
            // text makes valueOf throw IllegalArgumentException, which is caught here together
            // with ClassCastException and shown as a date error panel.
            java.sql.Date sqldate = java.sql.Date.valueOf(passDate);
            java.sql.Time sqltime = java.sql.Time.valueOf(passTime);
            String tmpDate = dateFormat.format(sqldate);
            String tmpTime = timeFormat.format(sqltime);
            String timeZone = zoneFormat.format(sqldate);
            passdatetime = tmpDate + " " + tmpTime + timeZone;
        } catch (ClassCastException | IllegalArgumentException e) {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        /* fill the keylist for the host capacity query: VSM index and report type 1 */
        hostcap_keys = new Vector(2);
        // Key values in the order of vcmhostcapQueryKeyList: the VSM index first, then attach
        // value 1 as a Short.
        hostcap_keys.addElement(vsmindex);
        Short rpttyp = new Short((short) 1);
        hostcap_keys.addElement(rpttyp);

        tr.trace("VSXReports.collectdata", new Object[]{vcmhostcapTable});
        try {
            hostcap_cols = vsdb.dbQuery(vcmhostcapTable,
                                        vcmhostcapQueryColumnList,
                                        vcmhostcapQueryKeyList, null,
                                        hostcap_keys);

            // An empty result is reported as a damaged table: html.errmsg names the table, and the
            // page is ErrorPanel.template with severity 4. The connection is dropped before
            // returning.
            if ((hostcap_cols == null)||(hostcap_cols.size() == 0)) {
                tr.trace("VSXReports.emptytable", new Object[]{vcmhostcapTable});
                prop.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable",
                         new Object[] {vcmhostcapTable}));
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
                prop.put("herald", setmsg.genHeraldHTML());
                prop = VSXUtil.getResultHTMLProperties("ErrorPanel.template",
                                                        prop, context);
                if (vsdb != null)
                    vsdb.dbDrop();    // drop the open connection
                return prop;
            }

            for (int i=0;i < hostcap_cols.size(); i++) {

                hostid_elx = (Vector) hostcap_cols.elementAt(i);

                // Positions follow vcmhostcapQueryColumnList: 1 is the host index, 2 the name, 3
                // the hardware type, 4 the address, 5 and 6 the capacity figures, 7 the volume
                // count, and 8, 14 and 15 the further counts shown at the end of the row.
                hostidx     = hostid_elx.elementAt(1).toString();
                nicknam     = hostid_elx.elementAt(2).toString();
                nicknam     = nicknam.trim();
                hosttype    = (Integer)(hostid_elx.elementAt(3));
                dskst       = hostid_elx.elementAt(4).toString();
                dskst       = dskst.trim();
                // A blank column 4 shows the browser-locale NA text instead of an empty cell.
                if (dskst.equals(""))
                    dstricttyp = NA;
                else
                    dstricttyp = dskst;
                capal       = (Integer)(hostid_elx.elementAt(5));
                asgdcap     = (Integer)(hostid_elx.elementAt(6));
                // Integer percentage of column 6 over column 5, truncated. For example, 37 over
                // 120 gives 3700 / 120 = 30. A zero column 5 gives 0 instead of a division by
                // zero.
                if (capal != 0)
                    percuse    = asgdcap * 100 / capal ;
                else
                    percuse    = 0;
                dsksid      = hostid_elx.elementAt(7).toString().trim();
                col8        = hostid_elx.elementAt(8).toString();
                col14       = hostid_elx.elementAt(14).toString();
                col15       = hostid_elx.elementAt(15).toString();

                // Type numbers of 16 and above show the Unknown text; lower values index
                // hwtype_names.
                if ((hosttype).intValue() >= hwtype_names.length) {
                    tmpstr = mm.format("VSXReports.Unknown");
                    srtyp = tmpstr;
                } else {
                    tmpstr = hwtype_names[hosttype];
                    srtyp = tmpstr;
                }

                // color starts at 0, so the first row is white and the rows then alternate with
                // grey.
                if (color == 0) {
                   catsd_records.append("<tr bgcolor=");
                   catsd_records.append("#FFFFFF");
                   catsd_records.append(" ALIGN=center>");
                   color=1;
                } else {
                   catsd_records.append("<tr bgcolor=");
                   catsd_records.append("#CCCCCC");
                   catsd_records.append(" ALIGN=center>");
                   color=0;
                }

                /* fill the result panel */
                catsd_records.append("<td>");
                catsd_records.append(nicknam);
                catsd_records.append("</td>");
                catsd_records.append("<td>");
                catsd_records.append(srtyp);
                catsd_records.append("</td>");
                catsd_records.append("<td>");
                catsd_records.append(dstricttyp);
                catsd_records.append("</td>");
                catsd_records.append("<td>");
                catsd_records.append(capal);
                catsd_records.append("</td>");
                catsd_records.append("<td>");
                catsd_records.append(asgdcap);
                catsd_records.append("</td>");
                catsd_records.append("<td>");
                catsd_records.append(percuse);

                // A volume count of "0" is plain text. Any other count links to the volume list of
                // this host, passing column 5 as asndcap and the hardware type number as hostype,
                // which VSXCapSeacmvph uses for its header.
                if (dsksid.equals("0"))
                    catsd_records.append("</td><td>")
                                 .append(dsksid);
                else {
                    catsd_records.append("</td>")
                                 .append("\n<td>")
                                 .append("<a href=/servlet/StorWatch?request=VSXCSeacmvph&sernum=")
                                 .append(URLCode.encode(sernum))
                                 .append("&nickname=")
                                 .append(URLCode.encode(nickname))
                                 .append("&vsmidx=")
                                 .append(vsmidx)
                                 .append("&srvrtyp=")
                                 .append(URLCode.encode(srvrtyp))
                                 .append("&passdate=")
                                 .append(passDate)
                                 .append("&passtime=")
                                 .append(passTime)
                                 .append("&hostidx=")
                                 .append(hostidx)
                                 .append("&asndcap=")
                                 .append(capal)
                                 .append("&hostype=")
                                 .append(hosttype)
                                 .append(">")
                                 .append(dsksid)
                                 .append("</a></td>\n");
                }

                // The cells after the volume count are columns 15, 8 and 14, in that order.
                catsd_records.append("<td>")
                             .append(col15)
                             .append("</td>");
                catsd_records.append("<td>")
                             .append(col8)
                             .append("</td>");              
                catsd_records.append("<td>")
                             .append(col14)
                             .append("</td></tr>\n");
            }
        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            if (vsdb != null)
                vsdb.dbDrop();    // drop the open connection
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        if (vsdb != null)
            vsdb.dbDrop();    // drop the open connection

        /* fill result panel replacement variables */
        prop.put("sernum", htmlEscape(sernum));
        // Values echoed from the request, the serial number and the nickname prefix, are escaped
        // with htmlEscape before they reach the page.
        prop.put("prtnicknam", htmlEscape(tmpnick));
        prop.put("date", passdatetime);
        prop.put("run_date", datetime);
        prop.put("catsd_records", catsd_records.toString());

        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        try { setmsg.setSeverity(1); }catch (NavTreeException e) {}
        prop.put("herald", setmsg.genHeraldHTML());
        prop = VSXUtil.getResultHTMLProperties("VSXcmtsd.template", 
                                               prop, context);
        tr.traceExit("VSXCapReports.VSXCapSeacmtsd");
        return prop;

    }

   /**
    * Builds the result web page from the WWNN of the MPDX table and the
    * host capacity rows of report type 2 and populates the fields in the
    * template file: VSXcmfctsd.template.
    */
    public Properties VSXCapSeacmfctsd(Properties inprop, Context context)
                                      throws IOException {

        // Lists the fibre channel hosts (attach value 2) of one subsystem, headed by the subsystem
        // WWNN from VMPDX. Each row has the same capacity figures as the SCSI list, plus the
        // column 12 and 13 texts that only these hosts have.
        tr.traceEntry("VSXCapReports.VSXCapSeacmfctsd");

        String hostnum="", sernum="", nicknam="", nickname="", tmpnick="", srvrtyp="", srtyp="";
        String showall="", dstricttyp="";
        String dskst, tmpstr, dskwwnn, dsksid, hostidx, lbtype, loadshst, col8, col14, col15;
        String datetime="", date="", time="", passdatetime="", vsmidx="";
        String passDate = "";
        String passTime = "";

        Vector mpdx_cols, mpdx_elx;

        Integer vsmindex, asgdcap, capal, hosttype, loadsh;
        int percuse;
        int color=0;

        Hashtable fcsdpage = new Properties();
        fcsdpage.put("contentType", "text/html");
        Properties prop  = new Properties();
        StringBuffer fcsd_records = new StringBuffer();

        try {
           vsdb = APIFactory.getDatabase(true);
        } catch (DBException e) {
           VSXUtil.logException(e, tr);
           setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
           try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
           prop.put("herald", setmsg.genHeraldHTML());
           return buildErrorPanel(e, context, prop);
        }

        /* The incoming Properties */
        hostnum      = inprop.getProperty("hostnum", "");
        sernum       = inprop.getProperty("sernum", "");
        nicknam       = inprop.getProperty("nickname", "");
        nickname = URLCode.decode(nicknam);
        srvrtyp      = inprop.getProperty("srvrtyp", "");
        showall      = inprop.getProperty("showall", "");
        vsmidx       = inprop.getProperty("vsmidx", "");
        passDate     = inprop.getProperty("passdate", "");
        passTime     = inprop.getProperty("passtime", "");
        prop.put("VSM_LAUNCH_INDEX", vsmidx);

        /* TIMESTAMP first */
        java.util.Date dbd = new java.util.Date(System.currentTimeMillis());
        date = dateFormat.format(dbd);
        time = timeaaFormat.format(dbd); 
        datetime = date + " " + time;

        if (nickname == "") {
            tmpnick = "";
        }
        if (nickname != "") {
            tmpnick = nickname + "/";
        }

        try {
            vsmindex = Integer.valueOf(vsmidx);
        } catch (NumberFormatException e) {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        try {
            java.sql.Date sqldate = java.sql.Date.valueOf(passDate);
            java.sql.Time sqltime = java.sql.Time.valueOf(passTime);
            String tmpDate = dateFormat.format(sqldate);
            String tmpTime = timeFormat.format(sqltime);
            String timeZone = zoneFormat.format(sqldate);
            passdatetime = tmpDate + " " + tmpTime + timeZone;
        } catch (ClassCastException | IllegalArgumentException e) { 
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        /* First, query the MPDX table for the WWNN shown in the output report */
        Vector ctl_element = new Vector(1);
        // A single key value, matching the one-entry vmpdxwwnnQueryKeyList.
        ctl_element.addElement(vsmindex);

        tr.trace("VSXReports.collectdata", new Object[]{vmpdxTable});

        try {
            mpdx_cols = vsdb.dbQuery(vmpdxTable, 
                                     vmpdxwwnnQueryColumnList, 
                                     vmpdxwwnnQueryKeyList, null, 
                                     ctl_element);

            // When VMPDX has no row for this index, the report ends with the damaged-table panel
            // before the host query runs.
            if ((mpdx_cols == null)||(mpdx_cols.size() == 0)) {
                tr.trace("VSXReports.emptytable", new Object[]{vmpdxTable});
                prop.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable",
                         new Object[] {vmpdxTable}));
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
                prop.put("herald", setmsg.genHeraldHTML());
                prop = VSXUtil.getResultHTMLProperties("ErrorPanel.template", 
                                                        prop, context);
                if (vsdb != null)
                    vsdb.dbDrop();    // drop the open connection
                return prop;
            }

            // Only the first returned row is used. A blank value shows the installed-locale
            // not-available text.
            mpdx_elx = (Vector) mpdx_cols.elementAt(0);

            if ((mpdx_elx.elementAt(0)).toString().trim().equals(""))
                tmpstr = mm.format("VSXReports.notavailable");
            else
                tmpstr = (mpdx_elx.elementAt(0)).toString().trim();

                dskwwnn      = tmpstr;

        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            if (vsdb != null)
                vsdb.dbDrop();    // drop the open connection
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        /* Second, fill the keylist with the VSM index and report type 2 */
        Vector hostcap_keys = new Vector(2);
        hostcap_keys.addElement(vsmindex);
        // Attach value 2 selects the fibre channel rows of this subsystem from the same table the
        // SCSI list reads.
        Short rpttyp = new Short((short) 2);
        hostcap_keys.addElement(rpttyp);

        tr.trace("VSXReports.collectdata", new Object[]{vcmhostcapTable});
        try {
            Vector hostcap_cols = vsdb.dbQuery(vcmhostcapTable, 
                                               vcmhostcapQueryColumnList, 
                                               vcmhostcapQueryKeyList, null, 
                                               hostcap_keys);

            if ((hostcap_cols == null)||(hostcap_cols.size() == 0)) {
                tr.trace("VSXReports.emptytable", new Object[]{vcmhostcapTable});
                prop.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable",
                         new Object[] {vcmhostcapTable}));
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
                prop.put("herald", setmsg.genHeraldHTML());
                prop = VSXUtil.getResultHTMLProperties("ErrorPanel.template", 
                                                        prop, context);
                if (vsdb != null)
                    vsdb.dbDrop();    // drop the open connection
                return prop;
            }

            for (int i=0;i < hostcap_cols.size(); i++) {

                Vector hostid_elx = (Vector) hostcap_cols.elementAt(i);

                hostidx     = hostid_elx.elementAt(1).toString();
                nicknam      = hostid_elx.elementAt(2).toString();
                nicknam      = nicknam.trim();
                hosttype    = (Integer)(hostid_elx.elementAt(3));
                dskst         = hostid_elx.elementAt(4).toString();
                dskst         = dskst.trim();
                capal       = (Integer)(hostid_elx.elementAt(5));
                asgdcap     = (Integer)(hostid_elx.elementAt(6));
                if (capal != 0)
                    percuse    = asgdcap * 100 / capal ; 
                else
                    percuse    = 0;
                dsksid         = hostid_elx.elementAt(7).toString().trim();
                col8         = hostid_elx.elementAt(8).toString();
                col14        = hostid_elx.elementAt(14).toString();
                col15        = hostid_elx.elementAt(15).toString();
                // Column 12 is shown as text, and a blank value becomes the not-available text.
                if (hostid_elx.elementAt(12).toString().trim().equals(""))
                    lbtype = mm.format("VSXReports.notavailable");
                else
                    lbtype = hostid_elx.elementAt(12).toString().trim();
                loadsh       = (Integer)(hostid_elx.elementAt(13));

                if (dskst.equals(""))
                    dstricttyp = NA; 
                else
                    dstricttyp = dskst;

                // Column 13 has two known codes, 0 and 1, each with its own text. Any other value
                // shows the not-available text.
                if (loadsh == 0)
                    loadshst = mm.format("VSXReports.ReportLuns"); 
                else
                if (loadsh == 1)
                    loadshst = mm.format("VSXReports.Walkbus"); 
                else
                    loadshst = mm.format("VSXReports.notavailable"); 

                if ((hosttype).intValue() >= hwtype_names.length) {
                    tmpstr = mm.format("VSXReports.Unknown");
                    srtyp = tmpstr;
                } else {
                    tmpstr = hwtype_names[hosttype];
                    srtyp = tmpstr;
                }


                if (color == 0) {
                   fcsd_records.append("<tr bgcolor=");
                   fcsd_records.append("#FFFFFF");
                   fcsd_records.append(" ALIGN=center>");
                   color=1;
                } else {
                   fcsd_records.append("<tr bgcolor=");
                   fcsd_records.append("#CCCCCC");
                   fcsd_records.append(" ALIGN=center>");
                   color=0;
                }

                /* fill the result panel */
                fcsd_records.append("<td>")
                            .append(nicknam)
                            .append("</td>");

                fcsd_records.append("<td>")
                            .append(srtyp)
                            .append("</td>");

                fcsd_records.append("<td>")
                            .append(loadshst)
                            .append("</td>");

                fcsd_records.append("<td>")
                            .append(lbtype)
                            .append("</td>");

                fcsd_records.append("<td>")
                            .append(dstricttyp)
                            .append("</td>");
                fcsd_records.append("<td>")
                            .append(capal)
                            .append("</td>");
                fcsd_records.append("<td>")
                            .append(asgdcap)
                            .append("</td>");
                fcsd_records.append("<td>")
                            .append(percuse);

                // Same link rule as in the SCSI list: a count of "0" stays plain text, and any
                // other count links to the fibre channel volume list of this host.
                if (dsksid.equals("0"))
                    fcsd_records.append("</td><td>")
                                .append(dsksid);
                else {
                    fcsd_records.append("</td>\n<td>")
                                .append("<a href=/servlet/StorWatch?request=VSXCSeacmfcvph&sernum=")
                                .append(URLCode.encode(sernum))
                                .append("&nickname=")
                                .append(URLCode.encode(nickname))
                                .append("&vsmidx=")
                                .append(vsmidx)
                                .append("&srvrtyp=")
                                .append(URLCode.encode(srvrtyp))
                                .append("&passdate=")
                                .append(passDate)
                                .append("&passtime=")
                                .append(passTime)
                                .append("&hostidx=")
                                .append(hostidx)
                                .append("&asndcap=")
                                .append(capal)
                                .append("&hostype=")
                                .append(hosttype)
                                .append(">")
                                .append(dsksid)
                                .append("</a></td>\n");
                }

                // The trailing cells are columns 15, 14 and 8, which is not the order used by the
                // SCSI host list.
                fcsd_records.append("</td><td>")
                            .append(col15)
                            .append("</td>");
                fcsd_records.append("<td>")
                            .append(col14)
                            .append("</td>");              
                fcsd_records.append("<td>")
                            .append(col8)
                            .append("</td></tr>\n");
            }
        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            if (vsdb != null)
                vsdb.dbDrop();  
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try { setmsg.setSeverity(4); } catch (NavTreeException ex){}
            prop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, prop);
        }

        if (vsdb != null)
            vsdb.dbDrop();

        // dskwwnn is assigned at this point because the VMPDX step either set it or returned
        // earlier.
        prop.put("WWNN", dskwwnn);
        prop.put("sernum", htmlEscape(sernum));
        prop.put("prtnicknam", htmlEscape(tmpnick));
        prop.put("srvrtyp", htmlEscape(srvrtyp));
        prop.put("date", passdatetime);
        prop.put("run_date", datetime);
        prop.put("fctsd_records", fcsd_records.toString());

        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        try { setmsg.setSeverity(1); }catch (NavTreeException e) {}
        prop.put("herald", setmsg.genHeraldHTML());
        prop = VSXUtil.getResultHTMLProperties("VSXcmfctsd.template", 
                                               prop, context);

        tr.traceExit("VSXCapReports.VSXCapSeacmfctsd");
        return prop;
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; a null
     * input gives an empty string.
     */
    private static String htmlEscape(String s) {
        if (s == null)
            return "";
        // Sized to the input length; escaped output can be longer, and the StringBuffer grows to
        // fit.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

	public Properties VSXCapSeacmvph (Properties input, Context context) 
		throws java.io.IOException 
	{
		// Lists the volumes of one SCSI host (attach value 1): one numbered row per VCMHOSTVOL
		// row, linking to the host list of each volume. The sizes are summed into the asindcap
		// header value.
		tr.traceEntry("VSXCapReports.VSXCapSeacmvph");
		Hashtable headers = new Properties();
		Properties result = new Properties();
		Vector singlerow1 = null;
		Vector sqltable = null;
		String sernum = "";
		String nickname = "";
		String srvrtyp = "";
		String hostidx = "";
		String vsmidx = "";
		String passdate = "";
		String passtime = "";
		String asndcap = "";
		String run_date="";
		String hostype="";
		String datetoprt = "";
		String date_time = "";
		String zonetoprt = "";
		String hostpath = "";
		String hostname = "";
		String raidtype = "";
		String volname = "";
		String firmname = "";
		String nickprt = "";
		int hwtype_indx = 0;

		int counter =0;
		int intent = 0, entr_count=0;
		String boss = null;
		String boss5 = null;
		String bcolors = null;
		double  volrto =0;
		double totvolrto=0;
		String Lib_name_28=null;
		StringBuffer html_g=  new StringBuffer();
		String dlist;
				
		headers.put("contentType", "text/html");
		try 
		{	
			vsdb = APIFactory.getDatabase(true);
		}
		catch ( DBException de )
		{
			VSXUtil.logException(de,tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(de, context, result);
		}
		sernum = input.getProperty("sernum", "");	
		nickname = URLCode.decode(input.getProperty("nickname",""));
		srvrtyp = input.getProperty("srvrtyp", "");
		hostidx = input.getProperty("hostidx","");
		vsmidx = input.getProperty("vsmidx","");
		result.put("VSM_LAUNCH_INDEX", vsmidx);
		passdate = input.getProperty("passdate","");	
		passtime = input.getProperty("passtime", "");
		asndcap = input.getProperty("asndcap", "");
		hostype = input.getProperty("hostype","");
		// hostype is the hardware type number passed by the host list link. It selects the type
		// name shown in the page header, using the same bounds check as the row lookups.
		hwtype_indx = Integer.parseInt(hostype);
		
		long temp = System.currentTimeMillis();
		java.util.Date newdat = new java.util.Date(temp);
		datetoprt = dateFormat.format(newdat);
		zonetoprt = timeaaFormat.format(newdat);
		// Run date of this page. The names datetoprt and zonetoprt are reused below for the parts
		// of the data stamp.
		run_date = datetoprt + " " + zonetoprt;
		try
		{
			java.sql.Date date = java.sql.Date.valueOf(passdate);
			java.sql.Time time = java.sql.Time.valueOf(passtime);
			datetoprt = dateFormat.format(date);
			date_time = timeFormat.format(time);
			zonetoprt = zoneFormat.format(date); 
			date_time = datetoprt + " " + date_time + zonetoprt;
			 
		}
		catch (ClassCastException clcive)
		{
			VSXUtil.logException(clcive,tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(clcive, context, result);
		}
		// Append a "/" to a non-empty nickname
			if(nickname == "")
			{
				nickprt = "";
			}
			if (nickname != "")
			{
				nickprt = nickname + "/";
			}	
		
		if (hwtype_indx >= hwtype_names.length)
		{
			hostpath = mm.format("VSXReports.Unknown");
		}
		else
		{
			hostpath = hwtype_names[hwtype_indx];	
		}
		Vector keys = new Vector(3);
		try 
		{
			// Key values in the order of vcmhostvolQueryKeyList: VSM index, host index, then
			// attach value 1. A non-numeric index ends the report with inputarg.corrupt.
			keys.addElement((Object)Integer.valueOf(vsmidx));
			keys.addElement((Object)Integer.valueOf(hostidx));
			keys.addElement(new Short((short)1));
		}
		catch (NumberFormatException nfe)
		{
			VSXUtil.logException(nfe,tr);
			setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(nfe, context, result);

        }

		sqltable = null;
		tr.trace("VSXReports.collectdata", new Object[] { vcmhostvolTable });

		try 
		{
			sqltable = vsdb.dbQuery(vcmhostvolTable, vcmhostvolQueryColumnList, vcmhostvolQueryKeyList, null, keys);				
				
			if(sqltable == null || sqltable.size() == 0)
			{
				tr.trace("VSXReports.emptytable", new Object[] { vcmhostvolTable } );
				result.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vcmhostvolTable } ));
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
				result.put("herald", setmsg.genHeraldHTML());
				Properties result2 = VSXUtil.getResultHTMLProperties("ErrorPanel.template", result, context);
				if(vsdb != null) vsdb.dbDrop();
				return result2;
			}	
			
			String dcolors = "#CCCCCC";
			String colors=null;
			// Two fixed decimals without grouping, in the browser locale. For example, 1234 / 100
			// becomes 12.34, or 12,34 in a locale that uses a decimal comma.
			NumberFormat nf = NumberFormat.getNumberInstance(buiLocale);
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			nf.setGroupingUsed(false);
			double conv = 100.0;
			for (int i= 0, j=sqltable.size() ; i < j; i++) 
			{
				// entr_count numbers the rows from 1 in the first cell.
				entr_count++;
				singlerow1 =(Vector) sqltable.elementAt(i);
				String hni = singlerow1.elementAt(1).toString();
				String vni = singlerow1.elementAt(2).toString();
				String vssnm = singlerow1.elementAt(3).toString().trim();
				// Column 4 is divided by 100.0, so 1234 gives 12.34. The doubles are summed for
				// the header total, which is formatted the same way.
				volrto = ((((Integer)singlerow1.elementAt(4)).intValue())/conv);
				totvolrto += volrto;
				String fversion = nf.format(volrto);
				volname = singlerow1.elementAt(5).toString().trim();
				intent = ((Integer)singlerow1.elementAt(6)).intValue();
				int valb = ((Integer)singlerow1.elementAt(7)).intValue();
				int valc = ((Integer)singlerow1.elementAt(8)).intValue();
				String vald = singlerow1.elementAt(9).toString();
				String vale = singlerow1.elementAt(10).toString();
				int valf = ((Integer)singlerow1.elementAt(11)).intValue();
				String valg = singlerow1.elementAt(12).toString();
				int valh = ((Integer)singlerow1.elementAt(13)).intValue();
				int vali = ((Integer)singlerow1.elementAt(14)).intValue();
				int valj = ((Integer)singlerow1.elementAt(15)).intValue();
				int valk = ((Integer)singlerow1.elementAt(16)).intValue();
				hostname = singlerow1.elementAt(17).toString();
				String vall = singlerow1.elementAt(18).toString();
				// Column 6 maps 0, 1 and 2 to the non-RAID, RAID-5 and RAID-10 texts.
				if (intent == 0)
				{
					firmname	= mm.format("VSXReports.nonraid");
				}
				if (intent == 1)
				{
					firmname	= mm.format("VSXReports.raid5");
				}
				if (intent == 2)
				{
					firmname	= mm.format("VSXReports.raid10");
				}
				// A column 11 value of zero shows NA; any other value is printed as a number.
				if (valf == 0)
				{
					boss = NA;
				}
				else
				{
					boss = Integer.toString(valf);
				}
				
				// A column 13 value of 2 or more shows NA in the next cell. Otherwise column 14
				// decides: 0 shows No and any other value shows Yes.
				if (valh >= 2)
				{
					boss5 = NA;	
				}
				else
				if (vali == 0)
				{
					boss5 = mm.format("VSXReports.No");
				}
				else
				{
					boss5 = mm.format("VSXReports.Yes");
				}

				// The toggle comes before each row and starts from grey, so the first row is
				// white.
				if(dcolors.equals("#FFFFFF"))
				{
					dcolors = "#CCCCCC";
				}
				else
				{
					dcolors = "#FFFFFF";
				}
				// The link sits inside a double-quoted href, so each value is HTML-escaped. The
				// nickname is URL-encoded first and then escaped, so it survives both the URL and
				// the attribute.
				html_g.append("<tr bgcolor=").append(dcolors).append(" ALIGN=center><td>").append(entr_count).append(
				 "<td><a href=\"/servlet/StorWatch?request=VSXCSeacmfcvdt&volsernum=").append(htmlEncode(vssnm)).append(
					"&sernum=").append(htmlEncode(sernum)).append(
					"&nickname=").append(htmlEncode(URLCode.encode(nickname))).append(
					"&srvrtyp=").append(htmlEncode(srvrtyp)).append(
					"&passdate=").append(htmlEncode(passdate)).append(
					"&passtime=").append(htmlEncode(passtime)).append(
					"&vsmidx=").append(htmlEncode(vsmidx)).append(
					"&hostidx=").append(htmlEncode(hni)).append(
					"&volidx=").append(htmlEncode(vni)).append(
					"&asndcap=").append(htmlEncode(asndcap)).append(
					"&hostype=").append(htmlEncode(hostype)).append(
					"\">").append(htmlEncode(vssnm)).append("</a>").append("</td>\n<td>").append(
					fversion).append("</td><td>").append(
					htmlEncode(volname)).append("</td><td>").append(
					firmname).append("</td><td>").append(
					valb).append("</td><td>").append(valc).append("</td><td>").append(vald).append("</td><td>").append(vale).append("</td><td>").append(boss).append("</td><td>").append(valg).append("</td><td>").append(valh).append("</td><td>").append(boss5).append("</td><td>").append(valk).append("</td></tr>\n");

		} // end of for loop
		// The total uses the same two-decimal format as the rows, for example 12.34 plus 5.00
		// gives 17.34.
		result.put("asindcap", nf.format(totvolrto));
		}
		catch (DBException dbe)
		{
			VSXUtil.logException(dbe,tr);
			if(vsdb != null) vsdb.dbDrop();
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(dbe, context, result);
		}
		if(vsdb != null) vsdb.dbDrop();
		result.put("sernum", htmlEncode(sernum));
		result.put("prtnicknam", htmlEncode(nickprt));
		// hostname holds column 17 of the last row read in the loop.
		result.put("Hostname", htmlEncode(hostname));
		result.put("hostype", hostpath);
		result.put("date", date_time);
		result.put("run_date", run_date);

		result.put("cavph_records",html_g.toString());
 		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        	try { setmsg.setSeverity(1); } catch (NavTreeException nte) {}
        	result.put("herald", setmsg.genHeraldHTML());	
		Properties result1 = VSXUtil.getResultHTMLProperties("VSXcmhvol.template", result, context);
		tr.traceExit("VSXCapReports.VSXCapSeacmvph");
		return result1;
	}

	public Properties VSXCapSeacmfcvph (Properties input, Context context) 
		throws java.io.IOException 
	{
		// Lists the volumes of one fibre channel host (attach value 2), like VSXCapSeacmvph. The
		// SCSI-only cells are replaced by columns 22 and 23, and the WWPN and capability header
		// values are taken from the rows.
		tr.traceEntry("VSXCapReports.VSXCapSeacmfcvph");
		Hashtable headers = new Properties();
		Properties result = new Properties();
		Vector singlerow = null;
		Vector sqltable = null;
		String sernum = "";
		String nickname =  "";
		String srvrtyp =  "";
		String hostidx =  "";
		String vsmidx =  "";
		String passdate =  "";
		String passtime =  "";
		String asndcap =  "";
		String run_date="";
		String hostype="";
		String datetoprt = "";
		String date_time = "";
		String zonetoprt = "";
		String hostpath = "";
		String hostname = "";
		String raidtype = "";
		String volname = "";
		String firmname = "";
		String nickprt = "";
		int hwtype_indx = 0;
		String wwnn = "";
		String walkbus = "";
		int counter =0;
		int intent = 0, entr_count=0;
		String boss = null;
		String boss5 = null;
		String bcolors = null;
		double  volrto =0;
		double totvolrto=0;
		String Lib_name_28=null;
		StringBuffer html_g=  new StringBuffer();
		String dlist;
		headers.put("contentType", "text/html");
		try 
		{	
			vsdb = APIFactory.getDatabase(true);
		}
		catch ( DBException de )
		{
			VSXUtil.logException(de,tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(de, context, result);
		}
		sernum = input.getProperty("sernum", "");	
		nickname = URLCode.decode(input.getProperty("nickname", ""));
		srvrtyp = input.getProperty("srvrtyp","");
		hostidx = input.getProperty("hostidx","");
		vsmidx = input.getProperty("vsmidx","");
		result.put("VSM_LAUNCH_INDEX", vsmidx);
		passdate = input.getProperty("passdate","");	
		passtime = input.getProperty("passtime","");
		asndcap = input.getProperty("asndcap","");
		hostype = input.getProperty("hostype","");
		hwtype_indx = Integer.parseInt(hostype);
		
		long temp = System.currentTimeMillis();
		java.util.Date newdat = new java.util.Date(temp);
		datetoprt = dateFormat.format(newdat);
		zonetoprt = timeaaFormat.format(newdat);
		run_date = datetoprt + " " + zonetoprt;
		try
		{
			java.sql.Date date = java.sql.Date.valueOf(passdate);
			java.sql.Time time = java.sql.Time.valueOf(passtime);
			datetoprt = dateFormat.format(date);
			date_time = timeFormat.format(time);
			zonetoprt = zoneFormat.format(date); 
			date_time = datetoprt + " " + date_time + zonetoprt;
			 
		}
		catch (ClassCastException clcive)
		{
			VSXUtil.logException(clcive,tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(clcive, context, result);
		}
		// Append a "/" to a non-empty nickname
			if(nickname == "")
			{
				nickprt = "";
			}
			if (nickname != "")
			{
				nickprt = nickname + "/";
			}	
		
		if (hwtype_indx >= hwtype_names.length)
		{
			hostpath = mm.format("VSXReports.Unknown");
		}
		else
		{
			hostpath = hwtype_names[hwtype_indx];	
		}
		Vector keys = new Vector(3);
		try 
		{
			keys.addElement((Object)Integer.valueOf(vsmidx));
			keys.addElement((Object)Integer.valueOf(hostidx));
			// Attach value 2 as a Short selects the fibre channel rows of this host.
			keys.addElement(new Short((short)2));
		}
		catch (NumberFormatException nfe)
		{
			VSXUtil.logException(nfe,tr);
			setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(nfe, context, result);
        }

		sqltable = null;
		tr.trace("VSXReports.collectdata", new Object[] { vcmhostvolTable });

		try 
		{
			sqltable = vsdb.dbQuery(vcmhostvolTable, vcmhostvolQueryColumnList, vcmhostvolQueryKeyList, null, keys);				
				
			if(sqltable == null || sqltable.size() == 0)
			{
				tr.trace("VSXReports.emptytable", new Object[] { vcmhostvolTable } );
				result.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vcmhostvolTable } ));
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
				result.put("herald", setmsg.genHeraldHTML());
				Properties result2 = VSXUtil.getResultHTMLProperties("ErrorPanel.template", result, context);
				if(vsdb != null) vsdb.dbDrop();
				return result2;
			}
			
			String dcolors = "#CCCCCC";
			String colors=null;
			NumberFormat nf = NumberFormat.getNumberInstance(buiLocale);
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			nf.setGroupingUsed(false);
			double conv = 100.0;
			for (int i= 0, j=sqltable.size() ; i < j; i++) 
			{
				entr_count++;
				singlerow =(Vector) sqltable.elementAt(i);
				String hni = singlerow.elementAt(1).toString();
				String vni = singlerow.elementAt(2).toString();
				String vssnm = singlerow.elementAt(3).toString().trim();
				volrto = ((((Integer)singlerow.elementAt(4)).intValue())/conv);
				totvolrto += volrto;
				String fversion = nf.format(volrto);
				volname = singlerow.elementAt(5).toString().trim();
				intent = ((Integer)singlerow.elementAt(6)).intValue();
				int valb = ((Integer)singlerow.elementAt(7)).intValue();
				int valc = ((Integer)singlerow.elementAt(8)).intValue();
				String vald = singlerow.elementAt(9).toString();
				String vale = singlerow.elementAt(10).toString();
				int valf = ((Integer)singlerow.elementAt(11)).intValue();
				String valg = singlerow.elementAt(12).toString();
				int valh = ((Integer)singlerow.elementAt(14)).intValue();
				int vali = ((Integer)singlerow.elementAt(15)).intValue();
				hostname = singlerow.elementAt(17).toString();
				String vall = singlerow.elementAt(18).toString();
				String wwfc = singlerow.elementAt(22).toString();
				String fcmap = singlerow.elementAt(23).toString();
				// Column 20 feeds the wwpn header value. It is reassigned on every row, so the
				// page shows the last row's value, and a blank becomes the not-available text.
				if(singlerow.elementAt(20).toString().trim().equals(""))
				{
					wwnn = mm.format("VSXReports.notavailable");
				}
				else
				{
					wwnn = singlerow.elementAt(20).toString().trim();
				}
				if (intent == 0)
				{
					firmname	= mm.format("VSXReports.nonraid");
				}
				if (intent == 1)
				{
					firmname	= mm.format("VSXReports.raid5");
				}
				if (intent == 2)
				{
					firmname	= mm.format("VSXReports.raid10");
				}
				if (valf == 0)
				{
					boss = NA;
				}
				else
				{
					boss = Integer.toString(valf);
				}	
				// Column 21 gives the capability header text: 0 and 1 have their own texts, and
				// other values show the not-available text. As with column 20, the last row
				// decides.
				if (((Integer)singlerow.elementAt(21)).intValue() == 0)
				{
					walkbus = mm.format("VSXReports.ReportLuns");
				}
				else if (((Integer)singlerow.elementAt(21)).intValue() == 1)
				{
					walkbus = mm.format("VSXReports.Walkbus");
				}
				else
				{
					walkbus = mm.format("VSXReports.notavailable");
				}
				if(dcolors.equals("#FFFFFF"))
				{
					dcolors = "#CCCCCC";
				}
				else
				{
					dcolors = "#FFFFFF";
				}
				// After the disk number cell, this row shows columns 12, 22 and 23.
				html_g.append("<tr bgcolor=").append(dcolors).append(" ALIGN=center><td>").append(entr_count).append(
				"</td><td><a href=\"/servlet/StorWatch?request=VSXCSeacmfcvdt&volsernum=").append(htmlEncode(vssnm)).append(
					"&sernum=").append(htmlEncode(sernum)).append(
					"&nickname=").append(htmlEncode(URLCode.encode(nickname))).append(
					"&srvrtyp=").append(htmlEncode(srvrtyp)).append(
					"&passdate=").append(htmlEncode(passdate)).append(
					"&passtime=").append(htmlEncode(passtime)).append(
					"&vsmidx=").append(htmlEncode(vsmidx)).append(
					"&hostidx=").append(htmlEncode(hni)).append(
					"&volidx=").append(htmlEncode(vni)).append(
					"&asndcap=").append(htmlEncode(asndcap)).append(
					"&hostype=").append(htmlEncode(hostype)).append(
					"\">").append(htmlEncode(vssnm)).append("</a>").append("</td>\n<td>").append(
					fversion).append("</td><td>").append(
					htmlEncode(volname)).append("</td><td>").append(
					firmname).append("</td><td>").append(
					valb).append("</td><td>").append(valc).append("</td><td>").append(vald).append("</td><td>").append(vale).append("</td><td>").append(boss).append("</td><td>").append(
					valg).append("</td><td>").append(
					wwfc).append("</td><td>").append(
					fcmap).append("</td></tr>\n");
			} // end of for loop
		result.put("asindcap", nf.format(totvolrto));
		}
		catch (DBException dbe)	
		{
			VSXUtil.logException(dbe,tr);
			if(vsdb != null) vsdb.dbDrop();
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(dbe, context, result);
		}
		if(vsdb != null) vsdb.dbDrop();
		result.put("sernum", htmlEncode(sernum));
		result.put("prtnicknam", htmlEncode(nickprt));
		result.put("Hostname", htmlEncode(hostname));
		result.put("hostype", hostpath);
		result.put("date", date_time);
		result.put("run_date", run_date);
		// wwnn and walkbus hold the values from the last row read in the loop.
		result.put("wwpn", wwnn);
		result.put("fccapbl", walkbus);
		result.put("fcvph_records",html_g.toString());

  		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        	try { setmsg.setSeverity(1); } catch (NavTreeException nte) {}
        	result.put("herald", setmsg.genHeraldHTML());
		Properties result1 = VSXUtil.getResultHTMLProperties("VSXcmfcvph.template", result, context);
		tr.traceExit("VSXCapReports.VSXCapSeacmfcvph");
		return result1;
	}

	/**
	 * Escapes the five HTML-significant characters so that values are safe inside element text and
	 * double- or single-quoted attributes, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null
	 * input gives an empty string.
	 */
	private static String htmlEncode(String s)
	{
		if (s == null) return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds the VSXCapSeacmvdt report page: one table row per host of the
	 * selected volume, read from the vcmhostvol table.
	 * 
	 * @return Properties
	 */
	public Properties VSXCapSeacmvdt(Properties properties, Context context)
			throws IOException {
		// Lists the SCSI hosts (attach value 1) that see one volume; each host name links to that
		// host's volume list. The sernum parameter is held in the variable named nickname, and the
		// decoded nickname parameter in sn.
		tr.traceEntry("VSXCapReports.VSXCapSeacmvdt");
		Vector vcmhostvolList = null;
		Properties rptProp;
		Hashtable httpHdrProp = new Properties();
		rptProp = new Properties();
		String srcol1, srcol16, srcol17, srcol18, dummy, logcnt, hostlink = "";
		String nickname, UserNickname = "", srvrtyp, litRaid = "", host_type, dateTime = "";
		String crntime, now;
		String rundat;
		StringBuffer records = new StringBuffer();
		StringBuffer cavdt2 = new StringBuffer();
		httpHdrProp.put("contentType", "text/html");
		Date dt = null;
		Time tm = null;
		Object[] vcmhostvolRow = null;
		
		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		
		// From here on, nickname carries the serial number and sn the nickname, both in the links
		// and in the header values.
		nickname = properties.getProperty("sernum", "");
		String sn = URLCode.decode(properties.getProperty("nickname", ""));
		srvrtyp = properties.getProperty("srvrtyp", "");
		String vsernum = properties.getProperty("volsernum", "");
		String vidx = properties.getProperty("vsmidx", "");
		rptProp.put("VSM_LAUNCH_INDEX", vidx);
		srcol16 = properties.getProperty("volidx", "");
		properties.getProperty("hostidx", "");
		srcol17 = properties.getProperty("asndcap", "");
		host_type = properties.getProperty("hostype", "");
		srcol1 = properties.getProperty("passdate", "");
		srcol18 = properties.getProperty("passtime", "");
		java.util.Date crent = new java.util.Date(System.currentTimeMillis());
		now = dateFormat.format(crent);
		crntime = timeaaFormat.format(crent);
		rundat = new StringBuffer(String.valueOf(now)).append(" ").append(
				String.valueOf(crntime)).toString();
		
		try {
			
			// Parses the raw data stamp from the calling page. The formatted parts are joined as
			// date, space, time and zone.
			dt = Date.valueOf(srcol1);
			tm = Time.valueOf(srcol18);
			
			now = dateFormat.format(dt);
			logcnt = timeFormat.format(tm);
			dummy = zoneFormat.format(dt);
			
			dateTime = new StringBuffer(String.valueOf(now)).append(" ")
					.append(String.valueOf(logcnt)).append(
							String.valueOf(dummy)).toString();
			
		} catch (ClassCastException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		
		if ("".equals(sn)) {
			UserNickname = "";
		}
		if (!"".equals(sn)) {
			UserNickname = new StringBuffer(String.valueOf(sn)).append("/").toString();
		}
		
		//
		// An index that is not a number is reported as a damaged database.
		//
		Vector vi = new Vector(3);
		try {
			// Key values in the order of vcmhostvol2QueryKeyList: VSM index, volume index, then
			// attach value 1. A non-numeric index is reported with the dbcorrupt text.
			vi.addElement(new Integer(vidx));
			vi.addElement(new Integer(srcol16));
			vi.addElement(new Short((short) 1));
		} catch (NumberFormatException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		
		tr.trace("VSXReports.collectdata", new Object[] { vcmhostvolTable });
		try {
			vcmhostvolList = vsdb.dbQuery(vcmhostvolTable,
					vcmhostvolQueryColumnList, vcmhostvol2QueryKeyList, null, vi);
			
			if (vcmhostvolList == null || vcmhostvolList.size() == 0) {
				tr.trace("VSXReports.emptytable", new Object[] { vcmhostvolTable });
				rptProp.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable",
						new Object[] { vcmhostvolTable }));
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
				rptProp.put("herald", setmsg.genHeraldHTML());
				Properties retProp2 = VSXUtil.getResultHTMLProperties(
						"ErrorPanel.template", rptProp, context);
				if (vsdb != null)
					vsdb.dbDrop();
				return retProp2;
			}
			
			int s = vcmhostvolList.size();
			int srcol3, srcol4, srcol5, srcol8, srcol10, srcol11, srcol14;
			String srcol0, srcol2, srcol6, srcol7, srcol9, srcol12, srcol8Text, srcol10Text, hwType;
			String color = "#CCCCCC";
			for (int i = 0; i < s; i++) {
				// Each row is copied to an array; positions follow vcmhostvolQueryColumnList.
				vcmhostvolRow = ((Vector) (vcmhostvolList.elementAt(i))).toArray();
				
				srcol0 = vcmhostvolRow[1].toString();
				hostlink = vcmhostvolRow[4].toString();
				srcol2 = vcmhostvolRow[5].toString().trim();
				srcol3 = (Integer) (vcmhostvolRow[6]);
				srcol4 = (Integer) (vcmhostvolRow[7]);
				srcol5 = (Integer) (vcmhostvolRow[8]);
				srcol6 = vcmhostvolRow[9].toString();
				srcol7 = vcmhostvolRow[10].toString();
				srcol8 = (Integer) (vcmhostvolRow[11]);
				srcol9 = vcmhostvolRow[12].toString();
				srcol10 = (Integer) (vcmhostvolRow[14]);
				srcol11 = (Integer) (vcmhostvolRow[16]);
				srcol12 = vcmhostvolRow[17].toString().trim();
				srcol14 = (Integer) (vcmhostvolRow[18]);
				
				// Column 6 maps 0, 1 and 2 to the three storage-type texts.
				if (srcol3 == 0)
					litRaid = mm.format("VSXReports.nonraid");
				if (srcol3 == 1)
					litRaid = mm.format("VSXReports.raid5");
				if (srcol3 == 2)
					litRaid = mm.format("VSXReports.raid10");
				
				// A column 11 value of zero shows NA; any other value is printed as a number.
				if (srcol8 == 0) {
					srcol8Text = NA;
				} else {
					srcol8Text = Integer.toString(srcol8);
				}
				
				// Column 14 shows No for 0 and Yes for any other value.
				if (srcol10 == 0) {
					srcol10Text = mm.format("VSXReports.No");
				} else {
					srcol10Text = mm.format("VSXReports.Yes");
				}
				
				if (srcol14 >= hwtype_names.length) {
					hwType = mm.format("VSXReports.Unknown");
				} else {
					hwType = hwtype_names[srcol14];
				}
				// alternate the row background
				if (color.equals("#FFFFFF")) {
					color = "#CCCCCC";
				} else {
					color = "#FFFFFF";
				}
				records.append("<tr bgcolor=").append(color).append(
						" ALIGN=center><td>").append(hostlink).append("</td><td>")
						.append(srcol2).append("</td><td>").append(litRaid).append(
								"</td><td>").append(srcol4).append("</td><td>").append(
								srcol5).append("</td><td>").append(srcol6).append(
								"</td><td>").append(srcol7).append("</td><td>").append(
								srcol8Text).append("</td><td>").append(srcol9).append(
								"</td></tr>\n");
				
				// Each row links the host name from column 17 to that host's volume list. It
				// passes the host index from column 1 together with the asndcap and hostype
				// request values, URL-encoded. The remaining cells are the type name, the Yes/No
				// text and column 16.
				cavdt2.append("<tr bgcolor=").append(color).append(
						" ALIGN=center><td>").append(
						"<a href=/servlet/StorWatch?request=VSXCSeacmvph&sernum=")
						.append(URLCode.encode(nickname)).append("&nickname=").append(
								URLCode.encode(sn)).append("&passdate=").append(srcol1)
						.append("&passtime=").append(srcol18).append("&vsmidx=")
						.append(vidx).append("&srvrtyp=").append(URLCode.encode(srvrtyp)).append(
								"&hostidx=").append(srcol0).append("&asndcap=").append(
								URLCode.encode(srcol17)).append("&hostype=").append(
								URLCode.encode(host_type)).append(">")
						.append(srcol12).append("</a></td>\n").append("<td>").append(
								hwType).append("</td><td>").append(srcol10Text).append(
								"</td><td>").append(srcol11).append("</td></tr>\n");
			}
		} catch (DBException e) {
			VSXUtil.logException(e, tr);
			if (vsdb != null)
				vsdb.dbDrop();
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		if (vsdb != null)
			vsdb.dbDrop();
		
		// Only the cavdt2 rows are given to the template, under cavdt2_records.
		rptProp.put("cavdt2_records", cavdt2.toString());
		// nickname holds the serial number here, so the sernum value is escaped from it.
		rptProp.put("sernum", escapeHtml(nickname));
		rptProp.put("prtnicknam", escapeHtml(UserNickname));
		rptProp.put("volsernum", escapeHtml(vsernum));
		rptProp.put("date", dateTime);
		rptProp.put("run_date", rundat);
		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try {setmsg.setSeverity(1);} catch (NavTreeException ex) {}
		rptProp.put("herald", setmsg.genHeraldHTML());
		Properties retProp = VSXUtil.getResultHTMLProperties(
				"VSXcmfb.template", rptProp, context);
		tr.traceExit("VSXCapReports.VSXCapSeacmvdt");
		return retProp;
	}

        /**
         * Builds the SCSI and fibre channel host report for one volume.
         */
        public Properties VSXCapSeacmfcvdt(Properties props, Context context) throws IOException {

            // Shows the hosts of one volume in two tables, SCSI hosts first and fibre channel
            // hosts second, from a single VCMHOSTVOL query ordered by attach value. A table is
            // built only when it has rows; otherwise its status value carries a "no hosts" text.
            tr.traceEntry("VSXCapReports.VSXCapSeacmfcvdt");

                    // Result Properties
                    Hashtable resultprops = new Properties();
                    Properties retprops   = new Properties();

                    String scsihoststat = "";
                    String fchoststat   = "";
                    // Status value used when a table has rows, so the matching status is a single
                    // blank rather than a message.
                    String presentStat  = " ";      // status text when hosts are listed

                    int linkIndex   = 0;            // row where the SCSI host list ended
                    int recordCount = 0;            // rows written to both tables
                    int fcCount     = 0;            // rows written to the FC table

                    String prtnicknam = "";         // partition nickname
                    StringBuffer FCsegmts   = new StringBuffer();
                    StringBuffer SCSIsegmts = new StringBuffer();

                    resultprops.put("contentType", "text/html");

            try {

                   vsdb = APIFactory.getDatabase(true);

            } catch (DBException dbe)
            {
                VSXUtil.logException(dbe, tr);
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try                { setmsg.setSeverity(4);}                    // critical
                catch (NavTreeException NTE) {                                  }
                retprops.put("herald", setmsg.genHeraldHTML());
                return  buildErrorPanel(dbe, context, retprops);
            }

            // Get Request Parms & init Data

              String sernum         = props.getProperty("sernum","");        // subsystem identifier
              String nickname       = URLCode.decode(props.getProperty("nickname",""));
              String srvrtype       = props.getProperty("srvrtyp","");
              String volsernum      = props.getProperty("volsernum","");
              String vsmidx         = props.getProperty("vsmidx","");

              // Here the launch index is escaped before it goes to the template.
              retprops.put("VSM_LAUNCH_INDEX", htmlEscape(vsmidx));

              String volidx      = props.getProperty("volidx","");
              props.getProperty("hostidx","");
              String asndcap     = props.getProperty("asndcap","");
              String hostype     = props.getProperty("hostype","");
              String passdate2   = props.getProperty("passdate","");
              String passtime2   = props.getProperty("passtime","");

                  // Run date & time of this report

                  java.util.Date rundate = new java.util.Date(System.currentTimeMillis());
                  String rundates = dateFormat.format(rundate);
                  String runtimes = timeaaFormat.format(rundate);
                  String runtimedate = rundates+" "+runtimes;

                  // Date & time of the data, as passed by the calling page

                  String run2;
                  // Data stamp of the calling page, formatted like the other reports as date,
                  // space, time and zone.
                  try {
                        Date passdate = Date.valueOf(passdate2);
                        Time passtime = Time.valueOf(passtime2);
                        String passdates  = dateFormat.format(passdate);
                        String passtimes  = timeFormat.format(passtime);
                        String passtimez  = zoneFormat.format(passdate);
                        run2 = passdates+" "+passtimes+passtimez;
                  }  catch (ClassCastException colme)
                  {

                        VSXUtil.logException(colme, tr);
                        setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
                        try                { setmsg.setSeverity(4);}
                        catch (NavTreeException NTE) {                                  }
                        retprops.put("herald", setmsg.genHeraldHTML());
                        return buildErrorPanel(colme, context, retprops);

                  }

                  //  Setup for 'nothing/nickname' in Table Header
                  if ("".equals(nickname)) prtnicknam = "";
                  // The nickname is escaped here because prtnicknam goes to the template as built.
                  if (!"".equals(nickname)) prtnicknam = htmlEscape(nickname)+"/";

                  // The indexes go into the SQL text, so only plain numbers are accepted
                  try {
                        Long.parseLong(vsmidx);
                        Long.parseLong(volidx);
                  } catch (NumberFormatException nfe) {
                        VSXUtil.logException(nfe, tr);
                        if (vsdb != null) vsdb.dbDrop();
                        setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                        try                { setmsg.setSeverity(4);}                    // critical
                        catch (NavTreeException NTE) {                                  }
                        retprops.put("herald", setmsg.genHeraldHTML());
                        return buildErrorPanel(nfe, context, retprops);
                  }

                    // The two indexes are concatenated into the condition only after both passed
                    // Long.parseLong. Ordering by attach value puts all rows with value 1 before
                    // those with value 2, which the two loops below rely on.
                    String querystring = "WHERE I_VSM_IDX ="+vsmidx+" AND I_VOL_IDX ="+volidx+" ORDER BY I_HOST_ATTACH ";

                tr.trace("VSXReports.collectdata",new Object[] {vcmhostvolTable});

                try {
                    Vector qry = vsdb.dbQuery(vcmhostvolTable,
                                           vcmhostvolQueryColumnList,
                                           querystring);

                    if (qry == null ||
                        qry.size() == 0)
                    {
                        tr.trace("VSXReports.emptytable",new Object[] {vcmhostvolTable});
                        retprops.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable",new Object[] {vcmhostvolTable}));

                        setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                        try                { setmsg.setSeverity(4);}                    // critical
                        catch (NavTreeException NTE) {                                  }
                        retprops.put("herald", setmsg.genHeraldHTML());

                        Properties rep_parms = VSXUtil.getResultHTMLProperties("ErrorPanel.template", retprops, context);
                        if (vsdb != null) vsdb.dbDrop();
                        return rep_parms;
                    }

                    // SCSI attached hosts come first in the ordered result
                    String scspctag = "#CCCCCC";
                    // scsiAttach marks the rows of the first table. The loop stops at the first
                    // row with another attach value.
                    int scsiAttach = 1;
                    int size = qry.size();
                    for (int k = 0; k < size; k++)
                    {
                        // linkIndex ends at the first non-SCSI row when the loop breaks, or at the
                        // last row when every row is SCSI. In that second case recordCount equals
                        // size, and the fibre channel loop is skipped.
                        linkIndex = k;
                        Vector row = (Vector) qry.elementAt(k);
                        String hostidx  = row.elementAt(1).toString();
                        int sharesBus   = ((Integer) row.elementAt(14)).intValue();
                        int hostPorts   = ((Integer) row.elementAt(16)).intValue();
                        String hostName = row.elementAt(17).toString().trim();
                        int hwType      = ((Integer) row.elementAt(18)).intValue();
                        int attachType  = ((Integer) row.elementAt(19)).intValue();

                        // If the very first row is not SCSI, there are no SCSI hosts: the status
                        // gets the noscsihosts text and the SCSI table content stays a single
                        // space.
                        if (k == 0 && scsiAttach != attachType)
                        {
                            scsihoststat = mm.format("VSXReports.VSXcmfcvdt.tmplt.noscsihosts");
                            SCSIsegmts.append(" ");
                            break;
                        }
                        if (scsiAttach != attachType)
                        {
                            FCsegmts.append("</TBODY></TABLE>");
                            break;
                        }

                        String sharesText;
                        // Column 14 shows No for 0 and Yes for any other value.
                        if (sharesBus == 0) {
                            sharesText = mm.format("VSXReports.No");
                        } else {
                            sharesText = mm.format("VSXReports.Yes");
                        }
                        String hwName;
                        if (hwType >= hwtype_names.length) {
                            hwName = mm.format("VSXReports.Unknown");
                        } else {
                            hwName = hwtype_names[hwType];
                        }

                        if (scspctag.equals("#FFFFFF"))
                              { scspctag = "#CCCCCC";   } else { scspctag = "#FFFFFF"; }

                        scsihoststat = presentStat;
                        // The first SCSI row also writes the table start and its header; later
                        // rows only add a row. Both forms link the host name to the SCSI volume
                        // list, passing the row's hardware type as hostype.
                        if (k == 0)
                        {
                            SCSIsegmts.append("<TABLE border=2 width=\"60%\">").append("<THEAD>").append("<TR bgcolor=#6699ff>")
                                    .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.host")).append("<br>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.name")).append("</B></FONT></TH>")
                                    .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.host")).append("<br>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.type")).append("</B></FONT></TH>")
                                    .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.sharesScsi")).append("<br>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.busWith")).append("<br>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.otherHosts")).append("</B></FONT></TH>")
                                    .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.numberOfPorts")).append("<br>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.fromHost")).append("<br>")
                                    .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.toThisLv"))
                                    .append("</B></FONT></TH></TR></THEAD>").append("<TBODY>").append("<tr bgcolor=")
                                    .append(scspctag).append(" ALIGN=center><td>")
                                    .append("<a href=\"/servlet/StorWatch?request=VSXCSeacmvph&sernum=").append(htmlEscape(sernum))
                                    .append("&nickname=").append(htmlEscape(URLCode.encode(nickname))).append("&passdate=").append(htmlEscape(passdate2))
                                    .append("&passtime=").append(htmlEscape(passtime2)).append("&vsmidx=").append(vsmidx)
                                    .append("&srvrtyp=").append(htmlEscape(srvrtype)).append("&hostidx=").append(htmlEscape(hostidx)).append("&asndcap=")
                                    .append(htmlEscape(asndcap)).append("&hostype=").append(hwType).append("\">").append(htmlEscape(hostName))
                                    .append("</a></td>\n").append("<td>").append(hwName).append("</td><td>").append(sharesText)
                                    .append("</td><td>").append(hostPorts).append("</td></tr>\n");
                            recordCount++;
                        } else {
                            SCSIsegmts.append("<tr bgcolor=").append(scspctag).append(" ALIGN=center><td>")
                                    .append("<a href=\"/servlet/StorWatch?request=VSXCSeacmvph&sernum=").append(htmlEscape(sernum))
                                    .append("&nickname=").append(htmlEscape(URLCode.encode(nickname))).append("&passdate=").append(htmlEscape(passdate2))
                                    .append("&passtime=").append(htmlEscape(passtime2)).append("&vsmidx=").append(vsmidx)
                                    .append("&srvrtyp=").append(htmlEscape(srvrtype)).append("&hostidx=").append(htmlEscape(hostidx)).append("&asndcap=")
                                    .append(htmlEscape(asndcap)).append("&hostype=").append(hwType).append("\">").append(htmlEscape(hostName))
                                    .append("</a></td>\n").append("<td>").append(hwName).append("</td><td>").append(sharesText)
                                    .append("</td><td>").append(hostPorts).append("</td></tr>\n");
                            recordCount++;
                        }
                    }
                    SCSIsegmts.append("</TBODY></TABLE>");

                    // Remaining rows are the fibre channel attached hosts
                    if (recordCount < size)
                    {
                        // Worked example: attach values 1, 1, 2, 2 give two SCSI rows and a break
                        // at index 2, and this loop then writes two fibre channel rows from index
                        // 2. recordCount reaches 4, equal to size, which closes the table. Values
                        // 1, 1 give recordCount 2 = size, so the else branch reports no fibre
                        // channel hosts.
                        int fcAttach = 2;
                        String fcpctag = "#CCCCCC";
                        for (int k = linkIndex; k < size; k++)
                        {
                            Vector row = (Vector) qry.elementAt(k);
                            String hostidx  = row.elementAt(1).toString();
                            String hostName = row.elementAt(17).toString().trim();
                            int hwType      = ((Integer) row.elementAt(18)).intValue();
                            int attachType  = ((Integer) row.elementAt(19)).intValue();
                            String hostWwpn;
                            // Column 20 gives the WWPN cell, and a blank becomes the not-available
                            // text.
                            if (row.elementAt(20).toString().trim().equals("")) {
                                hostWwpn = mm.format("VSXReports.notavailable");
                            } else {
                                hostWwpn = row.elementAt(20).toString().trim();
                            }
                            String capability;
                            // Column 21 has two known codes, 0 and 1; any other value shows the
                            // not-available text.
                            if (((Integer) row.elementAt(21)).intValue() == 0) {
                                capability = mm.format("VSXReports.ReportLuns");
                            } else if (((Integer) row.elementAt(21)).intValue() == 1) {
                                capability = mm.format("VSXReports.Walkbus");
                            } else {
                                capability = mm.format("VSXReports.notavailable");
                            }
                            // A row with any attach value other than 2 ends this loop.
                            if (fcAttach != attachType) {
                                break;
                            }
                            String hwName;
                            if (hwType >= hwtype_names.length) {
                                hwName = mm.format("VSXReports.Unknown");
                            } else {
                                hwName = hwtype_names[hwType];
                            }

                            if (fcpctag.equals("#FFFFFF"))
                                  { fcpctag = "#CCCCCC";   } else { fcpctag = "#FFFFFF"; }

                            fchoststat = presentStat;
                            // fcCount, not k, decides when the header is written, because this
                            // loop starts at linkIndex rather than at 0.
                            if (fcCount == 0)
                            {
                                FCsegmts.append("<TABLE border=2 width=\"60%\">").append("<THEAD>").append("<TR bgcolor=#6699ff>")
                                        .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.host")).append("<br>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.name")).append("</B></FONT></TH>")
                                        .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.host")).append("<br>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.type")).append("</B></FONT></TH>")
                                        .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.host")).append("<br>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.capability")).append("</B></FONT></TH>")
                                        .append("<TH class=\"rpt\"><FONT size=2>").append("<B>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.host")).append("<br>")
                                        .append(mm.format("VSXReports.VSXcmfcvdt.tmplt.wwpn"))
                                        .append("</B></FONT></TH></TR></THEAD>").append("<TBODY>").append("<tr bgcolor=")
                                        .append(fcpctag).append(" ALIGN=center><td>")
                                        .append("<a href=\"/servlet/StorWatch?request=VSXCSeacmfcvph&sernum=").append(htmlEscape(sernum))
                                        .append("&nickname=").append(htmlEscape(URLCode.encode(nickname))).append("&passdate=").append(htmlEscape(passdate2))
                                        .append("&passtime=").append(htmlEscape(passtime2)).append("&vsmidx=").append(vsmidx)
                                        .append("&srvrtyp=").append(htmlEscape(srvrtype)).append("&hostidx=").append(htmlEscape(hostidx))
                                        .append("&asndcap=").append(htmlEscape(asndcap)).append("&hostype=").append(hwType).append("\">")
                                        .append(htmlEscape(hostName)).append("</a></td>\n").append("<td>").append(hwName).append("</td><td>")
                                        .append(capability).append("</td><td>").append(htmlEscape(hostWwpn)).append("</td></tr>\n");
                                recordCount++;
                                fcCount++;
                            } else {
                                FCsegmts.append("<tr bgcolor=").append(fcpctag).append(" ALIGN=center><td>")
                                        .append("<a href=\"/servlet/StorWatch?request=VSXCSeacmfcvph&sernum=").append(htmlEscape(sernum))
                                        .append("&nickname=").append(htmlEscape(URLCode.encode(nickname))).append("&passdate=").append(htmlEscape(passdate2))
                                        .append("&passtime=").append(htmlEscape(passtime2)).append("&vsmidx=").append(vsmidx)
                                        .append("&srvrtyp=").append(htmlEscape(srvrtype)).append("&hostidx=").append(htmlEscape(hostidx))
                                        .append("&asndcap=").append(htmlEscape(asndcap)).append("&hostype=").append(hwType).append("\">")
                                        .append(htmlEscape(hostName)).append("</a></td>\n").append("<td>").append(hwName).append("</td><td>")
                                        .append(capability).append("</td><td>").append(htmlEscape(hostWwpn)).append("</td></tr>\n");
                                recordCount++;
                                fcCount++;
                            }
                            // The table is closed once every row of the result has been written to
                            // one of the two tables.
                            if (recordCount == size) {
                                FCsegmts.append("</TBODY></TABLE>");
                            }
                        }
                    } else {
                        fchoststat = mm.format("VSXReports.VSXcmfcvdt.tmplt.nofchosts");
                        FCsegmts.append(" ");
                    }

                } catch (DBException dbe ) {
                            VSXUtil.logException(dbe, tr);
                            if (vsdb != null) vsdb.dbDrop();
                            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                            try                { setmsg.setSeverity(4);}                    // critical
                            catch (NavTreeException NTE) {                                  }
                            retprops.put("herald", setmsg.genHeraldHTML());
                            return buildErrorPanel(dbe, context, retprops);

                } catch (Exception e) {
                            // Any other exception is printed to standard error, and the page is
                            // still built from the rows collected up to that point.
                            e.printStackTrace(System.err);
                }

            if (vsdb != null) vsdb.dbDrop();

            // An empty status means neither the rows-present branch nor the none-found branch ran
            // for that table.
            retprops.put("scsihoststat", scsihoststat );
            retprops.put("fchoststat", fchoststat);
            retprops.put("fcvdt_records", FCsegmts.toString());
            retprops.put("scsivdt_records", SCSIsegmts.toString());
            retprops.put("sernum", htmlEscape(sernum));     // subsystem identifier
            retprops.put("prtnicknam", prtnicknam);
            retprops.put("volsernum", htmlEscape(volsernum));
            retprops.put("date", run2);
            retprops.put("run_date", runtimedate);

       setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
       try                { setmsg.setSeverity(1);}                        // info only
       catch (NavTreeException NTE) {                                   }
       retprops.put("herald", setmsg.genHeraldHTML());

       Properties fmt_parms = VSXUtil.getResultHTMLProperties("VSXcmfcvdt.template", retprops, context);

                    tr.traceExit("VSXCapReports.VSXCapSeacmfcvdt");
                    return fmt_parms;

        }

  /**
   * Builds the capacity report of the SCSI-attached hosts, one row per host.
   */
  public Properties VSXCapSeacmhst(Properties props, Context context)
        throws IOException
    {

        // Summarizes the SCSI hosts (attach value 1) of all subsystems, one row per host index.
        // The host's rows are counted and their capacity columns summed, and the count links to
        // VSXCapSeacmhst2 for that host.
        tr.traceEntry("VSXCapReports.VSXCapSeacmhst");

        Hashtable header = new Properties();
        header.put("contentType", "text/html");

        Properties reportProps = new Properties();

        Date vsd = null;
        Time vst = null;

        java.sql.Date ds;
        java.sql.Time ts;

        String cahst_rec = "";

        String chst_type = "SCSI";

        String dbdt_date = "";

        String current_date = "";

        String vsx_reserved = "";

        String dat = "";

        StringBuffer cpssiuser = new StringBuffer();

        int xp_jnl_totl = 0;

        int vsx_total = 0;

        int num_ivols = 0;

        int vTotal = 0;

        int peraggreserved = 0;

        int peraggtotal = 0;

        int alloc_cnt = 0;

        int res_cnt = 0;

        int n_pi_percent2 = 0;

        int hwtype = 0;

        try {
            vsdb = APIFactory.getDatabase(true);
        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException nte) {
            }
            reportProps.put("herald", setmsg.genHeraldHTML());
             return buildErrorPanel(e, context, reportProps);
            
        }

          java.util.Date currentDate = new java.util.Date(System
        		  .currentTimeMillis());
          current_date = dateFormat.format(currentDate);
          cpssiuser.append(timeaaFormat.format(currentDate));
          current_date = current_date + " " + cpssiuser.toString();
 
          // Selects every SCSI row of VCMHOSTCAP, ordered by host index. No VSM index restricts
          // this query.
          String VCM_HST_CAP_QUERY = new StringBuffer(
							  "WHERE " + " I_HOST_ATTACH =")
							  .append(1).append("  ORDER BY I_HOST_IDX").toString();

       Vector row = null;
        tr.trace("VSXReports.collectdata", new Object[] { vcmhostcapTable });

        try 
        {
        	Vector vcap_rows = vsdb.dbQuery(vcmhostcapTable, vcmhostcapQueryColumnList, VCM_HST_CAP_QUERY);

            // With no SCSI rows, the page is VSXACNoScsiData.template with datatype SCSI and
            // severity 3.
            if ( vcap_rows == null || vcap_rows.size() == 0 ) 
            {
                tr.trace("VSXReports.emptytable", new Object[] { vcmhostcapTable });
                setmsg.setMessage(buiMW.format("VSXReports.dbincomplete"));
                reportProps.put("datatype", chst_type);
                try {
                	setmsg.setSeverity(3);
                } catch (NavTreeException e) {
                	}
                reportProps.put("herald", setmsg.genHeraldHTML());
                Properties result = VSXUtil.getResultHTMLProperties("VSXACNoScsiData.template",reportProps, context);
                if (vsdb != null) vsdb.dbDrop();
                return result;
            }

          String bgcolor = "#CCCCCC";
          Vector prev_host;
          // prev_host records the host indexes already reported. Each host gets one row, built
          // when its first row is met.
          prev_host = new Vector(vcap_rows.size());
          prev_host.removeAllElements();

          for (int op = 0; op < vcap_rows.size(); op++) 
          {
        	  row = (Vector) vcap_rows.elementAt(op);
        	  String host_idx = row.elementAt(1).toString();  
        	  String vsxolry_host = row.elementAt(2).toString().trim();
        
        	  hwtype = ((Integer)row.elementAt(3)).intValue(); 
        	  String hw_descr = row.elementAt(4).toString().trim();       
        	  
        	  try 
        	  {
        		  // Columns 9 and 10 must be java.sql Date and Time; any other type ends the
        		  // report with the date-exception panel.
        		  ds = (java.sql.Date)row.elementAt(9);        		  
        		  ts = (java.sql.Time)row.elementAt(10);
        	  } catch (ClassCastException e) {
        		  VSXUtil.logException(e, tr);
        		  setmsg.setMessage(buiMW
        				  .format("VSXReports.date.excption"));
        		  try {
        			  setmsg.setSeverity(4);
        		  } catch (NavTreeException e1) {
        		  }

        		  reportProps.put("herald", setmsg.genHeraldHTML());

        		  return buildErrorPanel(e, context, reportProps);
        	  }

        	  // keep the most recent recording date and time
        	  if (vsd == null) {
        		  vsd = ds;
        		  vst = ts;
        	  }
        	  else if (ds.after(vsd)) {
        		  vsd = ds;
        		  vst = ts;
        	  }
        	  else if (ds.equals(vsd) && ts.after(vst)) {
        		  vst = ts;
        	  }

        	  // The header stamp is rebuilt on every row from the newest values, so after the loop
        	  // it shows the newest stamp of all rows.
        	  dat = dateFormat.format(vsd);
 
        	  StringBuffer sb = new StringBuffer();
        	  sb.append(timeFormat.format(vst));
        	  vsx_reserved = zoneFormat.format(vsd);

        	  dbdt_date = dat  + " "+ sb.toString() + vsx_reserved;

        	  // Raw java.sql texts of this row, passed in the count link for VSXCapSeacmhst2 to
        	  // parse back with valueOf.
        	  String vsd2 = ds.toString();
        	  String vst2 = ts.toString();
        
        	  vTotal = 0;
        	  // Linear search of prev_host. Setting oo to the size ends the loop after a match,
        	  // and vTotal 1 marks the host as already reported.
        	  for (int 	oo = 0; oo < prev_host.size();	oo++) 
        	  {
        		  if (host_idx.equals(prev_host.elementAt(oo).toString())) 
        		  {
        			  oo = prev_host.size();
        			  vTotal = 1;
        		  }
        	  }

        	  if (vTotal == 0) 
        	  {
        		  // The column 1 object is stored, and later comparisons use its toString, the
        		  // same text as host_idx.
        		  prev_host.addElement(row.elementAt(1));
        		  num_ivols = 0;
        		  alloc_cnt = 0;
        		  res_cnt = 0;

        		  n_pi_percent2 = 0;
        		  peraggreserved = 0;
        		  peraggtotal = 0;
        		  xp_jnl_totl = 0;
        		  vsx_total = 0;
        		  // Scans from this row to the end and adds every row with the same host index.
        		  // Because the rows are ordered by host index, these are the host's consecutive
        		  // rows. Afterwards the reused row variable points at the last row scanned.
        		  for (int 	p = 	op; p < vcap_rows.size();p++) 
        		  {
        			  row = (Vector) vcap_rows.elementAt(p);
        			  if (row.elementAt(1).toString().equals(host_idx)) 
        			  {
        				  num_ivols++;

        				  // sum the capacity columns of every row of this host

        				  alloc_cnt += (Integer) row.elementAt(5);res_cnt += 	(Integer) row.elementAt(6);
        				  peraggreserved += (Integer) row.elementAt(7);peraggtotal += (Integer) row.elementAt(8);
        				  xp_jnl_totl += (Integer) row.elementAt(14);vsx_total += (Integer) row.elementAt(15);

        				  // The percentage is recomputed on the running sums, so the final value
        				  // is over the host's totals. For example, rows with 100 and 30, and 50
        				  // and 45, give 75 * 100 / 150 = 50.
        				  if (alloc_cnt != 0) {
        					  n_pi_percent2 = res_cnt * 100 / alloc_cnt;
        				  }
        			  }
        		  }

        		  // hw_descr and hwtype come from the host's first row, read before the scan; a
        		  // blank address shows NA.
        		  if (hw_descr.equals("")) hw_descr = NA;
        		  if (hwtype >= hwtype_names.length) {
        			  chst_type = mm.format("VSXReports.Unknown");
        		  }
        		  else {
        			  chst_type = hwtype_names[hwtype];
        		  }  

        		  if (bgcolor.equals("#FFFFFF")) bgcolor = "#CCCCCC";
        		  else bgcolor = "#FFFFFF";

        		  if (num_ivols > 0) 
        		  {
        			  cahst_rec = cahst_rec + "<tr bgcolor="+ bgcolor + "" 
        			  		+ " ALIGN=center" + "><td>" + vsxolry_host
        			  		+ "</td><td>" + chst_type + "</td><td>"
        			  		+ hw_descr;

        			  if (num_ivols == 0) 
        			  {
        				  cahst_rec = cahst_rec + "</td><td>" + num_ivols;
        			  } 
        			  else 
        			  {
        				  // The count links to VSXCapSeacmhst2 with the host index and the raw
        				  // date and time read from the host's first row.
        				  cahst_rec = cahst_rec
        				  + "</td><td><a href=/servlet/StorWatch"
        				  + "?request=VSXCSeacmhst2&hostnum="
        				  + host_idx + "&passdate="+vsd2+"&passtime="+vst2+">"+ num_ivols + "</a></td>\n";
        			  }
        			  
        			  // After the count come the sums of columns 5 and 6, the percentage, and then
        			  // the sums of columns 7, 15, 8 and 14.
        			  cahst_rec = cahst_rec + "<td>" + alloc_cnt
        			  		+ "</td><td>" + res_cnt + "</td><td>"
        			  		+ n_pi_percent2 + "</td><td>"
        			  		+ peraggreserved + "</td><td>"
        			  		+ vsx_total + "</td><td>" + peraggtotal
        			  		+ "</td><td>" + xp_jnl_totl
        			  		+ "</td></tr>\n";
        		  }
        	  } // If closed
          } // For loop closed

        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException nte) {
            }
            reportProps.put("herald", setmsg.genHeraldHTML());
            Properties result = buildErrorPanel(e, context, reportProps);
            if (vsdb != null) vsdb.dbDrop();
            return result;
        } 

        reportProps.put("date", dbdt_date);
        reportProps.put("run_date", current_date);
        reportProps.put("cahst_records",cahst_rec.toString());

        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));

        // This report and VSXCapSeacmfchst also set a herald object id, besides the message and
        // severity.
        setmsg.setObjectid("MCViewRecent");

        try {
            setmsg.setSeverity(1);
        } catch (NavTreeException e) {
        }

        reportProps.put("herald", setmsg.genHeraldHTML());

        Properties result = VSXUtil.getResultHTMLProperties("VSXcmhst.template",reportProps, context);
        if (vsdb != null) vsdb.dbDrop();
        tr.traceExit("VSXCapReports.VSXCapSeacmhst");

        return result;
    }

  /**
   * Generates data for VSXCmhstrep2.
   *
   * @param props
   *            properties
   * @throws IOException
   * @return properties
   */

   public Properties VSXCapSeacmhst2(Properties props, Context context)
        throws IOException {
        // Lists the SCSI capacity rows of one host index, one row per VCMHOSTCAP row. Each row is
        // labeled with the nickname, serial number and type of the subsystem whose I_VSM_IDX
        // matches the row's column 0.
        tr.traceEntry("VSXCapReports.VSXCapSeacmhst2");

        Hashtable header = new Properties();
        header.put("contentType", "text/html");

        Properties reportProps = new Properties();
        java.sql.Time ts;

        java.sql.Date ds;

        String current_date = "";

        String model_host = "";

        String vendor_host = "";

        String dbdt_date = "";

        String hostname = "";

        String cahst_rec2 = "";

        StringBuffer cpssiuser2 = new StringBuffer();

        String slash = " ";

        try {
            vsdb = APIFactory.getDatabase(true);
        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException nte) {
            }

            reportProps.put("herald", setmsg.genHeraldHTML());

            return buildErrorPanel(e, context, reportProps);
        }
        String hidx = props.getProperty("hostnum", "");

        Integer ix2 = null;
        try {
            // A hostnum that is not a number ends the report with inputarg.corrupt, since it is
            // the first key value.
            ix2 = Integer.valueOf(hidx);
        } catch (NumberFormatException nfe) {
            VSXUtil.logException(nfe, tr);
            setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException nte) {
            }
            reportProps.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(nfe, context, reportProps);
        }

          java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
          current_date = dateFormat.format(currentDate);
          cpssiuser2.append(timeaaFormat.format(currentDate));

          current_date = current_date + " " + cpssiuser2.toString();

          String xdate = props.getProperty("passdate", "");
          String xtime = props.getProperty("passtime", "");

          // Parses the raw stamp passed by the host summary link; the formatted parts are joined
          // below as date, space, time and zone.
          try {
              ds = java.sql.Date.valueOf(xdate);
              ts = java.sql.Time.valueOf(xtime);
         } catch (ClassCastException e) {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException nte) {
                /* no-op */
            }
            reportProps.put("herald", setmsg.genHeraldHTML());
            
            return buildErrorPanel(e, context, reportProps);
         }
           String dat1 = dateFormat.format(ds);
          String onoz= "";
          StringBuffer sc = new StringBuffer();
          StringBuffer sd = new StringBuffer();
          sc.append(timeFormat.format(ts));
          onoz= zoneFormat.format(ds);
          sd.append(sc.toString()+onoz);
          dbdt_date = dat1 + " " + sd.toString();

          String bgcolor2 = "#CCCCCC";

          Vector values = new Vector(2);
          values.removeAllElements();
          // Key values in the order of vcmhostcap2QueryKeyList: host index, then attach value 1 as
          // a Short.
          values.addElement(ix2);
          values.addElement(new Short((short) 1));

          Vector cahst2_rows = null;
          tr.trace("VSXReports.collectdata", new Object[] { vcmhostcapTable });

          try {
              cahst2_rows =  vsdb.dbQuery(vcmhostcapTable, vcmhostcapQueryColumnList,vcmhostcap2QueryKeyList, null,values);

            if ( cahst2_rows == null || cahst2_rows.size() == 0 ) {
                tr.trace("VSXReports.emptytable", new Object[] { vcmhostcapTable });
                reportProps.put("html.errmsg",buiMW.format("VSXReports.empty.dbtable",new Object[] { vcmhostcapTable}));

                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try {
                    setmsg.setSeverity(4);
                } catch (NavTreeException e) {
                }

                reportProps.put("herald", setmsg.genHeraldHTML());

                Properties result = VSXUtil.getResultHTMLProperties("ErrorPanel.template",reportProps, context);
                if (vsdb != null) vsdb.dbDrop();
                return result;
             
            }
            
            tr.trace("VSXReports.collectdata", new Object[] { vcmtop1Table });
            Vector vcmhst_rows = null;
            try {
                // Reads every VCMTOP1 row, with no condition, to look up subsystem labels by VSM
                // index. An empty table ends the report with the damaged-table panel.
                vcmhst_rows =  vsdb.dbQuery(vcmtop1Table, vcmtop1hstQueryColumnList);
                
                if (vcmhst_rows == null || vcmhst_rows.size() == 0)
                {
                    tr.trace("VSXReports.emptytable", new Object[] { vcmtop1Table });
                    reportProps.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vcmtop1Table }));
                    setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                    try {
                        setmsg.setSeverity(4);
                    } catch (NavTreeException e) { /* void */}

                    reportProps.put("herald", setmsg.genHeraldHTML());
                    Properties result = VSXUtil.getResultHTMLProperties("ErrorPanel.template", reportProps, context);
                    if (vsdb != null) vsdb.dbDrop();
                    return result;
                }
              
              for (int op = 0; op < cahst2_rows.size(); op++) 
              {
                  // Column 0 is the VSM index used to find the label, and column 2 the host name
                  // kept for the header.
                  Vector row = (Vector) cahst2_rows.elementAt(op);
                  String host_idx = row.elementAt(0).toString();
                  row.elementAt(1).toString();
                  hostname = row.elementAt(2).toString().trim();
          
                  int acct_alloc = (Integer) row.elementAt(5); 
                  int acct_res = (Integer) row.elementAt(6);
                  int acct_tot = (Integer) row.elementAt(7);
                  int acct_totres = (Integer) row.elementAt(8);
                  int xp_journal = (Integer) row.elementAt(14);
                  int nfirst = (Integer) row.elementAt(15);

                  // Integer percentage of column 6 over column 5, or 0 when column 5 is zero. For
                  // example, 45 of 60 gives 75.
                  int per_use_nfirst = (acct_alloc != 0) ? (100)* (acct_res) / (acct_alloc) : 0;

                  // Searches all VCMTOP1 rows. A match sets the label to nickname, "/<br>" and
                  // serial number, or to a space and the serial number when the nickname is blank,
                  // and sets the type cell from I_VSM_TYPE.
                  for (int kk = 0; kk < vcmhst_rows.size(); kk++) 
                  {
                      Vector row2 = (Vector) vcmhst_rows.elementAt(kk);

                      if (host_idx.equals(row2.elementAt(0).toString())) 
                      {
                          String hostdefn = row2.elementAt(1).toString().trim();
                          model_host = row2.elementAt(2).toString();
                          vendor_host = row2.elementAt(3).toString();
                          if (hostdefn.equals("")) {
                              model_host = slash + model_host;
                          } else {
                              model_host = hostdefn + "/<br>" + model_host;
                          }
                      }
                  }

                   if (bgcolor2.equals("#FFFFFF"))
                      bgcolor2 = "#CCCCCC";
                  else {
                      bgcolor2 = "#FFFFFF";
                  } 
                  
                  // Cells: label, type, columns 5 and 6, the percentage, then columns 7, 15, 8 and
                  // 14.
                  cahst_rec2 = cahst_rec2 + "<tr bgcolor=" + bgcolor2 + " ALIGN=center" + "><td>" + model_host  
                  + "</td>" + "<td>"  + vendor_host + "</td><td>" + acct_alloc + "</td><td>"
                  + acct_res + "</td><td>" + per_use_nfirst + "</td><td>"
                  + acct_tot + "</td><td>" + nfirst + "</td><td>"
                  + acct_totres + "</td><td>" + xp_journal + "</td></tr>\n";
                    
                }
          } catch (DBException e) {
                VSXUtil.logException(e, tr);
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try {
                    setmsg.setSeverity(4);
                } catch (NavTreeException nte) {
                }
                reportProps.put("herald", setmsg.genHeraldHTML());
                Properties result = buildErrorPanel(e, context,reportProps);
                if (vsdb != null) vsdb.dbDrop();
                return result;               
          }

      }
      catch (DBException e) {
          VSXUtil.logException(e, tr);
          if (vsdb != null) vsdb.dbDrop();
          setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
          try {
              setmsg.setSeverity(4);
          } catch (NavTreeException nte) {
          }
          reportProps.put("herald", setmsg.genHeraldHTML());
          return buildErrorPanel(e, context, reportProps);
      }              
      if (vsdb != null) vsdb.dbDrop(); 
      // hostname holds column 2 of the last row read.
      reportProps.put("hostname", hostname);
      reportProps.put("date", dbdt_date);
      reportProps.put("run_date", current_date);
      reportProps.put("chst2_records", cahst_rec2.toString());

      setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));

      try {
          setmsg.setSeverity(1);
      } catch (NavTreeException e) {
      }

      reportProps.put("herald", setmsg.genHeraldHTML());

      Properties result = VSXUtil.getResultHTMLProperties("VSXcmhst_2.template",reportProps, context);
      tr.traceExit("VSXCapReports.VSXCapSeacmhst2");

      return result;
  }

    public Properties VSXCapSeacmfchst(Properties inProps, Context inContext)
    throws IOException {
        // Summarizes the fibre channel hosts (attach value 2) of all subsystems like
        // VSXCapSeacmhst, adding the column 12 and 13 texts. Each host's row count links to
        // VSXCapSeacmfchstd.
        tr.traceEntry("VSXCapReports.VSXCapSeacmfchst");
        Hashtable httpHeaderProps = new Properties();
        Properties props = new Properties();
        Date date=null;
        Time time=null;

        String date_time = "";
        String DataType = "FC";

        StringBuffer macfchstTable = new StringBuffer();

        // setup HTTP header
        httpHeaderProps.put("contentType", "text/html");

        // open the database
        try {
            vsdb = APIFactory.getDatabase( true );
        }
        catch ( DBException dbe ) { // Log error: Database could not be accessed
            VSXUtil.logException( dbe, tr );
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try {setmsg.setSeverity(4);
            } catch (NavTreeException nte1) {}
            props.put("herald",setmsg.genHeraldHTML());
            return buildErrorPanel( dbe, inContext, props);
        }

        // get the current date & time
        java.util.Date nsdate = new java.util.Date(System.currentTimeMillis());
        String currentDate = dateFormat.format(nsdate);
        String currentTime = timeaaFormat.format(nsdate);
        String runDate = currentDate+" "+currentTime;

        // collect data from db table
        String hostQueryCondition = "WHERE  I_HOST_ATTACH =" + 2 + "  ORDER BY I_HOST_IDX";

        tr.trace("VSXReports.collectdata",new Object[] {vcmhostcapTable});
        try {
          // Selects all fibre channel rows, ordered by host index, across all subsystems.
          Vector vrHostcap = vsdb.dbQuery(vcmhostcapTable,vcmhostcapQueryColumnList,hostQueryCondition);

          // With no rows, the page is VSXACNoScsiData.template with datatype FC and severity 3.
          if ( vrHostcap == null || vrHostcap.size()==0) {
             // Log error: Database query is empty
             tr.trace("VSXReports.emptytable",new Object[] {vcmhostcapTable});

             setmsg.setMessage(buiMW.format("VSXReports.dbincomplete"));
             props.put("datatype", DataType);

             try {setmsg.setSeverity(3);
             } catch (NavTreeException nte1) {}
             props.put("herald",setmsg.genHeraldHTML());
             Properties outProps = VSXUtil.getResultHTMLProperties( "VSXACNoScsiData.template",
                            props, inContext );
             if (vsdb != null) {vsdb.dbDrop();}
             return outProps;
          }

          String bgcolor = "#CCCCCC";  //grey
          // Host holds the host indexes already reported, so each host gets one row when its first
          // row is met.
          Vector Host = new Vector(vrHostcap.size());
          Host.removeAllElements();
          //Loop and collect all the data required for report generation
          for (int m = 0; m < vrHostcap.size();m++) {
           Vector vrRow = (Vector) vrHostcap.elementAt(m);

           String mhostNum = vrRow.elementAt(1).toString();
           String mhostname = vrRow.elementAt(2).toString().trim();
           int mhw_type = ((Integer)vrRow.elementAt(3)).intValue();
           String malias = vrRow.elementAt(4).toString().trim();

           String mdriverLevel;
           // Column 12 is shown as text; a blank becomes the not-available text.
           if ( vrRow.elementAt(12).toString().trim().equals("") ) {
               mdriverLevel = (mm.format("VSXReports.notavailable"));
           } else {
               mdriverLevel = vrRow.elementAt(12).toString().trim();
           }
           String mreptype;
           // Column 13 has two known codes, 0 and 1; any other value shows the not-available text.
           if ( (((Integer)vrRow.elementAt(13)).intValue()) == 0 ) {
               mreptype = (mm.format("VSXReports.ReportLuns"));
           } else if ( (((Integer)vrRow.elementAt(13)).intValue()) == 1 ) {
               mreptype = (mm.format("VSXReports.Walkbus"));
           } else {
               mreptype = (mm.format("VSXReports.notavailable"));
           }

           Date rowDate;
           Time rowTime;
           try {
              rowDate = (Date)vrRow.elementAt(9);
              rowTime = (Time)vrRow.elementAt(10);
           } catch (ClassCastException cce) {
              VSXUtil.logException(cce,tr);
              setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
              try {setmsg.setSeverity(4);
              } catch (NavTreeException nte1) {}
              props.put("herald",setmsg.genHeraldHTML());
              return buildErrorPanel(cce,inContext,props);
           }

           // keep the most recent entry date and time for the report header
           if (date==null) {// first time around
               date = rowDate;
               time = rowTime;
           } else if (rowDate.after(date)) {
               date = rowDate;
               time = rowTime;
           } else if (rowDate.equals(date) && rowTime.after(time)) {
               time = rowTime;
           }

           // Rebuilt on every row from the newest stamp, so after the loop date_time reflects all
           // rows.
           String edate = dateFormat.format(date);
           String etime = timeFormat.format(time);
           String zone = zoneFormat.format(date);
           date_time = edate + " " + etime + zone; //date time
           // Raw java.sql texts of this row, passed in the count link for VSXCapSeacmfchstd to
           // parse.
           String EntryDate=rowDate.toString();
           String EntryTime=rowTime.toString();

           // each host is reported once, on its first row
           String max_same_date ="";

           // Linear search of the hosts already reported; a match marks this row as a later row of
           // a reported host.
           if (Host.size()>0) {
                for (int i=0; i<Host.size();i++) {
                   String Hname = Host.elementAt(i).toString();
                   if (mhostNum.equals(Hname)) {
                        max_same_date = "same";
                        break;
                   }
                }
           }
           if (max_same_date.equals("")) {
                Host.addElement(vrRow.elementAt(1));

                int totalHost = 0;
                int mTotalCapacity = 0, mTotalCapWritemb = 0, percntCapUsed = 0;
                int mTotseektime = 0, mTotdelaytime = 0, mTotPercntCap = 0, mTotNumSeeks = 0;

                // add up all rows of this host
                for (int n = m;n < vrHostcap.size(); n++){
                    // Sums every row with the same host index from this one on. percntCapUsed is
                    // recomputed on the running sums, so it ends as the host's total ratio of
                    // column 6 over column 5.
                    Vector tmpRow = (Vector) vrHostcap.elementAt(n);

                    if ((vrRow.elementAt(1).toString()).equals((tmpRow.elementAt(1).toString()))) {
                        totalHost++;
                        int ptotCapacity = ((Integer)tmpRow.elementAt(5)).intValue();
                        int checkCapUse = ((Integer)tmpRow.elementAt(6)).intValue();
                        int seekTime = ((Integer)tmpRow.elementAt(7)).intValue();
                        int delayTime = ((Integer)tmpRow.elementAt(14)).intValue();
                        int percntCap = ((Integer)tmpRow.elementAt(8)).intValue();
                        int numSeeks = ((Integer)tmpRow.elementAt(15)).intValue(); //tot_num_seeks

                        mTotalCapacity += ptotCapacity;
                        mTotalCapWritemb += checkCapUse;
                        mTotseektime += seekTime;
                        mTotdelaytime += delayTime;
                        mTotPercntCap += percntCap;
                        mTotNumSeeks += numSeeks;
                        if (mTotalCapacity != 0) {
                            percntCapUsed = (mTotalCapWritemb*100)/mTotalCapacity;
                        }
                    }
                }

                // A blank column 4 shows NA.
                String alias = malias;
                if ( alias.equals("")) {
                       alias = NA;
                }
                String hwType;
                if ((mhw_type) >= hwtype_names.length) {
                       hwType = (mm.format("VSXReports.Unknown"));
                } else {
                       hwType = hwtype_names[mhw_type];
                }
                if ((bgcolor.equals("#FFFFFF"))) {
                     bgcolor = "#CCCCCC";
                } else {
                     bgcolor = "#FFFFFF";
                }
                if (totalHost > 0) {
                 // Cells: name, type, the column 13 text, the column 12 text, column 4, the
                 // row-count link, the sums of columns 5 and 6, the percentage, then the sums of
                 // columns 7, 15, 14 and 8.
                 macfchstTable.append("<tr bgcolor=").append(bgcolor).append( " ALIGN=center>").append(
                 "<td>").append(mhostname).append(
                 "</td>").append(
                 "<td>").append(hwType).append(
                 "</td>").append(
                 "<td>").append(mreptype).append(
                 "</td>").append(
                 "<td>").append(mdriverLevel).append(
                 "</td>").append(
                 "<td>").append(alias);
                 if(totalHost == 0) {
                      macfchstTable.append(
                      "</td>").append(
                      "<td>").append(totalHost);
                 } else {
                      macfchstTable.append(
                      "</td>").append( //view counts link
                      "<td>").append("<a href=/servlet/StorWatch?request=VSXCSeacmfchstd&hostnum=").append(
                      mhostNum).append("&passdate=").append(EntryDate).append("&passtime=").append(
                      EntryTime).append(">").append(totalHost).append("</a></td>\n");
                 }
                 macfchstTable.append(
                 "<td>").append(mTotalCapacity).append(
                 "</td>").append(
                 "<td>").append(mTotalCapWritemb).append(
                 "</td>").append(
                 "<td>").append(percntCapUsed).append(
                 "</td>").append(
                 "<td>").append(mTotseektime).append(
                 "</td>").append(
                 "<td>").append(mTotNumSeeks).append(
                 "</td>").append(
                 "<td>").append(mTotdelaytime).append(
                 "</td>").append(
                 "<td>").append(mTotPercntCap).append(
                 "</td></tr>\n");
                }
           }
          }

        } catch (DBException dbe) {
            // Log error: Database query failed
            VSXUtil.logException(dbe,tr);
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try {setmsg.setSeverity(4);
            } catch (NavTreeException nte1) {}
            props.put("herald",setmsg.genHeraldHTML());
            Properties outerrProp = buildErrorPanel(dbe,inContext,props);

            if ( vsdb != null ) { vsdb.dbDrop(); }
            return outerrProp;
        }

        //fill in the property table
        props.put("date", date_time);
        props.put("run_date", runDate);
        props.put("fchst_records", macfchstTable.toString());

        // Successfully completed the report
        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        // Sets the herald object id, as VSXCapSeacmhst does.
        setmsg.setObjectid("MCViewRecent");
        try {setmsg.setSeverity(1);
        } catch (NavTreeException nte1) {}
        props.put("herald",setmsg.genHeraldHTML());

        Properties outProps = VSXUtil.getResultHTMLProperties( "VSXcmfchst.template",
                                props, inContext );

        //done with the database
        if ( vsdb != null ) { vsdb.dbDrop(); }
        tr.traceExit("VSXCapReports.VSXCapSeacmfchst");
        return outProps;
      }

      // VSXCapSeacmfchstd, detail report of one fibre channel host.
         public Properties VSXCapSeacmfchstd(Properties inProps,
                                                  Context inContext)
         throws IOException {
           // Lists the fibre channel capacity rows of one host index, each labeled with its
           // subsystem, like VSXCapSeacmhst2 but for attach value 2.
           tr.traceEntry("VSXCapReports.VSXCapSeacmfchstd");
           Hashtable httpHeaderProps = new Properties();
           Properties props = new Properties();
           String alias = "";
           String mxrespTime0 = "";
           String hostName = "";
           String hwType1 = "";
           String SEP = " ";
           StringBuffer macfchstTable = new StringBuffer();

           // setup HTTP header
           httpHeaderProps.put("contentType", "text/html");

        // open the database
        try {
            vsdb = APIFactory.getDatabase( true );
        }
        catch ( DBException dbe ) {
            // Log error: Database could not be accessed
            VSXUtil.logException( dbe, tr );
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try {setmsg.setSeverity(4);
            } catch (NavTreeException nte1) {}
            props.put("herald",setmsg.genHeraldHTML());
            return buildErrorPanel( dbe, inContext, props);
        }

           String hostnum = inProps.getProperty( "hostnum", "" ); //hostid
           Integer hostnumI;

           // hostnum may not be a valid number
           try {
              // hostnum must parse as a number because it is the first key value.
              hostnumI = Integer.valueOf(hostnum);
           } catch (NumberFormatException nfe ) {
              // Log error: Could not parse corrupt argument
              VSXUtil.logException(nfe,tr);

              // Set the message the user will see
              setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
              try {setmsg.setSeverity(4);
              } catch (NavTreeException nte1) {}
              props.put("herald",setmsg.genHeraldHTML());
              return buildErrorPanel(nfe,inContext,props);
           }

           // get the current date & time
           java.util.Date nsdate = new java.util.Date(System.currentTimeMillis());
           String currentDate = dateFormat.format(nsdate);
           String currentTime = timeaaFormat.format(nsdate);
           String runDate = currentDate+" "+currentTime;

           String pdate = inProps.getProperty( "passdate", "" );
           String ptime = inProps.getProperty( "passtime", "" );
           String date_time;

           // A malformed date or time throws IllegalArgumentException from valueOf, which is
           // caught here with ClassCastException.
           try {
               Date date = Date.valueOf(pdate);
               Time time = Time.valueOf(ptime);

               String edate = dateFormat.format(date);
               String etime = timeFormat.format(time);
               String zone  = zoneFormat.format(date);
               date_time = edate +" "+ etime + zone;

           } catch (ClassCastException | IllegalArgumentException cce) {
               VSXUtil.logException(cce,tr);
               setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
               try {setmsg.setSeverity(4);
               } catch (NavTreeException nte1) {}
               props.put("herald",setmsg.genHeraldHTML());
               return buildErrorPanel(cce,inContext,props);
           }

           Vector dbkeys = new Vector(2);
           dbkeys.removeAllElements();
           // Key values in the order of vcmhostcap2QueryKeyList: host index, then attach value 2.
           dbkeys.addElement(hostnumI);
           dbkeys.addElement(new Short((short)2));

           // collect data from db table
           tr.trace("VSXReports.collectdata",new Object[] {vcmhostcapTable});
           try {
             Vector RPTLoad = vsdb.dbQuery(vcmhostcapTable, vcmhostcapQueryColumnList, vcmhostcap2QueryKeyList, null, dbkeys);

             if ( RPTLoad == null || RPTLoad.size()==0) {
                 // Log error: Database query is empty
                 tr.trace("VSXReports.emptytable",new Object[] { vcmhostcapTable });
                 props.put( "html.errmsg" , buiMW.format("VSXReports.empty.dbtable",
                                               new Object[] { vcmhostcapTable }) );
                 setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                 try {setmsg.setSeverity(4);
                 } catch (NavTreeException nte1) {}
                 props.put("herald",setmsg.genHeraldHTML());
                 Properties outProps = VSXUtil.getResultHTMLProperties( "ErrorPanel.template",
                                            props, inContext );
                 if ( vsdb != null ) { vsdb.dbDrop(); }
                 return outProps;
             }

             tr.trace("VSXReports.collectdata",new Object[] {vcmtop1Table});
             try {
               // All VCMTOP1 rows, with no condition, used to label each capacity row by its VSM
               // index.
               Vector top_vector = vsdb.dbQuery(vcmtop1Table, vcmtop1hstQueryColumnList);
               if ( top_vector == null || top_vector.size()==0) {
                   // Log error: Database query is empty
                   tr.trace("VSXReports.emptytable",new Object[] { vcmtop1Table });
                   props.put( "html.errmsg" , buiMW.format("VSXReports.empty.dbtable",
                                               new Object[] { vcmtop1Table }) );
                   setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                   try {setmsg.setSeverity(4);
                   } catch (NavTreeException nte1) {}
                   props.put("herald",setmsg.genHeraldHTML());
                   Properties outProps = VSXUtil.getResultHTMLProperties( "ErrorPanel.template",
                                            props, inContext );
                   if ( vsdb != null ) { vsdb.dbDrop(); }
                   return outProps;
               }

               String bgcolor = "#CCCCCC";//grey
               //Loop and collect all the data required for report generation
               for (int m = 0; m < RPTLoad.size(); m++) {
                   Vector vrRow = (Vector) RPTLoad.elementAt(m);

                   // mhostNum is column 0, the VSM index used for the label lookup. hostName keeps
                   // column 2 of the last row for the page header.
                   String mhostNum = vrRow.elementAt(0).toString();
                   String mhostName = vrRow.elementAt(1).toString();
                   hostName = vrRow.elementAt(2).toString().trim();
                   int mtot_mb_ass = ((Integer)vrRow.elementAt(5)).intValue();
                   int mwrite_cap_mb = ((Integer)vrRow.elementAt(6)).intValue();
                   int mtot_seektime = ((Integer)vrRow.elementAt(7)).intValue();
                   int mdelay_time = ((Integer)vrRow.elementAt(14)).intValue();
                   int mpercent_cap = ((Integer)vrRow.elementAt(8)).intValue();
                   int mTot_num_seeks = ((Integer)vrRow.elementAt(15)).intValue();

                   int mpercentCapUsed;
                   // Integer percentage of column 6 over column 5, or 0 when column 5 is zero.
                   if (mtot_mb_ass != 0) {
                       mpercentCapUsed = (mwrite_cap_mb*100)/mtot_mb_ass;
                   } else {
                       mpercentCapUsed = 0;
                   }

                   // Check if hostid matches any of top 1 hostid
                   for (int i =0;i<top_vector.size();i++) {
                       Vector Tmprow = (Vector) top_vector.elementAt(i);

                       // A match sets the label prefix from the nickname (or SEP when it is
                       // blank), alias from I_VSM_SN and mxrespTime0 from I_VSM_TYPE.
                       if (mhostNum.equals(Tmprow.elementAt(0).toString())){
                          String tophost = Tmprow.elementAt(1).toString().trim();
                          alias = Tmprow.elementAt(2).toString();
                          mxrespTime0 = Tmprow.elementAt(3).toString();
                          if ((tophost.equals(""))) {
                              hwType1 = SEP;
                          } else {
                              hwType1 = tophost + "/<br>";
                          }
                       }
                   }
                   if ((bgcolor.equals("#FFFFFF"))) {
                         bgcolor = "#CCCCCC";
                   } else {
                         bgcolor = "#FFFFFF";
                   }

                   // Cells: label prefix and serial number, type, columns 5 and 6, the percentage,
                   // then columns 7, 15, 14 and 8.
                   macfchstTable.append("<tr bgcolor=").append(bgcolor).append( " ALIGN=center>").append(
                   "<td>").append(hwType1).append(alias).append(
                   "</td>").append(
                   "<td>").append(mxrespTime0).append(
                   "</td>").append(
                   "<td>").append(mtot_mb_ass).append(
                   "</td>").append(
                   "<td>").append(mwrite_cap_mb).append(
                   "</td>").append(
                   "<td>").append(mpercentCapUsed).append(
                   "</td>").append(
                   "<td>").append(mtot_seektime).append(
                   "</td>").append(
                   "<td>").append(mTot_num_seeks).append(
                   "</td>").append(
                   "<td>").append(mdelay_time).append(
                   "</td>").append(
                   "<td>").append(mpercent_cap).append(
                   "</td></tr>\n");
               }
             } catch (DBException dbe) {
                // Log error: Database query failed
                VSXUtil.logException(dbe,tr);

                // Set the message the user will see
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try {setmsg.setSeverity(4);
                } catch (NavTreeException nte1) {}
                props.put("herald",setmsg.genHeraldHTML());
                Properties outerrProp = buildErrorPanel(dbe,inContext,props);
                if ( vsdb != null ) { vsdb.dbDrop(); }
                return outerrProp;
             }
           } catch (DBException dbe) {
             // Log error: Database query failed
             VSXUtil.logException(dbe,tr);

             // Set the message the user will see
             if ( vsdb != null ) { vsdb.dbDrop(); }
             setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
             try {setmsg.setSeverity(4);
             } catch (NavTreeException nte1) {}
             props.put("herald",setmsg.genHeraldHTML());
             return buildErrorPanel(dbe,inContext,props);
           }

           // Done with the database, so close it
           if ( vsdb != null ) { vsdb.dbDrop(); }

           // fill in the properties for the html
           props.put( "hostname" , hostName);
           props.put( "date" , date_time);
           props.put( "run_date" , runDate);
           props.put( "fchstd_records" , macfchstTable.toString());

           // all done, the results table is built
           setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
           try {setmsg.setSeverity(1);
           } catch (NavTreeException nte1) {}
           props.put("herald",setmsg.genHeraldHTML());

           // make the outProps and return
           Properties outProps = VSXUtil.getResultHTMLProperties( "VSXcmfchstd.template",
                                            props, inContext );
           tr.traceExit("VSXCapReports.VSXCapSeacmfchstd");
           return outProps;
         }

	/* ---------------------- VSXCapSeacmcui ------------------------ */
	// Produces the list of the CUIs (channel unit images) configured to
	// this Virtual Storage Manager, one row per CUI with its counts and
	// a totals row at the end.
	//
	// The results panel is built from the VSXcmcui.template.

	public Properties VSXCapSeacmcui (Properties incoming, Context context)
		throws IOException {
		// Lists the CUI images of one subsystem from VCMCUISUM, with a totals row. Each nonzero
		// volume count links to VSXCapSeacmckd for that image, and cuis_link opens a link to the
		// CUI volume summary.
		tr.traceEntry("VSXCapReports.VSXCapSeacmcui");
		Hashtable headers = new Properties();
		Properties vsmresponse = new Properties();
		String cuiMoreMenuStr = "";
		String cuisnum = "";
		String vsmidxstr = "";
		String numbhost = " WHERE I_VSM_IDX = ";
		String orderBy = " ORDER BY I_CUI_IMAGE_NUM";
		// Names for the column 3 values 0, 1 and 2 of VCMCUISUM.
		String servername[] = {"3990-6","3990-3","3990-3TPF"};
		String clrcklst = "";
		StringBuffer result = new StringBuffer();
		int counter = 0,totcnt = 0;
		int totcst6 = 0,totcnc3 = 0, totcnt3pf = 0;
		int totcncmc = 0, totio = 0;
		String nicknamestr = "";
		headers.put("contentType", "text/html");

		// Attempt to open a database connection
		try {
			vsdb = APIFactory.getDatabase(true); 
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e1, context, vsmresponse);
		}
		Vector<String> tablenamesV = null;
		tablenamesV = new Vector<String>(1);
		tablenamesV.removeAllElements();
		
		// Building the nickname prefix shown on the report; it stays
		// blank when no nickname was passed in.
		String nicknamestg = URLCode.decode(incoming.getProperty("nickname",""));
		if(nicknamestg == ""){
			nicknamestr = "";
		}
		if(nicknamestg != ""){
			nicknamestr = nicknamestg + "/";
		}
		String sernum = incoming.getProperty("sernum","");
		String srvrtyp = incoming.getProperty("srvrtyp","");
		String indate = incoming.getProperty("passdate","");
		String intime = incoming.getProperty("passtime","");
		// Getting the date and time this report is run.
		java.util.Date dnow = new java.util.Date(System.currentTimeMillis());
		String today = dateFormat.format(dnow);
		String curtime = timeaaFormat.format(dnow);
		today += " "+curtime;
		String intimeStr = "";
		Date date = null;
		Time time = null;
		try {
			date = java.sql.Date.valueOf(indate);
			time = Time.valueOf(intime);
			String fmtdate = dateFormat.format(date);
			String fmttime = timeFormat.format(time);
			String timez = zoneFormat.format(date);
			intimeStr = fmtdate + " "+fmttime+timez;
		} catch (IllegalArgumentException | ClassCastException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try{
				setmsg.setSeverity(4);
			}catch (NavTreeException ex){
			}
			 vsmresponse.put("herald",setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, vsmresponse);
		}

		String vsmidx = incoming.getProperty("vsmidx","");
		vsmresponse.put("VSM_LAUNCH_INDEX",vsmidx);
		// Only the opening anchor tag is built here. imagenum is fixed at 0, and the nickname,
		// serial number and type are URL-encoded.
		cuiMoreMenuStr+= "<a href=\""+
							"/servlet/StorWatch?request=VSXCSeacmcuis"+
							"&vsmidx="+vsmidx+
							"&nickname="+URLCode.encode(nicknamestg)+
							"&sernum="+URLCode.encode(sernum)+
							"&passdate="+indate+
							"&passtime="+intime+
							"&srvrtyp="+URLCode.encode(srvrtyp)+
							"&imagenum="+"0"+
							"\">";

		// Checking that vsmidx is a number before it goes into the
		// where clause.
		try {
			// A check only: vsmidx goes into the condition text as the original string, so it must
			// first parse as an integer.
			Integer.valueOf(vsmidx);
		} catch (NumberFormatException e) {
			  VSXUtil.logException(e, tr);
			  setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
			  try{
				   setmsg.setSeverity(4);
		 		}catch (NavTreeException ex){
		 		}
			 vsmresponse.put("herald",setmsg.genHeraldHTML());
			 return buildErrorPanel(e, context, vsmresponse);
	    	}
		// Query the CUI summary table for the rows whose vsmidx
		// matches the vsmidx variable value.
		String whereClause = numbhost+vsmidx+orderBy;
		// For vsmidx 3 the condition reads " WHERE I_VSM_IDX = 3 ORDER BY I_CUI_IMAGE_NUM", so the
		// images come in number order.
		tr.trace("VSXReports.collectdata", new Object[] {vcmcuisumTable});

		Vector cafdata = null;
		try {
			cafdata = vsdb.dbQuery
			( vcmcuisumTable, vcmcuisumQueryColumnList, whereClause );
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			Properties resultHTMLProperties = buildErrorPanel(e1, context, vsmresponse);
			if (vsdb != null) {
                                vsdb.dbDrop();
                        }
                        return resultHTMLProperties;

		}
		Properties resultHTMLProperties;
		// If the Vector does not contain any data then pass a
		// herald message back indicating that no CUIs were found.
		if(cafdata==null || cafdata.size()==0)
		{
			// No CUI rows is not treated as an error here: the normal template is shown with the
			// noCUIs message at severity 3.
			tr.trace("VSXReports.emptytable", new Object[] {vcmcuisumTable});
			setmsg.setMessage(buiMW.format("VSXReports.noCUIs"));
			try{
				setmsg.setSeverity(3);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			resultHTMLProperties = 
				VSXUtil.getResultHTMLProperties("VSXcmcui.template", vsmresponse, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return resultHTMLProperties;
		}
		// Each row returned from the database becomes one table row;
		// the numeric columns are summed for the totals row.
		for (int i = 0; i < cafdata.size(); i++) {
			Vector reportrow = (Vector) cafdata.elementAt(i);
			// vsmidxstr keeps column 0 of the last row, which becomes the vsmidx template value.
			vsmidxstr = reportrow.elementAt(0).toString();
			  String cuistr = reportrow.elementAt(1).toString();
			String ssidstr = reportrow.elementAt(2).toString();
			int servertyp = (Integer) reportrow.elementAt(3);
			String cpyrestrn = reportrow.elementAt(4).toString();
			String cst6 = reportrow.elementAt(5).toString();
			String cnc3 = reportrow.elementAt(6).toString();
			String cnc3pf = reportrow.elementAt(7).toString();
			String cncmc = reportrow.elementAt(8).toString();
			String scsio = reportrow.elementAt(9).toString();
			String ckdatct = reportrow.elementAt(10).toString().trim();
			// Column 3 selects one of the three names in servername.
			cuisnum = servername[servertyp];
			counter++;
		 
			// Columns 5 to 10 are summed; totcnt collects column 10, the count linked below.
			totcst6 += ((Integer) reportrow.elementAt(5)).intValue();
			totcnc3 += ((Integer) reportrow.elementAt(6)).intValue();
			totcnt3pf += ((Integer) reportrow.elementAt(7)).intValue();
			totcncmc += ((Integer) reportrow.elementAt(8)).intValue();
			totio += ((Integer) reportrow.elementAt(9)).intValue();
			totcnt += ((Integer) reportrow.elementAt(10)).intValue();
			// The texts "0" and "1" in column 4 become the No and Yes texts; other values are
			// shown as stored.
			if (cpyrestrn.equals("0")) {
				cpyrestrn = mm.format("VSXReports.No");
			} else if (cpyrestrn.equals("1")) {
				cpyrestrn = mm.format("VSXReports.Yes");
			}
					// Setting the background color for every other row.
			if (clrcklst.equals("#FFFFFF")) {
				clrcklst = "#CCCCCC";
			} else {
				clrcklst = "#FFFFFF";
			}

			result.append(
				"<tr bgcolor="+clrcklst+" ALIGN=center>"+
				"<td>" + cuistr + "</td>"+
				"<td>" + ssidstr + "</td>"+
				"<td>" + cuisnum + "</td>"+
				"<td>" + cpyrestrn + "</td>"+
				"<td>" + cst6 + "</td>"+
				"<td>" + cnc3+ "</td>"+
				"<td>" + cnc3pf + "</td>"+
				"<td>" + cncmc + "</td>"+
				"<td>" + scsio);
				// A nonzero column 10 links to the CKD volume list of this image, passing the
				// image number and the SSID.
				if(ckdatct.equals("0")){
					result.append(
					"</td><td>" + ckdatct);
				} else {
					result.append(
					"</td><td>" +
					"<a href=/servlet/StorWatch?request=VSXCSeacmckd"+
					"&showall=no"+
					"&vsmidx="+vsmidxstr.trim()+
					"&nickname="+URLCode.encode(nicknamestg)+
					"&sernum="+URLCode.encode(sernum)+
					"&passdate="+indate+
					"&passtime="+intime+
					"&srvrtyp="+URLCode.encode(srvrtyp)+
					"&imagenum="+cuistr+ 
					"&ssid="+ssidstr+">"+
					ckdatct + "</a>");
				}
		   
		    result.append("</td></tr>\n");
		}
		// The second cell shows the image count; the emulation and column 4 cells show " -- ".
		result.append("<tr bgcolor="+"#999999"+
			" ALIGN=center>"+
			"<td>"+strTotal+"</td>"+
			"<td>"+counter+"</td>"+"<td>"+" -- "+"</td>"+
			"<td>"+" -- "+"</td>" +"<td>"+totcst6+"</td>"+
			"<td>"+totcnc3+"</td>"+"<td>"+ totcnt3pf +"</td>"+
			"<td>"+ totcncmc +"</td>"+
			"<td>"+ totio +"</td>"+
			"<td>"+ totcnt +"</td>"+
			"</tr>\n");
	
		// Drop the current connection to the database.
		if (vsdb != null) {
			vsdb.dbDrop();
		}

		vsmresponse.put("cuis_link",cuiMoreMenuStr);
		vsmresponse.put("cafv_records", result.toString());
		vsmresponse.put("date", intimeStr);
		vsmresponse.put("run_date", today);
		vsmresponse.put("srvrtyp", escapeHtml(srvrtyp));
		vsmresponse.put("sernum", escapeHtml(sernum));
		vsmresponse.put("prtnicknam",escapeHtml(nicknamestr));
		// Taken from the rows, not from the request, and trimmed.
		vsmresponse.put("vsmidx",vsmidxstr.trim());
		vsmresponse.put("nicknm", escapeHtml(nicknamestg));
		vsmresponse.put("indate", indate);
		vsmresponse.put("intime", intime);
		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try{
			setmsg.setSeverity(1);
		}catch (NavTreeException ex){
		}
		vsmresponse.put("herald",setmsg.genHeraldHTML());

		resultHTMLProperties = 
			VSXUtil.getResultHTMLProperties
			("VSXcmcui.template", vsmresponse, context);

		tr.traceExit("VSXCapReports.VSXCapSeacmcui");
		return resultHTMLProperties;

	}


	/* ---------------------- VSXCapSeacmcuis ------------------------ */
	// Produces the CUI volume summary: one group of rows per CUI image,
	// showing the image's SSID, a subtotal row for each image and a
	// grand total row at the end. The results panel is built from the
	// VSXcmcuis.template.

	public Properties VSXCapSeacmcuis (Properties incoming, Context context) 
		throws IOException {

		// Lists the CUI volume rows of one subsystem grouped by image. The first row of each image
		// carries the image and SSID cells, spanning the group and its subtotal row. Each group
		// ends with a subtotal row, and a grand total closes the table. anchor_ref collects one
		// in-page link per image.
		tr.traceEntry("VSXCapReports.VSXCapSeacmcuis");
		Hashtable headers = new Properties();
		Properties vsmresponse = new Properties();
		String nicknamestr = "";
		String intimeStr = "";
		String date = "";
		String time = "";
		String vsmidx = "";
		String vsmcuis = "";
		String today = "";
		String curtime = "";
		Date date1 = null;
		Time time1 = null;
		StringBuffer result = new StringBuffer();
		StringBuffer anchor_ref = new StringBuffer();
		Integer vsmcuiidx;
		String numbhost = " WHERE I_VSM_IDX = ";
		String orderBy = " ORDER BY I_CUI_IMAGE_NUM";
		int totcnt3pf = 0, totcwatl = 0;
		int totcwatc = 0, totcswtl =0;
		int sbttcnt3pf =0, sbttcwatl =0, sbttcswtl=0;
		int sbttcwatc =0;
		// Background of the image and SSID cells. It flips at the start of each image, so the
		// first image is white.
		String newimgbghilight = "#BDBDBD";
		String lastCUI="";
		String nextCUI="";
		String imgVsmIdx="";
		String imgssidstr="";
		// val counts the rows of the current image plus one for its subtotal row. It starts at 1
		// and is reset to 1 after each subtotal.
		int val=1;
		boolean crrntval = true;


		headers.put("contentType", "text/html");

		// Attempt to open a database connection
		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald",setmsg.genHeraldHTML());
			return buildErrorPanel(e1, context,vsmresponse);
		}

		Vector<Integer> vsmidxV= null;
		vsmidxV = new Vector<Integer>(2);
		vsmidxV.removeAllElements();

		// Building the nickname prefix shown on the report; it stays
		// blank when no nickname was passed in.
		String nicknamestg1 = URLCode.decode(incoming.getProperty("nickname",""));
		if(nicknamestg1 == ""){
			nicknamestr = "";
		}
		if(nicknamestg1 != ""){
			nicknamestr = nicknamestg1 + "/";
		}
    		String sernum1 = incoming.getProperty("sernum","");
    		String srvrtyp1 = incoming.getProperty("srvrtyp","");
		String indate1 = incoming.getProperty("passdate","");
		String intime1 = incoming.getProperty("passtime","");
		// Getting the date and time this report is run.
		java.util.Date dnow = new java.util.Date(System.currentTimeMillis());
		today = dateFormat.format(dnow);
 		curtime = timeaaFormat.format(dnow);
 		today = today + " "+curtime;
 		intimeStr = "";
		try {
			date = indate1;
			time = intime1;
			date1 = java.sql.Date.valueOf(date);
			time1 = Time.valueOf(time);
			String fmtdate = dateFormat.format(date1);
            		String fmttime = timeFormat.format(time1);
            		String timez = zoneFormat.format(date1);
			intimeStr = fmtdate + " "+fmttime+timez;
        	} catch (IllegalArgumentException | ClassCastException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try{
				setmsg.setSeverity(4);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald",setmsg.genHeraldHTML());
			return buildErrorPanel(e, context,vsmresponse);
		}
		vsmcuis = incoming.getProperty("vsmidx","");
		vsmidx = vsmcuis;
		vsmresponse.put("VSM_LAUNCH_INDEX",vsmidx);

		// Converting vsmcuis to an Integer; a value that is not a
		// number ends with an error panel.
     		try {
			// vsmcuis must parse as an integer; the original text then goes into the condition.
			vsmcuiidx = Integer.valueOf(vsmcuis);
        	} catch (NumberFormatException e) {
				VSXUtil.logException(e, tr);
				setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
				try{
					setmsg.setSeverity(4);
				}catch (NavTreeException ex){
				}
				vsmresponse.put("herald",setmsg.genHeraldHTML());
				return buildErrorPanel(e,context,vsmresponse);
			}
		tr.trace("VSXReports.collectdata", new Object[] {vcmcuivolTable});
		vsmidxV.addElement(vsmcuiidx);
		// For vsmidx 3 this reads " WHERE I_VSM_IDX = 3 ORDER BY I_CUI_IMAGE_NUM", which keeps
		// each image's rows consecutive.
		String whereClause = numbhost+vsmcuis+orderBy;

		Vector cafdata = null;
		try {
			cafdata = vsdb.dbQuery
				( vcmcuivolTable, vcmcuivolQueryColumnList, whereClause );
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			Properties resultHTMLProperties = buildErrorPanel(e1, context, vsmresponse);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return resultHTMLProperties;

		}
		Properties resultHTMLProperties;
		// If the Vector does not contain any data then pass a
		// herald message back indicating that no CUI volume
		// summary was found.
		if(cafdata==null || cafdata.size()==0)
		{
		// No rows: the normal template is shown with the noCUIvolsum message at severity 3.
		tr.trace("VSXReports.emptytable", new Object[] {vcmcuivolTable});
		setmsg.setMessage(buiMW.format("VSXReports.noCUIvolsum"));
		try{
			setmsg.setSeverity(3);
		}
		catch (NavTreeException ex){
		}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			resultHTMLProperties =
				VSXUtil.getResultHTMLProperties("VSXcmcuis.template", vsmresponse, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return resultHTMLProperties;
		}
		// Looking up the SSID of every CUI image of this vsmidx.
		String sql = "where I_VSM_IDX =" + vsmcuis + " order by I_CUI_IMAGE_NUM";
		tr.trace("VSXReports.collectdata", new Object[] {vcmcuisumTable});
		Vector ssidstrs;
		try {
			// A second query on VCMCUISUM maps each image number to its SSID for the image header
			// cells.
			ssidstrs = vsdb.dbQuery( vcmcuisumTable, vcmcuisumQueryColumnList2, sql );
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			Properties errorHTMLProperties = buildErrorPanel(e1, context, vsmresponse);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return errorHTMLProperties;
		}
		// Keys are the Integer image numbers from position 0 of that projection; values are the
		// SSID texts.
		Hashtable imageSsidh = new Hashtable();
		Integer ssid;
		String imgssid;
		for(int i = 0; i< ssidstrs.size(); i++) {
			   Vector singelCuiImage = (Vector)ssidstrs.elementAt(i);
			   ssid = (Integer) singelCuiImage.elementAt(0);
			   imgssid = singelCuiImage.elementAt(1).toString();
			   if(imgssid != null)
			      imageSsidh.put(ssid, imgssid);
		}

		// Each row becomes one table row; the first row of an image
		// also carries the image cell and its SSID, spanning all rows of
		// the image and its subtotal row.
		for (int i = 0; i < cafdata.size(); i++) {
			Vector reportrow = (Vector) cafdata.elementAt(i);
			String vsmidxstr = reportrow.elementAt(0).toString();
			String vsmcuisstr = reportrow.elementAt(1).toString();
			// ssid holds this row's image number as an Integer, the key into imageSsidh.
			ssid = (Integer) reportrow.elementAt(1);
			String cnc3str = reportrow.elementAt(2).toString();
			String cnt3pfstr = reportrow.elementAt(3).toString();
			String cwatlsts = reportrow.elementAt(4).toString();
			String cwatclts = reportrow.elementAt(5).toString();
			String cswtlsts = reportrow.elementAt(6).toString();
			// Running subtotals of columns 3 to 6 for the current image, cleared after its
			// subtotal row.
			totcnt3pf += ((Integer) reportrow.elementAt(3)).intValue();
			totcwatl += ((Integer) reportrow.elementAt(4)).intValue();
			totcwatc += ((Integer) reportrow.elementAt(5)).intValue();
			totcswtl += ((Integer) reportrow.elementAt(6)).intValue();
			String imgcell = vsmcuisstr;
			// At the first row of a new image, counts the consecutive rows with the same image
			// number. Three rows give val 1 + 3 = 4, so the spanning cells cover the three rows
			// and the subtotal row.
			if(!vsmcuisstr.equals(lastCUI)){
				imgVsmIdx= vsmcuisstr;
				for(int j=i;j<cafdata.size();j++){
                                       Vector singel = (Vector)cafdata.elementAt(j);
                                       nextCUI = singel.elementAt(1).toString();
                                       if(nextCUI.equals(imgVsmIdx)) {
                                            val++;
                                        }else break;       
                                }
				// One in-page link per image, pointing at the named anchor written in the image
				// cell.
				anchor_ref.append("<td><A HREF=\"#image"  +vsmcuisstr
					+ "\">" +vsmcuisstr+"</A></td>");
				// The image cell holds a named anchor such as image5, the target of the anchor_ref
				// link.
				imgcell = "<A NAME=\"image" +vsmcuisstr+ "\"> "+
					vsmcuisstr+" </A>";
			}
			if(!vsmcuisstr.equals(lastCUI)){
		           crrntval=true;
  		        }else{
			   crrntval=false;
  		        }
			if(crrntval){
				imgssidstr = (String) imageSsidh.get(ssid);
				// An image without an SSID row shows the literal N/A, not the localized NA text.
				if(imgssidstr == null) imgssidstr = "N/A";
				if(newimgbghilight.equals("#BDBDBD"))
					newimgbghilight ="#FFFFFF";
				else
					newimgbghilight = "#BDBDBD";
				result.append(
					"<tr ALIGN=center>"+
					"<td ROWSPAN=" +val+" bgcolor=" +newimgbghilight+">" + imgcell + "</td>"+
					"<td ROWSPAN=" +val+" bgcolor=" +newimgbghilight+">" + imgssidstr + "</td>"+
					"<td bgcolor=" +"FFFFFF"+">" + cnc3str + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cnt3pfstr + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatlsts + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatclts + "</td>"+
					"<td bgcolor=" +"FFFFFF"+">" + cswtlsts + "</td>"+
	 				"</tr>\n");
			}else{
		 		result.append(
		 			"<tr ALIGN=center>"+
					"<td bgcolor=" +"FFFFFF"+">" + cnc3str + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cnt3pfstr + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatlsts + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatclts + "</td>"+
					"<td bgcolor=" +"FFFFFF"+">" + cswtlsts + "</td>"+
			  		"</tr>\n");
			}

			// Looks one row ahead. At the last row nextCUI is empty, so the final group always
			// gets its subtotal.
			if(i != cafdata.size()-1){
				Vector peakdatai = (Vector)cafdata.elementAt(i+1);
	  		        nextCUI = peakdatai.elementAt(1).toString();
			}else nextCUI ="";
			// Writing the subtotal row after the last row of an image.
			if(!vsmcuisstr.equals(nextCUI)){
		 		val=1;
			 		result.append(
						"<tr bgcolor="+"#BDBDBD"+
						" ALIGN=center>"+
						"<td>"+strTotal+"</td>");
					if(totcnt3pf == 0){
						result.append(
						"<td>"+totcnt3pf+"</td>");
					} else {
						result.append(
						"<td><a href=/servlet/StorWatch?request=VSXCSeacmckd"+
						"&showall=no"+
						"&vsmidx="+vsmidxstr.trim()+
						"&nickname="+URLCode.encode(nicknamestg1)+
						"&sernum="+URLCode.encode(sernum1)+
						"&passdate="+indate1+
						"&passtime="+intime1+
						"&srvrtyp="+URLCode.encode(srvrtyp1)+
						"&imagenum="+vsmcuisstr+
						"&ssid="+imgssidstr+">"+
						totcnt3pf+"</a></td>\n");
					}
					result.append(
						"<td>"+totcwatl+"</td>"+
						"<td>"+totcwatc+"</td>"+
						"<td>"+totcswtl+"</td>"+
						"</tr><tr></tr>\n");
				
	 			sbttcnt3pf += totcnt3pf;
	 			sbttcwatl += totcwatl;
	 			sbttcwatc += totcwatc;
     			sbttcswtl += totcswtl;
	 			totcnt3pf =0; totcwatl=0;
	 			totcwatc = 0; totcswtl=0;
			}
			lastCUI = vsmcuisstr;
		}
		// Grand total of all subtotals; the image and SSID positions show "--".
		result.append(
			"<tr bgcolor="+"#999999"+
			" ALIGN=center>"+
			"<td>"+strTotal+ "<td>"+
			"--"+"</td>"+"<td>"+"--"+"</td>"+
			"<td>"+ sbttcnt3pf +"</td>"+
			"<td>"+sbttcwatl+"</td>"+
			"<td>"+ sbttcwatc +"</td>"+
			"<td>"+ sbttcswtl +"</td>"+
			"</tr><tr></tr>\n");

 			// Drop the current connection to the database.
			if (vsdb != null) {
	   			vsdb.dbDrop();
			}

			vsmresponse.put("cafv_records", result.toString());
			vsmresponse.put("anchor_ref", anchor_ref.toString());

			// The date and time that were passed in with the request.
			vsmresponse.put("date", intimeStr);
			// The date and time this report was run.
			vsmresponse.put("run_date", today);
			// The serial number passed in with the request.
			vsmresponse.put("sernum", escapeHtml(sernum1));
			// The nickname prefix shown on the report.
			vsmresponse.put("prtnicknam",escapeHtml(nicknamestr));

			// Setting the herald message.
			setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
			try{
				setmsg.setSeverity(1);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald",setmsg.genHeraldHTML());

			// Building the results panel from the VSXcmcuis.template.
			resultHTMLProperties =
				VSXUtil.getResultHTMLProperties
				("VSXcmcuis.template", vsmresponse, context);
			tr.traceExit("VSXCapReports.VSXCapSeacmcuis");
			return resultHTMLProperties;
	}

    //
    //  VSXCapSeacmckd
    //
    public Properties VSXCapSeacmckd(Properties wepi, Context context)
    throws IOException {

        // Lists the CKD volumes of one CUI image, ordered by base address, with a totals row for
        // columns 6 and 7. It also provides links back to the CUI list and to the CUI volume
        // summary.
        tr.traceEntry("VSXCapReports.VSXCapSeacmckd");

        Hashtable htRet     = new Properties();
        Properties ppProcessed = new Properties();
        Properties RetVal  = null; 

        String vollVCP = "";
        String vollAlias = "";
        String vollDCVR = "";
        String vollType = "";
        String vollCKDadr = "";
        String vollCKDname = "";
        String rowImageNum = "";
        String capacity = "";
        String raidlevel = "";
        String cacheA = "";
        String cacheB = "";
        String extsetA = "";
        String extsetB = "";
        String clustpair = "";
        String hn = "";
        String ln = "";
        StringBuffer tableRowsBuffer = new StringBuffer( );
        String delimit = " WHERE I_VSM_IDX = ";
        String delimit2 = " AND I_CUI_IMAGE_NUM = ";
        String delimit3 = " ORDER BY I_VOL_BASE_ADDR";
        // Names for the column 8 values 0, 1 and 2.
        final String[] strRaidlevel = { "Non-Raid", "Raid5", "Raid10" };
        String strMsg = "";
        int cntr = 0;
        int cntrMax = 0;
        int volSize = 0;
        int volCapacity = 0;
        double volCap = 0;
        double volPercent = 0.0;
        String base = null;
        String trace = null;

        // content type
        htRet.put("contentType", "text/html");

        try {
            vsdb = APIFactory.getDatabase(true);
        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            strMsg = buiMW.format("VSXReports.dbcorrupt");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, ppProcessed); 
        }

        String key_a;

        Vector queryConds = new Vector(2);
        queryConds.removeAllElements( );
        //
        //  Process input
        //
        //  nickname
        String nickname = URLCode.decode(wepi.getProperty("nickname",""));
        if (nickname.equals(""))
            key_a = "";
        else
            key_a = nickname + "/";

        // sernum
        String sernum = wepi.getProperty("sernum","");

        // srvrtyp
        String srvrtyp = wepi.getProperty("srvrtyp","");

        // Creation date/time information
        String passdate = wepi.getProperty("passdate","");
        String passtime = wepi.getProperty("passtime","");

        java.util.Date cur = new java.util.Date(System.currentTimeMillis());
        String datePart = dateFormat.format(cur);
        String timePart = timeaaFormat.format(cur);
        String dlnow = datePart + " " + timePart;

        String in;
        try {
            Date sqlDate = Date.valueOf(passdate);
            Time sqlTime = Time.valueOf(passtime);
            datePart = dateFormat.format(sqlDate);
            timePart = timeFormat.format(sqlTime);
            String zonePart = zoneFormat.format(sqlDate);
            in = datePart + " " + timePart + zonePart;
        } catch (ClassCastException | IllegalArgumentException e) {
            VSXUtil.logException(e, tr);
            strMsg = buiMW.format("VSXReports.date.excption");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, ppProcessed); 
        }

        // ssid
        String strSSID = wepi.getProperty("ssid","");

        // imagenum
        String imagenum = wepi.getProperty("imagenum","");

        // vsmidx
        String vsmidx = wepi.getProperty("vsmidx","");

        ppProcessed.put("VSM_LAUNCH_INDEX", escapeHtml(vsmidx));

        // Opening anchor tags only; every value is escaped for the double-quoted href.
        String cuiLink = "<a href=\"/servlet/StorWatch?request=VSXCSeacmcui&vsmidx=" + escapeHtml(vsmidx) +
                         "&nickname=" + escapeHtml(URLCode.encode(nickname)) + "&sernum=" + escapeHtml(sernum) +
                         "&passdate=" + escapeHtml(passdate) + "&passtime=" + escapeHtml(passtime) +
                         "&srvrtyp=" + escapeHtml(srvrtyp) + "\">";

        String cuisLink = "<a href=\"/servlet/StorWatch?request=VSXCSeacmcuis&vsmidx=" + escapeHtml(vsmidx) +
                          "&nickname=" + escapeHtml(URLCode.encode(nickname)) + "&sernum=" + escapeHtml(sernum) +
                          "&passdate=" + escapeHtml(passdate) + "&passtime=" + escapeHtml(passtime) +
                          "&srvrtyp=" + escapeHtml(srvrtyp) + "&imagenum=" + escapeHtml(imagenum) + "\">";

        Integer longVSXIDX = null;
        Integer longCKDIDX = null;
        try {
            // Both indexes must parse as integers; they go into the condition text below as the
            // original strings.
            longVSXIDX = Integer.valueOf(vsmidx);
            longCKDIDX = Integer.valueOf(imagenum);
        } catch (NumberFormatException e) {
            VSXUtil.logException(e, tr);
            strMsg = buiMW.format("VSXReports.inputarg.corrupt");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, ppProcessed); 
        }

        //  1.  Gather data
        tr.trace("VSXReports.collectdata", new Object[] {vcmckdTable});

        // key values (the query below uses the condition string)
        queryConds.addElement(longVSXIDX);
        queryConds.addElement(longCKDIDX);

        // For vsmidx 3 and imagenum 1 this reads " WHERE I_VSM_IDX = 3 AND I_CUI_IMAGE_NUM = 1
        // ORDER BY I_VOL_BASE_ADDR".
        String conditionStr = delimit + vsmidx + delimit2 + imagenum + delimit3;
        Vector vCKDdata = null;
        try {
            vCKDdata = vsdb.dbQuery(vcmckdTable, vcmckdQueryColumnList, conditionStr);
        } catch (DBException dbe) {
            VSXUtil.logException(dbe, tr);
            strMsg = buiMW.format("VSXReports.dbcorrupt");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            RetVal = buildErrorPanel(dbe, context, ppProcessed); 
            if (vsdb != null) vsdb.dbDrop(); 
            return RetVal; 
        }
        // No volumes: the normal template is shown with the noCKDvol message at severity 3.
        if (null == vCKDdata || 0 == vCKDdata.size()) {
            tr.trace("VSXReports.emptytable", new Object[] {vcmckdTable});
            strMsg = buiMW.format("VSXReports.noCKDvol");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(3);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            RetVal = VSXUtil.getResultHTMLProperties("VSXcmckd.template", ppProcessed, context);
            if (vsdb != null) vsdb.dbDrop(); 
            return RetVal; 
        }

        // Strip the colors for hilit color rows
        String[] hilitColor = {"#CCCCCC", "#FFFFFF"};
        // hilitIdx starts at the grey entry and flips before each row, so the first row is white.
        int hilitIdx = 0;

        // number format for the percentage column
        NumberFormat nf = NumberFormat.getNumberInstance(buiLocale);
        // Two fixed decimals without grouping, in the browser locale.
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);

        // Summarize all CKD image data
        for (int i = 0; i < vCKDdata.size(); i++)
        {
            Vector vCKDvol = (Vector) vCKDdata.elementAt(i);

            // col 1:  VSX index (not shown)
            //
            vCKDvol.elementAt( 0 ).toString( );

            //  col 2:  CUI image number
            //
            rowImageNum = vCKDvol.elementAt( 1 ).toString( );

            //  col 3:  volume base address
            //
            base = vCKDvol.elementAt( 2 ).toString( );

            //  col 4
            //
            vollVCP = vCKDvol.elementAt( 3 ).toString( );

            //  col 5
            //
            vollAlias = vCKDvol.elementAt( 4 ).toString( );

            //  col 6 (not shown)
            //
            vCKDvol.elementAt( 5 ).toString( );

            //  col 7:  summed in the total row
            //
            vollDCVR = vCKDvol.elementAt( 6 ).toString( );

            //  col 8:  hundredths of a percent
            //
            double eachPercent = ((Integer) vCKDvol.elementAt( 7 )).intValue() / 100.0;
            // Column 7 is divided by 100.0 and shown with two decimals, so 250 gives 2.50.
            String eachStr = nf.format(eachPercent);

            //  col 9:  RAID level index
            //
            int raidIdx = (Integer) vCKDvol.elementAt( 8 );

            //  col 10
            //
            int cacheAValue = (Integer) vCKDvol.elementAt( 9 );

            //  col 11
            //
            int cacheBValue = (Integer) vCKDvol.elementAt( 10 );

            //  col 12
            //
            extsetA = vCKDvol.elementAt( 11 ).toString( );

            //  col 13
            //
            extsetB = vCKDvol.elementAt( 12 ).toString( );

            //  col 14
            //
            clustpair = vCKDvol.elementAt( 13 ).toString( );

            //  col 15
            //
            hn = vCKDvol.elementAt( 14 ).toString( );

            // Column 8 picks the RAID name. For the Raid5 and Raid10 entries the column 13 cell is
            // replaced by NA.
            raidlevel = strRaidlevel[raidIdx];
            if (raidlevel.equals("Raid5") || raidlevel.equals("Raid10")) {
                clustpair = NA;
            }
            // Totals: column 6 as an integer sum, and column 7 as the sum of the divided values.
            volSize += ((Integer) vCKDvol.elementAt( 6 )).intValue();
            volPercent += eachPercent;   // sum up the percentage numbers

            // strip the colors for hilit color rows
            if (hilitColor[hilitIdx].equals("#FFFFFF"))  // white color
                hilitIdx = 0;   // change to first color
            else
                hilitIdx = 1;   // change to second color

            // The base address is shown with a literal "0x" prefix before the stored text; the
            // value itself is not converted.
            tableRowsBuffer.append("<tr bgcolor=").append(hilitColor[hilitIdx]).append(" ALIGN=center>").append("<td>").append("0x").append(base).append("</td><td>").append(vollVCP).append("</td><td>").append(vollAlias).append("</td><td>").append(vollDCVR).append("</td><td>").append(eachStr).append("</td><td>").append(raidlevel).append("</td><td>").append(cacheAValue).append("</td><td>").append(cacheBValue).append("</td><td>").append(extsetA).append("</td><td>").append(extsetB).append("</td><td>").append(clustpair).append("</td><td>").append(hn).append("</td></tr>\n");
        }
        String strPercent = nf.format(volPercent);
        // Totals row: only the column 6 and column 7 cells carry sums; the others show "--".
        tableRowsBuffer.append("<tr bgcolor=#999999 ALIGN=center><td>").append(strTotal).append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append(volSize).append("</td><td>").append(strPercent).append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td></tr>\n");

        if (vsdb != null) vsdb.dbDrop(); 

        //  Return results to the template
        //
        ppProcessed.put("cui_link", cuiLink);
        ppProcessed.put("cuis_link", cuisLink);
        ppProcessed.put("cafv_records", tableRowsBuffer.toString());
        // image_num comes from column 1 of the last row read.
        ppProcessed.put("image_num", rowImageNum);
        ppProcessed.put("date", in);
        ppProcessed.put("run_date", dlnow);
        ppProcessed.put("sernum", escapeHtml(sernum));
        ppProcessed.put("ssid", escapeHtml(strSSID));
        ppProcessed.put("prtnicknam", escapeHtml(key_a));

        strMsg = buiMW.format("VSXReports.rptcomplete");
        setmsg.setMessage(strMsg);
        try {
            setmsg.setSeverity(1);
        } catch (NavTreeException ne) {}
        ppProcessed.put("herald", setmsg.genHeraldHTML());

        RetVal = VSXUtil.getResultHTMLProperties("VSXcmckd.template", ppProcessed, context);
        tr.traceExit("VSXCapReports.VSXCapSeacmckd");
        return RetVal;
    }

    //
    //  VSXCapSeacmddm
    //
    public Properties VSXCapSeacmddm(Properties wepi, Context context)
    throws IOException {

        // Lists the disk types of one subsystem from VCMDDM, one row per table row with its count,
        // and a totals row of the counts.
        tr.traceEntry("VSXCapReports.VSXCapSeacmddm");

        Hashtable htRet     = new Properties();
        Properties ppProcessed = new Properties();
        Properties RetVal  = null; 

        String typ1 = "";
        String typ2 = "";
        String typ3 = "";
        String cardCap = "";
        String eaCap = "";
        String disks = "";
        StringBuffer tableRowsBuffer = new StringBuffer( );
        int volCount = 0;
        String strMsg = "";
        int cntr = 0;
        int cntrMax = 0;
        int volSize = 0;

        // content type
        htRet.put("contentType", "text/html");

        try {
            vsdb = APIFactory.getDatabase(true);
        } catch (DBException e) {
            VSXUtil.logException(e, tr);
            strMsg = buiMW.format("VSXReports.dbcorrupt");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, ppProcessed); 
        }

        String key_a;

        Vector queryConds = new Vector(1);
        queryConds.removeAllElements( );
        //
        //  Process input
        //
        //  nickname
        String nickname = URLCode.decode(wepi.getProperty("nickname",""));
        if (nickname.equals(""))
            key_a = "";
        else
            key_a = nickname + "/";

        java.util.Date cur = new java.util.Date(System.currentTimeMillis());
        String datePart = dateFormat.format(cur);
        String timePart = timeaaFormat.format(cur);
        String dlnow = datePart + " " + timePart;

        // sernum
        String sernum = wepi.getProperty("sernum","");

        // Creation date/time information
        String passdate = wepi.getProperty("passdate","");
        String passtime = wepi.getProperty("passtime","");

        String in;
        try {
            Date sqlDate = Date.valueOf(passdate);
            Time sqlTime = Time.valueOf(passtime);
            datePart = dateFormat.format(sqlDate);
            timePart = timeFormat.format(sqlTime);
            String zonePart = zoneFormat.format(sqlDate);
            in = datePart + " " + timePart + zonePart;
        } catch (ClassCastException | IllegalArgumentException e) {
            VSXUtil.logException(e, tr);
            strMsg = buiMW.format("VSXReports.date.excption");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, ppProcessed); 
        }

        // vsmidx
        String vsmidx = wepi.getProperty("vsmidx","");
        ppProcessed.put("VSM_LAUNCH_INDEX", escapeHtml(vsmidx));

        Integer longVSXIDX = null;
        try {
            longVSXIDX = Integer.valueOf(vsmidx);
        } catch (NumberFormatException e) {
            VSXUtil.logException(e, tr);
            strMsg = buiMW.format("VSXReports.inputarg.corrupt");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, ppProcessed); 
        }

        //  1.  Gather data
        tr.trace("VSXReports.collectdata", new Object[] {vcmddmTable});

        // key values of the query
        queryConds.addElement(longVSXIDX);

        Vector vDDMdata = null;
        try {
            // A single key value, the VSM index, matching vcmddmQueryKeyList.
            vDDMdata = vsdb.dbQuery(vcmddmTable, vcmddmQueryColumnList, vcmddmQueryKeyList, null, queryConds);
        } catch (DBException dbe) {
            VSXUtil.logException(dbe, tr);
            strMsg = buiMW.format("VSXReports.dbcorrupt");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(4);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            RetVal = buildErrorPanel(dbe, context, ppProcessed); 
            if (vsdb != null) vsdb.dbDrop(); 
            return RetVal; 
        }
        if (null == vDDMdata || 0 == vDDMdata.size()) {
            tr.trace("VSXReports.emptytable", new Object[] {vcmddmTable});
            strMsg = buiMW.format("VSXReports.noDDMtypes");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(3);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            RetVal = VSXUtil.getResultHTMLProperties("VSXcmddm.template", ppProcessed, context);
            if (vsdb != null) vsdb.dbDrop(); 
            return RetVal; 
        }

        // Strip the colors for hilit color rows
        String[] hilitColor = {"#CCCCCC", "#FFFFFF"};
        int hilitIdx = 0;

        // Summarize all DDM data
        for (int i = 0; i < vDDMdata.size(); i++)
        {
            Vector vDDMType = (Vector) vDDMdata.elementAt(i);

            // col 1:  VSX index (not shown)
            //
            vDDMType.elementAt( 0 ).toString( );

            // col 2
            //
            typ1 = vDDMType.elementAt( 1 ).toString( );

            // col 3
            //
            typ2 = vDDMType.elementAt( 2 ).toString( );

            // col 4:  summed in the total row
            //
            disks = vDDMType.elementAt( 3 ).toString( );
            // Column 3 must hold an Integer to be summed; the same column is shown as text in the
            // row.
            volSize += ((Integer) vDDMType.elementAt( 3 )).intValue();

            // strip the colors for hilit color rows
            if (hilitColor[hilitIdx].equals("#FFFFFF"))  // white color
                hilitIdx = 0;   // change to first color
            else
                hilitIdx = 1;   // change to second color

            tableRowsBuffer.append("<tr bgcolor=").append(hilitColor[hilitIdx]).append(" ALIGN=center>").append("<td>").append(typ1).append("</td><td>").append(typ2).append("</td><td>").append(disks).append("</td>").append("</tr>\n");
        }

        // The totals row shows "--" under the second column and the count sum in the last column.
        tableRowsBuffer.append("<tr bgcolor=#999999 ALIGN=center><td>").append(strTotal).append("</td><td>").append("--").append("</td><td>").append(volSize).append("</td></tr>\n");

        if (vsdb != null) vsdb.dbDrop(); 

        //  Return results to the template
        //
        ppProcessed.put("cafv_records", tableRowsBuffer.toString());
        ppProcessed.put("date", in);
        ppProcessed.put("run_date", dlnow);
        ppProcessed.put("sernum", escapeHtml(sernum));
        ppProcessed.put("prtnicknam", escapeHtml(key_a));

        strMsg = buiMW.format("VSXReports.rptcomplete");
        setmsg.setMessage(strMsg);
        try {
            setmsg.setSeverity(1);
        } catch (NavTreeException ne) {}
        ppProcessed.put("herald", setmsg.genHeraldHTML());

        RetVal = VSXUtil.getResultHTMLProperties("VSXcmddm.template", ppProcessed, context);
        tr.traceExit("VSXCapReports.VSXCapSeacmddm");
        return RetVal;
    }

    //
    //  Encodes text for inclusion in HTML content and attribute values
    //
    private static String escapeHtml(String s) {
        if (s == null) return "";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * This method runs a query on the VCM cluster table
     *  and returns the result in an html page.
     * <P>
     * @param parms  (Properties) input from the web page
     * @param context (Context) context information for use locating associated HTML resource.
     * @return HTMLProperties (Properties) generated by
     * <code>VSXUtil.getResultHTMLProperties()</code>
     */
    public Properties VSXCapSeacmclust(Properties parms, Context context)
        throws IOException
    {
        // Rows come ordered by I_CLU_NO. Here, unlike the CUI and CKD lists, an empty result is an
        // error panel.
        tr.traceEntry("VSXCapReports.VSXCapSeacmclust");
        /*
         * Initialize all variables
         */
        Hashtable prophash = new Properties();
        Properties rprop = new Properties();
        Properties rProps = null;
        Vector vector;
        String gvsmindex = "";
        String query = "";
        String conditions = "WHERE I_VSM_IDX = ";
        String sortorder = " ORDER BY I_CLU_NO";
        String gDate_Time="";
        String gprtnicknam = "";
        String gpassdat = "";
        String gpasstim = "";
        String gpassdat1 = "";
        String gcurr_date = "";
        String gsernum = "";
        StringBuffer rows = new StringBuffer();
        String rowcolor = "#CCCCCC";

        prophash.put("contentType", "text/html");
        try   // Catch exceptions for Database retrieval
        {
            vsdb = APIFactory.getDatabase(true);
        }
        catch (DBException e)
        {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try
            {
                setmsg.setSeverity(4);
            }
            catch (NavTreeException ne)
            {}
            rprop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, rprop);
        }

        /*
         * Get the index and data from the passed in parameters. Then create
         * and execute the appropriate query
         */

        Vector queryList = new Vector(1);
        queryList.removeAllElements();

        String PrtNickname = URLCode.decode(parms.
            getProperty("nickname", ""));
        // gprtnicknam stays empty when no nickname was passed; otherwise the nickname gets a "/"
        // suffix.
        if (PrtNickname.equals(""))
            gprtnicknam = PrtNickname;
        else
            gprtnicknam = PrtNickname + "/";

        // Get Date and Time info for the title bar
        java.util.Date d = new java.util.Date(System.currentTimeMillis());
        gcurr_date = dateFormat.format(d);
        gDate_Time = timeaaFormat.format(d);
        gcurr_date = gcurr_date + " " + gDate_Time;
        gsernum = parms.getProperty("sernum", "");
        gpassdat = parms.getProperty("passdate", "");
        gpasstim = parms.getProperty("passtime", "");

        try
        {
            //Convert string into a date
            Date sqlDate = Date.valueOf(gpassdat);
            Time sqlTime = Time.valueOf(gpasstim);
            gpassdat1 = dateFormat.format(sqlDate);
            gpasstim = timeFormat.format(sqlTime);
            gpassdat1 = gpassdat1 + " " + gpasstim +
                        zoneFormat.format(sqlDate);
        }
        catch (java.lang.ClassCastException | IllegalArgumentException e)
        {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
            try
            {
                setmsg.setSeverity(4);
            }
            catch (NavTreeException ne)
            {}
            rprop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, rprop);
        }

        gvsmindex = parms.getProperty("vsmidx", "");
        rprop.put("VSM_LAUNCH_INDEX", gvsmindex);
        Integer vsmIDX;
        try
        {
            vsmIDX = Integer.valueOf(gvsmindex);
        }
        catch (NumberFormatException e)
        {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
            try
            {
                setmsg.setSeverity(4);
            }
            catch (NavTreeException ne)
            {}
            rprop.put("herald", setmsg.genHeraldHTML());
            return buildErrorPanel(e, context, rprop);
        }

        tr.trace("VSXReports.collectdata", new Object[]
        {
            vcmclustTable
        });

        // Build a user query from user input data

        queryList.addElement(vsmIDX);
        // For vsmidx 3 this reads "WHERE I_VSM_IDX = 3 ORDER BY I_CLU_NO", after the index has
        // parsed as an integer.
        query = conditions + gvsmindex + sortorder;
        try   // Query database of user data
        {
            vector = vsdb.dbQuery(vcmclustTable,
                                  vcmclustQueryColumnList,
                                  query);

        }
        catch (DBException e)
        {
            VSXUtil.logException(e, tr);
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try
            {
                setmsg.setSeverity(4);
            }
            catch (NavTreeException ne)
            {}
            rprop.put("herald", setmsg.genHeraldHTML());
            Properties eprop = buildErrorPanel(e, context, rprop);
            if (vsdb != null)
                vsdb.dbDrop();
            return eprop;

        }

        // check to make sure the result is neither null nor empty
        if (vector == null || vector.size() == 0)
        {
            // An empty result is reported as a damaged table, at severity 4, on
            // ErrorPanel.template.
            tr.trace("VSXReports.emptytable", new Object[]
            {
                vcmclustTable
            });
            rprop.put("html.errmsg",
                      buiMW.format("VSXReports.empty.dbtable",
                                   new Object[]
                                   {
                                   vcmclustTable}));
            setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
            try
            {
                setmsg.setSeverity(4);
            }
            catch (NavTreeException ne)
            {}
            rprop.put("herald", setmsg.genHeraldHTML());
            rProps = VSXUtil.getResultHTMLProperties("ErrorPanel.template",
                                                     rprop, context);
            if (vsdb != null)
                vsdb.dbDrop();
            return rProps;
        }

        // Process query results, draw table

        for (int q=0; q < vector.size(); q++)
        {
            Vector row = (Vector) vector.elementAt(q);
            gvsmindex = row.elementAt(0).toString();
            String dmCIDCH = row.elementAt(1).toString();
            String cchid = row.elementAt(2).toString();
            String ddirsiz = row.elementAt(3).toString();
            String dbackupdir = row.elementAt(4).toString();
            // The toggle comes before each row and starts from grey, so the first row is white.
            if (rowcolor.equals("#FFFFFF"))
                rowcolor = "#CCCCCC";
            else
                rowcolor = "#FFFFFF";

            // build cafv_records; a string of html that displays the contents of the database
            rows.append("<tr bgcolor=")
                .append(rowcolor)
                .append(" ALIGN=center>")
                .append("<td>")
                .append(dmCIDCH)
                .append("</td><td>")
                .append(cchid)
                .append("</td><td>")
                .append(ddirsiz)
                .append("</td><td>")
                .append(dbackupdir)
                .append("</td></tr>")
                .append("\n");
        }
        if (vsdb != null)
            vsdb.dbDrop();

        /*
         * Set stuff up so that template can use it.
         */
        rprop.put("cafv_records", rows.toString());
        rprop.put("date", gpassdat1);
        rprop.put("run_date", gcurr_date);
        // Request values echoed into the page are escaped with htmlEncode.
        rprop.put("sernum", htmlEncode(gsernum));
        rprop.put("prtnicknam", htmlEncode(gprtnicknam));

        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        try
        {
            setmsg.setSeverity(1);
        }
        catch (NavTreeException ne)
        {}
        rprop.put("herald", setmsg.genHeraldHTML());

        rProps = VSXUtil.getResultHTMLProperties("VSXcmclust.template",
                                                 rprop, context);
        tr.traceExit("VSXCapReports.VSXCapSeacmclust");
        return rProps;
    }

    /**
     * This is the method that builds the error panel.
     *  It returns a populated
     *  Properties object generated by calling <Code>
     *  VSXUtil.getResultHTMLProperties()</code> with "html.errmsg" equal
     *  to a stack trace from the incoming Exception and "message"
     *  and "severity" according to the contents of  the passed in <code>eprop
     *  </code>.
     * <p>
     * @param e (Exception) the exception that is generating the error panel.
     * @param context (Context) context information for use locating associated
     *  HTML resource.
     * @param eprop (Properties) This is the error Properties. It may
     *  contain the Message and Severity for the error panel.
     */
    public Properties buildErrorPanel(Exception e, Context context, Properties eprop)
      {
          // Drops the shared connection first, so a report can return this panel without dropping
          // the connection itself.
          tr.traceEntry("VSXCapReports.buildErrorPanel");
          // The report ends with this panel, so the connection it opened is dropped here.
          if (vsdb != null)
              vsdb.dbDrop();

          Properties errorProp = new Properties();
          try
          {
              // PrintWriter buffers its output, so it must be flushed before toByteArray or the
              // trace would be cut short. The bytes are decoded with the platform default charset.
              ByteArrayOutputStream os = new ByteArrayOutputStream();
              PrintWriter pw = new PrintWriter(os);
              e.printStackTrace(pw);
              pw.flush();
              os.close();
              errorProp.put("html.errmsg",
              e.toString() + "\n" + new String(os.toByteArray()));
          }
          catch (IOException ex)
          {
              VSXUtil.logException(ex, tr);
              errorProp.put("html.errmsg", e.toString());
          }
          // Only the "message" and "severity" keys of eprop are read; when they are absent they
          // default to "Java Exception" and "4".
          String msgErr = eprop.getProperty("message", "Java Exception");
          String sErr = eprop.getProperty("severity", "4");
          errorProp.put("message", msgErr);
          errorProp.put("severity", sErr);
          Properties rProps = VSXUtil.getResultHTMLProperties(
                                  "ErrorPanel.template", errorProp, context);
          tr.traceExit("VSXCapReports.buildErrorPanel");
          return rProps;
    }
}
