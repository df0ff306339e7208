package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.HTMLMetaTags;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.DiscoveryHelper;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * This class implements the interface used to hook into the
 * Serial Number Discovery code.
 *
 * @see	DiscoveryHelper
 */
public class VSXDiscovery implements DiscoveryHelper {

    /** string representing the HTTP protocol scheme */
    public static final String STR_HTTP = "http";
    /** string representing the HTTPS protocol scheme */ 
    public static final String STR_HTTPS = "https";
    /** path of the VSX ESP page to access */ 
    public static final String SPLASH_PATH = "/cgi/rsSsinit/3";
    /** port number of the VSX ESP page */ 
    public static final int SSL_PORT = 443;
    /** name of the VMPDX table */
    private static final String strVmpdxTable = "VMPDX";
    /** name of the VMPDX table as a vector */
    private static final Vector vmpdxTable;
    // Initialize vmpdxTable
    static {
        vmpdxTable = new Vector(1);
        vmpdxTable.addElement(strVmpdxTable);
    }
 
    /** name of the VCLUA table */
    private static final String strVcluaTable = "VCLUA";
    /** name of the VCLUA table as a vector */
    private static final Vector vcluaTable;
    // Initialize vcluaTable
    static {
        vcluaTable = new Vector(1);
        vcluaTable.addElement(strVcluaTable);
    }

    /** columns of VMPDX as a vector */
    private static final Vector vmpdxQueryColumnList;
    // Initialize vmpdxQueryColumnList
    static {
        vmpdxQueryColumnList =  new Vector(2);
        vmpdxQueryColumnList.addElement("I_VSM_IDX");
        vmpdxQueryColumnList.addElement("I_VSM_SN");
    }

    /** columns of VMPDX as a vector (used for insertion) */
    private static final Vector vmpdxInsertColumnList;
    // Initialize vmpdxInsertColumnList
    static {
        vmpdxInsertColumnList =  new Vector(2);
        vmpdxInsertColumnList.addElement("I_VSM_IDX");
        vmpdxInsertColumnList.addElement("I_VSM_SN");
	vmpdxInsertColumnList.addElement("I_VSM_TYPE");
	vmpdxInsertColumnList.addElement("I_VSM_MODEL_NO");
    }
    
    /** number of columns in VCLUA */ 
    private static final int NUM_VCLUA_COLUMNS = 11;
    /** columns of VCLUA as a vector */
    private static final Vector vcluaAllColumnList;
    // Initialize vcluaAllColumnList
    static {
        vcluaAllColumnList = new Vector(NUM_VCLUA_COLUMNS);
        vcluaAllColumnList.addElement("I_VSM_IDX");
        vcluaAllColumnList.addElement("I_TASK_SEQ_FIRST");
        vcluaAllColumnList.addElement("I_CLU_NO");
        vcluaAllColumnList.addElement("I_CLU_SN");
        vcluaAllColumnList.addElement("I_CLU_MODEL_NO");
        vcluaAllColumnList.addElement("I_CLU_IP");
        vcluaAllColumnList.addElement("I_CLU_PORT_NO");
        vcluaAllColumnList.addElement("D_TASK_DATE");
        vcluaAllColumnList.addElement("T_TASK_TIME");
        vcluaAllColumnList.addElement("I_CLU_USERID64");
        vcluaAllColumnList.addElement("I_CLU_PASSWORD");
    }

    /** the descriptor for the current task */
    Schedule sched;

    /* This is the method called before a Discovery task starts. */
    /**
     * implemented method
     * @param sched schedule that will be performed
     */
    public void preDiscovery(Schedule sched) {
      return;
    }

    /**
     * implemented method
     * @param sched schedule that was performed
     */
    public void postDiscovery(Schedule sched) {
      return;
    }

