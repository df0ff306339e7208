/*
 * Builds the HTML panels of a drill-down disk utilization report. The report starts with an intro
 * panel that lists each server with its date range. From there it goes to a 30-day per-cluster
 * summary, hourly rows per adapter and loop or per disk group and disk, and finally the individual
 * samples of one hour. Every report method follows the same steps: open a connection into the
 * shared field vsdb, look up the machine index from the serial number, run its queries, and build
 * HTML rows in StringBuffers. It then puts those rows with header values into a response
 * Properties object and renders a template through VSXUtil.getResultHTMLProperties. The links
 * written into each row carry the request parameters that the next level reads, so parameter names
 * must match between the link builder and the reader. Each report also sets a message and severity
 * on the shared herald setmsg and drops vsdb before it returns.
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
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Produces the VSXPerfR* disk utilization report panels.
 */

public class VSXPerfDU 
{
    /**
     * Locale for the trace and log writers tr and mm; both constructors take it from the installed
     * locale.
     */
    Locale installedLoc;
    /**
     * Locale of the user interface: the no-argument constructor uses the installed locale, the
     * Context constructor the request's. All user-visible labels and the date format follow it.
     */
    Locale buiLocale;
    MessageWriter buiMW;
    MessageWriter mm;
    MessageWriter tr;
    /**
     * Connection of the report call in progress. Each public report method reassigns it from
     * APIFactory.getDatabase and drops it on its exit paths; buildErrorPanel drops it as well.
     */
    Database vsdb;
    /**
     * Shared herald builder: each path sets a message, then a severity, and only then stores
     * genHeraldHTML() under the response key herald, so the HTML reflects the values set just
     * before the call.
     */
    HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
    long tm1,tm2;
    
    /**
     * Localized row labels built once in initialize, each ending in a colon and a space, so
     * callers append the adapter, loop, group or disk number straight after them.
     */
    String Adapter = "";
    String Loop    = "";
    String Group   = "";
    String Number  = "";

    /**
     * Localized filler texts: noData fills the rows of summary days that have no data, and
     * noDiskData fills the row of an adapter or disk group that has no hourly rows.
     */
    String noData = "";
    String noDiskData = "";
    
    /**
     * Localized text shown wherever a value is null or negative.
     */
    String notAvailable = "";
    
    /**
     * Date format for the user locale. It formats every date shown to the user and parses the
     * dates that come back in requests, so both directions use the same pattern.
     */
    SimpleDateFormat dateFormat;
    /**
     * Hours, minutes and time zone; appended to the formatted date to build the runDate stamp
     * shown in each panel header.
     */
    SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Locale-independent four-digit year, month and day with hyphens, used for the date bounds
     * bound into SQL in the summary report.
     */
    SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd");

    
    // ===== Summary Table Definitions
   
    private static final Vector  vmpdxTable;
    /**
     * Table names and select lists below are wrapped in Vectors and passed to vsdb.dbQuery as the
     * FROM list and select list.
     */
    static
    {
        vmpdxTable = new Vector(1);
        vmpdxTable.addElement("VMPDX");
    }
    
    /**
     * Selects the index and short name from VMPDX; VSXPerfRIntro reads element 1 of the first row
     * as the server nickname.
     */
    private static final Vector  vmpdxQueryColumnList;
    static
    {
        //Select list for SELECT query
        vmpdxQueryColumnList = new Vector(2);
        vmpdxQueryColumnList.addElement("I_VSM_IDX");
        vmpdxQueryColumnList.addElement("I_SHORT_NAME");
    }
        
    private static final Vector vpsnxTable;
    static
    {
        vpsnxTable = new Vector(1);
        vpsnxTable.addElement("VPSNX");
    }

    /**
     * Serial number of a machine, looked up by I_VSM_IDX in VSXPerfRIntro.
     */
    private static final Vector vpsnxQueryColumnList;
    static
    {
        //Select list for SELECT query 
        vpsnxQueryColumnList = new Vector(1);
        vpsnxQueryColumnList.addElement("I_VSM_SN");
    }
         
   /**
    * The reverse lookup: the machine index for a serial number. The summary and detail reports use
    * it as I_MACH_IDX or I_VSM_PERF_IDX.
    */
   private static final Vector vpsnxIQueryColumnList;
    static
    {
        //Select list for SELECT query 
        vpsnxIQueryColumnList = new Vector(1);
        vpsnxIQueryColumnList.addElement("I_VSM_IDX");
    }
        
    private static final Vector vphclcacTable;
    static
    {
        vphclcacTable = new Vector(1);
        vphclcacTable.addElement("VPHCLCAC");
    }

    /**
     * Grouped by I_MACH_IDX in VSXPerfRIntro, this gives one row per machine: element 0 is the
     * Integer index and element 1 the earliest date, cast to java.sql.Date.
     */
    private static final Vector vphclminQueryColumnList;
    static
    {
        vphclminQueryColumnList = new Vector(2);
        //Select list for SELECT query clause
        vphclminQueryColumnList.addElement("I_MACH_IDX");
        vphclminQueryColumnList.addElement("MIN(D_PR_DATE)");
    }

    /**
     * Latest rollup date of one machine, queried once per row of the grouped result.
     */
    private static final Vector vphclmaxQueryColumnList;
    static
    {
        vphclmaxQueryColumnList = new Vector(1);
        //Select list for SELECT query clause
        vphclmaxQueryColumnList.addElement("MAX(D_PR_DATE)");
    }
        
    private static final Vector  vphclsumduQueryColumnList;
    static
    {
        //Select list for SELECT query clause
        vphclsumduQueryColumnList = new Vector(5);
        vphclsumduQueryColumnList.addElement("I_CLUSTER_NO");
        vphclsumduQueryColumnList.addElement("MAX(Q_HR_ADAPTERS)");
        vphclsumduQueryColumnList.addElement("MAX(Q_HR_ARRAYS)");
        vphclsumduQueryColumnList.addElement("MAX(Q_HR_VOLUMES)");
        vphclsumduQueryColumnList.addElement("D_PR_DATE");
    }
       
    // ===== Detail Table Definitions

    private static final Vector vphadTable;
    static
    {
        vphadTable = new Vector(1);
        vphadTable.addElement("VPHAD");
    }

    private static final Vector vpharTable;
    static
    {
        vpharTable = new Vector(1);
        vpharTable.addElement("VPHAR");
    }

    private static final Vector vpcrkTable;
    static
    {
        vpcrkTable = new Vector(1);
        vpcrkTable.addElement("VPCRK");
    }

    //SELECT query clause
    private static final Vector vphaddaQueryColumnList;
    static{
        // One row per adapter card and loop with its largest threshold. VSXPerfRDiskD supplies
        // GROUP BY I_CARD_NO, I_LOOP_ID in its where text, and that clause must name the same
        // non-aggregated columns.
        vphaddaQueryColumnList  = new Vector(3);
        vphaddaQueryColumnList.addElement("I_CARD_NO");
        vphaddaQueryColumnList.addElement("I_LOOP_ID");
        vphaddaQueryColumnList.addElement("MAX(I_DU_THRESHOLD)");
    }

    //SELECT query clause
    private static final Vector vphardaQueryColumnList;
    static{
        // One row per disk group and disk with its largest threshold. VSXPerfRDUArD supplies the
        // matching GROUP BY in its where text.
        vphardaQueryColumnList  = new Vector(3);
        vphardaQueryColumnList.addElement("I_DISK_GRP_NUM");
        vphardaQueryColumnList.addElement("I_DISK_NUM");
        vphardaQueryColumnList.addElement("MAX(I_DU_THRESHOLD)");
    }

    //SELECT query clause
    private static final Vector vphadmaxColumnList;
    static{
        // Day totals of one cluster for VSXPerfRDiskS, read by position: 0 average, 1 maximum, 2
        // configuration-change flag, 3 threshold. All four are aggregates without GROUP BY, so SQL
        // returns exactly one row even when nothing matches, with null values.
        vphadmaxColumnList  = new Vector(4);
        vphadmaxColumnList.addElement("AVG(Q_HR_DEV_UTIL)");
        vphadmaxColumnList.addElement("MAX(Q_HR_DEV_UTIL)");
        vphadmaxColumnList.addElement("MAX(C_PR_CONFIG_CHG)");
        vphadmaxColumnList.addElement("MAX(I_DU_THRESHOLD)");
    }
      
    private static final Vector vphadcacTable;
    static
    {
        vphadcacTable = new Vector(1);
        vphadcacTable.addElement("VPHADCAC");
    }
     
    private static final Vector vpharcacTable;
    static
    {
        vpharcacTable = new Vector(1);
        vpharcacTable.addElement("VPHARCAC");
    }
        
    private static final Vector vphvolTable;
    static
    {
        vphvolTable = new Vector(1);
        vphvolTable.addElement("VPHVOL");
    }

    /**
     * Volume count of one disk for one hour from VPHARCAC; VSXPerfRDUArD shows only the first row.
     */
    private static final Vector vpharratQueryColumnList;
    static
    {
        //Select list for SELECT query 
        vpharratQueryColumnList = new Vector(1);
        vpharratQueryColumnList.addElement("Q_HR_VOLUMES");
    }

    
    //SELECT query clause
    private static final Vector vphardistQueryColumnList;
    static{
        // Hourly rows of one disk for VSXPerfRDUArD, read there by position 0 to 8. Reordering
        // this list moves values into the wrong columns of the page.
        vphardistQueryColumnList  = new Vector(9);
        vphardistQueryColumnList.addElement("I_PR_HOUR");
        vphardistQueryColumnList.addElement("Q_HR_DEV_UTIL");
        vphardistQueryColumnList.addElement("Q_HR_AVG_IOR");
        vphardistQueryColumnList.addElement("Q_HR_AVG_MSR");
        vphardistQueryColumnList.addElement("Q_HR_INTERVALS");
        vphardistQueryColumnList.addElement("Q_HR_DU_NO_EXCEPTS");
        vphardistQueryColumnList.addElement("I_ARRAY_ID");
        vphardistQueryColumnList.addElement("I_LSS_LA");
        vphardistQueryColumnList.addElement("C_PR_CONFIG_CHG");
    }
 
    //SELECT query clause
    private static final Vector vphaddistQueryColumnList;
    static{
        // Hourly rows of one adapter and loop for VSXPerfRDiskD, read there by position 0 to 9.
        // Position 2, the array count, also decides whether the adapter label becomes a link.
        vphaddistQueryColumnList  = new Vector(10);
        vphaddistQueryColumnList.addElement("I_PR_HOUR");
        vphaddistQueryColumnList.addElement("Q_HR_DEV_UTIL");
        vphaddistQueryColumnList.addElement("Q_HR_ARRAYS");
        vphaddistQueryColumnList.addElement("Q_HR_AVG_IOR");
        vphaddistQueryColumnList.addElement("Q_HR_MAX_IOR");
        vphaddistQueryColumnList.addElement("Q_HR_AVG_MSR");
        vphaddistQueryColumnList.addElement("Q_HR_MAX_MSR");
        vphaddistQueryColumnList.addElement("Q_HR_INTERVALS");
        vphaddistQueryColumnList.addElement("Q_HR_DU_NO_EXCEPTS");
        vphaddistQueryColumnList.addElement("C_PR_CONFIG_CHG");
    }

   /** Provides initialization of variables for reports.
   */

    public VSXPerfDU () {

	// Without a Context both locales are the installed one, so user-visible text comes out in the
	// installed language.
	installedLoc = APIFactory.getInstalledLocale();
	buiLocale = APIFactory.getInstalledLocale();
	initialize();
    }
    
    /** Provides initialization of variables for reports.
    */

    public VSXPerfDU (Context context ) 
    {
	// User-visible text follows the request's locale, while trace output stays in the installed
	// locale.
	installedLoc = APIFactory.getInstalledLocale();
	buiLocale = context.getBUILocale();
	initialize();
    }

    /**
     * Creates three message writers over one resource bundle: tr and mm for the installed locale,
     * buiMW for the user locale. It then caches the date format and the localized labels every
     * report uses. It must run after both locale fields are set.
     */
    private void initialize() {
	MessagesAPI ma   = (MessagesAPI)APIFactory.getAPI("MessagesAPI");

	tr = ma.createMessageWriter(
	    installedLoc,
	    "VSXC",
	    "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
	
	mm = ma.createMessageWriter(
	    installedLoc,
	    "VSXC",
	    "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");

	buiMW = ma.createMessageWriter(
	    buiLocale,
	    "VSXC",
	    "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
	   
	 // Built from buiLocale because the intro lists its dates in this form and VSXPerfRWhich
	 // parses them back with this same object.
	 dateFormat = VSXUtil.getVSXDateFormat(buiLocale);

	 notAvailable = buiMW.format("VSXReports.notavailable");
	 noData   = buiMW.format("VSXReports.NoData");
	 noDiskData   = buiMW.format("VSXReports.NoDiskData");

	 // Example: if the bundle text is Adapter, the field holds "Adapter: " and a row label reads
	 // "Adapter: 3".
	 Adapter = buiMW.format("VSXReports.Adapter")+": ";
	 Loop    = buiMW.format("VSXReports.Loop")+": ";
	 Group   = buiMW.format("VSXReports.Group")+": ";
	 Number  = buiMW.format("VSXReports.Number")+": ";

    }
 
    /**
     * Builds the list of servers with their available date ranges and
     * prepares the report request panel.
     * 
     * @param properties  <CODE> <I> Properties </I> </CODE> required on this invocation
     * @param context Context object <I> required </I>.
     * @return response properties 
     */


public Properties VSXPerfRIntro (Properties properties, Context context) throws IOException {
	
    // Builds the intro panel. Each machine found in the rollup table becomes one option element
    // showing its nickname, serial number and available date range, and the form's default date is
    // filled in.
    tr.traceEntry("VSXPerfDU.VSXPerfRIntro");
	
    Hashtable returnHeader          = new  Properties();
    Properties response                = new  Properties();
    Properties templateProperties   = null;
    
    String herCode="", herMsg="";
    Vector dbResult = null;
    Vector temp;
    String inputDate = "";
    String server = "";
    StringBuffer serverData = new StringBuffer();

    // Time zone ID, date pattern and the upper-cased localized pattern go to the template, which
    // labels the date entry field with them; every report method sets these same three keys.
    response.put("timezone", ((TimeZone) TimeZone.getDefault().clone()).getID());
    response.put("date_format", dateFormat.toPattern());
    response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
    returnHeader.put("contentType", "text/html");
    
    // Data Connection
    try {
	// Opens the connection for this call. If that fails, the error panel is returned at once with
	// a severity 4 herald.
	vsdb = APIFactory.getDatabase(true);
    }
    catch(DBException dbe){
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	response.put("herald",setmsg.genHeraldHTML());
	return buildErrorPanel(dbe, context, response);
    }
    
    // For each InfoServer:
    // Retrieve the earliest date from VPHCLCAC.D_PR_DATE
    String label_fmt;
    int recordcount,i;
    
    // The grouped query returns one row per I_MACH_IDX with its earliest D_PR_DATE.
    tr.trace("VSXReports.collectdata", new Object[] {vphclcacTable});
    String group_order = "GROUP BY I_MACH_IDX";
    
    try {
	dbResult = vsdb.dbQuery(vphclcacTable,vphclminQueryColumnList,group_order);
    }
    catch (DBException dbe) {
	VSXUtil.logException(dbe, tr);
	
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	// The connection is dropped on this and every other exit path once it is open.
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }

    // No rollup rows means no server can be offered. The intro template is still rendered with no
    // options, and the herald carries the incomplete-rollup message at severity 3 instead of the 4
    // used for errors.
    if ( dbResult == null || dbResult.size() == 0 ) {
	// go to Summary panel, but set an info message in the herald.
	tr.trace("VSXReports.emptytable", new Object[] {vphclcacTable});
	
	setmsg.setMessage(buiMW.format("VSXReports.rollup.incomplete"));
	try {
	    setmsg.setSeverity(3);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	 response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
	templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrintro.template", response, context);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }

    // For each element of the dbResult vector, get the
    // associate VMPDX short names from VPSNX.
    for (i = 0; i < dbResult.size(); i++ ) {
	// Per machine, the loop runs three more queries (latest date, serial number, short name) and
	// appends one option. A failure in any of them abandons the whole panel with an error page.
	temp  = (Vector)dbResult.elementAt(i);
	
	// Retrieve the latest date for this machine idx
	Integer machineIndex = (Integer)temp.elementAt(0);
	// cw and cwv pair a where-column with its value by position: here I_MACH_IDX = machineIndex.
	Vector dbResult2 = null;
	Vector cw = new Vector(1);
	cw.addElement("I_MACH_IDX");
	Vector cwv = new Vector(1);
	cwv.addElement(machineIndex);
	
	tr.trace("VSXReports.collectdata", new Object[] {vphclcacTable});
	try {
	    // Reads the latest date for the same machine. The intro shows the range from the earliest
	    // date to this one.
	    dbResult2 = vsdb.dbQuery(vphclcacTable,vphclmaxQueryColumnList,cw,null,cwv);
	}
	catch (Exception dbe) {
	    VSXUtil.logException(dbe, tr);
	    
	    setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException e) {
	    }
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = buildErrorPanel(dbe, context, response);
	    if ( vsdb != null ) vsdb.dbDrop();
	    return templateProperties;
	}	
	// A machine that appears in the grouped query but has no latest date is reported as a
	// corrupted table.
	if ( dbResult2 == null || dbResult2.size() == 0 ) {
	    response.put("html.errmsg", buiMW.format("VSXReports.key.missing", new Object[]{vphclcacTable}));
	    setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException e) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", response, context);
	    if ( vsdb != null ) vsdb.dbDrop();
	    return templateProperties;
	}

	// Found latest date for machine.
	Vector latest = (Vector)dbResult2.elementAt(0);
	Date sdate;	
	Date edate;
	
	// Both dates must be java.sql.Date. Any other column type is caught as a ClassCastException
	// and gives the date-exception error panel.
	try {
	    sdate = (java.sql.Date) temp.elementAt(1);
	    edate = (java.sql.Date) latest.elementAt(0);
	}
	catch (ClassCastException ce) {
	    if ( vsdb != null ) vsdb.dbDrop();
	    // Exception encountered processing date.
	    setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException e) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    return buildErrorPanel(ce, context, response);
	}
	
	// inputDate is overwritten on each pass, so after the loop it holds the earliest date of the
	// last machine, which becomes the form's default date.
	inputDate = dateFormat.format(sdate);
	String e = dateFormat.format(edate);
	Vector dbResult3 = null;
	Vector w = new Vector(1);
	w.addElement("I_VSM_IDX");
	tr.trace("VSXReports.collectdata", new Object[] {vpsnxTable});
	try {
	    // Maps the rollup table's machine index to a serial number through VPSNX.I_VSM_IDX,
	    // reusing the same value vector cwv.
	    dbResult3 = vsdb.dbQuery(vpsnxTable,vpsnxQueryColumnList,w, null,cwv);
	}
	catch (Exception dbe) {
	    VSXUtil.logException(dbe, tr);
	    
	    setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException exc ) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = buildErrorPanel(dbe, context, response);
	    if ( vsdb != null ) vsdb.dbDrop();
	    return templateProperties;
	}
	
	if ( dbResult3 == null || dbResult3.size() == 0 ) {
	    // This is strange - the primary key query succeeded, but
	    // the key is not present now.
	    response.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[]{vpsnxTable}));
	    setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException exc ) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", response, context);
	    if ( vsdb != null ) vsdb.dbDrop();
	    return templateProperties;
	}
		
	// For this machine, find the infoserver nick name
	Vector temp2 = (Vector)dbResult3.elementAt(0);
	// The serial number is trimmed so padding does not reach the option text or the VMPDX
	// comparison.
	String machineSerialNumber = temp2.elementAt(0).toString().trim();
	Vector cw2val = new Vector(1);
	cw2val.addElement(machineSerialNumber);
	Vector cw2 = new Vector(1);
	cw2.addElement("I_VSM_SN");

	String nickName = "";
	Vector dbResult4 = null;
   	    
	tr.trace("VSXReports.collectdata", new Object[] {vmpdxTable});

	// The short-name lookup uses a raw where clause, so sqlString doubles any quote in the serial
	// number to keep it inside the literal. Rows whose short name is null are excluded.
	group_order = "WHERE I_VSM_SN = '"+sqlString(machineSerialNumber)+"'"+" AND I_SHORT_NAME IS NOT NULL";
	try {
	    dbResult4 = vsdb.dbQuery(vmpdxTable,vmpdxQueryColumnList,group_order);
	}
	catch (Exception ex) {
	    VSXUtil.logException(ex, tr);
	    
	    setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	    try {
	        setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException exc ) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = buildErrorPanel(ex, context, response);
	    if ( vsdb != null ) vsdb.dbDrop();
	    return templateProperties;
	} 

	// A missing short name is not an error: nickName stays empty and the option shows only the
	// serial number.
	if ( dbResult4 != null && dbResult4.size() != 0 ) {
	   
	    Vector r = (Vector)dbResult4.elementAt(0);
	    // The trailing space separates nickname from serial. VSXPerfRWhich later splits on the
	    // last space to recover both.
	    nickName = r.elementAt(1).toString().trim() + " ";
	    r.removeAllElements();	   
	}
	// Option text has the shape "nick serial (start-end)" or "serial (start-end)". VSXPerfRWhich
	// parses exactly this shape, so the separators here and there must change together.
	serverData.append("<option>").append(nickName).append(machineSerialNumber).append(" (").append(inputDate).append("-").append(e).append(")").append("</option>");
	
	// Garbage collection
	
	temp.removeAllElements();
	latest.removeAllElements();
	temp2.removeAllElements();
    }
   
       
    // Garbage collection
    if ( vsdb != null )
	vsdb.dbDrop();
    dbResult = null;
    // server carries the concatenated option elements for the template's selection list.
    response.put("inputDate", inputDate);    
    response.put("server", serverData.toString());
	
	
    //add herald message
    setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
    // A completed intro shows the report-complete message with severity 1.
    try {
	setmsg.setSeverity(1);
    }
    catch ( NavTreeException e) {
    }
    response.put("herald",setmsg.genHeraldHTML());
    response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
    templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrintro.template", response, context);
    tr.traceExit("VSXPerfDU.VSXPerfRIntro");
    
    // Requests a garbage collection after the panel is built, as every report method here does
    // before it returns.
    Runtime.getRuntime().gc();
    return templateProperties;
} 


/**
 * Edit and validate the date input and server name which is 
 * obtained from VSXpmrintro.template.
 * 
 * @param props Properties object <I> required </I>.
 * @param context Context object <I> required </I>.
 * @return a properties object
 */