    /**
     * Discovery calls this once each time it finds a particular service on a node.  The complete list
     *     of node addresses is not known until discovery succeeds or fails.  This is because discovery
     *     happens one address at a time, and foundService is called if the address is found
     *     to have the specified services running on it.
     * @param addr the address of the node
     * @param port the port of the service
     * @param expectSSL 2 if the service is reached over SSL
     * @param metaTags the meta tags found by discovery
     * @param machineInfoPage the machine info page
     * @param sched the schedule of the current task
     */
    public void foundService(InetAddress addr, int port, int expectSSL, HTMLMetaTags metaTags, String machineInfoPage, Schedule sched) {

	String method = "foundService";

	MessagesAPI messagesAPI = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
	MessageWriter mw = messagesAPI.createMessageWriter(locale, "VSXV", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages", sched);
	mw.traceEntry(this.getClass().getName() + "." + method);

	String scheme = null;
	// an expectSSL value of 2 means the service is reached over SSL
	if (expectSSL == 2)
	    scheme = STR_HTTPS;
	else
	    scheme = STR_HTTP;
	String host = addr.getHostAddress();

	mw.trace("VSXDiscovery.getMachineInfo", new Object[] {host, String.valueOf(port), scheme});

	// insertIntoVclua needs the schedule to get the task sequence number
	this.sched = sched;
	HTMLMetaTags info = retrieveMetaTags(scheme, host, port, SPLASH_PATH, mw);
	if (info == null) {
	    // problem retrieving meta tags; skip this address and continue
	    mw.writeMsg("VSXDiscovery.errorRetrievingInfo", new Object[] {host, String.valueOf(port)});
	    return;
	}
	    
	// ---------- get all the meta tags we need. Make sure all required tags have values.
	String vsmType = info.getContent("MachineType");	
	String vsmModel = info.getContent("MachineModel");
	String vsmSN = info.getContent("SerialNumber");
	String cluUser64 = info.getContent("LocalClusterId");
	// All four tags are required; a null or empty value in any of them skips this address before
	// the database is touched.
	if (vsmType == null || (vsmType.length() <= 0) || (vsmModel == null) || (vsmModel.length() <= 0) || (vsmSN == null) || (vsmSN.length() <= 0) || (cluUser64 == null) || (cluUser64.length() <= 0)) {
	    mw.writeMsg("VSXDiscovery.missingMachineInfo", new Object[] {host, String.valueOf(port)});
	    return;
	}
	
	// ---------- convert the cluster number from a 0-origin zero-filled number to a 1-origin number. 
	// ---------- If any exception occurs, just log it; this is a fatal error, so skip this address.
	int clusterNumber = 0;
	try {
	    // The tag holds a 0-origin cluster number, so a value of "00" is stored as cluster 1 and
	    // "01" as cluster 2. A non-numeric value skips this address.
	    clusterNumber = Integer.parseInt(cluUser64) + 1;
	}
	catch(NumberFormatException e) {
	    VSXUtil.logException(e, mw);
	    return;
	}

	// ---------- everything looks good; now store the info into the database
	Database db = null;
	// set once this address has been handled; only then is the exit traced
	boolean isOK = false;
	try {
	    // --------- 1. Get a database handle
	    db = APIFactory.getDatabase(true);
	    // --------- 2. Query the VMPDX table to see if we have a matching VSM -- match on vsmSN as the unique identifier
	    Vector rows = db.dbQuery(vmpdxTable, vmpdxQueryColumnList, "WHERE I_VSM_SN = '" + vsmSN.replace("'", "''") + "'" + " ORDER BY I_VSM_IDX");
	    mw.trace("VSXDiscovery.queryVMPDX", new Object[] {vsmSN});
	    // --------- 3. if no VSM with this S/N is found in database, add it now, then create a matching VCLUA
	    if (rows == null || rows.size() == 0) {
		mw.trace("VSXDiscovery.newSN", new Object[] {vsmSN});
		// --------- 4.1 get the next available VSM index
		IndexGenerationAPI indexAPI = (IndexGenerationAPI)APIFactory.getAPI("IndexGenerationAPI");
		// The index counter is read through the same database handle that the insert uses.
		Integer nextIndex = indexAPI.getNextIndex("I_VSM_IDX_LAST", db);		
		// --------- 4.2 create a row array for insertion
		Vector rowArray = new Vector(4);
		if (nextIndex != null) {
		    // The insert columns are index, serial number, type and model, in that order, matching
		    // vmpdxInsertColumnList.
		    rowArray.addElement(new Integer(nextIndex.intValue()));
		    rowArray.addElement(vsmSN);
		    rowArray.addElement(vsmType);
		    rowArray.addElement(vsmModel);
		}
		// --------- 4.3 insert the new row into the VMPDX table
		db.dbInsert(strVmpdxTable, vmpdxInsertColumnList, rowArray);
		mw.trace("VSXDiscovery.insertVMPDX", new Object[] {nextIndex.toString(), vsmSN});
		// --------- 4.4 create a new row in VCLUA for this new VSM.
		insertIntoVclua(nextIndex, new Integer(clusterNumber), host, port, null, null, db, mw);
		mw.trace("VSXDiscovery.insertVCLUA");
		isOK = true;
		return;		// the new VSM and its cluster are stored, so we're done

	    }
	    // --------- 5. we have one or more rows -- get vsmIndex from the row
	    Integer idxObject = new Integer(0);

	    // Only one VMPDX row can match a serial number, so more than one
	    // row is unexpected; skip this address
	    if (rows.size() > 1) {
		return;
	    }

	    Vector myRow = (Vector)rows.elementAt(0);

	    if ((Integer)myRow.elementAt(0) != null) {
		idxObject = (Integer)myRow.elementAt(0);
		// --------- 6.1 we already have this SN. Look in VCLUA for this cluster
		Vector clusters = db.dbQuery(vcluaTable, vcluaAllColumnList, "WHERE I_VSM_IDX = " + idxObject + " AND I_CLU_NO = " + clusterNumber + " ORDER BY I_TASK_SEQ_FIRST DESC");
		mw.trace("VSXDiscovery.queryVCLUA", new Object[] {idxObject.toString(), String.valueOf(clusterNumber)});
		// --------- 6.2 this VSM is known, but this cluster (number) is not. Insert a row for this one.
		if (clusters == null || clusters.size() == 0) {
		    // ------- 6.2.1 get the user id and password from another cluster of the same VSM
		    String userId = null;
		    String password = null;
		    Vector colList = new Vector(2);
		    // Elements 9 and 10 of the VCLUA column list are I_CLU_USERID64 and I_CLU_PASSWORD;
		    // this depends on the order the list is built in.
		    colList.addElement(vcluaAllColumnList.elementAt(9));
		    colList.addElement(vcluaAllColumnList.elementAt(10));
		    // Rows are ordered newest task first, so the credentials come from the most recently
		    // discovered cluster of this VSM. If none exist, both stay null and those columns are
		    // left out of the insert.
		    Vector cluCred = db.dbQuery(vcluaTable, colList, "WHERE I_VSM_IDX = " + idxObject + " ORDER BY I_TASK_SEQ_FIRST DESC");
		    if (cluCred != null && cluCred.size() > 0) {
			Vector credRow = (Vector)cluCred.elementAt(0);
			userId = (String)credRow.elementAt(0);
			password = (String)credRow.elementAt(1);
		    }
		    insertIntoVclua(idxObject, new Integer(clusterNumber), host, port, userId, password, db, mw);
		    mw.trace("VSXDiscovery.insertVCLUA");
		    isOK = true;
		    return;
		}
		// --------- 6.3 this combination of VSM index and cluster number is known. Check the IP and port. If they
		// are the same, do nothing; if they are different, update the table with the new IP and port.
		else {
		    Vector clR = (Vector)clusters.elementAt(0);
		    // get the IP from the vector. It may be null or all spaces.
		    // To simplify the comparison later, we create a new IP which is a trimmed IP 
		    String trimmedOldAddr = null;
		    // Element 5 is I_CLU_IP and element 6 is I_CLU_PORT_NO, matching the order of
		    // vcluaAllColumnList.
		    String oldAddr = (String)clR.elementAt(5);
		    if (oldAddr == null) 
			trimmedOldAddr = "";
		    else
			trimmedOldAddr = oldAddr.trim();
		    // get old port, create a trimmed copy and compare in exactly the same way
		    String trimmedOldPort = null;
		    String oldPort = (String)clR.elementAt(6);
		    if (oldPort == null)
			trimmedOldPort = "";
		    else
			trimmedOldPort = oldPort.trim();
		    // The port is stored as text, so it is compared as the decimal string of the port,
		    // e.g. 443 becomes "443".
		    if ((trimmedOldAddr.equals(host)) && (trimmedOldPort.equals(String.valueOf(port)))) {
			isOK = true;
			return;
		    }
		    // the VSM has a new IP and/or port. Update the row with the new data.
		    clR.setElementAt(host, 5);
		    clR.setElementAt(String.valueOf(port), 6);
		    insertIntoVclua(clR, db, mw);
		    mw.trace("VSXDiscovery.insertVCLUA");
		    isOK = true;
		    return;
		}
	    }
	}
	
	catch(DBException e) {
	    VSXUtil.logException(e, mw);
	    isOK = true;
	}
	
	catch(Exception e) {
	    VSXUtil.logException(e, mw);
	    isOK = true;
	}

	finally {
	    if (db != null) {
		db.dbDrop();
	    }
	    if (isOK) {
		mw.traceExit(this.getClass().getName() + "." + method);
	    }
	}

	return;
    }

    /**
     * This method inserts a new row into VCLUA.
     *
     * @param vsmIndex the VSM index
     * @param cluNum the cluster number
     * @param ipAddr the last IP which was used to discover this cluster
     * @param portNumber the last port number which was used to discover this cluster
     * @param userId the user id
     * @param passwd the password
     * @param db the Database object for the database to use
     * @param mw the MessageWriter
     * @exception DBException if a database error occurs
     */
    private void insertIntoVclua(Integer vsmIndex, Integer cluNum, String ipAddr, int portNumber,  String userId, String passwd, Database db, MessageWriter mw) throws DBException {

	mw.traceEntry(this.getClass().getName() + ".insertIntoVclua-1");

	// The row has one element per VCLUA column, in the order of vcluaAllColumnList; nulls mark
	// columns left for the database or filled in later.
	Vector rowarray = new Vector(NUM_VCLUA_COLUMNS);
	rowarray.addElement(vsmIndex);
	rowarray.addElement(null);	// I_TASK_SEQ_FIRST - will be assigned later
	rowarray.addElement(cluNum);
	rowarray.addElement(null);	// I_CLU_SN
	rowarray.addElement(null);	// I_CLU_MODEL_NO
	// The IP is stored as the textual host address, which is the same form used when comparing
	// against a stored IP later.
	rowarray.addElement(new String(ipAddr));
	rowarray.addElement(String.valueOf(portNumber));
	rowarray.addElement(null);	// D_TASK_DATE
	rowarray.addElement(null);	// T_TASK_TIME
	rowarray.addElement(userId);
	rowarray.addElement(passwd);

	insertIntoVclua(rowarray, db, mw);

	mw.traceExit(this.getClass().getName() + ".insertIntoVclua-1");
	return;
    }

    /**
     * This method inserts a new row into VCLUA.
     *
     * @param rowarray the row to insert into VCLUA
     * @param db the Database object for the database to use
     * @param mw the MessageWriter
     * @exception DBException if a database error occurs
     */

    private void insertIntoVclua(Vector rowarray,  Database db, MessageWriter mw) throws DBException {

	mw.traceEntry(this.getClass().getName() + ".insertIntoVclua-2");

	IndexGenerationAPI indexAPI = (IndexGenerationAPI)APIFactory.getAPI("IndexGenerationAPI");

 	// Get the sequence number of the current task
	Integer taskSeq = sched.getSeqNum();
	System.out.println("VSXDiscovery - got taskSeqFirst from scheduledTask " + taskSeq);
        // Element 1 is I_TASK_SEQ_FIRST; it is overwritten with the current task's sequence number
        // on every insert, including rows copied from an earlier task.
        rowarray.setElementAt(taskSeq, 1);
	Vector columns = new Vector(11);
	Vector values = new Vector(11);
	// insert only the columns that have a value
	for (int col = 0; col < 11; col++) {
	    if (rowarray.elementAt(col) != null) {
		columns.addElement(vcluaAllColumnList.elementAt(col));
		values.addElement(rowarray.elementAt(col));
	    }
	}
	db.dbInsert(strVcluaTable, columns, values);

	mw.traceExit(this.getClass().getName() + ".insertIntoVclua-2");
	return;
    }

    /**
     * Retrieve the HTML meta tags from a page in an HTML document.
     *
     * @param scheme the scheme to be used in the URL (i.e. http or https)
     * @param host the host address
     * @param port the port number
     * @param path the path
     * @param mw the MessageWriter, used for tracing and error logging
     */
    private HTMLMetaTags retrieveMetaTags(String scheme, String host, int port, String path, MessageWriter mw) {

	mw.traceEntry(this.getClass().getName() + ".retrieveMetaTags");

	URL machineInfoURL = null;
	BufferedReader reader = null;
	HTMLMetaTags metaTags = null;

	try {
	    machineInfoURL = new URL(scheme, host, port, path);

	    try {
		reader = new BufferedReader(new InputStreamReader(machineInfoURL.openStream()));
		// HTMLMetaTags reads the page through the reader; the reader is closed only after the read
		// succeeds.
		metaTags = new HTMLMetaTags(reader);
		reader.close();
	    }
	    // if the page cannot be read, log it and return
	    catch(IOException e) {
		VSXUtil.logException(e, mw);
		// On a read failure metaTags is still null here, so the caller treats the address as
		// failed; the exit trace is not written on this path.
		return metaTags;
	    }
	}
	// if error cannot open URL, log it and return null
	catch(MalformedURLException e) {
	    VSXUtil.logException(e, mw);
	}

	mw.traceExit(this.getClass().getName() + ".retrieveMetaTags");
	return metaTags;
    }

    /**
     * implemented method; nothing to do
     */
    public void managementScopeChange() {
    }

    /**
     * Called when the node group changes
     */
    public void nodeGroupChange() {
    }

    private Locale locale = APIFactory.getInstalledLocale();

    private static final String copyright = "(c) Copyright Example Corporation 1999";

}