public Properties VSXPerfRWhich(Properties props, Context context) throws IOException 
{
    tr.traceEntry("VSXPerfDU.VSXPerfRWhich");

    Object o;
    Hashtable returnHeader = new Properties();
    Properties response = new Properties();
    Properties templateProperties;
    Vector data;
    int i=1;
    int j;
    String flag = "";

    
    returnHeader.put("contentType", "text/html");
    response.put("timezone", ((TimeZone) TimeZone.getDefault().clone()).getID());
    response.put("date_format", dateFormat.toPattern());
    response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
    
    //Get the server selected.
    String server;
    // server is the option text chosen in the intro form, in the shape built by VSXPerfRIntro.
    server = props.getProperty("server","");
    
    // Tokens are only counted here to detect an empty choice. countTokens does not advance st2,
    // which is read later with other delimiters.
    StringTokenizer st2 = new StringTokenizer(server);
    j = st2.countTokens();

    // No server chosen: the intro template is redrawn with the incomplete-rollup herald at
    // severity 3.
    if (j==0) {
	//go to summary panel
	setmsg.setMessage(buiMW.format("VSXReports.rollup.incomplete"));
	try {
	    setmsg.setSeverity(3);
	}
	catch ( NavTreeException e) {
	}

	response.put("herald",setmsg.genHeraldHTML());
	response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
	templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrintro.template", response, context);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }

    //Get the Date selected.
    String inputDate  = props.getProperty("date","");
    // serverList is the whole option list sent back by the form, echoed so the intro panel can be
    // redrawn with the same choices after a validation error.
    String inputServer = props.getProperty("serverList","");

    Locale locale = context.getBUILocale();

    //The inputDate must be exactly one token.
    StringTokenizer st = new StringTokenizer(inputDate);
    int index1 = -1;
    String inDate = "";
    String startDate = "";
    String endDate = "";
    String dateString = "";
    boolean leniant = true;
    java.util.Date chosenDate = null;
    java.util.Date sd = null;
    java.util.Date ed = null;

    // flag becomes "1" in four cases: the date field is empty, has more than one token, is longer
    // than the date pattern, or fails VSXUtil.validateDate. For example, with a ten-character
    // pattern an eleven-character entry is rejected before any parsing.
    if (st.countTokens() == 0) {
	//inDate is null.
	flag = "1";
    }
    else if (st.countTokens() > 1) {
	flag = "1";
    }
    else {
	//inDate is one token.
	inDate = st.nextToken();

	//get correct date format for the locale.
	VSXUtil.getVSXDateFormat(locale);
	// The length check compares against the pattern of the instance dateFormat, which was built
	// for buiLocale.
	String mp = dateFormat.toPattern();
	i = inDate.length();
	j = mp.length();
	if (i>j) {
	    flag = "1";
	}
	else if (!VSXUtil.validateDate(locale, tr, inDate, leniant)) {
	    flag = "1";
	}
    }

    // On a syntax error the intro panel is redrawn with the entered date and server list echoed
    // back and a severity 3 herald; no connection is opened.
    if ( flag.equals("1") ) {
	response.put("inputDate", inputDate);
	response.put("server", inputServer);
	
	//add herald message
	setmsg.setMessage(buiMW.format("VSXReports.date.syntax"));
	
	try {
	    setmsg.setSeverity(3);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
	templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrintro.template", response, context);
	return templateProperties;
    }

    // Parse out the long and short names and dates
    String shortName      = "";
    String fullName    = "";
    // nextToken("(") returns the text before the opening parenthesis: from "nick SN1 (d1-d2)" it
    // returns "nick SN1 ", which trims to "nick SN1".
    String Names  = st2.nextToken("(").trim();

    // Splits on the last space: text before it is the short name, text after it the serial. A
    // short name may contain spaces but a serial may not. With no space, the whole text is the
    // serial and shortName stays empty.
    int breakPoint = Names.lastIndexOf(" ");
    if ( breakPoint != -1 ) {
	shortName = Names.substring(0,breakPoint);
	fullName  = Names.substring(breakPoint+1);
    }
    else
	fullName = Names;
    

    // With space and both parentheses as delimiters, the next token is the "start-end" range, e.g.
    // "d1-d2". This relies on formatted dates containing no space or parenthesis.
    String Dates  = (String)st2.nextToken(" ()");
    ParsePosition pp = new ParsePosition(0);
    
    // The first parse stops where the start date ends. The index is moved one character past the
    // hyphen, and the second parse reads the end date from there.
    sd = dateFormat.parse(Dates, pp);
    pp.setIndex(pp.getIndex()+1);
    ed = dateFormat.parse(Dates, pp);	
    
    pp.setIndex(0);
    // The chosen date is parsed from the start of the single token already validated above.
    chosenDate = dateFormat.parse(inDate, pp);
    
    Calendar c = Calendar.getInstance();
    c.setTime(chosenDate);
    Calendar sc = Calendar.getInstance();
    sc.setTime(sd);
    Calendar ec = Calendar.getInstance();
    ec.setTime(ed);

    // The chosen day must lie in the server's range, both ends included, because after() is
    // strict. A day before the start or after the end redraws the intro with the range message at
    // severity 3.
    if (sc.after(c)){
	//Entered date is before start date
	response.put("inputDate", inputDate);
	response.put("server", inputServer);
	
	//add warning message
	setmsg.setMessage(buiMW.format("VSXReports.date.range"));
	try {
	    setmsg.setSeverity(3);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
	templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrintro.template", response, context);
	return templateProperties;
    }

    if (c.after(ec)){
	//Entered date is after end date
	response.put("inputDate", inputDate);
	response.put("server", inputServer);
	
	//add warning message
	setmsg.setMessage(buiMW.format("VSXReports.date.range"));
	
	try {
	    setmsg.setSeverity(3);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
	templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrintro.template", response, context);
	return templateProperties;
    }


    //If the date is OK, build the disk summary report.
    String intervalStr = "0";
    // The parsed names and interval 0 are written back into props, so VSXPerfRDiskS reads them the
    // same way as when a link calls it. Interval 0 makes the summary start on the chosen day.
    props.put("nickname", shortName);
    props.put("serverName", fullName);
    props.put("interval", intervalStr);

    // No connection is opened in this method; the summary report opens its own.
    templateProperties = VSXPerfRDiskS(props, context);

    Runtime.getRuntime().gc();
    tr.traceExit("VSXPerfDU.VSXPerfRWhich");
    return templateProperties;
}


/**
 * Builds the per-day, per-cluster disk utilization summary for the
 * 30 days starting "interval" days before the chosen date.
 * 
 * @param props Properties object <I> required </I>.
 * @param context Context object <I> required </I>.
 * @return a properties object
 */

public Properties VSXPerfRDiskS (Properties props, Context context) throws IOException {
    // Builds the summary table: one row per cluster per day with average and maximum utilization,
    // threshold, adapter, array and volume counts, and a configuration-change flag. Runs of days
    // without data are merged into single no-data rows.
    tr.traceEntry("VSXPerfDU.VSXPerfRDiskS");

    Hashtable returnHeader        = new Properties();
    Properties response              = new Properties();
    Properties templateProperties = null;
    
    String date = "";
    String server = "";
    String nickname = "";
    String serverName = "";
    String intervalStr = "";
    String startDate ="";
    String endDate ="";
    String startDateSQL ="";
    String endDateSQL ="";
    // Cells at or above the threshold get this background instead of the alternating row color.
    String highlightColor = "#FFCC66";
    StringBuffer hoursList = new StringBuffer();
    StringBuffer values = new StringBuffer();
    StringBuffer detailStrBuff  = new StringBuffer();

    Integer interval = null;
    Vector temp1;
    Vector dbResult1 = null;
    Vector dbResult2 = null;
    Vector statResult = null;
    // Lets the finally block below drop the connection only when the summary query itself failed.
    int dbFailed = 0;
    
    response.put("timezone", ((TimeZone) TimeZone.getDefault().clone()).getID());
    response.put("date_format", dateFormat.toPattern());
    response.put("date_label", dateFormat.toLocalizedPattern().toUpperCase(buiLocale));
    returnHeader.put("contentType", "text/html");
    
    // Data Connection
    try {
	vsdb = APIFactory.getDatabase(true);
    }
    catch(DBException dbe){
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	return buildErrorPanel(dbe, context, response);
    }

    // server is only echoed back as serverAvail. serverName is the serial number used as the VPSNX
    // key.
    server = props.getProperty("server", "");
    serverName = props.getProperty("serverName", "");
    nickname = props.getProperty("nickname","");
    // The nickname travels URL-encoded in links, is decoded once here, and is encoded again
    // wherever it goes back into a link.
    if (!nickname.equals("")) {
	nickname = URLCode.decode(nickname);
    }

    intervalStr = props.getProperty("interval","");
    // A missing or non-numeric interval, such as "" or "abc", ends the report with the
    // corrupt-argument error panel.
    try {
	interval = Integer.valueOf(intervalStr);
    }
    catch ( NumberFormatException nfe ) {
	VSXUtil.logException(nfe, tr);
	setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	return buildErrorPanel(nfe, context, response);
    }

    // The report covers 30 days, starting "interval" days before the chosen date.
    int days = 30;
    // The date must be in the user-locale pattern, because dateFormat parses it below.
    date = props.getProperty("date","");
    VSXUtil.getMgrDateFromDate(date, buiLocale);
    ParsePosition pp = new ParsePosition(0);

    pp.setIndex(0);
    java.util.Date chosenDate = dateFormat.parse(date, pp);
    pp.setIndex(0);
    // The window moves back by the interval. With interval 5, the start is the chosen day minus 5
    // and the end is the chosen day plus 25, i.e. 30 days after the start.
    int intVal = -interval.intValue();

    Calendar c = Calendar.getInstance();
    Calendar c1 = Calendar.getInstance();
    c.setTime(chosenDate);
    c.add(Calendar.DATE,intVal);
    java.util.Date a = c.getTime();
    startDate = dateFormat.format(a);

    c1.setTime(chosenDate);
    c1.add(Calendar.DATE,days+intVal);
    java.util.Date b = c1.getTime();
    endDate = dateFormat.format(b);
	    
    // The SQL bounds use the fixed year-month-day form whatever the user locale. The >= and <= in
    // the query include both ends, so up to 31 distinct days appear.
    startDateSQL = sqlFormat.format(a);
    endDateSQL = sqlFormat.format(b);

    java.util.Date now = new java.util.Date(System.currentTimeMillis());
    String nowDate = dateFormat.format(now);
    timeFormat.format(now);
    String nowTime = timeaaFormat.format(now);
    // runDate, shown in the panel header, is today's date in the user format plus hour, minute and
    // zone.
    String runDate = nowDate+" "+nowTime;

    Vector w = new Vector(1);
    w.addElement("I_VSM_SN");
    Vector wv = new Vector(1);
    wv.addElement(serverName);
    tr.trace("VSXReports.collectdata", new Object[] {vpsnxTable});
    
    try {
	// Finds the machine index for the serial number. Its first column is the Integer used as
	// I_MACH_IDX and I_VSM_PERF_IDX below.
	dbResult1 = vsdb.dbQuery(vpsnxTable,vpsnxIQueryColumnList,w,null,wv);
    }
    catch (Exception dbe) {
	VSXUtil.logException(dbe, tr);
	
	setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }
    
    // An unknown serial number gives the empty-table error page with a severity 4 herald.
    if ( dbResult1 == null || dbResult1.size() == 0 ) {
	// This is strange - the primary key query succeeded, but
	// the key is not present now.
	tr.trace("VSXReports.emptytable", new Object[] {vpsnxTable});
	response.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[]{vpsnxTable}));
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException exc ) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", response, context);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }
    
    temp1 = (Vector)dbResult1.elementAt(0);
    Integer vsmperfidx = (Integer)temp1.elementAt(0);

    // Gather the cluster totals for each day of the time interval
    PreparedStatement stmtStringTwo = null;
    tm1 =  new java.util.Date().getTime();
     
    try {
	if(stmtStringTwo == null)
	{
	    // Summary rows come from a prepared statement with three placeholders: machine index,
	    // start date, end date. A failure to prepare is only logged.
	    StringBuffer sb = new StringBuffer();
	    sb.append("select I_CLUSTER_NO, MAX(Q_HR_ADAPTERS), "); 
	    sb.append("   MAX(Q_HR_ARRAYS), MAX(Q_HR_VOLUMES), "); 
	    sb.append("   D_PR_DATE from VPHCLCAC where I_MACH_IDX = ?");
	    sb.append("   and D_PR_DATE >= ?");
	    sb.append("   and D_PR_DATE <= ?");
	    // Grouping by date and cluster gives one row per cluster per day, sorted by date and then
	    // cluster. The gap detection below depends on this ascending date order.
	    sb.append("   group by D_PR_DATE, I_CLUSTER_NO");
	    sb.append("   order by D_PR_DATE, I_CLUSTER_NO ");

	    stmtStringTwo = vsdb.dbPrepStatement(sb.toString());
	}
    }
    catch (DBException sqle) 
    {
	VSXUtil.logException(sqle, tr);
    }
    
    
    // Parameter order must match the placeholders: index, then start, then end, with both dates as
    // year-month-day strings.
    Vector preparedQueryParms = new Vector(3);
    preparedQueryParms.addElement(vsmperfidx);
    preparedQueryParms.addElement(startDateSQL);
    preparedQueryParms.addElement(endDateSQL);
    tm2 =  new java.util.Date().getTime();
    tm1 =  new java.util.Date().getTime();	
    try {
	dbResult2 = vsdb.dbQuery(stmtStringTwo,preparedQueryParms);
	tm2 =  new java.util.Date().getTime();
    }
    catch (DBException dbe) {
	// A failed summary query marks dbFailed and returns the error panel; the finally block still
	// runs first.
	dbFailed = 1;
	VSXUtil.logException(dbe, tr);
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
			setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	return templateProperties;
    }
		finally
		{
			// The statement is closed whether or not the query succeeded.
			if (stmtStringTwo != null)
			{
					try 
					{
							stmtStringTwo.close();
							stmtStringTwo = null;
					}
					catch (SQLException sqle) 
					{
						VSXUtil.logException(sqle, tr);
					}
			}
			// The connection is dropped here only on failure; on success it is still needed for
			// the per-day VPHAD queries below.
			if (dbFailed == 1)
			{
				if (vsdb != null ) vsdb.dbDrop();
			}

		} 

    // wanted is the next day expected in the table and starts at the window start; current is set
    // to each row's date. Any distance between the two becomes a no-data row.
    Calendar current = new GregorianCalendar();
    Calendar wanted =  Calendar.getInstance();
    
    wanted.setTime(a);
    
    java.util.Date dat = null;

    tm1 =  new java.util.Date().getTime();
    // count becomes the interval value in each day's drill-down link. It rises by one per data row
    // and by one per missing day counted in the gap walk.
    int count = 0;

    if (dbResult2 != null ) {		
	// Colors flip before each row is written, so the first row is white and rows alternate after
	// that.
	String color="#CCCCCC";
	for (int curindex = 0; curindex < dbResult2.size(); curindex++) {
	    if ( color.equals("#FFFFFF") )	{
		color = "#CCCCCC";
	    }
	    else {
		color = "#FFFFFF";
	    }

	    temp1 = (Vector)dbResult2.elementAt(curindex);
	    Integer clusterNo  = (Integer)temp1.elementAt(0); //cluster number
	    Integer adapters  = (Integer)temp1.elementAt(1); //adapters
	    Integer arrays  = (Integer)temp1.elementAt(2); //arrays
	    Integer volumes  = (Integer)temp1.elementAt(3); //volumes
	    java.util.Date date1 = (java.util.Date)temp1.elementAt(4); // d_pr_date
	    current.setTime(date1);
	    String presentDate = dateFormat.format(date1);
	    String presentDateSQL = sqlFormat.format(date1);  

	    // Get the utilization of the day from the VPHAD table
	    String cw = "WHERE I_VSM_PERF_IDX = "+vsmperfidx+" AND D_PR_DATE = '"+presentDateSQL+"' AND I_CLUSTER_NO = "+clusterNo;
	    tr.trace("VSXReports.collectdata", new Object[] {vphadTable});
	    try {
		statResult = vsdb.dbQuery(vphadTable,vphadmaxColumnList,cw);
	    }
	    catch (DBException dbe) {
		VSXUtil.logException(dbe, tr);
		setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
		try {
		    setmsg.setSeverity(4);
		}
		catch ( NavTreeException e) {
		}
		response.put("herald",setmsg.genHeraldHTML());
		templateProperties = buildErrorPanel(dbe, context, response);
		if ( vsdb != null ) vsdb.dbDrop();
		return templateProperties;
	    }

	    // The aggregate query always returns one row. A null average means VPHAD has no data for
	    // this day and cluster: the row is skipped, and dat records the date so a later cluster of
	    // the same day is not treated as a new day.
	    Vector statRow = (Vector)statResult.elementAt(0);
	    Integer avgutil = (Integer)statRow.elementAt(0);
	    if ( avgutil == null ) {
		values.setLength(0);
		hoursList.setLength(0);
		dat = date1;
		continue;
	    }
	    
	    // Breaks for missing days
	    if ( dat == null || !dat.equals(date1) ) {
		// If the expected day is earlier than this row's date, days are missing. Example: wanted
		// is day 3 and the row is day 6. gapEnd becomes day 5, the walk steps current back to day
		// 3, count rises by 3, and one row reads "day 3 - - day 5" with the no-data text.
		if ( wanted.before(current ) ) {
		    String unimplemented_today_date = dateFormat.format(wanted.getTime());
		    System.out.println("next = " + unimplemented_today_date);
		    current.add(Calendar.DATE, -1);
		    String unimplemented_gapend_date = dateFormat.format(current.getTime()); 
		    System.out.println("gapEnd = " + unimplemented_gapend_date);
		    String unimplemented_date = dateFormat.format(current.getTime());
		    count++;
		    // The walk compares formatted strings and steps back one day at a time until it
		    // reaches the formatted wanted date.
		    while ( !unimplemented_date.equals(unimplemented_today_date)) {
			current.add(Calendar.DATE, -1);
			unimplemented_date = dateFormat.format(current.getTime());
			System.out.println("cur = " + unimplemented_date);
			count++;
		    }
		    
		    // current is reset to the row's date after the backward walk.
		    current.setTime(date1);
		    detailStrBuff.append("<tr BGCOLOR=#FFFFFF>");
		    detailStrBuff.append("<td COLSPAN=2 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
		    detailStrBuff.append(" ").append(unimplemented_today_date);
		    
		    if ( !unimplemented_today_date.equals(unimplemented_gapend_date) ) {
			detailStrBuff.append(" - - ").append(unimplemented_gapend_date);
		    }
		    
		    detailStrBuff.append("</td>");
		    detailStrBuff.append("<td COLSPAN=7 align=left><Font size=\"2\" FACE=\"Arial\"><B>");
		    detailStrBuff.append("&nbsp;").append(noData);
		    detailStrBuff.append("</B></td></tr>");
		    
		    values.setLength(0);
		    hoursList.setLength(0);
		}
		// Go to next day
		wanted.setTime(date1);
		wanted.add(Calendar.DATE,1);
	    }

	    String avgutilString;
	    // Negative averages are shown as not available, the same as nulls.
	    if ( avgutil != null && avgutil.intValue() >= 0 )
		avgutilString = avgutil.toString();		    
	    else
		avgutilString = notAvailable;

	    // Highlight the utilization when it reaches the threshold
	    String avgColor = color;
	    String rlResultString;
	    // The threshold is the day's MAX(I_DU_THRESHOLD). When it is null, 50 is both displayed
	    // and used for highlighting. Example: average 62 with threshold 60 highlights the average
	    // cell; with no threshold, an average of 49 keeps the row color.
	    Integer threshold = (Integer)statRow.elementAt(3);
	    if ( threshold != null ) {
		rlResultString = threshold.toString();
		if ( avgutil != null && avgutil.intValue() >= threshold.intValue() )
		    avgColor = highlightColor;
	    }
	    else {
		rlResultString = "50";
		if ( avgutil != null && avgutil.intValue() >= 50 )
		    avgColor = highlightColor;
	    }

	    // The maximum shows not available when it is null or negative.
	    Integer maxutil = (Integer)statRow.elementAt(1);
	    String maxutilString;
	    if ( maxutil == null )
		maxutilString = notAvailable;
	    else if ( maxutil.intValue() < 0 )
		maxutilString = notAvailable;
	    else
		maxutilString = maxutil.toString();

	    // The maximum uses the same highlight rule but is highlighted only when it is
	    // non-negative.
	    String maxColor = color;
	    if ( maxutil != null && maxutil.intValue() >= 0 ) {
		if ( threshold != null ) {
		    if ( maxutil.intValue() >= threshold.intValue() )
			maxColor = highlightColor;
		}
		else if ( maxutil.intValue() >= 50 ) {
		    maxColor = highlightColor;
		}
	    }

	    // Configuration change flag
	    Integer configChange = (Integer)statRow.elementAt(2);
	    // Any nonzero MAX(C_PR_CONFIG_CHG) shows Y, zero shows N, and null shows the not-available
	    // text.
	    String config_change = "N";
	    if ( configChange == null )
		config_change = notAvailable;
	    else if ( configChange.intValue() != 0 )
		config_change = "Y";

	    // The date cell links to the next level with the serial, encoded nickname, day, cluster
	    // and the running count as interval. serverName is inserted as received.
	    detailStrBuff.append("<tr BGCOLOR=").append(color);
	    detailStrBuff.append(">");
	    detailStrBuff.append("<td ROWSPAN=1 BGCOLOR=#CCCCCC").append(" align=center><Font size=\"2\" FACE=\"Arial\"><B>");
	    detailStrBuff.append("<a href=\"/servlet/StorWatch?request=VSXPFDUDA");
	    detailStrBuff.append("&serverName=").append(serverName);
	    detailStrBuff.append("&nickname=").append(URLCode.encode(nickname));
	    detailStrBuff.append("&date=").append(presentDate);
	    detailStrBuff.append("&cluster=").append(clusterNo);
	    detailStrBuff.append("&interval=").append(count);
	    detailStrBuff.append("\" >").append(presentDate);
	    detailStrBuff.append("</B></A></td>\n");
	    
	    detailStrBuff.append("<td align=center><B>").append(clusterNo);
	    detailStrBuff.append("</B></FONT></td>");
	    detailStrBuff.append("<td ALIGN=right BGCOLOR=").append(avgColor);
	    detailStrBuff.append("><B>").append(avgutilString);
	    detailStrBuff.append("</B></td>");
	    detailStrBuff.append("<td ALIGN=right BGCOLOR=").append(maxColor);
	    detailStrBuff.append("><B>").append(maxutilString);
	    detailStrBuff.append("</B></td>");
	    detailStrBuff.append("<td ALIGN=right><B>").append(rlResultString);

	    detailStrBuff.append("</B></td>");
	    detailStrBuff.append("<td ALIGN=right><B>").append(adapters);
	    detailStrBuff.append("</B></td>");
	    detailStrBuff.append("<td ALIGN=right><B>").append(arrays);
	    detailStrBuff.append("</B></td>");
	    detailStrBuff.append("<td ALIGN=right><B>").append(volumes);
	    detailStrBuff.append("</B></td>");
	    detailStrBuff.append("<td ALIGN=right><B>").append(config_change);
	    detailStrBuff.append("</B></td>\n");

	    detailStrBuff.append("</tr>");
	    // Counting data rows keeps each day link's interval equal to the number of table rows and
	    // missing days before it.
	    count++;

	    values.setLength(0);
	    hoursList.setLength(0);
	    // dat records this date so further clusters of the same day skip gap detection.
	    dat = date1;
	    tm2 =  new java.util.Date().getTime();
	    tm1 =  tm2;
	}
	
    }
    
    // Report the days missing at the end of the interval
    c1.add(Calendar.DATE, 1);
    
    // c1 was moved one day past the window end, so a wanted day equal to the end still counts as
    // missing. With no summary rows at all, wanted is still the start, and a single row covers
    // start to end.
    if ( wanted.before(c1) ) {
	String unimplemented_today_date = dateFormat.format(wanted.getTime());
	detailStrBuff.append("<tr BGCOLOR=#FFFFFF>");
	detailStrBuff.append("<td COLSPAN=2 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
	detailStrBuff.append(" ").append(unimplemented_today_date);
	
	if ( !unimplemented_today_date.equals(endDate) ) {
	    detailStrBuff.append(" - - ").append(endDate);
	}
	
	detailStrBuff.append("</td>");
	detailStrBuff.append("<td COLSPAN=7 align=left><Font size=\"2\" FACE=\"Arial\"><B>");
	detailStrBuff.append("&nbsp;").append(noData);
	detailStrBuff.append("</B></td></tr>");
	
	values.setLength(0);
	hoursList.setLength(0);
    }    
    
    //garbage collection
    if ( vsdb!=null )
	vsdb.dbDrop();
    dbResult1 = null;

    // Get the servers nickname if they have one - will used for headers
    if ( nickname.equals("") ) {
	// With a nickname, the header reads "nick/" followed by the serial; without one, the serial
	// alone with a blank second part.
	response.put("serverName", serverName);
	response.put("serverName2", "&nbsp;");
    }
    else {
	response.put("serverName", nickname + "/");
	response.put("serverName2", serverName);
    }

    response.put("server", serverName);	      
    response.put("nickname", URLCode.encode(nickname));	      
    // The panel reports the window start as its date, with interval 0.
    response.put("interval", "0");
    response.put("date", startDate);
    response.put("runDate", runDate);	

    response.put("detailRows", detailStrBuff.toString());    
    //add herald message
    setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));

    response.put("serverList", props.getProperty("serverList",""));
    response.put("serverAvail", server);
    // The echoed date is HTML-escaped because it comes straight from the request.
    response.put("inputDate", htmlText(date));

    try {
	setmsg.setSeverity(1);
    }
    catch ( NavTreeException e) {
    }
    response.put("herald",setmsg.genHeraldHTML());
    templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrdisks.template", response, context);
    Runtime.getRuntime().gc();
    tr.traceExit("VSXPerfDU.VSXPerfRDiskS");
    return templateProperties;
}

/**
 * Builds the hourly utilization report per adapter and loop for one
 * cluster and day.
 * 
 * @param props Properties object <I> required </I>.
 * @param context Context object <I> required </I>.
 * @return a properties object
 */

public Properties VSXPerfRDiskD(Properties props, Context context)throws IOException{
    // Builds one block of hourly rows per adapter card and loop for one day and cluster. Each
    // block has a label cell, hour links down to the sample level, and a chart link carrying that
    // block's hours and values.
    tr.traceEntry("VSXPerfDU.VSXPerfRDiskD");

    Hashtable returnHeader = new Properties();

    Properties response   = new Properties();
    Properties templateProperties;
 
    Vector dbResult = null;
    String nickname = "";
    String serverName = "";
    String interval = "";
    String notAvailableColor = "#CCCCCC";
    // Carries the last row color of one block into the next, so the stripes continue across blocks
    // instead of restarting.
    String previousColor = "#CCCCCC";
    String highlightColor = "#FFCC66";
    String range = "";

    StringBuffer hoursList = new StringBuffer();
    StringBuffer values = new StringBuffer();
    StringBuffer detailStrBuf = new StringBuffer();
    StringBuffer drillUp = new StringBuffer();
    StringBuffer dropDownListBuf = new StringBuffer();

    // Overwritten by each adapter block, so DUThreshold in the panel shows the last block's
    // threshold, or 50 when none was read.
    Integer threshold = null;
    String rr = "";

    Vector w, wv;

    returnHeader.put("contentType", "text/html");
    
    // Data Connection
    try {
	vsdb = APIFactory.getDatabase(true);
    }
    catch(DBException dbe){
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	return buildErrorPanel(dbe, context, response);
    }

    nickname = props.getProperty("nickname","");
    if (!nickname.equals("")) {
	nickname = URLCode.decode(nickname);
    }
    serverName = props.getProperty("serverName","");
    // Only the first whitespace token of serverName is used as the serial. An empty value makes
    // nextToken throw NoSuchElementException.
    StringTokenizer st = new StringTokenizer(serverName);
    serverName = st.nextToken();
    String clustid = props.getProperty("cluster","");
    
    interval = props.getProperty("interval","");
    String inputDate = props.getProperty("date","");
    // mgrDate is the request date converted by VSXUtil.getMgrDateFromDate; this is the form
    // compared with D_PR_DATE.
    String mgrDate = VSXUtil.getMgrDateFromDate(inputDate, buiLocale);

    java.util.Date now = new java.util.Date(System.currentTimeMillis());
    String nowDate = dateFormat.format(now);
    String nowTime = timeaaFormat.format(now);
    String runDate = nowDate+" "+nowTime;

    // Select the correct machine index for the given serial number
    Vector dbResultServer  = null;

    w = new Vector(1);
    w.addElement("I_VSM_SN");
    wv = new Vector(1);
    wv.addElement(serverName);
    tr.trace("VSXReports.collectdata", new Object[] {vpsnxTable});
    
    try {
	dbResultServer = vsdb.dbQuery(vpsnxTable,vpsnxIQueryColumnList,w,null,wv);
    }
    catch (Exception dbe) {
	VSXUtil.logException(dbe, tr);
	
	setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }
    
    if ( dbResultServer == null || dbResultServer.size() == 0 ) {
	// This is strange - the primary key query succeeded, but
	// the key is not present now.
	tr.trace("VSXReports.emptytable", new Object[] {vpsnxTable});
	response.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[]{vpsnxTable}));
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException exc ) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", response, context);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }
    
    // The first column of the lookup row is the machine index, used as I_VSM_PERF_IDX in both
    // queries below.
    Vector temp0 = (Vector)dbResultServer.elementAt(0);
    Integer vsmperfidx = (Integer)temp0.elementAt(0);

    // sqlNumber reduces the cluster to a bare integer or NULL, and sqlString doubles quotes in the
    // date. A cluster of "x" becomes NULL, so the comparison matches no row.
    String cw = "WHERE I_VSM_PERF_IDX = "+vsmperfidx+" AND D_PR_DATE = '"+sqlString(mgrDate)+"' AND I_CLUSTER_NO="+sqlNumber(clustid)+" GROUP BY I_CARD_NO, I_LOOP_ID ORDER BY I_CARD_NO, I_LOOP_ID";

    tr.trace("VSXReports.collectdata", new Object[] {vphadTable});
    try {
	dbResult = vsdb.dbQuery(vphadTable,vphaddaQueryColumnList,cw);
    }
    catch (Exception dbe) {
	VSXUtil.logException(dbe, tr);
	
	setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException exc ) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	if ( vsdb != null ) vsdb.dbDrop();
	return templateProperties;
    }
    
    // With no adapters, a single placeholder row with the no-disk-data text is written; for an
    // empty result the loop below runs zero times.
    if ( dbResult == null || dbResult.size() == 0 ){
	tr.trace("VSXReports.emptytable", new Object[] {vphadTable});
	detailStrBuf.append("<tr><td></td></tr><tr BGCOLOR=").append(notAvailableColor);
	detailStrBuf.append(">");
	detailStrBuf.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>").append(noDiskData);
	detailStrBuf.append("</td>");
	detailStrBuf.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>").append(" ");
	detailStrBuf.append("</B></FONT></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>").append(" ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append(" ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>").append("\n");
	detailStrBuf.append("</tr>");
	
	values.setLength(0);
	hoursList.setLength(0);
    }

    String color = "#CCCCCC";
    // One block per adapter and loop. The label cell and the chart cell on its first row span all
    // of its hour rows.
    for (int curindex = 0; curindex < dbResult.size(); curindex++) { 
	if ( color.equals("#FFFFFF") ) { 
	    color = "#CCCCCC";
	}
	else {
	    color = "#FFFFFF";
	}
	
	Vector temp = (Vector)dbResult.elementAt(curindex);
	Integer cardNumber = (Integer)temp.elementAt(0); 
	// The loop ID is converted with toString and compared as a quoted string in the hourly query.
	String loopId = temp.elementAt(1).toString();
	threshold = (Integer)temp.elementAt(2); 
	
	// Hourly rows for this adapter and loop, ordered by hour. The card number comes from the
	// database, and the loop ID is quote-doubled.
	cw = "WHERE I_VSM_PERF_IDX = "+vsmperfidx+" AND D_PR_DATE = '"+sqlString(mgrDate)+"' AND I_CLUSTER_NO="+sqlNumber(clustid)+" AND I_CARD_NO = "+cardNumber+" AND I_LOOP_ID = '"+sqlString(loopId)+"'  ORDER BY I_PR_HOUR";
	
	Vector statResult;
	tr.trace("VSXReports.collectdata", new Object[] {vphadTable});
	try {
	    statResult = vsdb.dbQuery(vphadTable,vphaddistQueryColumnList,cw);	
	}
	catch (DBException dbe) {
	    VSXUtil.logException(dbe, tr);
	    
	    setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException exc ) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = buildErrorPanel(dbe, context, response);
	    if ( vsdb != null ) vsdb.dbDrop();
	    return templateProperties;
	}

	// Two passes over the hours. The first builds the chart lists and the second writes the rows,
	// because the first row already needs the complete lists for its chart link.
	if ( statResult != null && statResult.size() != 0 ) {
	    int rdyel = statResult.size();

	    // Store values and hours required for the thumbnail chart
	    for (int i = 0; i < statResult.size(); i++) {
		Vector statRow = (Vector)statResult.elementAt(i);
		Integer hour = (Integer)statRow.elementAt(0);
		Integer maxutil = (Integer)statRow.elementAt(1);
		// Null or negative maxima are charted as 0: hours 8 and 9 with maxima 40 and null give
		// hours "8;9;" and values "40;0;".
		hoursList.append(hour).append(";");
		if ( maxutil != null && maxutil.intValue() >= 0 )
		    values.append(maxutil).append(";");
		else
		    values.append("0").append(";");
	    }

	    String rowColor = "#CCCCCC";
	    for (int i = 0; i < statResult.size(); i++) {
		// The first row starts from the previous block's last color, which the flip below then
		// alternates.
		if (i == 0) {
		    rowColor = previousColor;
		}
		Vector statRow = (Vector)statResult.elementAt(i);
		Integer hour = (Integer)statRow.elementAt(0);
		Integer maxutil = (Integer)statRow.elementAt(1);
		Integer arrays = (Integer)statRow.elementAt(2);
		Integer ior = (Integer)statRow.elementAt(3);
		Integer maxIor = (Integer)statRow.elementAt(4);
		Integer msr = (Integer)statRow.elementAt(5);
		Integer maxMsr = (Integer)statRow.elementAt(6);
		Integer intervals = (Integer)statRow.elementAt(7);
		Integer noExcepts = (Integer)statRow.elementAt(8);
		Integer configChange = (Integer)statRow.elementAt(9);

		String maxutilString;
		if ( maxutil != null && maxutil.intValue() >= 0 )
		    maxutilString = maxutil.toString();
		else
		    maxutilString = notAvailable;

		String iorString;
		if ( ior != null && ior.intValue() >= 0 )
		    iorString = ior.toString();
		else
		    iorString = notAvailable;

		String msrString;
		if ( msr != null && msr.intValue() >= 0 )
		    msrString = msr.toString();
		else
		    msrString = notAvailable;

		String intervalsString;
		if ( intervals == null )
		    intervalsString = notAvailable;
		else
		    intervalsString = String.valueOf(intervals);

		// Percentage of intervals without exceptions
		String percentString;
		// Share of intervals without exceptions, using integer division and capped at 100.
		// Example: 7 of 9 gives 700/9 = 77. Zero or null intervals, or a null count, give not
		// available.
		if ( intervals != null && intervals.intValue() != 0 && noExcepts != null ) {
		    if ( noExcepts.intValue() >= intervals.intValue() )
			percentString = "100";
		    else
			percentString = String.valueOf(noExcepts.intValue() * 100 / intervals.intValue());
		}
		else
		    percentString = notAvailable;

		String ministarstart = "";
		String ministarsend = "";
		// Rows whose configuration-change value VSXUtil.isDiskUtilComplete rejects get "**" before
		// the percentage and "*" before the maximum.
		if ( configChange != null && !VSXUtil.isDiskUtilComplete(configChange) ) {
		    ministarstart = "**";
		    ministarsend = "*";
		}

		if ( rowColor.equals("#FFFFFF") ) rowColor = "#CCCCCC";
		else rowColor = "#FFFFFF";

		String color2 = rowColor;
		// Same threshold rule as the summary: the block's threshold, or 50 when it is null.
		if ( threshold != null ) {
		    if ( maxutil != null && maxutil.intValue() >= threshold.intValue() )
			color2 = highlightColor;
		}
		else if ( maxutil != null && maxutil.intValue() >= 50 ) {
		    color2 = highlightColor;
		}

		// The first hour row opens a spacer row and the block's label cell with ROWSPAN equal to
		// the number of hours. More than five hours also top-aligns the label.
		if (i == 0) {
		    detailStrBuf.append("<tr><td></td></tr>").append("<tr BGCOLOR=").append(rowColor).append(">");
		    if (rdyel > 5)
			detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(color);
		    else
			detailStrBuf.append("<td rowspan=").append(rdyel).append(" bgcolor=").append(color);
		    detailStrBuf.append(" align=center><Font size=\"2\" FACE=\"Arial\">");
		    // The adapter label becomes a link only when the first hour reports more than 0
		    // arrays.
		    if (arrays.intValue() > 0) {
			detailStrBuf.append("<a  href=\"/servlet/StorWatch?request=VSXPFDUDG")
			    .append("&serverName=").append(serverName)
			    .append("&nickname=").append(URLCode.encode(nickname))
			    .append("&date=").append(htmlText(inputDate))
			    .append("&interval=").append(htmlText(interval))
			    .append("&passdate=").append(nowDate)
			    .append("&cluster=").append(clustid)
			    .append("&ssaid=").append(cardNumber.toString())
			    .append("&loopid=").append(loopId)
			    .append("\" target=\"_parent\"><B>");
		    }
		    detailStrBuf.append(Adapter).append(cardNumber).append("<BR>").append(Loop).append(loopId)
			.append("</A>").append("</B></td>");
		    // Collects card:loop pairs for the selectable list, e.g. "1:A,2:B," before the
		    // trailing comma is removed.
		    dropDownListBuf.append(cardNumber).append(":").append(loopId).append(",");
		}
		else {
		    detailStrBuf.append("<tr BGCOLOR=").append(rowColor).append(">");
		}

		// Each hour cell links to VSXPerfRDiskDHr with the hour, the block's threshold and the
		// chart values. A null threshold is written as the text null, which parseThreshold there
		// turns back into null.
		detailStrBuf.append("<td align=center><B>")
		    .append("<a  href=\"/servlet/StorWatch?request=VSXPerfRDiskDHr")
		    .append("&serverName=").append(serverName)
		    .append("&vsmidx=").append(vsmperfidx)
		    .append("&nickname=").append(URLCode.encode(nickname))
		    .append("&date=").append(htmlText(inputDate))
		    .append("&interval=").append(htmlText(interval))
		    .append("&passdate=").append(nowDate)
		    .append("&cluster=").append(clustid)
		    .append("&ssaid=").append(cardNumber) // add adp_id key to the link
		    .append("&loopid=").append(loopId) // add loop_id key to the link
		    .append("&maxDUThreshold=").append(threshold)
		    .append("&hour=").append(hour)
		    .append("&values=").append(values.toString())
		    .append("\" target= \" IBM StorWatch - Sample Drill-Down \" >").append(hour).append("</A>")
		    .append("</B></FONT></td><td ALIGN=center BGCOLOR=").append(color2)
		    .append("><B>")
		    .append(ministarsend)
		    .append(maxutilString).append("</B></td>\n");

		// The chart cell is written once per block and spans all of its rows; its link carries
		// both semicolon lists.
		if (i == 0) {
		    if (rdyel > 5)
			detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(color);
		    else
			detailStrBuf.append("<td rowspan=").append(rdyel).append(" bgcolor=").append(color);
		    detailStrBuf.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPDUDG")
			.append("&serverName=").append(serverName)
			.append("&nickname=").append(URLCode.encode(nickname))
			.append("&date=").append(htmlText(inputDate))
			.append("&interval=").append(htmlText(interval))
			.append("&passdate=").append(URLCode.encode(runDate))
			.append("&cluster=").append(clustid)
			.append("&ssaid=").append(cardNumber.toString())
			.append("&loopid=").append(loopId)
			.append("&hours=").append(hoursList.toString())
			.append("&values=").append(values.toString())
			.append(" target= \" IBM StorWatch - Graph \" >")
			.append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
		}

		detailStrBuf.append("<td ALIGN=right><B>").append(ministarstart).append(percentString)
		    .append("</B></td><td  ALIGN=right><B>").append(intervalsString)
		    .append("</B></td><td  ALIGN=right><B>").append(iorString)
		    .append("</B></td><td  ALIGN=right><B>").append(msrString)
		    .append("</B></td><td  ALIGN=right><B>").append(arrays).append("</B></td>")
		    .append("</tr>\n");

		// Remembered so the next block's first row continues the stripes.
		previousColor = rowColor;
		statRow.removeAllElements();
	    }
	    // The lists are cleared so the next block's links carry only its own hours and values.
	    values.setLength(0);
	    hoursList.setLength(0);
	    temp.removeAllElements();
	}
	else {
	    detailStrBuf.append("<tr><td></td></tr><tr BGCOLOR=").append(notAvailableColor);
	    detailStrBuf.append(">");
	    detailStrBuf.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>").append(noDiskData);
	    detailStrBuf.append("</td>");
	    detailStrBuf.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>").append(" ");
	    detailStrBuf.append("</B></FONT></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>").append(" ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append(" ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	    detailStrBuf.append("</B></td>").append("\n");
	    detailStrBuf.append("</tr>");
	    values.setLength(0);
	    hoursList.setLength(0);
	}
    }
    
    // Garbage collection
    temp0.removeAllElements();
    if ( vsdb != null )
	vsdb.dbDrop();
		
    // drillUp holds the query parameters that lead back up to the summary level.
    drillUp.append("&serverName=").append(serverName)
	.append("&nickname=").append(URLCode.encode(nickname))
	.append("&date=").append(htmlText(inputDate))
	.append("&interval=").append(htmlText(interval))
	.append("&cluster=").append(clustid);

    // DUThreshold falls back to 50 when no block supplied a threshold.
    if(threshold!=null)
	rr = threshold.toString();
    else
	rr = "50";
    
    if (nickname.equals(""))	{  
	response.put("serverName", serverName);
	response.put("serverName2", "&nbsp;");
    }
    else {
	response.put("serverName", nickname + "/");
	response.put("serverName2", serverName);
    } 
    response.put("server", serverName);	      
    response.put("nickname", URLCode.encode(nickname));
    response.put("runDate", runDate);
    response.put("date", htmlText(inputDate));
    response.put("interval", htmlText(interval));
    response.put("cluster", clustid);
    response.put("range", range);
    response.put("DUThreshold", rr);
    response.put("detailRows", detailStrBuf.toString());
    response.put("drillUp", drillUp.toString());

    // Remove trailing comma
    if (dropDownListBuf.length() > 0) {
	// Removes the trailing comma: "1:A,2:B," becomes "1:A,2:B".
	dropDownListBuf.setLength(dropDownListBuf.length() -1);
    }
    response.put("selectableList", dropDownListBuf.toString());
    
    //add herald message
    setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
    try {
	setmsg.setSeverity(1);
    }
    catch ( NavTreeException e) {
    }
 
    response.put("herald",setmsg.genHeraldHTML());
    
    templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrdiskd.template", response, context);
    Runtime.getRuntime().gc();
    tr.traceExit("VSXPerfDU.VSXPerfRDiskD");

    return templateProperties;
}

/**
 * Builds the sample-level utilization report of one adapter and loop
 * for one hour.
 * 
 * @param props Properties object <I> required </I>.
 * @param context Context object <I> required </I>.
 * @return a properties object
 */

 public Properties VSXPerfRDiskDHr (Properties props, Context context)throws IOException{
      tr.traceEntry("VSXPerfDU.VSXPerfRDiskDHr");

      Hashtable returnHeader = new Properties();
      Properties response       = new Properties();
      Properties templateProperties  = null;
 
      Vector dbResult = null;
      String highlightColor = "#FFCC66";
      String range = "";

      StringBuffer drillUp = new StringBuffer();
      StringBuffer detailStrBuf = new StringBuffer();

      Integer threshold = null;
      String rr = "";
      int dbFailed = 0;

      returnHeader.put("contentType", "text/html");

      // Data Connection
      try {
	  vsdb = APIFactory.getDatabase(true);
      }
      catch(DBException dbe){
	  setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	  try {
	      setmsg.setSeverity(4);
	  }
	  catch ( NavTreeException e) {
	  }
	  
	  response.put("herald",setmsg.genHeraldHTML());
	  return buildErrorPanel(dbe, context, response);
      }

      String nickname = props.getProperty("nickname",""); 
      if (!nickname.equals("")) {
	  nickname = URLCode.decode(nickname);
      }
      String splitServerName = props.getProperty("serverName","");
      StringTokenizer ss = new StringTokenizer(splitServerName);
      // Only the first whitespace token is used as the serial.
      String serverName = ss.nextToken();

      // The machine index comes from the link as text and is bound as a string to the first
      // placeholder.
      String vsmidx = props.getProperty("vsmidx","");
      String hours = props.getProperty("hour","");
      String duThreshold = props.getProperty("maxDUThreshold","");
      props.getProperty("values","");
      String ssaid = props.getProperty("ssaid","");
      String loopid = props.getProperty("loopid","");
      String interval = props.getProperty("interval","");
      String inputDate = props.getProperty("date","");
      String mgrDate = VSXUtil.getMgrDateFromDate(inputDate, buiLocale);
      String clustid = props.getProperty("cluster","");

      java.util.Date now = new java.util.Date(System.currentTimeMillis());
      String nowDate = dateFormat.format(now);
      String nowTime = timeaaFormat.format(now);
      String runDate = nowDate+" "+nowTime;
      
      StringBuffer tempString = new StringBuffer();
      StringBuffer tempString1 = new StringBuffer();
      
      // The hour must be an integer; Integer.valueOf throws NumberFormatException otherwise, and
      // it is not caught here. The bounds are hour:00:00 and the next hour, e.g. 14 gives 14:00:00
      // and 15:00:00, and 23 gives 24:00:00 as the upper bound.
      Integer hour = Integer.valueOf(hours);		  
      tempString.append(hour).append(":00:00");
      tempString1.append(hour.intValue()+1).append(":00:00");

      PreparedStatement stmtStringTwo = null;

      try {
	  if(stmtStringTwo == null)
	  {
	      // Joins the VPCRK samples through VPSNX and VPCFG to find the arrays of this cluster,
	      // card and loop, and averages utilization, I/O rate and response values per sample
	      // interval.
	      StringBuffer sb = new StringBuffer();
	      sb.append("select PC_TIME_B, PC_TIME_E, ");
	      sb.append(" avg(Q_SAMP_DEV_UTIL), ");
	      sb.append(" avg(PC_IOR_AVG), avg(PC_MSR_AVG) from VPCRK k, VPSNX n, VPCFG f ");
	      sb.append("where n.I_VSM_IDX = ? ");
	      sb.append(" AND n.I_VSM_SN = f.M_MACH_SN ");
	      sb.append(" AND f.M_CLUSTER_N = ? ");
	      sb.append(" AND f.M_CARD_NUM = ? ");
	      sb.append(" AND f.M_LOOP_ID = ? ");
	      sb.append(" AND f.P_TASK = k.P_TASK ");
	      sb.append(" AND f.M_MACH_SN = k.M_MACH_SN ");
	      sb.append(" AND f.M_CLUSTER_N = k.M_CLUSTER_N ");
	      sb.append(" AND f.M_LSS_LA = k.M_LSS_LA ");
	      sb.append(" AND f.M_ARRAY_ID = k.M_ARRAY_ID ");
	      sb.append(" AND ( (k.PC_DATE_E = ? ");
	      sb.append(" AND k.PC_TIME_E >= ? ");
	      sb.append(" AND k.PC_TIME_E < ? ) ");
	      sb.append("OR (k.PC_DATE_B = ? ");
	      sb.append(" AND k.PC_TIME_B >= ? ");
	      sb.append(" AND k.PC_TIME_B < ? )) ");
	      sb.append(" group by PC_TIME_B, PC_TIME_E ");
	      sb.append(" ORDER BY k.PC_TIME_B ");

	      stmtStringTwo = vsdb.dbPrepStatement(sb.toString());
	  }
      }
      catch (DBException dbee) {
	  VSXUtil.logException(dbee, tr);
      }

      // Ten parameters in placeholder order: index, cluster, card, loop, then day, hour start and
      // hour end twice, once for the end-time test and once for the begin-time test.
      Vector preparedQueryParms = new Vector(10);
      preparedQueryParms.addElement(vsmidx);
      preparedQueryParms.addElement(clustid);
      preparedQueryParms.addElement(ssaid);
      preparedQueryParms.addElement(loopid);
      preparedQueryParms.addElement(mgrDate);
      preparedQueryParms.addElement(tempString.toString());
      preparedQueryParms.addElement(tempString1.toString());
      preparedQueryParms.addElement(mgrDate);
      preparedQueryParms.addElement(tempString.toString());
      preparedQueryParms.addElement(tempString1.toString());

      tr.trace("VSXReports.collectdata", new Object[] {vpcrkTable}); 

      try {
	  dbResult = vsdb.dbQuery(stmtStringTwo, preparedQueryParms);
      }
      catch (DBException ee) {
	  dbFailed = 1;
	  VSXUtil.logException(ee, tr);
	  setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	  try {
	      setmsg.setSeverity(4);
	  }
	  catch ( NavTreeException e) {
	  }
	  
	  response.put("herald",setmsg.genHeraldHTML());
	  templateProperties = buildErrorPanel(ee, context, response);
	  return templateProperties;
      }
      finally {
	  // The statement is closed in every case. The connection is dropped here only after a failed
	  // query, since the success path drops it after the rows are built.
	  if (stmtStringTwo != null) {
	      try {
		  stmtStringTwo.close();
		  stmtStringTwo = null;
	      }
	      catch (SQLException sqle) {
		  VSXUtil.logException(sqle, tr);
	      }
	  }
	  if (dbFailed == 1) {
	      if (vsdb != null) vsdb.dbDrop();
	  }
      }
	 
      // With no samples, a single NO DATA row is written.
      if ( dbResult == null || dbResult.size() == 0 ){
	  tr.trace("VSXReports.emptytable", new Object[] {vpcrkTable});
	  detailStrBuf.append("<tr><td></td></tr><tr BGCOLOR=#CCCCCC>");
	  detailStrBuf.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
	  detailStrBuf.append("<br>NO DATA </td>");
	  detailStrBuf.append("</tr>");
      }

      String color = "#CCCCCC";
      String previousColor = "#CCCCCC";
      int rdyel = dbResult.size();
      StringBuffer valuesBuf = new StringBuffer();
      StringBuffer hoursBuf = new StringBuffer();
      // The chart lists hold each sample's begin time and utilization as text, separated by
      // semicolons.
      for (int i=0; i< dbResult.size(); i++) {
	  Vector statRow = (Vector)dbResult.elementAt(i);
	  
	  //add STARTTIME to hoursparam
	  hoursBuf.append(statRow.elementAt(0).toString()).append(";");
	  
	  //add UTILIZATION to valuesparam
	  valuesBuf.append(statRow.elementAt(2).toString()).append(";");
      }

      for (int i=0; i<dbResult.size(); i++) {
	  if ( color.equals("#FFFFFF") )
	      color = "#CCCCCC";
	  else
	      color = "#FFFFFF";
	  
	  if ( previousColor.equals("#FFFFFF") )
	      previousColor = "#CCCCCC";
	  else
	      previousColor = "#FFFFFF";

	  Vector statRow = (Vector)dbResult.elementAt(i);
	  String intervalsetone = statRow.elementAt(0).toString();
	  String intervalsettwo = statRow.elementAt(1).toString();
	  Integer avgutil = (Integer)statRow.elementAt(2);
	  Integer ior = (Integer)statRow.elementAt(3);
	  Integer msr = (Integer)statRow.elementAt(4);

	  String maxutilString;
	  if ( avgutil == null )
	      maxutilString = notAvailable;
	  else if ( avgutil.intValue() < 0 )
	      maxutilString = notAvailable;
	  else
	      maxutilString = avgutil.toString();

	  String rr1;
	  if ( ior != null && ior.intValue() >= 0 )
	      rr1 = ior.toString();
	  else
	      rr1 = notAvailable;

	  String rrTimeDe;
	  if ( msr != null && msr.intValue() >= 0 )
	      rrTimeDe = msr.toString();
	  else
	      rrTimeDe = notAvailable;

	  // The threshold comes from the link: the text null, an empty value or a non-number give
	  // null, and highlighting then uses 50.
	  threshold = parseThreshold(duThreshold);
	  String color2 = color;
	  if ( threshold != null ) {
	      if ( avgutil != null && avgutil.intValue() >= threshold.intValue() )
		  color2 = highlightColor;
	  }
	  else if ( avgutil != null && avgutil.intValue() >= 50 ) {
	      color2 = highlightColor;
	  }

	  // The first row opens the label cell, which spans all sample rows and shows the HTML-escaped
	  // adapter and loop from the request.
	  if (i == 0) {
	      detailStrBuf.append("<tr><td></td></tr>").append("<tr BGCOLOR=").append(color).append(">");
	      if (rdyel > 5)
		  detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(previousColor);
	      else
		  detailStrBuf.append("<td rowspan=").append(rdyel).append(" bgcolor=").append(previousColor);
	      detailStrBuf.append(" align=center><Font size=\"2\" FACE=\"Arial\">").append("<B>")
		  .append(Adapter).append(htmlText(ssaid)).append("<br>").append(Loop).append(htmlText(loopid))
		  .append("</td>");
	  }
	  else {
	      detailStrBuf.append("<tr BGCOLOR=").append(color).append(">");
	  }

	  // Each row shows the sample's begin and end time as "begin -- end", followed by its
	  // utilization cell.
	  detailStrBuf.append("<td  align=center><B>").append(intervalsetone).append(" -- ").append(intervalsettwo)
	      .append("</B></FONT></td><td ALIGN=center BGCOLOR=").append(color2).append("><B>")
	      .append(maxutilString).append("</B></td>\n");

	  if (i == 0) {
	      if (rdyel > 5)
		  detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(previousColor);
	      else
		  detailStrBuf.append("<td ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(previousColor);
	      // The chart link adds the single hour and the sampdata marker to the semicolon lists.
	      detailStrBuf.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPDUDG")
		  .append("&serverName=").append(serverName)
		  .append("&nickname=").append(URLCode.encode(nickname))
		  .append("&date=").append(htmlText(inputDate))
		  .append("&interval=").append(htmlText(interval))
		  .append("&passdate=").append(URLCode.encode(runDate))
		  .append("&cluster=").append(clustid)
		  .append("&ssaid=").append(htmlText(ssaid))
		  .append("&loopid=").append(htmlText(loopid))
		  .append("&hours=").append(hoursBuf.toString())
		  .append("&hour=").append(htmlText(hours))
		  .append("&values=").append(valuesBuf.toString())
		  .append("&sampdata=").append("sampledata")
		  .append(" target= \" IBM StorWatch - Graph \" >")
		  .append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
	  }

	  detailStrBuf.append("<td  ALIGN=right><B>").append(rr1).append("</B></td><td  ALIGN=right><B>")
	      .append(rrTimeDe).append("</B></td>").append("</tr>");

	  statRow.removeAllElements();
      }

      if (vsdb != null)
	  vsdb.dbDrop();

      // drillUp leads back to the hourly adapter level with the adapter and loop keys.
      drillUp.append("&serverName=").append(serverName)
	  .append("&nickname=").append(URLCode.encode(nickname))
	  .append("&date=").append(htmlText(inputDate))
	  .append("&interval=").append(htmlText(interval))
	  .append("&cluster=").append(clustid)
	  .append("&ssaid=").append(htmlText(ssaid))
	  .append("&loopid=").append(htmlText(loopid));

      if (threshold !=null)
	  rr = threshold.toString();
      else
	  rr = "50";

      if (nickname.equals("")) {
	  response.put("serverName", serverName);
	  response.put("serverName2", "&nbsp;");
      }
      else {
	  response.put("serverName", nickname + "/");
	  response.put("serverName2", serverName);
      }
      response.put("server", serverName);
      response.put("nickname", URLCode.encode(nickname));
      response.put("runDate", runDate);
      response.put("date", htmlText(inputDate));
      response.put("hour", hours);
      response.put("interval", htmlText(interval));
      response.put("cluster", clustid);
      response.put("ssaid", htmlText(ssaid));
      response.put("loopid", htmlText(loopid));
      response.put("DUThreshold", rr);
      response.put("range", range);
      response.put("drillUp", drillUp.toString());
      response.put("detailRows", detailStrBuf.toString());

      //add herald message
      setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
      try {
	  setmsg.setSeverity(1);
      }
      catch ( NavTreeException e) {
      }
	
      response.put("herald",setmsg.genHeraldHTML());
	
      templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrdiskdhr.template", response, context);
	
      Runtime.getRuntime().gc();
      tr.traceExit("VSXPerfDU.VSXPerfRDiskDHr");
	
      return templateProperties;
 }
      
/**
 * Builds the hourly utilization report per disk group and disk of one
 * adapter and loop.
 * 
 * @param props Properties object <I> required </I>.
 * @param context Context object <I> required </I>.
 * @return a properties object
 */
      
public Properties VSXPerfRDUArD (Properties props, Context context)throws IOException{
    tr.traceEntry("VSXPerfDU.VSXPerfRDUArD");
	   Hashtable returnHeader = new Properties();
	   Properties response   = new Properties();
	   Properties templateProperties   = null;
 
	   Vector dbResult = null;
	   String nickname = "";
	   String serverName = "";
	   String interval = "";
	   String notAvailableColor = "#CCCCCC";
	   String previousColor = "#CCCCCC";
	   String highlightColor = "#FFCC66";
	   String range = "";

	   StringBuffer detailStrBuf = new StringBuffer();
	   StringBuffer drillUp = new StringBuffer();
	   StringBuffer hoursList = new StringBuffer();
	   StringBuffer values = new StringBuffer();
	   StringBuffer dropDownListBuf = new StringBuffer();

	   Integer threshold = null;
	   String rr = "";

	   returnHeader.put("contentType", "text/html");

	   // Data Connection
    try {
	vsdb = APIFactory.getDatabase(true);
    }
    catch(DBException dbe){
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException e) {
	}
	response.put("herald",setmsg.genHeraldHTML());
	return buildErrorPanel(dbe, context, response);
    }
	   
    nickname = props.getProperty("nickname","");
    if (!nickname.equals("")) {
	nickname = URLCode.decode(nickname);
    }
    serverName = props.getProperty("serverName","");
    StringTokenizer ss = new StringTokenizer(serverName);
    // Only the first whitespace token is used as the serial.
    serverName = ss.nextToken();
	   
    String ssaid = props.getProperty("ssaid","");
    String loopid = props.getProperty("loopid","");
	   interval = props.getProperty("interval","");
    String inputDate = props.getProperty("date","");
	   String mgrDate = VSXUtil.getMgrDateFromDate(inputDate, buiLocale);
    String clusterNumber = props.getProperty("cluster","");

	   java.util.Date now = new java.util.Date(System.currentTimeMillis());
	   String nowDate = dateFormat.format(now);
	   String nowTime = timeaaFormat.format(now);
	   String runDate = nowDate+" "+nowTime;

    // Select the correct machine index for the given serial number
    Vector dbResultServer  = null;
	   
    Vector w = new Vector(1);
    w.addElement("I_VSM_SN");
    Vector wv = new Vector(1);
    wv.addElement(serverName);
    tr.trace("VSXReports.collectdata", new Object[] {vpsnxTable});
    
    try {
	dbResultServer = vsdb.dbQuery(vpsnxTable,vpsnxIQueryColumnList,w,null,wv);
    }
    catch (Exception dbe) {
	VSXUtil.logException(dbe, tr);
        
	setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException exc ) {
	}
		
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	if ( vsdb != null ) 
	    vsdb.dbDrop();
	return templateProperties;
    }
    
    if ( dbResultServer == null || dbResultServer.size() == 0 ) {
	// This is strange - the primary key query succeeded, but
	// the key is not present now.
	tr.trace("VSXReports.emptytable", new Object[] {vpsnxTable});
	response.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[]{vpsnxTable}));
	setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException exc ) {
	}
	
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", response, context);
	if ( vsdb != null ) 
	    vsdb.dbDrop();
	return templateProperties;
    }
    
    Vector temp0 = (Vector)dbResultServer.elementAt(0);
    Integer vsmperfidx = (Integer)temp0.elementAt(0);

    // One row per disk group and disk of this adapter and loop, each with its largest threshold.
    // Cluster and card go through sqlNumber, date and loop through sqlString.
    String cw = "WHERE I_VSM_PERF_IDX = "+vsmperfidx+" AND D_PR_DATE = '"+sqlString(mgrDate)+"' AND I_CLUSTER_NO="+sqlNumber(clusterNumber)+" AND I_CARD_NUM="+sqlNumber(ssaid)+" AND I_LOOP_ID = '"+sqlString(loopid)+"' GROUP BY I_DISK_GRP_NUM, I_DISK_NUM ORDER BY I_DISK_GRP_NUM, I_DISK_NUM";

    tr.trace("VSXReports.collectdata", new Object[] {vpharTable});
    try {
	dbResult = vsdb.dbQuery(vpharTable,vphardaQueryColumnList,cw);
    }
    catch (Exception dbe) {
	VSXUtil.logException(dbe, tr);
	
	setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
	try {
	    setmsg.setSeverity(4);
	}
	catch ( NavTreeException exc ) {
	}
	response.put("herald",setmsg.genHeraldHTML());
	templateProperties = buildErrorPanel(dbe, context, response);
	if ( vsdb != null ) 
	    vsdb.dbDrop();
	return templateProperties;
    }

    // With no disks, a single placeholder row with the no-disk-data text is written.
    if ( dbResult == null || dbResult.size() == 0 ){
	tr.trace("VSXReports.emptytable", new Object[] {vpharTable});	
	
	detailStrBuf.append("<tr><td></td></tr><tr BGCOLOR=").append(notAvailableColor);
	detailStrBuf.append(">");
	detailStrBuf.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>").append(noDiskData);
	detailStrBuf.append("</td>");
	detailStrBuf.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>").append(" ");
	detailStrBuf.append("</B></FONT></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>").append(" ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append(" ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>");
	detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	detailStrBuf.append("</B></td>").append("\n");
	detailStrBuf.append("</tr>");
	
	values.setLength(0);
	hoursList.setLength(0);
    }

    String color = "#CCCCCC";
    // One block per disk group and disk. The label and chart cells on its first row span all of
    // its hour rows.
    for (int curindex = 0; curindex < dbResult.size(); curindex++) { 
	if ( color.equals("#FFFFFF") )
	    color = "#CCCCCC";
	else
	    color = "#FFFFFF";
	
	Vector temp = (Vector)dbResult.elementAt(curindex);
	Integer groupId = (Integer)temp.elementAt(0); 
	Integer groupNum = (Integer)temp.elementAt(1); 
	// Overwritten per block, so the panel's DUThreshold shows the last block's value, or 50 when
	// none was read.
	threshold = (Integer)temp.elementAt(2); 

	cw = "WHERE I_VSM_PERF_IDX = "+vsmperfidx+" AND D_PR_DATE = '"+sqlString(mgrDate)+"' AND I_CLUSTER_NO = "+sqlNumber(clusterNumber)+" AND I_CARD_NUM = "+sqlNumber(ssaid)+" AND I_LOOP_ID = '"+sqlString(loopid)+"' AND I_DISK_GRP_NUM = "+groupId+" AND I_DISK_NUM = "+groupNum+" ORDER BY I_PR_HOUR";
	Vector statResult;
	tr.trace("VSXReports.collectdata", new Object[] {vpharTable});
	try {
	    statResult = vsdb.dbQuery(vpharTable,vphardistQueryColumnList,cw);	
	}
	catch (DBException dbe) {
	    VSXUtil.logException(dbe, tr);
	    
	    setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	    try {
		setmsg.setSeverity(4);
	    }
	    catch ( NavTreeException exc ) {
	    }
	    
	    response.put("herald",setmsg.genHeraldHTML());
	    templateProperties = buildErrorPanel(dbe, context, response);
	    if ( vsdb != null ) 
		vsdb.dbDrop();
	    return templateProperties;
	}

	if ( statResult != null && statResult.size() != 0 ) {
	    int rdyel = statResult.size();

	    // Store values and hours required for the thumbnail chart
	    for (int i = 0; i < statResult.size(); i++) {
		Vector statRow = (Vector)statResult.elementAt(i);
		Integer hour = (Integer)statRow.elementAt(0);
		Integer maxutil = (Integer)statRow.elementAt(1);
		// Every hour goes into hoursList, but a null maximum adds no entry to values, while a
		// negative one adds 0.
		hoursList.append(hour).append(";");
		if ( maxutil != null ) {
		    if ( maxutil.intValue() < 0 )
			values.append("0").append(";");
		    else
			values.append(maxutil).append(";");
		}
	    }

	    String rowColor = "#CCCCCC";
	    for (int i = 0; i < statResult.size(); i++) {
		if (i == 0) {
		    rowColor = previousColor;
		}
		Vector statRow = (Vector)statResult.elementAt(i);
		Integer hour = (Integer)statRow.elementAt(0);
		Integer maxutil = (Integer)statRow.elementAt(1);
		Integer ior = (Integer)statRow.elementAt(2);
		Integer msr = (Integer)statRow.elementAt(3);
		Integer intervals = (Integer)statRow.elementAt(4);
		Integer noExcepts = (Integer)statRow.elementAt(5);
		// The row's array ID and LSS value are carried in the hour link as arrayID and lssLa, the
		// keys VSXPerfRArDHr reads for its sample query.
		String arrayID = (String)statRow.elementAt(6);
		Integer lssLa = (Integer)statRow.elementAt(7);
		Integer configChange = (Integer)statRow.elementAt(8);

		String maxutilString;
		if ( maxutil == null )
		    maxutilString = notAvailable;
		else if ( maxutil.intValue() < 0 )
		    maxutilString = notAvailable;
		else
		    maxutilString = maxutil.toString();

		String avgario;
		if ( ior != null && ior.intValue() >= 0 )
		    avgario = ior.toString();
		else
		    avgario = notAvailable;

		String avgWarrioR;
		if ( msr != null && msr.intValue() >= 0 )
		    avgWarrioR = msr.toString();
		else
		    avgWarrioR = notAvailable;

		String intervalsString;
		if ( intervals == null )
		    intervalsString = notAvailable;
		else
		    intervalsString = String.valueOf(intervals);

		// Percentage of intervals without exceptions
		String percentString;
		// Same exception percentage as the adapter report: integer division capped at 100, or not
		// available without intervals.
		if ( intervals != null && intervals.intValue() != 0 && noExcepts != null ) {
		    if ( noExcepts.intValue() >= intervals.intValue() )
			percentString = "100";
		    else
			percentString = String.valueOf(noExcepts.intValue() * 100 / intervals.intValue());
		}
		else
		    percentString = notAvailable;

		String ministarstart = "";
		String ministarsend = "";
		if ( configChange != null && !VSXUtil.isDiskUtilComplete(configChange) ) {
		    ministarstart = "**";
		    ministarsend = "*";
		}

		// Volumes of the disk for this hour
		cw = "WHERE I_MACH_IDX = "+vsmperfidx+" AND D_PR_DATE = '"+sqlString(mgrDate)+"' AND I_PR_HOUR = "+hour+" AND I_CLUSTER_NO = "+sqlNumber(clusterNumber)+" AND I_CARD_NO = "+sqlNumber(ssaid)+" AND I_LOOP_ID = '"+sqlString(loopid)+"' AND I_DISK_GRP_NO = "+groupId+" AND I_DISK_NUM = "+groupNum+" GROUP BY Q_HR_VOLUMES ORDER BY Q_HR_VOLUMES";

		// Runs once per hour row, so a disk with 24 hours costs 24 extra volume queries.
		tr.trace("VSXReports.collectdata", new Object[] {vpharcacTable});
		Vector volResult;
		try {
		    volResult = vsdb.dbQuery(vpharcacTable,vpharratQueryColumnList,cw);	
		}
		catch (DBException dbe) {
		    VSXUtil.logException(dbe, tr);
		    setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
		    try {
			setmsg.setSeverity(4);
		    }
		    catch ( NavTreeException exc ) {
		    }
		    response.put("herald",setmsg.genHeraldHTML());
		    templateProperties = buildErrorPanel(dbe, context, response);
		    if ( vsdb != null ) 
			vsdb.dbDrop();
		    return templateProperties;
		}

		Integer volumes;
		// Only the first volume row is used. Without one, volumes stays null and
		// StringBuffer.append writes the text null in its cell.
		if ( volResult != null && volResult.size() != 0 ) {
		    Vector volRow = (Vector)volResult.elementAt(0);
		    volumes = (Integer)volRow.elementAt(0);
		}
		else {
		    tr.trace("VSXReports.emptytable", new Object[] {vpharcacTable});
		    volumes = null;
		}

		String disknum;
		// Disk number 0 shows as not available, and that same text is passed as disknum in the
		// links.
		if ( groupNum.intValue() == 0 )
		    disknum = notAvailable;
		else
		    disknum = groupNum.toString();

		if ( rowColor.equals("#FFFFFF") ) rowColor = "#CCCCCC";
		else rowColor = "#FFFFFF";

		String color2 = rowColor;
		if ( threshold != null ) {
		    if ( maxutil != null && maxutil.intValue() >= threshold.intValue() )
			color2 = highlightColor;
		}
		else if ( maxutil != null && maxutil.intValue() >= 50 ) {
		    color2 = highlightColor;
		}

		if (i == 0) {
		    detailStrBuf.append("<tr><td></td></tr>").append("<tr BGCOLOR=").append(rowColor).append(">");
		    if (rdyel > 5)
			detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(color);
		    else
			detailStrBuf.append("<td rowspan=").append(rdyel).append(" bgcolor=").append(color);
		    detailStrBuf.append(" align=center><Font size=\"2\" FACE=\"Arial\">").append("<B>").append(Group)
			.append(groupId).append("<br>").append(Number).append(disknum)
			.append("</td>");
		    // Collects group:disk pairs for the selectable list, e.g. "1:2,1:3,".
		    dropDownListBuf.append(groupId).append(":").append(disknum).append(",");
		}
		else {
		    detailStrBuf.append("<tr BGCOLOR=").append(rowColor).append(">");
		}

		// The hour link carries the array ID twice: arrayid is the group number used for labels,
		// and arrayID is the row's array ID used as a VPCRK key.
		detailStrBuf.append("<td  align=center><B>")
		    .append("<a  href=\"/servlet/StorWatch?request=VSXPerfRArDHr")
		    .append("&serverName=").append(serverName)
		    .append("&vsmidx=").append(vsmperfidx)
		    .append("&nickname=").append(URLCode.encode(nickname))
		    .append("&date=").append(htmlText(inputDate))
		    .append("&interval=").append(htmlText(interval))
		    .append("&passdate=").append(nowDate)
		    .append("&cluster=").append(clusterNumber)
		    .append("&ssaid=").append(htmlText(ssaid)) // add adp_id key to the link
		    .append("&loopid=").append(htmlText(loopid)) // add loop_id key to the link
		    .append("&arrayid=").append(groupId.toString())
		    .append("&disknum=").append(disknum)
		    .append("&lssLa=").append(lssLa)
		    .append("&maxDUThreshold=").append(threshold)
		    .append("&hour=").append(hour)
		    .append("&values=").append(values.toString())
		    .append("&arrayID=").append(arrayID)		
		    .append("\" target= \" IBM StorWatch - Sample Drill-Down \" >").append(hour).append("</A>")
		    .append("</B></FONT></td><td ALIGN=center BGCOLOR=").append(color2)
		    .append("><B>")
		    .append(ministarsend)
		    .append(maxutilString).append("</B></td>\n");

		if (i == 0) {
		    if (rdyel > 5)
			detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(color);
		    else
			detailStrBuf.append("<td ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(color);
		    detailStrBuf.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPDUAG")
			.append("&serverName=").append(serverName)
			.append("&nickname=").append(URLCode.encode(nickname))
			.append("&date=").append(htmlText(inputDate))
			.append("&interval=").append(htmlText(interval))
			.append("&passdate=").append(URLCode.encode(runDate))
			.append("&cluster=").append(clusterNumber)
			.append("&ssaid=").append(htmlText(ssaid))
			.append("&loopid=").append(htmlText(loopid))
			.append("&arrayid=").append(groupId.toString())
			.append("&disknum=").append(disknum)
			.append("&hours=").append(hoursList.toString())
			.append("&values=").append(values.toString())
			.append(" target= \" IBM StorWatch - Graph \" >")
			.append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
		}

		detailStrBuf.append("<td ALIGN=right><B>").append(ministarstart).append(percentString)
		    .append("</B></td><td  ALIGN=right><B>").append(intervalsString)
		    .append("</B></td><td  ALIGN=right><B>").append(avgario)
		    .append("</B></td><td  ALIGN=right><B>").append(avgWarrioR)
		    .append("</B></td><td  ALIGN=right><B>").append(volumes).append("</B></td>")
		    .append("</tr>");

		// previousColor is taken only from the block's last row, so the next block's first flip
		// continues the stripes.
		if (i == statResult.size() - 1) {
		    previousColor = rowColor;
		}
		statRow.removeAllElements();
	    }
	    values.setLength(0);
	    hoursList.setLength(0);
	    temp.removeAllElements();
	}
	else {
	    tr.trace("VSXReports.emptytable", new Object[] {vpharTable});
	    // The no-hours placeholder shows the HTML-escaped adapter number above the no-disk-data
	    // text.
	    detailStrBuf.append("<tr><td></td></tr><tr BGCOLOR=").append(notAvailableColor).append(">");
	    detailStrBuf.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>").append(htmlText(ssaid))
		.append("<br>").append(noDiskData);
	    detailStrBuf.append("</td>");
	    detailStrBuf.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>").append(" ");
	    detailStrBuf.append("</B></FONT></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>").append(" ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append(" ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append("  ");
	    detailStrBuf.append("</B></td>");
	    detailStrBuf.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>").append(" ");
	    detailStrBuf.append("</B></td>\n");
	    detailStrBuf.append("<td ROWSPAN=1 ALIGN=center>").append("  </td>\n");
	    detailStrBuf.append("</tr>");
	    values.setLength(0);
	    hoursList.setLength(0);
	}
    }
	       
    // Garbage collection
    temp0.removeAllElements();
    if ( vsdb!=null ) 
	vsdb.dbDrop();
	   	                                      
    drillUp.append("&serverName=").append(serverName)
	.append("&nickname=").append(URLCode.encode(nickname))
	.append("&date=").append(htmlText(inputDate))
	.append("&interval=").append(htmlText(interval))
	.append("&cluster=").append(clusterNumber)
	.append("&ssaid=").append(htmlText(ssaid))
	.append("&loopid=").append(htmlText(loopid));

    if(threshold!=null)
	rr = threshold.toString();
    else
	rr = "50";

    if (nickname.equals("") ) {	  
	response.put("serverName", serverName);
	response.put("serverName2", "&nbsp;");
    }
    else {
	response.put("serverName", nickname + "/");
	response.put("serverName2", serverName);
    }
    
    response.put("server", serverName);
    // The machine index is stored as an Integer, not a String, in the response table.
    response.put("vsmidx", vsmperfidx);
    response.put("nickname", URLCode.encode(nickname));
    response.put("runDate", runDate);
    response.put("date", htmlText(inputDate));
    response.put("interval", htmlText(interval));
    response.put("cluster", clusterNumber);
    response.put("ssaid", htmlText(ssaid));
    response.put("loopid", htmlText(loopid));
    response.put("DUThreshold", rr);
    response.put("range", range);
    
    // Add rows
    response.put("drillUp", drillUp.toString());
    response.put("detailRows", detailStrBuf.toString());
    
    // Remove trailing comma
    if (dropDownListBuf.length() > 0) {
	dropDownListBuf.setLength(dropDownListBuf.length() -1);
    }
    response.put("selectableList", dropDownListBuf.toString());
    
    //add herald message
    setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
    try {
	setmsg.setSeverity(1);
    }
    catch ( NavTreeException e) {
    }

    response.put("herald",setmsg.genHeraldHTML());
    
    templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrduard.template", response, context);
    Runtime.getRuntime().gc();
    tr.traceExit("VSXPerfDU.VSXPerfRDUArD");
    return templateProperties;
}


/**
 * Builds the sample-level utilization report of one disk for one hour.
 * 
 * @param props Properties object <I> required </I>.
 * @param context Context object <I> required </I>.
 * @return a properties object
 */
      
public Properties VSXPerfRArDHr (Properties props, Context context)throws IOException{
       tr.traceEntry("VSXPerfDU.VSXPerfRArDHr");
       Hashtable returnHeader      = new Properties();
       Properties response            = new Properties();
       Properties templateProperties  = null;
 
       Vector dbResult = null;
       String highlightColor = "#FFCC66";
       String range = "";

       StringBuffer drillUp = new StringBuffer();
       StringBuffer detailStrBuf = new StringBuffer();

       Integer threshold = null;
       String rr = "";
       int dbFailed = 0;

       returnHeader.put("contentType", "text/html");

       // Data Connection
       try {
	 vsdb = APIFactory.getDatabase(true);
       }
       catch(DBException dbe){
	 setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	 try {
	   setmsg.setSeverity(4);
	 }
	 catch ( NavTreeException e) {
	 }
	 
	 response.put("herald",setmsg.genHeraldHTML());
	 return buildErrorPanel(dbe, context, response);
       }
       
       String nickname = props.getProperty("nickname","");
       if (!nickname.equals("")) {
	 nickname = URLCode.decode(nickname);
       }
    
       String splitServerName = props.getProperty("serverName","");
       StringTokenizer ss = new StringTokenizer(splitServerName);
       String serverName = ss.nextToken();
    
       props.getProperty("vsmidx","");
       String hours = props.getProperty("hour","");  
       // arrayID is the row's array ID from the previous panel's link and is bound directly to
       // M_ARRAY_ID.
       String arrayIDOuter = props.getProperty("arrayID","");   
       String duThreshold = props.getProperty("maxDUThreshold","");
       String lssLa = props.getProperty("lssLa","");	
       String arrayid = props.getProperty("arrayid","");	
       String disknum = props.getProperty("disknum","");		 
       props.getProperty("values","");
       String ssaid = props.getProperty("ssaid","");
       String loopid = props.getProperty("loopid","");
       String interval = props.getProperty("interval","");
       String inputDate = props.getProperty("date","");
       String mgrDate = VSXUtil.getMgrDateFromDate(inputDate, buiLocale);
       String clustid = props.getProperty("cluster","");
       
       java.util.Date now = new java.util.Date(System.currentTimeMillis());
       String nowDate = dateFormat.format(now);
       String nowTime = timeaaFormat.format(now);
       String runDate = nowDate+" "+nowTime;

       StringBuffer tempString = new StringBuffer();
       StringBuffer tempString1 = new StringBuffer();
       
       // The hour must be an integer; the bounds are built as in VSXPerfRDiskDHr, e.g. 9 gives
       // 9:00:00 and 10:00:00.
       Integer int_hours = Integer.valueOf(hours);   
       tempString.append(int_hours).append(":00:00");
       tempString1.append(int_hours.intValue()+1).append(":00:00");

       // lssLa must be an integer; Integer.valueOf throws NumberFormatException otherwise, and it
       // is not caught here. It is bound as an Integer, while the other keys are bound as strings.
       Integer lssLa_Integer = Integer.valueOf(lssLa);
       PreparedStatement stmtStringTwo = null;
       try {
	 if(stmtStringTwo == null) 	{
	   // Reads raw VPCRK samples by serial, cluster, LSS and array ID with no averaging, one row
	   // per sample, using the same begin-or-end-in-the-hour test as the adapter sample report.
	   StringBuffer sb = new StringBuffer();
	   sb.append("select PC_TIME_B, PC_TIME_E, ");
	   sb.append(" Q_SAMP_DEV_UTIL, ");
	   sb.append(" PC_IOR_AVG, PC_MSR_AVG from VPCRK ");
	   sb.append("where M_MACH_SN = ? ");
	   sb.append(" AND M_CLUSTER_N =?  AND M_LSS_LA = ? ");
	   sb.append(" AND M_ARRAY_ID = ? ");
	   sb.append(" AND ( (PC_DATE_E = ? ");
	   sb.append(" AND PC_TIME_E >= ? ");
	   sb.append(" AND PC_TIME_E < ? ) ");
	   sb.append("OR (PC_DATE_B = ? ");
	   sb.append(" AND PC_TIME_B >= ? ");
	   sb.append(" AND PC_TIME_B < ? )) ");
	   sb.append("ORDER BY PC_TIME_B ");
	   stmtStringTwo = vsdb.dbPrepStatement(sb.toString());
	 } }
       catch (DBException sqle) 	{
	 VSXUtil.logException(sqle, tr);
       }

       // Ten parameters in placeholder order; here the serial number takes the place of the
       // machine index used in VSXPerfRDiskDHr.
       Vector preparedQueryParms = new Vector(10);
       preparedQueryParms.addElement(serverName);
       preparedQueryParms.addElement(clustid);
       preparedQueryParms.addElement(lssLa_Integer);
       preparedQueryParms.addElement(arrayIDOuter);
       preparedQueryParms.addElement(mgrDate);
       preparedQueryParms.addElement(tempString.toString());      
       preparedQueryParms.addElement(tempString1.toString());
       preparedQueryParms.addElement(mgrDate);      
       preparedQueryParms.addElement(tempString.toString());
       preparedQueryParms.addElement(tempString1.toString());	
       
       tr.trace("VSXReports.collectdata", new Object[] {vpcrkTable});
       try {
	 // The finally block below closes the statement, and drops the connection only when this query
	 // failed.
	 dbResult = vsdb.dbQuery(stmtStringTwo, preparedQueryParms);
       }
       catch (DBException ee) {
	 dbFailed = 1;
	 VSXUtil.logException(ee, tr);
	 setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
	 try {
	   setmsg.setSeverity(4);
	 }
	 catch ( NavTreeException e) {
	 }
	 
	 response.put("herald",setmsg.genHeraldHTML());
	 templateProperties = buildErrorPanel(ee, context, response);
	 return templateProperties;
       }
       finally {
	 if (stmtStringTwo != null) {
	   try {
	     stmtStringTwo.close();
	     stmtStringTwo = null;
	   }
	   catch (SQLException sqle) {
	     VSXUtil.logException(sqle, tr);
	   }
	 }
	 if (dbFailed == 1) {
	   if (vsdb != null) vsdb.dbDrop();
	 }
       }

       // With no samples, a single NO DATA row is written.
       if ( dbResult == null || dbResult.size() == 0 ){
	 tr.trace("VSXReports.emptytable", new Object[] {vpcrkTable});	 
	 detailStrBuf.append("<tr><td></td></tr><tr BGCOLOR=#CCCCCC>");
	 detailStrBuf.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
	 detailStrBuf.append("<br>NO DATA </td>");
	 detailStrBuf.append("</tr>");
       }

       String color = "#CCCCCC";
       String previousColor = "#CCCCCC";
       int rdyel = dbResult.size();
       StringBuffer valuesBuf  = new StringBuffer();
       StringBuffer hoursBuf  = new StringBuffer();
       
       // The chart lists hold each sample's begin time and utilization, separated by semicolons.
       for (int i=0; i<dbResult.size(); i++) {
	 Vector statRow = (Vector)dbResult.elementAt(i);
	 hoursBuf.append(statRow.elementAt(0).toString()).append(";");
	 valuesBuf.append(statRow.elementAt(2).toString()).append(";");
       }

       for (int i=0; i<dbResult.size(); i++) {
	 if ( color.equals("#FFFFFF") ) color = "#CCCCCC";
	 else color = "#FFFFFF";
	 if ( previousColor.equals("#FFFFFF") ) previousColor = "#CCCCCC";
	 else previousColor = "#FFFFFF";
	 
	 Vector statRow = (Vector)dbResult.elementAt(i);
	 String intervalsetone = statRow.elementAt(0).toString();
	 String intervalsettwo = statRow.elementAt(1).toString();
	 Integer avgutil_total = (Integer) statRow.elementAt(2);
	 Integer ior = (Integer) statRow.elementAt(3);
	 Integer msr = (Integer) statRow.elementAt(4);

	 String maxutilString;
	 if ( avgutil_total == null )
	   maxutilString = notAvailable;
	 else if ( avgutil_total.intValue() < 0 )
	   maxutilString = notAvailable;
	 else			
	   maxutilString = avgutil_total.toString();

	 String rr1;
	 if ( ior != null && ior.intValue() >= 0 )
	   rr1 = ior.toString();
	 else rr1 = notAvailable;
	 String rrTimeDe;
	 if ( msr != null && msr.intValue() >= 0 )
	   rrTimeDe = msr.toString();
	 else rrTimeDe = notAvailable;

	 // A threshold link value that is missing or not a number gives null, and highlighting then
	 // uses 50.
	 threshold = parseThreshold(duThreshold);
	 String color2 = color;
	 if (threshold != null) {
	   if ( avgutil_total != null && avgutil_total.intValue() >= threshold.intValue() )
	     color2 = highlightColor;
	 }	
	 else if ( avgutil_total != null && avgutil_total.intValue() >= 50 ) {
	   color2 = highlightColor;
	 }

	 if (i == 0) {
	   detailStrBuf.append("<tr><td></td></tr>").append("<tr BGCOLOR=").append(color).append(">");
	   if (rdyel > 5)
	     detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(previousColor);
	   else
	     detailStrBuf.append("<td rowspan=").append(rdyel).append(" bgcolor=").append(previousColor);
	   // The label shows the group and disk number from the request, HTML-escaped, in a cell
	   // spanning all sample rows.
	   detailStrBuf.append(" align=center><Font size=\"2\" FACE=\"Arial\">").append("<B>").append(Group)
	     .append(htmlText(arrayid)).append("<br>").append(Number).append(htmlText(disknum)).append("</td>"); 
	 } 
	 else {
	   detailStrBuf.append("<tr BGCOLOR=").append(color).append(">");
	 }

	 detailStrBuf.append("<td  align=center><B>").append(intervalsetone).append(" -- ").append(intervalsettwo)
	   .append("</B></FONT></td><td ALIGN=center BGCOLOR=").append(color2).append("><B>")
	   .append(maxutilString).append("</B></td>\n");
	 
	 if (i == 0) {
	   if (rdyel > 5)
	     detailStrBuf.append("<td valign=top ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(previousColor);
	   else
	     detailStrBuf.append("<td ROWSPAN=").append(rdyel).append(" BGCOLOR=").append(previousColor);
	   detailStrBuf.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPDUAG")
	     .append("&serverName=").append(serverName)
	     .append("&nickname=").append(URLCode.encode(nickname))
	     .append("&date=").append(htmlText(inputDate))
	     .append("&interval=").append(htmlText(interval))
	     .append("&passdate=").append(URLCode.encode(runDate))
	     .append("&cluster=").append(clustid)
	     .append("&ssaid=").append(htmlText(ssaid)) // add adp_id key to the link
	     .append("&loopid=").append(htmlText(loopid)) // add loop_id key to the link
	     .append("&arrayid=").append(htmlText(arrayid))
	     .append("&disknum=").append(htmlText(disknum))
	     .append("&hours=").append(hoursBuf.toString())
	     .append("&hour=").append(hours)
	     .append("&values=").append(valuesBuf.toString())
	     .append("&sampdata=").append("sampledata")
	     .append(" target= \" IBM StorWatch - Graph \" >")
	     .append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
	 } 
	 
	 detailStrBuf.append("<td  ALIGN=right><B>").append(rr1)
	   .append("</B></td><td  ALIGN=right><B>").append(rrTimeDe).append("</B></td>").append("</tr>");
	 
	 statRow.removeAllElements();
       }    

       if (vsdb != null)
	 vsdb.dbDrop();

	 // drillUp leads back to the disk-group level with the adapter and loop keys.
	 drillUp.append("&serverName=").append(serverName)
	   .append("&nickname=").append(URLCode.encode(nickname))
	   .append("&date=").append(htmlText(inputDate))
	   .append("&interval=").append(htmlText(interval))
	   .append("&cluster=").append(clustid)
	   .append("&ssaid=").append(htmlText(ssaid))
	   .append("&loopid=").append(htmlText(loopid));

       if (threshold !=null)
	rr = threshold.toString();
       else
	 rr = "50";

       if (nickname.equals( "")) {	  
	 response.put("serverName", serverName);
	 response.put("serverName2", "&nbsp;");
       }
       else {
	 response.put("serverName", nickname + "/");
	 response.put("serverName2", serverName);
       }

       response.put("server", serverName);
       response.put("nickname", URLCode.encode(nickname));
       response.put("runDate", runDate);
       response.put("date", htmlText(inputDate));
       response.put("hour", hours);
       response.put("interval", htmlText(interval));
       response.put("cluster", clustid);
       response.put("ssaid", htmlText(ssaid));
       response.put("loopid", htmlText(loopid));
       response.put("DUThreshold", rr);
       response.put("range", range);
  
       // Add rows
       response.put("drillUp", drillUp.toString());

       response.put("detailRows", detailStrBuf.toString());    
       //add herald message
       setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
     
       try {
	 setmsg.setSeverity(1);
       }
       catch ( NavTreeException e) {
       }
       response.put("herald",setmsg.genHeraldHTML());

       templateProperties = VSXUtil.getResultHTMLProperties("VSXpmrardhr.template", response, context);

       Runtime.getRuntime().gc();
       tr.traceExit("VSXPerfDU.VSXPerfRArDHr");
       
       return templateProperties;
}

// Only a plain integer is put into SQL text; anything else matches no row.
private static String sqlNumber(String value)
{
	try {
		// Round-tripping through parseInt leaves only digits and an optional minus sign: " 7 "
		// gives "7", while "7x" or an empty string gives NULL, and no row matches a comparison
		// with NULL. The value must not be null, since trim is called on it.
		return String.valueOf(Integer.parseInt(value.trim()));
	}
	catch (NumberFormatException e) {
		return "NULL";
	}
}

// Escapes single quotes for use inside an SQL string literal.
private static String sqlString(String value)
{
	if (value == null)
		return null;
	// Doubling each quote keeps the value inside one SQL literal: a'b becomes a''b. A null value
	// returns null, which string concatenation renders as the text null.
	return value.replace("'", "''");
}

// Reads a threshold passed in a link; a missing or non-numeric value gives null.
private static Integer parseThreshold(String value)
{
	try {
		// Integer.valueOf throws NumberFormatException for null, empty or non-digit text such as
		// the word null, so all of these return null and callers fall back to 50.
		return Integer.valueOf(value);
	}
	catch (NumberFormatException e) {
		return null;
	}
}

// Escapes text for output inside HTML markup and attribute values.
private static String htmlText(String value)
{
	if (value == null)
		return null;
	StringBuffer sb = new StringBuffer();
	// Replaces markup characters and every character up to and including space with entities: "a<b
	// c" becomes "a&lt;b&#32;c", and a tab becomes "&#9;".
	for (int i = 0; i < value.length(); i++) {
		char ch = value.charAt(i);
		if (ch == '&') sb.append("&amp;");
		else if (ch == '<') sb.append("&lt;");
		else if (ch == '>') sb.append("&gt;");
		else if (ch == '"') sb.append("&quot;");
		else if (ch == '\'') sb.append("&#39;");
		else if (ch <= ' ') sb.append("&#").append((int) ch).append(';');
		else sb.append(ch);
	}
	return sb.toString();
}

/**
 * Renders ErrorPanel.template with the exception text and stack trace under html.errmsg, plus a
 * message and severity taken from props with defaults.
 */
public Properties buildErrorPanel(Exception ex, Context context, Properties props)
{
	tr.traceEntry("VSXPerfDU.buildErrorPanel");
	// The report ends with this panel, so the connection it opened is dropped here.
	if ( vsdb != null ) vsdb.dbDrop();
	Properties response    = new Properties();
			
	// first write the exception to the  string to display.
	try {
		// The stack trace is printed into a byte buffer so it can be placed in the panel as text.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	PrintWriter pw = new PrintWriter(baos);
	ex.printStackTrace(pw);
	pw.flush();
	baos.close();
			
	// The buffer is turned into a String with the platform default charset, after the exception's
	// own toString line.
	response.put("html.errmsg", ex.toString() + "\n" +  new String(baos.toByteArray()));
   }
   catch (IOException ec)
   {
	response.put("html.errmsg", ex.toString());
   }

	// The callers shown pass response tables that set herald but neither message nor severity, so
	// the defaults "Java Exception" and "4" apply.
	String message = props.getProperty("message", "Java Exception");
	String severity = props.getProperty("severity", "4");

	response.put("message", message);	
	response.put("severity", severity);	
	Properties templateProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", response, context);
	tr.traceExit("VSXPerfDU.buildErrorPanel");
	return templateProperties;
}
}
