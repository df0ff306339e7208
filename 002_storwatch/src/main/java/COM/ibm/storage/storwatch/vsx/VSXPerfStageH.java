/*
 * Renders four linked HTML drill-down reports of hourly disk-to-cache and cache-to-disk counts for
 * one server and date: clusters, adapter loops in a cluster, disk groups in a loop, and volumes in
 * a disk group. Each report method resolves the server serial to a machine index in VPSNX, lists
 * the hours that have rows, and per hour fetches that hour's rows ordered by total descending. The
 * first three reports also query one level down per row to find its top entry, gathering those
 * results and the graph parameter lists before writing any table row. Results, header values and a
 * herald message go into a Properties object rendered through a template; query failures and empty
 * lookups yield an error panel instead.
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
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance holds the message writers, localized row labels and date format built by its
 * constructor, plus the database handle and herald object that every report method reuses. The
 * report methods reopen vsdb on entry and release it before returning, so the handle carries no
 * data from one report to the next.
 */
public class VSXPerfStageH {

	/**
	 * Locale of the installation, used for the trace and system message writers so log output does
	 * not depend on the user.
	 */
	Locale installedLoc;
	/**
	 * Locale of the browser user interface: it drives the labels, the date format of the run
	 * timestamp and the parsing of the request date.
	 */
	Locale buiLocale;

	/**
	 * Formats every user-visible string (labels, not-available text, herald messages) in
	 * buiLocale, while tr writes trace and exception output in installedLoc.
	 */
	MessageWriter buiMW;
	MessageWriter mm;
	MessageWriter tr;

	/**
	 * Database handle obtained from APIFactory.getDatabase(true) at the start of each report
	 * method; every return path, error or normal, calls dbDrop on it when it is not null.
	 */
	Database vsdb;
	/**
	 * Herald API shared by all report methods: each sets a message and a severity (4 on failure, 1
	 * on completion) and stores genHeraldHTML under the "herald" key of the result.
	 */
	HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");

	// row labels and messages in the BUI language
	String Adapter = "";
	/**
	 * Adapter, Loop, Group and Number are filled by initialize with a trailing ": " so a row
	 * builder can append a number straight after, for example the Group label followed by 5.
	 */
	String Loop = "";
	String Group = "";
	String Number = "";
	/**
	 * noData and notAvailable hold the localized empty and not-available texts; the report methods
	 * format their own not-available copy into a local kIbmMessage.
	 */
	String noData = "";
	String notAvailable = "";

	/**
	 * Assigned in initialize from VSXUtil for buiLocale; combined with timeaaFormat it produces
	 * the run timestamp shown in each report header.
	 */
	SimpleDateFormat dateFormat;
	/**
	 * Gives hour, minute and time-zone abbreviation, so the run timestamp ends in something like
	 * "14:05" plus the zone.
	 */
	SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	SimpleDateFormat sqlFormat = new SimpleDateFormat("yyyy-MM-dd");

	// table names and query column lists
	private static final Vector vpsnxTable = new Vector(1);
	static {
		vpsnxTable.addElement("VPSNX");
	}

	/**
	 * Single column read as element 0 of the first result row and cast to Integer; that value
	 * becomes I_MACH_IDX in every later condition.
	 */
	private static final Vector vpsnxIQueryColumnList;
	static {
		vpsnxIQueryColumnList = new Vector(1);
		vpsnxIQueryColumnList.addElement("I_VSM_IDX");
	}

	private static final Vector vphclcacTable;
	static {
		vphclcacTable = new Vector(1);
		vphclcacTable.addElement("VPHCLCAC");
	}

	private static final Vector vphadcacTable;
	static {
		vphadcacTable = new Vector(1);
		vphadcacTable.addElement("VPHADCAC");
	}

	private static final Vector vpharcacTable;
	static {
		vpharcacTable = new Vector(1);
		vpharcacTable.addElement("VPHARCAC");
	}

	private static final Vector vphvolTable;
	static {
		vphvolTable = new Vector(1);
		vphvolTable.addElement("VPHVOL");
	}

	/**
	 * Hour-list column: combined with "GROUP BY I_PR_HOUR ORDER BY I_PR_HOUR" it returns one row
	 * per distinct hour, ascending, and is used against the cluster, adapter, array and volume
	 * tables.
	 */
	private static final Vector vphclhrQueryColumnList;
	static {
		vphclhrQueryColumnList = new Vector(1);
		vphclhrQueryColumnList.addElement("I_PR_HOUR");
	}

	private static final Vector vphcldestQueryColumnList;
	static {
		vphcldestQueryColumnList = new Vector(2);
		vphcldestQueryColumnList.addElement("I_PR_HOUR");
		vphcldestQueryColumnList.addElement("AVG(Q_HR_CACHE2DISK_R)");
	}

	private static final Vector vphclstagQueryColumnList;
	static {
		vphclstagQueryColumnList = new Vector(4);
		vphclstagQueryColumnList.addElement("I_CLUSTER_NO");
		vphclstagQueryColumnList.addElement("Q_HR_DISK2CACHE_R");
		vphclstagQueryColumnList.addElement("Q_HR_CACHE2DISK_R");
		vphclstagQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	/**
	 * HDCC reads these by position: 0 cluster number, 1 disk-to-cache, 2 cache-to-disk, 3 their
	 * sum, so element 3 always equals element 1 plus element 2 for the same row.
	 */
	private static final Vector vphclstag4QueryColumnList;
	static {
		vphclstag4QueryColumnList = new Vector(4);
		vphclstag4QueryColumnList.addElement("I_CLUSTER_NO");
		vphclstag4QueryColumnList.addElement("Q_HR_DISK2CACHE_R");
		vphclstag4QueryColumnList.addElement("Q_HR_CACHE2DISK_R");
		vphclstag4QueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	private static final Vector vphclsateQueryColumnList;
	static {
		vphclsateQueryColumnList = new Vector(3);
		vphclsateQueryColumnList.addElement("I_CLUSTER_NO");
		vphclsateQueryColumnList.addElement("AVG(Q_HR_DISK2CACHE_R)");
		vphclsateQueryColumnList.addElement("MAX(Q_HR_DISK2CACHE_R)");
	}

	private static final Vector vphaddaQueryColumnList;
	static {
		vphaddaQueryColumnList = new Vector(2);
		vphaddaQueryColumnList.addElement("I_CARD_NO");
		vphaddaQueryColumnList.addElement("I_LOOP_ID");
	}

	private static final Vector vphadarQueryColumnList;
	static {
		vphadarQueryColumnList = new Vector(2);
		vphadarQueryColumnList.addElement("I_DISK_GRP_NO");
		vphadarQueryColumnList.addElement("I_DISK_NUM");
	}

	private static final Vector vphvolQueryColumnList;
	static {
		vphvolQueryColumnList = new Vector(3);
		vphvolQueryColumnList.addElement("I_VOL_NUM");
		vphvolQueryColumnList.addElement("I_VOL_ADDR");
		vphvolQueryColumnList.addElement("I_VOL_TYPE");
	}

	private static final Vector vphaddestQueryColumnList;
	static {
		vphaddestQueryColumnList = new Vector(2);
		vphaddestQueryColumnList.addElement("I_CARD_NO");
		vphaddestQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	// Used to get Adapter detail data
	private static final Vector vphadstagQueryColumnList;
	static {
		vphadstagQueryColumnList = new Vector(3);
		vphadstagQueryColumnList.addElement("I_CARD_NO");
		vphadstagQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
		vphadstagQueryColumnList.addElement("I_LOOP_ID");
	}

	/**
	 * Read by VSXPerfHDCDA in this order: 0 card, 1 total, 2 disk-to-cache, 3 cache-to-disk, 4
	 * loop id; changing the order would shift every cast in that method.
	 */
	private static final Vector vphadstag4QueryColumnList;
	static {
		vphadstag4QueryColumnList = new Vector(5);
		vphadstag4QueryColumnList.addElement("I_CARD_NO");
		vphadstag4QueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
		vphadstag4QueryColumnList.addElement("Q_HR_DISK2CACHE_R");
		vphadstag4QueryColumnList.addElement("Q_HR_CACHE2DISK_R");
		vphadstag4QueryColumnList.addElement("I_LOOP_ID");
	}

	/**
	 * Read by VSXPerfHDCDG as 0 disk group, 1 disk number, 2 total, 3 disk-to-cache, 4
	 * cache-to-disk, 5 volume count; the volume count decides whether a volume lookup and a
	 * drill-down link are made.
	 */
	private static final Vector vpharstag4QueryColumnList;
	static {
		vpharstag4QueryColumnList = new Vector(6);
		vpharstag4QueryColumnList.addElement("I_DISK_GRP_NO");
		vpharstag4QueryColumnList.addElement("I_DISK_NUM");
		vpharstag4QueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
		vpharstag4QueryColumnList.addElement("Q_HR_DISK2CACHE_R");
		vpharstag4QueryColumnList.addElement("Q_HR_CACHE2DISK_R");
		vpharstag4QueryColumnList.addElement("Q_HR_VOLUMES");
	}

	/**
	 * Read by VSXPerfHDCLV as 0 volume number, 1 total, 2 disk-to-cache, 3 cache-to-disk, 4
	 * address, 5 type; address and type are converted with toString and trimmed before use.
	 */
	private static final Vector vphvolstag4QueryColumnList;
	static {
		vphvolstag4QueryColumnList = new Vector(6);
		vphvolstag4QueryColumnList.addElement("I_VOL_NUM");
		vphvolstag4QueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
		vphvolstag4QueryColumnList.addElement("Q_HR_DISK2CACHE_R");
		vphvolstag4QueryColumnList.addElement("Q_HR_CACHE2DISK_R");
		vphvolstag4QueryColumnList.addElement("I_VOL_ADDR");
		vphvolstag4QueryColumnList.addElement("I_VOL_TYPE");
	}

	// used to get data for array detail data
	private static final Vector vphardestQueryColumnList;
	static {
		vphardestQueryColumnList = new Vector(3);
		vphardestQueryColumnList.addElement("I_DISK_GRP_NO");
		vphardestQueryColumnList.addElement("I_DISK_NUM");
		vphardestQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	/**
	 * Used by VSXPerfHDCDA to find the top disk group of each adapter loop: 0 group, 1 disk
	 * number, 2 total.
	 */
	private static final Vector vpharstagQueryColumnList;
	static {
		vpharstagQueryColumnList = new Vector(3);
		vpharstagQueryColumnList.addElement("I_DISK_GRP_NO");
		vpharstagQueryColumnList.addElement("I_DISK_NUM");
		vpharstagQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	private static final Vector vphvoldestQueryColumnList;
	static {
		vphvoldestQueryColumnList = new Vector(2);
		vphvoldestQueryColumnList.addElement("I_VOL_NUM");
		vphvoldestQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	/**
	 * Used by VSXPerfHDCDG to find the top volume of each disk group: 0 volume number, 1 total.
	 */
	private static final Vector vphvolstagQueryColumnList;
	static {
		vphvolstagQueryColumnList = new Vector(2);
		vphvolstagQueryColumnList.addElement("I_VOL_NUM");
		vphvolstagQueryColumnList.addElement("(Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R)");
	}

	private static final int thresholdHT = 30;
	private static final Time beginTime = new Time(0, 0, 0);

	private static final String copyright = "(c) Copyright IBM Corporation 1999";

	/**
	 * Without a Context both locales are the installed one, so user-facing text and dates come out
	 * in the installation language.
	 */
	public VSXPerfStageH() {
		installedLoc = APIFactory.getInstalledLocale();

		buiLocale = APIFactory.getInstalledLocale();
		initialize();
	}

	/**
	 * Takes the user's locale from the Context so labels, herald text and the date format follow
	 * the browser user, while tracing stays in the installed locale.
	 */
	public VSXPerfStageH(Context incontext) {
		installedLoc = APIFactory.getInstalledLocale();

		buiLocale = incontext.getBUILocale();
		initialize();
	}

	// ****************************************************************************
	//
	//  @param :  none
	//  @return:  none
	//  @desc :  Creates the message writers and the localized labels
	// ****************************************************************************
	private void initialize() {

		// Must run before any report because the labels and dateFormat are read by every report
		// method. All three writers share the VSXC component and message bundle and differ only in
		// locale.
		MessagesAPI messages = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
		// Create the MessageWriter to write system tracing
		tr = messages.createMessageWriter(installedLoc, "VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");

		// Create the MessageWriter to write system messages
		mm = messages.createMessageWriter(installedLoc, "VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
		// Create the MessageWriter to write BUI messages
		buiMW = messages.createMessageWriter(buiLocale, "VSXC", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages");

		// dateFormat is also the format behind runDate, which is passed on to graph links as
		// passdate.
		dateFormat = VSXUtil.getVSXDateFormat(buiLocale);
		notAvailable = buiMW.format("VSXReports.notavailable");
		noData = buiMW.format("VSXReports.NoData");
		// Labels carry ": " so the HTML builders can append values directly, e.g. the Adapter
		// label followed by "2" and the Loop label followed by a loop id.
		Adapter = buiMW.format("VSXReports.Adapter") + ": ";
		Loop = buiMW.format("VSXReports.Loop") + ": ";
		Group = buiMW.format("VSXReports.Group") + ": ";
		Number = buiMW.format("VSXReports.Number") + ": ";
	}

	// ****************************************************************************
	//
	//  @param :  Properties, Context
	//  @return:  Properties
	//  @desc :  Builds the hourly cluster report of one VSM server for one date
	//  @      Accepts: nickname, serverName, interval, date
	// ****************************************************************************
	public Properties VSXPerfHDCC(Properties inProperties, Context context) throws IOException {
		// Cluster-level report. Per hour it lists cluster rows ordered by total, looks up each
		// cluster's busiest adapter loop, and writes one table row per cluster with a drill-down
		// link to the adapter report and, on the hour's first row, a graph link carrying all
		// clusters' values. Expects serverName, date, optional URL-encoded nickname and interval
		// in inProperties.
		tr.traceEntry("VSXPerfStageH.VSXPerfHDCC");

		Hashtable htpkey = new Properties();
		Properties outProperties = new Properties();

		String nickname = "";
		String serverName = "";
		String date = "";
		String mgrDate = "";

		String runDate = "";
		String dDate = "";
		String dTime = "";

		// variables used to build output panel
	
		String color = "#FFFFFF";
		// color0 alternates per row; Color00 carries the last row's value into the next hour.
		// Trace: Color00 starts at the second value, so hour one's rows get first, second, first;
		// Color00 becomes the first value, and hour two starts with the second, keeping the
		// alternation unbroken across hours.
		String color0 = "#CCCCCC"; // output data color
		String Color00 = "#CCCCCC";
		// Not-available text, used as adapter label and value when a cluster has no adapter rows,
		// so the parallel vectors stay one entry per cluster.
		String kIbmMessage = buiMW.format("VSXReports.notavailable");
		String interval = "";

		StringBuffer strList = new StringBuffer();
		StringBuffer strBuff = new StringBuffer();
		// Parallel lists indexed like the cluster rows of the current hour: label "card:loop" of
		// the top adapter and its total. They are filled in the first pass, read in the second and
		// cleared at the end of each hour.
		Vector vctrAdapterLabels = new Vector();
		Vector vctrAdapterValues = new Vector();

		int rowCount = 0;
		int numClusters = 0;
		int numDAs = 0;

		Integer irDiskToCacheR = null;
		Integer irCacheToDiskR = null;
		Integer irTotalR = null;
		Integer iClusterNo = null;
		Integer iCL2DCR = null;
		Integer iDA2CLR = null;

		long diff;

		htpkey.put("contentType", "text/html");

		// If the database cannot be opened, the method logs the exception, sets a severity-4
		// herald and returns an error panel built from the exception without reading any request
		// values.
		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException de) {
			VSXUtil.logException(de, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(de, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// The nickname arrives URL-encoded; it is decoded once here, then re-encoded with
		// URLCode.encode for links and shown through toHtml in the header.
		nickname = inProperties.getProperty("nickname", "");
		if (!nickname.equals("")) {
			nickname = URLCode.decode(nickname);
		}
		serverName = inProperties.getProperty("serverName", "");
		interval = inProperties.getProperty("interval", "");
		date = inProperties.getProperty("date", "");
		// Converts the BUI-formatted request date to the form stored in D_PR_DATE; that value is
		// placed between quotes in every condition built below.
		mgrDate = VSXUtil.getMgrDateFromDate(date, buiLocale);

		// runDate records when the report was produced; it is shown in the header and passed to
		// graph pages as passdate.
		Date now = new Date(System.currentTimeMillis());
		dDate = dateFormat.format(now);
		dTime = timeaaFormat.format(now);
		runDate = dDate + " " + dTime;

		// Name and value Vectors form the equality condition I_VSM_SN = serverName for the
		// name/value form of dbQuery. This report uses serverName as given, whereas the other
		// three use only its first token.
		Vector names = new Vector(1);
		names.addElement("I_VSM_SN");
		Vector values = new Vector(1);
		values.addElement(serverName);

		Vector ivalues = null;
		Vector hrvalues = null;
		Vector clvalues = null;

		tr.trace("VSXReports.collectdata", new Object[] { vpsnxTable });
		try {
			// Any exception from this lookup, not only DBException, is logged and turned into an
			// error panel.
			ivalues = vsdb.dbQuery(vpsnxTable, vpsnxIQueryColumnList, names, null, values);
		} catch (Exception ie) {
			VSXUtil.logException(ie, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(ie, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// No serial match means no machine index; the error template gets html.errmsg naming the
		// VPSNX table, and no further queries run.
		if (ivalues == null || ivalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vpsnxTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vpsnxTable }));
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// Only the first matching row is used; if several rows share the serial, the rest are
		// ignored.
		Vector outValue = (Vector) ivalues.elementAt(0);
		Integer iVSM_IDX = (Integer) outValue.elementAt(0);
		Object idx = null;

		// Builds e.g. "WHERE I_MACH_IDX = 7 AND D_PR_DATE = '<date>'  GROUP BY I_PR_HOUR ORDER BY
		// I_PR_HOUR", giving one row per hour with cluster data, in ascending hour order.
		StringBuffer sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
		sbCondition.append(iVSM_IDX);
		sbCondition.append(" AND D_PR_DATE = '");
		sbCondition.append(mgrDate);
		sbCondition.append("' ");
		sbCondition.append(" GROUP BY I_PR_HOUR ORDER BY I_PR_HOUR");

		tr.trace("VSXReports.collectdata", new Object[] { vphclcacTable });
		try {
			hrvalues = vsdb.dbQuery(vphclcacTable, vphclhrQueryColumnList, sbCondition.toString());
		} catch (Exception e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(e1, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// With no hour rows at all the whole report is replaced by the error template; an hour
		// that later returns no clusters only gets a NO DATA row instead.
		if (hrvalues == null || hrvalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vphclcacTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vphclcacTable }));
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}
		// color1 colours the hour cell and the graph cell of a whole hour block; it flips at the
		// top of every iteration, so the first hour gets the first value and it flips even for
		// hours that end up as NO DATA rows.
		String color1 = "#CCCCCC"; //color for 24 hr
		for (int iTmpIndex = 0; iTmpIndex < hrvalues.size(); iTmpIndex++) {
			if (color1.equals("#FFFFFF")) {
				color1 = "#CCCCCC";
			} else {
				color1 = "#FFFFFF";
			}
			Vector hrCountValues = (Vector) hrvalues.elementAt(iTmpIndex);
			Integer hour = (Integer) hrCountValues.elementAt(0);
			// Per-hour condition adds I_PR_HOUR and sorts by total descending, so row 0 is the
			// busiest cluster and is the one named in the hour's graph link.
			sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
			sbCondition.append(iVSM_IDX);
			sbCondition.append(" AND D_PR_DATE = '");
			sbCondition.append(mgrDate);
			sbCondition.append("'");
			sbCondition.append(" AND I_PR_HOUR = ");
			sbCondition.append(hour);
			sbCondition.append(" ORDER BY (Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R) DESC");

			tr.trace("VSXReports.collectdata", new Object[] { vphclcacTable });
			try {
				clvalues = vsdb.dbQuery(vphclcacTable, vphclstag4QueryColumnList, sbCondition.toString());
			} catch (DBException ee) {
				VSXUtil.logException(ee, tr);
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try {
					setmsg.setSeverity(4);
				} catch (NavTreeException ne) {
				}
				outProperties.put("herald", setmsg.genHeraldHTML());
				outProperties = buildErrorPanel(ee, context, outProperties);
				if (vsdb != null) {
					vsdb.dbDrop();
				}
				return outProperties;
			}

			// No cluster rows for this hour: writes a spacer row and a single placeholder row with
			// "NO DATA" and blank cells, and leaves Color00 and the accumulators untouched.
			if (clvalues == null || clvalues.size() == 0) {
				strBuff.append("<tr><td></td></tr>");
				strBuff.append("<tr BGCOLOR=#CCCCCC>");

				strBuff.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
				strBuff.append(iClusterNo);
				strBuff.append("<br>");
				strBuff.append("NO DATA");
				strBuff.append("</td>");

				strBuff.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></FONT></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append("  ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>\n");
				//------View Detail HD column------------------
				strBuff.append("<td ROWSPAN=1 ALIGN=center>");
				strBuff.append("  </td>\n");
				strBuff.append("</tr>");
			} else {
				String Color = "#CCCCCC";
				// numClusters becomes the ROWSPAN of the hour cell and the graph cell, so both
				// span every cluster row of this hour.
				numClusters = clvalues.size();
				Vector rowCounts = new Vector();
				//---- first --- prepare the char string to pass the cluster nos and values
				StringBuffer sbClusters = new StringBuffer();
				StringBuffer sbValues = new StringBuffer();
				StringBuffer sbTUValues = new StringBuffer();
				// First pass over all clusters: the lists must be complete before any row is
				// written, because the graph link on the first row carries every cluster's values.
				for (int i = 0; i < clvalues.size(); i++) {
					if (Color.equals("#FFFFFF")) {
						Color = "#CCCCCC";
					} else {
						Color = "#FFFFFF";
					}
					Vector clCountValues = (Vector) clvalues.elementAt(i);

					iClusterNo = (Integer) clCountValues.elementAt(0);
					irDiskToCacheR = (Integer) clCountValues.elementAt(1);
					irCacheToDiskR = (Integer) clCountValues.elementAt(2);
					irTotalR = (Integer) clCountValues.elementAt(3);

					sbClusters.append(iClusterNo).append(";");
					sbValues.append(irDiskToCacheR).append(";").append(irCacheToDiskR).append(";");

					//query to get for Adaptars for each cluster.
					sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
					sbCondition.append(iVSM_IDX);
					sbCondition.append(" AND D_PR_DATE = '");
					sbCondition.append(mgrDate);
					sbCondition.append("'");
					sbCondition.append(" AND I_CLUSTER_NO = ");
					sbCondition.append(iClusterNo);
					sbCondition.append(" AND I_PR_HOUR =");
					sbCondition.append(hour);
					sbCondition.append(" ORDER BY (Q_HR_CACHE2DISK_R + Q_HR_DISK2CACHE_R) DESC");

					tr.trace("VSXReports.collectdata", new Object[] { vphadcacTable });
					try {
						idx = vsdb.dbQuery(vphadcacTable, vphadstagQueryColumnList, sbCondition.toString());
					} catch (DBException de) {
						VSXUtil.logException(de, tr);
						setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
						try {
							setmsg.setSeverity(4);
						} catch (NavTreeException ne) {
						}
						outProperties.put("herald", setmsg.genHeraldHTML());
						outProperties = buildErrorPanel(de, context, outProperties);
						if (vsdb != null) {
							vsdb.dbDrop();
						}
						return outProperties;
					}

					// rowCount is the number of adapter rows for this cluster; it is stored per
					// cluster and later controls both the drill-down link and the count column.
					rowCount = 0;
					if (((Vector) idx).size() > 0) {
						Vector adapterValue = (Vector) ((Vector) idx).elementAt(0);
						String adapur = adapterValue.elementAt(0).toString();
						String loopId = adapterValue.elementAt(2).toString();
						String val0 = adapur + ":" + loopId;
						Integer intval = (Integer) adapterValue.elementAt(1);
						rowCount = ((Vector) idx).size();
						// hdcc drill down panel...
						vctrAdapterLabels.addElement(val0);
						vctrAdapterValues.addElement(intval.toString());
						// Remainder for the graph: cluster total minus the top adapter's total,
						// e.g. 200 − 120 gives "120;80;". When a cluster has no adapters nothing
						// is appended, so sbTUValues can hold fewer pairs than there are clusters.
						diff = irTotalR.intValue() - intval.intValue();
						sbTUValues.append(intval.toString()).append(";").append(diff).append(";");
					} else {
						// Keeps the label and value vectors aligned with the cluster index even
						// when the lookup finds nothing.
						vctrAdapterLabels.addElement(kIbmMessage);
						vctrAdapterValues.addElement(kIbmMessage);
					}
					rowCounts.addElement(new Integer(rowCount));
				}

				// ---Second ---------Build the rows for the output lines
				for (int k = 0; k < clvalues.size(); k++) {
					rowCount = ((Integer) rowCounts.elementAt(k)).intValue();
					// Starting each hour from Color00 continues the row alternation from the
					// previous hour's last row.
					if (k == 0) {
						color0 = Color00;
					}
					Vector clCountValues = (Vector) clvalues.elementAt(k);
					// get data for each row
					iClusterNo = (Integer) clCountValues.elementAt(0);
					irDiskToCacheR = (Integer) clCountValues.elementAt(1);
					irCacheToDiskR = (Integer) clCountValues.elementAt(2);
					irTotalR = (Integer) clCountValues.elementAt(3);

					// This local Adapter shadows the label field of the same name and holds
					// "card:loop" of the top adapter or the not-available text.
					String Adapter = vctrAdapterLabels.elementAt(k).toString();
					String lAdapValue = vctrAdapterValues.elementAt(k).toString();

					if (color0.equals("#FFFFFF")) {
						color0 = "#CCCCCC";
					} else {
						color0 = "#FFFFFF";
					}
					// the first row also opens the hour cell
					if (k == 0) {
						strBuff.append("<tr><td></td></tr>");
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(color0);
						strBuff.append(">");

						if (numClusters > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(numClusters);
							strBuff.append(" align=center BGCOLOR=");
							strBuff.append(color1);
							strBuff.append(" >");
							strBuff.append(hour);
							strBuff.append("</B></FONT></td>\n");
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(numClusters);
							strBuff.append(" align=center BGCOLOR=");
							strBuff.append(color1);
							strBuff.append(" >");
							strBuff.append(hour);
							strBuff.append("</B></FONT></td>\n");
						}
					} else {
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(color0);
						strBuff.append(">");
					}

					strBuff.append("<td  align=center BGCOLOR=");
					strBuff.append(color0);
					strBuff.append("><Font size=\"2\" FACE=\"Arial\"><B>");
					// The cluster number links to request VSXPFDCDA only when the cluster has
					// adapter rows; its parameters (serverName, nickname, date, cluster, interval)
					// are the ones VSXPerfHDCDA reads.
					if (rowCount > 0) {
						strBuff.append("<a href=\"/servlet/StorWatch?request=VSXPFDCDA");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));
						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&cluster=");
						strBuff.append(iClusterNo.toString());
						strBuff.append("&interval=");
						strBuff.append(toHtml(interval));
						strBuff.append("\" target=\"_parent\">");
					}
					strBuff.append(iClusterNo);
					strBuff.append("</A></td>");

					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(irTotalR);
					strBuff.append("</B></td>");

					//	then the Disk>Cache
					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(irDiskToCacheR);
					strBuff.append("</B></td>");

					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(irCacheToDiskR);
					strBuff.append("</B></td>");

					// The graph cell is written only on the first row and spans all rows; its link
					// to VSXPerfDCluSG carries the hour, runDate, the busiest cluster and the
					// three value lists built in the first pass.
					if (k == 0) {
						if (numClusters > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(numClusters);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(numClusters);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						}
						strBuff.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPerfDCluSG");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));
						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&hour="); //pass the hour
						strBuff.append(hour);
						strBuff.append("&passdate="); //pass the date for title page
						strBuff.append(URLCode.encode(runDate));
						strBuff.append("&cluster=");
						strBuff.append(iClusterNo.toString());
						strBuff.append("&clusters=");
						strBuff.append(sbClusters.toString());
						strBuff.append("&values=");
						strBuff.append(sbValues.toString());
						strBuff.append("&TUvalues=");
						strBuff.append(sbTUValues.toString());

						strBuff.append(" target= \" IBM StorWatch - Graph \" >");
						strBuff.append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
					}
					// Adapter count, then the top adapter's "card:loop" label and its total, or
					// not-available text in both.
					strBuff.append("<td  ALIGN=center><B>");
					strBuff.append(rowCount);
					strBuff.append("</B></td>");

					//---- Adapters -------
					strBuff.append("<td  ALIGN=center><B>");
					strBuff.append(Adapter);
					strBuff.append("</B></td>");
					//---- Elapsed --------
					strBuff.append("<td  ALIGN=right><B>");
					strBuff.append(lAdapValue);
					strBuff.append("</B></TD>");
					strBuff.append("</tr>");

					// Remembers the last row's colour so the next hour continues the alternation.
					if (k == clvalues.size() - 1) {
						// the last section for same hour opposite color
						Color00 = color0;
					}
					((Vector) clvalues.elementAt(k)).removeAllElements();
				} // END of k LOOP
				// Per-hour accumulators are reset so the next hour's graph link lists only its own
				// clusters; outValue can be cleared because iVSM_IDX was already copied out of it.
				sbValues.setLength(0);
				sbClusters.setLength(0);
				sbTUValues.setLength(0);
				vctrAdapterLabels.removeAllElements();
				vctrAdapterValues.removeAllElements();
				hrCountValues.removeAllElements();
				outValue.removeAllElements();

			} // END of else

		} // END of for hour loop
		// The database is released after the hour loop, before the page is assembled, since
		// nothing later reads from it.
		if (vsdb != null) {
			vsdb.dbDrop();
		}
		///----------------------------------- BUILD THE SCREEN
		if (nickname.equals("")) {
			outProperties.put("serverName", toHtml(serverName));
			outProperties.put("serverName2", "&nbsp;");
		} else {
			outProperties.put("serverName", toHtml(nickname) + "/");
			outProperties.put("serverName2", toHtml(serverName));
		}
		outProperties.put("server", toHtml(serverName));
		// Used for performance drill down
		outProperties.put("nickname", URLCode.encode(nickname));
		outProperties.put("runDate", runDate);
		outProperties.put("date", toHtml(date));
		outProperties.put("interval", toHtml(interval));
		outProperties.put("serverList", strList.toString());
		outProperties.put("detailRows", strBuff.toString());

		// Severity 1 marks a completed report, in contrast to the severity 4 used on every failure
		// path.
		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try {
			setmsg.setSeverity(1);
		} catch (NavTreeException ne) {
		}
		outProperties.put("herald", setmsg.genHeraldHTML());

		// The rows and header values are merged into the VSXphdcc template, and the result
		// replaces outProperties.
		outProperties = VSXUtil.getResultHTMLProperties("VSXphdcc.template", outProperties, context);
		tr.traceExit("VSXPerfStageH.VSXPerfHDCC");
		// must try to release the memory
		Runtime.getRuntime().gc();

		return outProperties;
	}

	//  ---- END of VSXPerfHDCC  ---------------------------------------------
	// ****************************************************************************
	//
	//  @param :  Properties, Context
	//  @return:  Properties
	//  @desc :  Builds the hourly device adapter report of one cluster
	//  @      Accepts: nickname, serverName, cluster, interval, date
	//
	// ****************************************************************************
	public Properties VSXPerfHDCDA(Properties inProperties, Context context) throws IOException {
		// Adapter-loop report for one cluster. Per hour it lists adapter/loop rows ordered by
		// total, looks up each one's busiest disk group, and writes one row per pair with a
		// drill-down link to the disk group report and, on the first row, a graph link. Expects
		// serverName, cluster, date, optional nickname and interval.
		tr.traceEntry("VSXPerfStageH.VSXPerfHDCDA");
		Properties outProperties = new Properties();

		Hashtable htpkey = new Properties();

		String nickname = "";
		String serverName = "";
		String serverShortName = "";
		String date = "";
		String cluster = "";
		String mgrDate = "";
		String runDate = "";
		String dDate = "";
		String dTime = "";
		String kIbmMessage = buiMW.format("VSXReports.notavailable");
		String interval = "";
		String da = "";
		String loopId = "";

		int rowCount = 0;
		int numDAs = 0;

		Integer iDAFinal = null;
		long diff;

		// variables used to build output panel
		String color = "#FFFFFF";
		// color0 and Color00 keep the row colour alternation running across hours exactly as in
		// VSXPerfHDCC.
		String color0 = "#CCCCCC"; // output data color
		String Color00 = "#CCCCCC";

		Object idx = null;

		StringBuffer strcurrentValues = new StringBuffer();
		StringBuffer strList = new StringBuffer();
		StringBuffer strBuff = new StringBuffer();
		// adapter:loop pairs passed to the graph panel
		StringBuffer strDA = new StringBuffer();
		StringBuffer strValues = new StringBuffer();
		StringBuffer strTUValues = new StringBuffer();
		Vector vctrAdapterLabels = new Vector();
		Vector vctrAdapterValues = new Vector();

		Integer iDA_NO = null;
		Integer irDiskToCacheR = null;
		Integer irCacheToDiskR = null;
		Integer irTotalR = null;

		Integer iIntz = null;

		htpkey.put("contentType", "text/html");

		// Database open failure returns an error panel before any request value is read.
		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException de) {
			VSXUtil.logException(de, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(de, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		nickname = inProperties.getProperty("nickname", "");
		if (!nickname.equals("")) {
			nickname = URLCode.decode(nickname);
		}
		serverName = inProperties.getProperty("serverName", "");
		// serverName must contain at least one non-blank token, because nextToken throws
		// NoSuchElementException otherwise; only that first token is used for the lookup, links
		// and header.
		StringTokenizer st = new StringTokenizer(serverName);
		serverShortName = st.nextToken();
		cluster = inProperties.getProperty("cluster", "");
		interval = inProperties.getProperty("interval", "");
		date = inProperties.getProperty("date", "");

		mgrDate = VSXUtil.getMgrDateFromDate(date, buiLocale);

		Date now = new Date(System.currentTimeMillis());
		dDate = dateFormat.format(now);
		dTime = timeaaFormat.format(now);
		runDate = dDate + " " + dTime;

		Vector names = new Vector(1);
		names.addElement("I_VSM_SN");
		Vector values = new Vector(1);
		values.addElement(serverShortName);

		Vector dasiValues = null;
		Vector davalues = null;

		tr.trace("VSXReports.collectdata", new Object[] { vpsnxTable });
		try {
			dasiValues = vsdb.dbQuery(vpsnxTable, vpsnxIQueryColumnList, names, null, values);
		} catch (Exception ie) {
			VSXUtil.logException(ie, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(ie, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		if (dasiValues == null || dasiValues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vpsnxTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vpsnxTable }));
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		Vector outValue = (Vector) dasiValues.elementAt(0);
		Integer iVSM_IDX = (Integer) outValue.elementAt(0);

		// cluster goes through toSqlNumber, so a non-numeric value becomes NULL; under SQL
		// comparison rules "I_CLUSTER_NO = NULL" matches no row, the hour list is empty and the
		// error template is returned.
		StringBuffer sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
		sbCondition.append(iVSM_IDX);
		sbCondition.append(" AND D_PR_DATE = '");
		sbCondition.append(mgrDate);
		sbCondition.append("'");
		sbCondition.append(" AND I_CLUSTER_NO = ");
		sbCondition.append(toSqlNumber(cluster));
		sbCondition.append("  GROUP BY I_PR_HOUR ORDER BY I_PR_HOUR");
		tr.trace("VSXReports.collectdata", new Object[] { vphadcacTable });
		try {
			davalues = vsdb.dbQuery(vphadcacTable, vphclhrQueryColumnList, sbCondition.toString());
		} catch (Exception e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(e1, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// An empty hour list for the cluster replaces the whole report with the error template
		// naming the adapter table.
		if (davalues == null || davalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vphadcacTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vphadcacTable }));

			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// color1 flips once per hour and colours the hour cell and graph cell of that hour's
		// block.
		String color1 = "#CCCCCC"; //color for 24 hr

		Integer hour = null;
		for (int iTmpIndex = 0; iTmpIndex < davalues.size(); iTmpIndex++) {
			if (color1.equals("#FFFFFF")) {
				color1 = "#CCCCCC";
			} else {
				color1 = "#FFFFFF";
			}
			Vector hrCountValues = (Vector) davalues.elementAt(iTmpIndex);
			hour = (Integer) hrCountValues.elementAt(0);

			// The hour's adapter loops for the cluster, busiest first, so row 0 supplies the ssaid
			// and loopid of the graph link.
			sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
			sbCondition.append(iVSM_IDX);
			sbCondition.append(" AND D_PR_DATE = '");
			sbCondition.append(mgrDate);
			sbCondition.append("'");
			sbCondition.append(" AND I_CLUSTER_NO = ");
			sbCondition.append(toSqlNumber(cluster));
			sbCondition.append(" AND I_PR_HOUR = ");
			sbCondition.append(hour);
			sbCondition.append(" ORDER BY (Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R) DESC");

			tr.trace("VSXReports.collectdata", new Object[] { vphadcacTable });
			try {
				dasiValues = vsdb.dbQuery(vphadcacTable, vphadstag4QueryColumnList, sbCondition.toString());
			} catch (DBException ee) {
				VSXUtil.logException(ee, tr);
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try {
					setmsg.setSeverity(4);
				} catch (NavTreeException ne) {
				}
				outProperties.put("herald", setmsg.genHeraldHTML());
				outProperties = buildErrorPanel(ee, context, outProperties);
				if (vsdb != null) {
					vsdb.dbDrop();
				}
				return outProperties;
			}

			// No adapter rows this hour: a NO DATA placeholder row showing the cluster, and the
			// graph lists are cleared.
			if (dasiValues == null || dasiValues.size() == 0) {
				strBuff.append("<tr><td></td></tr>");
				strBuff.append("<tr BGCOLOR=#CCCCCC>");

				strBuff.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
				strBuff.append(toHtml(cluster));
				strBuff.append("<br>");
				strBuff.append("NO DATA");
				strBuff.append("</td>");

				strBuff.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></FONT></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append("  ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>\n");
				//------View Detail HD column------------------
				strBuff.append("<td ROWSPAN=1 ALIGN=center>");
				strBuff.append("  </td>\n");
				strBuff.append("</tr>");
				strValues.setLength(0);
				strDA.setLength(0);
			} else {
				String Color = "#CCCCCC";
				// numDAs sets the ROWSPAN of the hour and graph cells for this hour.
				numDAs = dasiValues.size();
				Vector rowCounts = new Vector();

				// First pass gathers the graph lists and each row's top disk group before any row
				// is written.
				for (int i = 0; i < dasiValues.size(); i++) {
					if (Color.equals("#FFFFFF")) {
						Color = "#CCCCCC";
					} else {
						Color = "#FFFFFF";
					}
					Vector dasiCountValues = (Vector) dasiValues.elementAt(i);

					iDA_NO = (Integer) dasiCountValues.elementAt(0);
					irTotalR = (Integer) dasiCountValues.elementAt(1);
					irDiskToCacheR = (Integer) dasiCountValues.elementAt(2);
					irCacheToDiskR = (Integer) dasiCountValues.elementAt(3);
					loopId = dasiCountValues.elementAt(4).toString();

					// For adapter 2 on loop L1 with 70/40 this appends "2:L1;" to strDA and
					// "70;40;" to strValues.
					strDA.append(iDA_NO).append(":").append(loopId).append(";");
					strValues.append(irDiskToCacheR).append(";").append(irCacheToDiskR).append(";");

					//query to get for Loops for each DA.
					sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
					sbCondition.append(iVSM_IDX);
					sbCondition.append(" AND D_PR_DATE = '");
					sbCondition.append(mgrDate);
					sbCondition.append("'");
					sbCondition.append(" AND I_CLUSTER_NO = ");
					sbCondition.append(toSqlNumber(cluster));
					sbCondition.append(" AND I_CARD_NO = ");
					sbCondition.append(iDA_NO);
					sbCondition.append(" AND I_LOOP_ID = '");
					sbCondition.append(loopId);
					sbCondition.append("' AND I_PR_HOUR =");
					sbCondition.append(hour);
					sbCondition.append("  ORDER BY (Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R) DESC");

					tr.trace("VSXReports.collectdata", new Object[] { vpharcacTable });
					try {
						idx = vsdb.dbQuery(vpharcacTable, vpharstagQueryColumnList, sbCondition.toString());
					} catch (DBException de) {
						VSXUtil.logException(de, tr);
						setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
						try {
							setmsg.setSeverity(4);
						} catch (NavTreeException ne) {
						}
						outProperties.put("herald", setmsg.genHeraldHTML());
						outProperties = buildErrorPanel(de, context, outProperties);
						if (vsdb != null) {
							vsdb.dbDrop();
						}
						return outProperties;
					}

					rowCount = 0;
					if (((Vector) idx).size() > 0) {
						Vector arrayValue = (Vector) ((Vector) idx).elementAt(0);
						da = arrayValue.elementAt(0).toString();
						String daDisk;
						iDAFinal = (Integer) arrayValue.elementAt(1);

						// A disk number of 0 is shown as the not-available text, so the label
						// reads "group:" followed by that text instead of "group:0".
						if (iDAFinal.intValue() == 0) {
							daDisk = da + ":" + kIbmMessage;
						} else {
							daDisk = da + ":" + arrayValue.elementAt(1).toString();
						}

						iIntz = (Integer) arrayValue.elementAt(2);
						rowCount = ((Vector) idx).size();
						// ddcc drill down panel...
						vctrAdapterLabels.addElement(daDisk);
						vctrAdapterValues.addElement(iIntz.toString());
						// Remainder for the graph: the adapter loop's total minus its top disk
						// group's total, e.g. 110 − 60 appends "60;50;".
						diff = irTotalR.intValue() - iIntz.intValue();
						strTUValues.append(iIntz.toString()).append(";").append(diff).append(";");

					} else {
						// Placeholders keep the label and value vectors aligned with the adapter
						// rows when no disk group is found.
						vctrAdapterLabels.addElement(kIbmMessage);
						vctrAdapterValues.addElement(kIbmMessage);
					}
					rowCounts.addElement(new Integer(rowCount));
				}

				// ---Second ---------Build the rows for the output lines
				for (int k = 0; k < dasiValues.size(); k++) {
					rowCount = ((Integer) rowCounts.elementAt(k)).intValue();
					if (k == 0) {
						color0 = Color00;
					}
					Vector dasiCountValues = (Vector) dasiValues.elementAt(k);

					iDA_NO = (Integer) dasiCountValues.elementAt(0);
					irTotalR = (Integer) dasiCountValues.elementAt(1);
					irDiskToCacheR = (Integer) dasiCountValues.elementAt(2);
					irCacheToDiskR = (Integer) dasiCountValues.elementAt(3);
					loopId = dasiCountValues.elementAt(4).toString();

					String adapterLabel = vctrAdapterLabels.elementAt(k).toString();
					String lAdapValue = vctrAdapterValues.elementAt(k).toString();

					if (color0.equals("#FFFFFF")) {
						color0 = "#CCCCCC";
					} else {
						color0 = "#FFFFFF";
					}
					// the first row also opens the hour cell
					if (k == 0) {
						strBuff.append("<tr><td></td></tr>");
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(color0);
						strBuff.append(">");

						if (numDAs > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(numDAs);
							strBuff.append(" align=center BGCOLOR=");
							strBuff.append(color1);
							strBuff.append(" >");
							strBuff.append(hour);
							strBuff.append("</B></FONT></td>\n");
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(numDAs);
							strBuff.append(" align=center BGCOLOR=");
							strBuff.append(color1);
							strBuff.append(" >");
							strBuff.append(hour);
							strBuff.append("</B></FONT></td>\n");
						}
					} else {
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(color0);
						strBuff.append(">");
					}

					strBuff.append("<td  align=center BGCOLOR=");
					strBuff.append(color0);
					strBuff.append(" align=center><Font size=\"2\" FACE=\"Arial\"><B>");
					// The drill-down link to VSXPFDCDG is added only when the pair has disk-group
					// rows; it carries the ssaid and loopid parameters that VSXPerfHDCDG reads.
					if (rowCount > 0) {
						strBuff.append("<a href=\"/servlet/StorWatch?request=VSXPFDCDG");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverShortName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));
						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&interval=");
						strBuff.append(toHtml(interval));
						strBuff.append("&cluster=");
						strBuff.append(toHtml(cluster));
						strBuff.append("&ssaid=");
						strBuff.append(iDA_NO.toString());
						strBuff.append("&loopid=");
						strBuff.append(loopId);
						strBuff.append("\" target=\"_parent\">");
					}
					// Shows e.g. "Adapter: 2<BR>Loop: L1" using the label fields prepared by
					// initialize.
					strBuff.append(Adapter).append(iDA_NO).append("<BR>").append(Loop).append(loopId).append("</A></td>");

					strBuff.append("<td  align=right><B>");
					strBuff.append(irTotalR);
					strBuff.append("</B></FONT></td>");

					//	then the Disk>Cache
					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(irDiskToCacheR);
					strBuff.append("</B></FONT></td>");

					//	then the Cache>Disk
					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(irCacheToDiskR);
					strBuff.append("</B></td>");

					// First-row graph cell linking to VSXPerfDDASG with the hour, the busiest
					// adapter loop and the three graph lists.
					if (k == 0) {
						if (numDAs > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(numDAs);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(numDAs);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						}
						strBuff.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPerfDDASG");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverShortName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));
						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&hour="); //pass the hour
						strBuff.append(hour);
						strBuff.append("&passdate="); //pass the date for title page
						strBuff.append(URLCode.encode(runDate));
						strBuff.append("&cluster=");
						strBuff.append(toHtml(cluster));
						strBuff.append("&ssaid=");
						strBuff.append(iDA_NO.toString());
						strBuff.append("&loopid=");
						strBuff.append(loopId);
						strBuff.append("&DAs=");
						strBuff.append(strDA.toString());
						strBuff.append("&values=");
						strBuff.append(strValues.toString());
						strBuff.append("&TUvalues=");
						strBuff.append(strTUValues.toString());

						strBuff.append(" target= \" IBM StorWatch - Graph \" >");
						strBuff.append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
					}
					// Disk-group count for the pair, then the top group's "group:disk" label and
					// its total.
					strBuff.append("<td  ALIGN=center><B>");
					strBuff.append(rowCount);
					strBuff.append("</B></td>");

					//---- Array -------
					strBuff.append("<td  ALIGN=center><B>");
					strBuff.append(adapterLabel);
					strBuff.append("</B></td>");
					//---- Elapsed --------
					strBuff.append("<td  ALIGN=right><B>");
					strBuff.append(lAdapValue);
					strBuff.append("</B></td>");
					strBuff.append("</tr>");

					// Saves the last row's colour so the next hour continues the alternation.
					if (k == dasiValues.size() - 1) {
						// the last section for same hour opposite color
						Color00 = color0;
					}
					((Vector) dasiValues.elementAt(k)).removeAllElements();
				} // END of k LOOP
				// Per-hour lists are emptied so the next hour's graph link holds only its own
				// adapters.
				strValues.setLength(0);
				strDA.setLength(0);
				strTUValues.setLength(0);
				vctrAdapterLabels.removeAllElements();
				vctrAdapterValues.removeAllElements();
				hrCountValues.removeAllElements();
				outValue.removeAllElements();
			}

		} // END of for hour loop
		if (vsdb != null) {
			vsdb.dbDrop();
		}

		// hour here is the last hour processed by the loop, or null if the loop never ran.
		strcurrentValues.append("&serverName=");
		strcurrentValues.append(serverShortName);

		strcurrentValues.append("&nickname=");
		strcurrentValues.append(URLCode.encode(nickname));

		strcurrentValues.append("&date=");
		strcurrentValues.append(date);

		strcurrentValues.append("&hour="); //pass the hour
		strcurrentValues.append(hour);

		strcurrentValues.append("&interval=");
		strcurrentValues.append(interval);

		strcurrentValues.append("&cluster=");
		strcurrentValues.append(cluster);

		///----------------------------------- BUILD THE SCREEN

		if (nickname.equals("")) {
			// Header uses the short server name; the nickname form and the non-breaking-space
			// fallback match the cluster report.
			outProperties.put("serverName", toHtml(serverShortName));
			outProperties.put("serverName2", "&nbsp;");
		} else {
			outProperties.put("serverName", toHtml(nickname) + "/");
			outProperties.put("serverName2", toHtml(serverShortName));
		}
		outProperties.put("server", toHtml(serverShortName));
		// Used for performance drill down
		outProperties.put("nickname", URLCode.encode(nickname));
		outProperties.put("runDate", runDate);
		outProperties.put("date", toHtml(date));
		outProperties.put("interval", toHtml(interval));
		outProperties.put("cluster", toHtml(cluster));
		outProperties.put("serverList", strList.toString());
		outProperties.put("detailRows", strBuff.toString());

		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try {
			setmsg.setSeverity(1);
		} catch (NavTreeException ne) {
		}
		outProperties.put("herald", setmsg.genHeraldHTML());

		// Fills the VSXphdcda template with the collected properties.
		outProperties = VSXUtil.getResultHTMLProperties("VSXphdcda.template", outProperties, context);

		tr.traceExit("VSXPerfStageH.VSXPerfHDCDA");
		// must try to release the memory
		Runtime.getRuntime().gc();

		return outProperties;
	}

	//  ---- END of VSXPerfHDCDA  ---------------------------------------------

	// ****************************************************************************
	//
	//  @param :  Properties, Context
	//  @return:  Properties
	//  @desc :  Builds the hourly disk group report of one adapter loop
	//  @      Accepts: nickname, serverName, interval, cluster, ssaid, loopid, date
	// ****************************************************************************
	public Properties VSXPerfHDCDG(Properties inProperties, Context context) throws IOException {
		// Disk-group report for one adapter loop. Per hour it lists disk groups ordered by total,
		// looks up the busiest volume of groups that report volumes, and writes one row per group
		// with a drill-down link to the volume report and, on the first row, a graph link. Expects
		// serverName, cluster, ssaid, loopid, date, optional nickname and interval.
		tr.traceEntry("VSXPerfStageH.VSXPerfHDCDG");
		Hashtable htpkey = new Properties();
		Properties outProperties = new Properties();

		String nickname = "";
		String serverName = "";
		String serverShortName = "";
		String date = "";
		String dateMGR = "";
		String runDate = "";
		String dDate = "";
		String dTime = "";

		String kIbmMessage = buiMW.format("VSXReports.notavailable");

		// variables used to build output panel
		String color0 = "#CCCCCC"; // output data color
		String Color00 = "#CCCCCC";
		String interval = "";
		String cluster = "";
		String da = "";
		String loopId = "";

		StringBuffer strList = new StringBuffer();
		StringBuffer strBuff = new StringBuffer();
		StringBuffer strcurrentValues = new StringBuffer();
		// sbTUValues collects "top volume;remainder;" pairs for the graph link and is reset after
		// each hour.
		StringBuffer sbTUValues = new StringBuffer();
		Vector vctrAdapterLabels = new Vector();
		Vector vctrAdapterValues = new Vector();

		int rowCount = 0;
		int numDGs = 0;

		Integer idiskToCacheR = null;
		Integer icacheToDiskR = null;
		Integer irTotalR = null;

		Integer iDiskGRP_NO = null;
		Integer iDiskNum = null;
		Integer iVolumes = null;
		Integer iIntz = null;

		Integer iCL2DCR = null;
		Integer iDA2CLR = null;

		StringBuffer sbCondition = null;

		htpkey.put("contentType", "text/html");

		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException de) {
			VSXUtil.logException(de, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(de, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		nickname = inProperties.getProperty("nickname", "");
		if (!nickname.equals("")) {
			nickname = URLCode.decode(nickname);
		}
		serverName = inProperties.getProperty("serverName", "");
		// serverName needs at least one non-blank token; only the first is used.
		StringTokenizer st = new StringTokenizer(serverName);
		serverShortName = st.nextToken();
		interval = inProperties.getProperty("interval", "");
		cluster = inProperties.getProperty("cluster", "");
		// ssaid and loopid identify the adapter and loop; they come from the adapter report's link
		// and default to empty strings.
		String ssaid = inProperties.getProperty("ssaid", "");
		String loopid = inProperties.getProperty("loopid", "");

		date = inProperties.getProperty("date", "");
		dateMGR = VSXUtil.getMgrDateFromDate(date, buiLocale);

		Date now = new Date(System.currentTimeMillis());
		dDate = dateFormat.format(now);
		dTime = timeaaFormat.format(now);
		runDate = dDate + " " + dTime;

		Vector names = new Vector(1);
		names.addElement("I_VSM_SN");
		Vector values = new Vector(1);
		values.addElement(serverShortName);

		Vector ivalues = null;
		Vector dasiValues = null;

		tr.trace("VSXReports.collectdata", new Object[] { vpsnxTable });
		try {
			ivalues = vsdb.dbQuery(vpsnxTable, vpsnxIQueryColumnList, names, null, values);
		} catch (Exception ie) {
			VSXUtil.logException(ie, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(ie, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		if (ivalues == null || ivalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vpsnxTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vpsnxTable }));
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		Vector outValue = (Vector) ivalues.elementAt(0);
		Integer iVSM_IDX = (Integer) outValue.elementAt(0);

		// Numeric inputs pass through toSqlNumber and loopid through toSqlString, so a loop id
		// such as O'X is written inside the quotes as O''X.
		sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
		sbCondition.append(iVSM_IDX);
		sbCondition.append(" AND D_PR_DATE = '");
		sbCondition.append(dateMGR);
		sbCondition.append("'");
		sbCondition.append(" AND I_CLUSTER_NO = ");
		sbCondition.append(toSqlNumber(cluster));
		sbCondition.append(" AND I_CARD_NO = ");
		sbCondition.append(toSqlNumber(ssaid));
		sbCondition.append(" AND I_LOOP_ID = '");
		sbCondition.append(toSqlString(loopid));
		sbCondition.append("'");
		sbCondition.append(" GROUP BY I_PR_HOUR ORDER BY I_PR_HOUR");

		tr.trace("VSXReports.collectdata", new Object[] { vpharcacTable });
		try {
			ivalues = vsdb.dbQuery(vpharcacTable, vphclhrQueryColumnList, sbCondition.toString());
		} catch (Exception e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(e1, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// No hours for this adapter loop means the error template naming the array table replaces
		// the report.
		if (ivalues == null || ivalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vpharcacTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vpharcacTable }));

			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// variables used to build output panel
		String color = "#FFFFFF";
		// color1 flips per hour and colours that hour's hour cell and graph cell.
		String color1 = "#CCCCCC"; //color for 24 hr

		Integer hour = null;
		Object idx = null;
		// strValues holds "disk-to-cache;cache-to-disk;" pairs and strDiskGroup "group:disk;"
		// entries for the graph link.
		StringBuffer strValues = new StringBuffer();
		StringBuffer strDiskGroup = new StringBuffer();

		String strDiskNum;
		long diff;


		for (int iTmpIndex = 0; iTmpIndex < ivalues.size(); iTmpIndex++) {
			if (color1.equals("#FFFFFF")) {
				color1 = "#CCCCCC";
			} else {
				color1 = "#FFFFFF";
			}
			Vector hrCountValues = (Vector) ivalues.elementAt(iTmpIndex);
			hour = (Integer) hrCountValues.elementAt(0);
			// The hour's disk groups for this adapter loop, ordered by total descending.
			sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");

			sbCondition.append(iVSM_IDX);
			sbCondition.append(" AND D_PR_DATE = '");
			sbCondition.append(dateMGR);
			sbCondition.append("'");
			sbCondition.append(" AND I_CLUSTER_NO = ");
			sbCondition.append(toSqlNumber(cluster));
			sbCondition.append(" AND I_CARD_NO = ");
			sbCondition.append(toSqlNumber(ssaid));
			sbCondition.append(" AND I_LOOP_ID = '");
			sbCondition.append(toSqlString(loopid));
			sbCondition.append("' AND I_PR_HOUR = ");
			sbCondition.append(hour);
			sbCondition.append("  ORDER BY ");
			sbCondition.append(" (Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R) DESC");

			tr.trace("VSXReports.collectdata", new Object[] { vpharcacTable });
			try {
				dasiValues = vsdb.dbQuery(vpharcacTable, vpharstag4QueryColumnList, sbCondition.toString());
			} catch (DBException ee) {
				VSXUtil.logException(ee, tr);
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try {
					setmsg.setSeverity(4);
				} catch (NavTreeException ne) {
				}
				outProperties.put("herald", setmsg.genHeraldHTML());
				outProperties = buildErrorPanel(ee, context, outProperties);
				if (vsdb != null) {
					vsdb.dbDrop();
				}
				return outProperties;
			}

			// No disk groups this hour: placeholder row showing the cluster and "NO DATA", and the
			// graph lists are cleared.
			if (dasiValues == null || dasiValues.size() == 0) {
				strBuff.append("<tr><td></td></tr>");
				strBuff.append("<tr BGCOLOR=#CCCCCC>");

				strBuff.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
				strBuff.append(toHtml(cluster));
				strBuff.append("<br>");
				strBuff.append("NO DATA");
				strBuff.append("</td>");

				strBuff.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></FONT></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append("  ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>\n");
				//------View Detail HD column------------------
				strBuff.append("<td ROWSPAN=1 ALIGN=center>");
				strBuff.append("  </td>\n");
				strBuff.append("</tr>");
				strValues.setLength(0);
				strDiskGroup.setLength(0);
			} else {
				// numDGs becomes the ROWSPAN of this hour's hour cell and graph cell.
				numDGs = dasiValues.size();

				for (int i = 0; i < dasiValues.size(); i++) {
					Vector dasiCountValues = (Vector) dasiValues.elementAt(i);

					iDiskGRP_NO = (Integer) dasiCountValues.elementAt(0);
					iDiskNum = (Integer) dasiCountValues.elementAt(1);
					irTotalR = (Integer) dasiCountValues.elementAt(2);
					idiskToCacheR = (Integer) dasiCountValues.elementAt(3);
					icacheToDiskR = (Integer) dasiCountValues.elementAt(4);
					iVolumes = (Integer) dasiCountValues.elementAt(5);

					// Disk number 0 is replaced by not-available text in the graph list, e.g.
					// group 4 with disk 0 gives "4:" followed by that text.
					if (iDiskNum.intValue() == 0) {
						strDiskNum = kIbmMessage;
					} else {
						strDiskNum = iDiskNum.toString();
					}
					strDiskGroup.append(iDiskGRP_NO).append(":").append(strDiskNum).append(";");
					strValues.append(idiskToCacheR).append(";").append(icacheToDiskR).append(";");

					// Only groups reporting volumes are looked up in the volume table; others get
					// not-available placeholders directly, keeping the vectors aligned with the
					// rows.
					if (iVolumes.intValue() > 0) {

						sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
						sbCondition.append(iVSM_IDX);
						sbCondition.append(" AND D_PR_DATE = '");
						sbCondition.append(dateMGR);
						sbCondition.append("'");
						sbCondition.append(" AND I_CLUSTER_NO = ");
						sbCondition.append(toSqlNumber(cluster));
						sbCondition.append(" AND I_PR_HOUR =");
						sbCondition.append(hour);
						sbCondition.append(" AND I_CARD_NO = ");
						sbCondition.append(toSqlNumber(ssaid));
						sbCondition.append(" AND I_LOOP_ID = '");
						sbCondition.append(toSqlString(loopid));
						// The raw disk number, including 0, is used in the condition; the
						// not-available text is only for display.
						sbCondition.append("' AND I_DISK_GRP_NO = ");
						sbCondition.append(iDiskGRP_NO);
						sbCondition.append(" AND I_DISK_NUM = ");
						sbCondition.append(iDiskNum);
						sbCondition.append("  ORDER BY (Q_HR_CACHE2DISK_R + Q_HR_DISK2CACHE_R) DESC");

						tr.trace("VSXReports.collectdata", new Object[] { vphvolTable });
						try {
							idx = vsdb.dbQuery(vphvolTable, vphvolstagQueryColumnList, sbCondition.toString());
						} catch (DBException de) {
							VSXUtil.logException(de, tr);
							setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
							try {
								setmsg.setSeverity(4);
							} catch (NavTreeException ne) {
							}
							outProperties.put("herald", setmsg.genHeraldHTML());
							outProperties = buildErrorPanel(de, context, outProperties);
							if (vsdb != null) {
								vsdb.dbDrop();
							}
							return outProperties;
						}

						if (((Vector) idx).size() > 0) {
							Vector volValue = (Vector) ((Vector) idx).elementAt(0);
							String disk = volValue.elementAt(0).toString();
							iIntz = (Integer) volValue.elementAt(1);
							// disk drill down panel...
							vctrAdapterLabels.addElement(disk);
							vctrAdapterValues.addElement(iIntz.toString());
							// Remainder for the graph: group total minus its top volume's total,
							// e.g. 90 − 35 appends "35;55;".
							diff = irTotalR.intValue() - iIntz.intValue();
							sbTUValues.append(iIntz.toString()).append(";").append(diff).append(";");
						} else {
							vctrAdapterLabels.addElement(kIbmMessage);
							vctrAdapterValues.addElement(kIbmMessage);
						}
					} else {
						// disk drill down panel...
						vctrAdapterLabels.addElement(kIbmMessage);
						vctrAdapterValues.addElement(kIbmMessage);
					}
				}

				// Second pass writes one row per disk group using the vectors filled above.
				for (int k = 0; k < dasiValues.size(); k++) {
					if (k == 0) {
						color0 = Color00;
					}
					if (color0.equals("#FFFFFF")) {
						color0 = "#CCCCCC";
					} else {
						color0 = "#FFFFFF";
					}
					Vector dasiCountValues = (Vector) dasiValues.elementAt(k);

					iDiskGRP_NO = (Integer) dasiCountValues.elementAt(0);
					iDiskNum = (Integer) dasiCountValues.elementAt(1);
					irTotalR = (Integer) dasiCountValues.elementAt(2);
					idiskToCacheR = (Integer) dasiCountValues.elementAt(3);
					icacheToDiskR = (Integer) dasiCountValues.elementAt(4);
					iVolumes = (Integer) dasiCountValues.elementAt(5);

					String DA_NO = vctrAdapterLabels.elementAt(k).toString();
					String lAdapValue = vctrAdapterValues.elementAt(k).toString();

					if (iDiskNum.intValue() == 0) {
						strDiskNum = kIbmMessage;
					} else {
						strDiskNum = iDiskNum.toString();
					}
					if (k == 0) {
						strBuff.append("<tr><td></td></tr>");
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(color0);
						strBuff.append(">");
						if (numDGs > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(numDGs);
							strBuff.append(" align=center BGCOLOR=");
							strBuff.append(color1);
							strBuff.append(" >");
							strBuff.append(hour);
							strBuff.append("</B></FONT></td>\n");
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(numDGs);
							strBuff.append(" align=center BGCOLOR=");
							strBuff.append(color1);
							strBuff.append(" >");
							strBuff.append(hour);
							strBuff.append("</B></FONT></td>\n");
						}
					} else {
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(color0);
						strBuff.append(">");
					}

					strBuff.append("<td align=center><Font size=\"2\" FACE=\"Arial\"><B>");
					// The group links to VSXPFDCLV only when it reports volumes; arrayid and
					// disknum are the ones VSXPerfHDCLV reads, with the raw disk number.
					if (iVolumes.intValue() > 0) {
						strBuff.append("<a href=\"/servlet/StorWatch?request=VSXPFDCLV");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverShortName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));
						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&interval=");
						strBuff.append(toHtml(interval));
						strBuff.append("&cluster=");
						strBuff.append(toHtml(cluster));
						strBuff.append("&ssaid=");
						strBuff.append(toHtml(ssaid));
						strBuff.append("&loopid=");
						strBuff.append(toHtml(loopid));
						strBuff.append("&arrayid=");
						strBuff.append(iDiskGRP_NO.toString());
						strBuff.append("&disknum=");
						strBuff.append(iDiskNum.toString());
						strBuff.append("\" target=\"_parent\">");
					}
					// Cell text such as "Group: 4<br>Number: 2", with not-available text in place
					// of a 0 disk number.
					strBuff.append(Group).append(iDiskGRP_NO).append("<br>").append(Number).append(strDiskNum).append(
						"</A></td>");

					strBuff.append("<td  align=right><B>");
					strBuff.append(irTotalR);
					strBuff.append("</B></FONT></td>");

					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(idiskToCacheR);
					strBuff.append("</B></FONT></td>");

					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(icacheToDiskR);
					strBuff.append("</B></td>");

					if (k == 0) {
						if (numDGs > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(numDGs);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(numDGs);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						}
						// First-row graph cell linking to VSXPerfDArSG with the busiest group and
						// the per-hour graph lists.
						strBuff.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPerfDArSG");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverShortName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));
						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&hour="); //pass the hour
						strBuff.append(hour);
						strBuff.append("&passdate="); //pass the date for title page
						strBuff.append(URLCode.encode(runDate));
						strBuff.append("&cluster=");
						strBuff.append(toHtml(cluster));
						strBuff.append("&ssaid=");
						strBuff.append(toHtml(ssaid));
						strBuff.append("&loopid=");
						strBuff.append(toHtml(loopid));
						strBuff.append("&arrayid=");
						strBuff.append(iDiskGRP_NO.toString());
						strBuff.append("&disknum=");
						strBuff.append(iDiskNum.toString());
						strBuff.append("&DGs=");
						strBuff.append(strDiskGroup.toString());
						strBuff.append("&values=");
						strBuff.append(strValues.toString());
						strBuff.append("&TUvalues=");
						strBuff.append(sbTUValues.toString());

						strBuff.append(" target= \" IBM StorWatch - Graph \" >");
						strBuff.append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
					}

					// Volume count of the group, then its top volume number and that volume's
					// total.
					strBuff.append("<td  ALIGN=center><B>");
					strBuff.append(iVolumes);
					strBuff.append("</B></td>");

					//---- Volumes -------
					strBuff.append("<td  ALIGN=center><B>");
					strBuff.append(DA_NO);
					strBuff.append("</B></td>");
					//---- Elapsed --------
					strBuff.append("<td  ALIGN=right><B>");
					strBuff.append(lAdapValue);
					strBuff.append("</B></td>");
					strBuff.append("</tr>");

					// The last row's colour becomes the starting point for the next hour.
					if (k == dasiValues.size() - 1) {
						// for a section for same hour opposite color
						Color00 = color0;
					}
					((Vector) dasiValues.elementAt(k)).removeAllElements();
				} // END of k LOOP
				// Per-hour state is reset so the next hour's graph link covers only its own
				// groups.
				strValues.setLength(0);
				strDiskGroup.setLength(0);
				sbTUValues.setLength(0);
				vctrAdapterLabels.removeAllElements();
				vctrAdapterValues.removeAllElements();
				hrCountValues.removeAllElements();
				outValue.removeAllElements();
			}

		} // END of for hour loop
		if (vsdb != null) {
			vsdb.dbDrop();
		}
		strcurrentValues.append("&serverName=");
		strcurrentValues.append(serverShortName);

		strcurrentValues.append("&nickname=");
		strcurrentValues.append(URLCode.encode(nickname));

		strcurrentValues.append("&date=");
		strcurrentValues.append(date);

		strcurrentValues.append("&hour=");
		strcurrentValues.append(hour);

		strcurrentValues.append("&interval=");
		strcurrentValues.append(interval);

		strcurrentValues.append("&cluster=");
		strcurrentValues.append(cluster);

		strcurrentValues.append("&ssaid=");
		strcurrentValues.append(ssaid);

		strcurrentValues.append("&loopid=");
		strcurrentValues.append(loopid);
		///----------------------------------- BUILD THE SCREEN

		if (nickname.equals("")) {
			outProperties.put("serverName", toHtml(serverShortName));
			outProperties.put("serverName2", "&nbsp;");
		} else {
			outProperties.put("serverName", toHtml(nickname) + "/");
			outProperties.put("serverName2", toHtml(serverShortName));
		}
		outProperties.put("server", toHtml(serverShortName));
		// Used for performance drill down
		outProperties.put("nickname", URLCode.encode(nickname));
		outProperties.put("runDate", runDate);
		outProperties.put("date", toHtml(date));
		outProperties.put("interval", toHtml(interval));
		outProperties.put("cluster", toHtml(cluster));
		outProperties.put("ssaid", toHtml(ssaid));
		outProperties.put("loopid", toHtml(loopid));
		outProperties.put("serverList", strList.toString());
		outProperties.put("detailRows", strBuff.toString());

		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try {
			setmsg.setSeverity(1);
		} catch (NavTreeException ne) {
		}
		outProperties.put("herald", setmsg.genHeraldHTML());

		// Fills the VSXphdcdg template from the collected properties.
		outProperties = VSXUtil.getResultHTMLProperties("VSXphdcdg.template", outProperties, context);

		tr.traceExit("VSXPerfStageH.VSXPerfHDCDG");
		// must try to release the memory
		Runtime.getRuntime().gc();

		return outProperties;
	}

	//  ---- END of VSXPerfHDCDG  ---------------------------------------------
	// ****************************************************************************
	//
	//  @param  :  Properties, Context
	//  @return :  Properties
	//  @desc   :  Builds the hourly logical volume report of one disk group
	//  @       Accepts: nickname, serverName, interval, cluster, ssaid, loopid,
	//                   arrayid, disknum, date
	// ****************************************************************************
	public Properties VSXPerfHDCLV(Properties pInProperties, Context context) throws IOException {
		// Volume report for one disk group. Per hour it lists the group's volumes ordered by total
		// and writes one row per volume with number, address, totals and, on the first row, a
		// graph link; there is no further drill-down. Expects serverName, cluster, ssaid, loopid,
		// arrayid, disknum, date, optional nickname and interval.
		tr.traceEntry("VSXPerfStageH.VSXPerfHDCLV");
		Hashtable htpkey = new Properties();
		Properties outProperties = new Properties();

		String nickname = "";
		String serverName = "";
		String serverShortName = "";
		String date = "";
		String dateMGR = "";
		String sDiskNum = "";
		String runDate = "";
		String dDate = "";
		String dTime = "";
		String interval = "";
		String kIbmMessage = buiMW.format("VSXReports.notavailable");
		String showEncoded = "";

		// variables used to build output panel
		String color = "#FFFFFF";
		String color0 = "#CCCCCC"; // output data color
		String Color00 = "#CCCCCC";
		StringBuffer strList = new StringBuffer();
		StringBuffer strBuff = new StringBuffer();
		StringBuffer strcurrentValues = new StringBuffer();
		// sVolumeIds holds "volume;" entries and strValues "disk-to-cache;cache-to-disk;" pairs
		// for the graph link; unlike the other reports no remainder list is built.
		StringBuffer sVolumeIds = new StringBuffer();
		StringBuffer strValues = new StringBuffer();

		int rowCount = 0;
		int numVols = 0;

		Integer iVolNum = null;

		Integer iVolR2 = null;
		Integer iVolR3 = null;
		Integer iVolR1 = null;
		Integer iHOUR = null;
		String sVOL_ADDR = "";
		String sVOL_TYPE = "";

		htpkey.put("contentType", "text/html");

		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException de) {
			VSXUtil.logException(de, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(de, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// Get servername from property list
		nickname = pInProperties.getProperty("nickname", "");
		if (!nickname.equals("")) {
			nickname = URLCode.decode(nickname);
		}
		serverName = pInProperties.getProperty("serverName", "");
		// serverName needs at least one non-blank token; only the first is used.
		StringTokenizer st = new StringTokenizer(serverName);
		serverShortName = st.nextToken();
		interval = pInProperties.getProperty("interval", "");
		String cluster = pInProperties.getProperty("cluster", "");
		String ssaId = pInProperties.getProperty("ssaid", "");
		String loopId = pInProperties.getProperty("loopid", "");
		String arrayId = pInProperties.getProperty("arrayid", "");
		String diskNum = pInProperties.getProperty("disknum", "");
		String hour = pInProperties.getProperty("hour", "");

		date = pInProperties.getProperty("date", "");
		dateMGR = VSXUtil.getMgrDateFromDate(date, buiLocale);

		Date now = new Date(System.currentTimeMillis());
		dDate = dateFormat.format(now);
		dTime = timeaaFormat.format(now);
		runDate = dDate + " " + dTime;

		// Get the VSM index for the serial number from table VPSNX
		Vector names = new Vector(1);
		names.addElement("I_VSM_SN");
		Vector values = new Vector(1);
		values.addElement(serverShortName);

		Vector ivalues = null;
		Vector hrvalues = null;

		tr.trace("VSXReports.collectdata", new Object[] { vpsnxTable });
		try {
			ivalues = vsdb.dbQuery(vpsnxTable, vpsnxIQueryColumnList, names, null, values);
		} catch (Exception ie) {
			VSXUtil.logException(ie, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(ie, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		if (ivalues == null || ivalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vpsnxTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vpsnxTable }));
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		Vector outValue = (Vector) ivalues.elementAt(0);
		Integer iVSM_IDX = (Integer) outValue.elementAt(0);

		// Performing 1st query
		StringBuffer sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");

		sbCondition.append(iVSM_IDX);
		sbCondition.append(" AND D_PR_DATE = '");
		sbCondition.append(dateMGR);
		sbCondition.append("'");
		sbCondition.append(" GROUP BY I_PR_HOUR ORDER BY I_PR_HOUR");

		tr.trace("VSXReports.collectdata", new Object[] { vphvolTable });
		try {
			hrvalues = vsdb.dbQuery(vphvolTable, vphclhrQueryColumnList, sbCondition.toString());
		} catch (Exception e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbexception"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = buildErrorPanel(e1, context, outProperties);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		if (hrvalues == null || hrvalues.size() == 0) {
			tr.trace("VSXReports.emptytable", new Object[] { vphvolTable });
			outProperties.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vphvolTable }));
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {
				setmsg.setSeverity(4);
			} catch (NavTreeException ne) {
			}
			outProperties.put("herald", setmsg.genHeraldHTML());
			outProperties = VSXUtil.getResultHTMLProperties("ErrorPanel.template", outProperties, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return outProperties;
		}

		// color1 flips per hour and colours the hour cell and graph cell of that block.
		String color1 = "#CCCCCC"; //color for 24 hr
		Object idx = null;

		for (int iTmpIndex = 0; iTmpIndex < hrvalues.size(); iTmpIndex++) {
			if (color1.equals("#FFFFFF")) {
				color1 = "#CCCCCC";
			} else {
				color1 = "#FFFFFF";
			}
			Vector hrCountValues = (Vector) hrvalues.elementAt(iTmpIndex);
			iHOUR = (Integer) hrCountValues.elementAt(0);

			// Per-hour filter on the whole path (cluster, adapter, loop, group, disk number),
			// ordered by total descending; every request value goes through toSqlNumber or
			// toSqlString.
			sbCondition = new StringBuffer("WHERE I_MACH_IDX = ");
			sbCondition.append(iVSM_IDX);
			sbCondition.append(" AND D_PR_DATE = '");
			sbCondition.append(dateMGR);
			sbCondition.append("'");
			sbCondition.append(" AND I_PR_HOUR = ");
			sbCondition.append(iHOUR);
			sbCondition.append(" AND I_CLUSTER_NO = ");
			sbCondition.append(toSqlNumber(cluster));
			sbCondition.append(" AND I_CARD_NO = ");
			sbCondition.append(toSqlNumber(ssaId));
			sbCondition.append(" AND I_LOOP_ID = '");
			sbCondition.append(toSqlString(loopId));
			sbCondition.append("' AND I_DISK_GRP_NO = ");
			sbCondition.append(toSqlNumber(arrayId));
			sbCondition.append(" AND I_DISK_NUM = ");
			sbCondition.append(toSqlNumber(diskNum));

			sbCondition.append(" ORDER BY (Q_HR_DISK2CACHE_R + Q_HR_CACHE2DISK_R) DESC");

			tr.trace("VSXReports.collectdata", new Object[] { vphvolTable });
			try {
				idx = vsdb.dbQuery(vphvolTable, vphvolstag4QueryColumnList, sbCondition.toString());
			} catch (DBException de) {
				VSXUtil.logException(de, tr);
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try {
					setmsg.setSeverity(4);
				} catch (NavTreeException ne) {
				}
				outProperties.put("herald", setmsg.genHeraldHTML());
				outProperties = buildErrorPanel(de, context, outProperties);
				if (vsdb != null) {
					vsdb.dbDrop();
				}
				return outProperties;
			}

			// Any volume rows: the row count sets both rowSpan and numVols for this hour.
			if (idx != null && ((Vector) idx).size() != 0) {
				rowCount = ((Vector) idx).size();

				int rowSpan = ((Vector) idx).size();
				numVols = ((Vector) idx).size();

				//---- first --- prepare the char string to pass the volume ids and values
				for (int i = 0; i < rowCount; i++) {
					Vector volCountValues = (Vector) ((Vector) idx).elementAt(i);

					iVolNum = (Integer) volCountValues.elementAt(0);

					iVolR2 = (Integer) volCountValues.elementAt(2);
					iVolR3 = (Integer) volCountValues.elementAt(3);
					iVolR1 = (Integer) volCountValues.elementAt(1);
					sVOL_ADDR = volCountValues.elementAt(4).toString().trim();
					sVOL_TYPE = volCountValues.elementAt(5).toString().trim();

					sVolumeIds.append(iVolNum).append(";");
					strValues.append(iVolR2).append(";").append(iVolR3).append(";");
				}

				// TmpColor plays the role color0 has elsewhere, continuing from Color00 at each
				// hour's first row.
				String TmpColor = "#CCCCCC";
				// ---Second ---------Build the rows for the output lines
				for (int k = 0; k < ((Vector) idx).size(); k++) {
					if (k == 0) {
						TmpColor = Color00;
					}
					if (TmpColor.equals("#FFFFFF")) {
						TmpColor = "#CCCCCC";
					} else {
						TmpColor = "#FFFFFF";
					}
					Vector volCountValues = (Vector) ((Vector) idx).elementAt(k);
					// get data for each row

					iVolNum = (Integer) volCountValues.elementAt(0);

					iVolR2 = (Integer) volCountValues.elementAt(2);
					iVolR3 = (Integer) volCountValues.elementAt(3);
					iVolR1 = (Integer) volCountValues.elementAt(1);
					sVOL_ADDR = volCountValues.elementAt(4).toString().trim();
					sVOL_TYPE = volCountValues.elementAt(5).toString().trim();

					// A disk number of "0" is shown as not-available text in the header and passed
					// that way in the graph link's disknum.
					if (diskNum.equals("0")) {
						sDiskNum = kIbmMessage;
					} else {
						sDiskNum = diskNum;
					}

					// the first row also opens the hour cell
					if (k == 0) {
						strBuff.append("<tr><td></td></tr>");
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(TmpColor);
						strBuff.append(">");
						if (rowSpan > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(rowSpan);
							strBuff.append(" bgcolor=");
							strBuff.append(color1);
							strBuff.append(" align=center>");
							strBuff.append(iHOUR);
							strBuff.append("</B></FONT></td>\n");
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(rowSpan);
							strBuff.append(" bgcolor=");
							strBuff.append(color1);
							strBuff.append(" align=center>");
							strBuff.append(iHOUR);
							strBuff.append("</B></FONT></td>\n");
						}
					} else {
						strBuff.append("<tr BGCOLOR=");
						strBuff.append(TmpColor);
						strBuff.append(">");
					}

					strBuff.append("<td align=center NOWRAP><Font size=\"2\"><B>");

					strBuff.append(iVolNum).append("</B></td>").append("<td align=center  NOWRAP><B>");

					// Type "F" puts the address, or not-available text when it is blank, in the
					// first of the two address cells and leaves the second blank; any other type
					// leaves the first blank and splits the address in the second.
					if (sVOL_TYPE.equals("F")) {
						// Zero tokens means the trimmed address is empty, so the not-available
						// text is shown instead.
						if (new StringTokenizer(sVOL_ADDR).countTokens() == 0) {
							strBuff.append(kIbmMessage).append("</B>");
						} else {
							strBuff.append(sVOL_ADDR).append("</B>");
						}
						strBuff.append("</td><td>&nbsp;</td>");
					} else {
						strBuff.append("&nbsp;</td><td align=center NOWRAP><B>");
						if (new StringTokenizer(sVOL_ADDR).countTokens() == 0) {
							strBuff.append(kIbmMessage).append("<br>&nbsp;</B>");
						} else {
							// the first 4 characters are the SSID, the rest the device id
							int iLocLen = (sVOL_ADDR.length());
							if (iLocLen > 4) {
								int i = iLocLen - 4;
								strBuff.append(" SSID: ").append(sVOL_ADDR.substring(0, 4)).append("<br>Device ID: 0x").append(sVOL_ADDR.substring(4)).append("</B>");
							} else {
								strBuff.append("&nbsp;<br>").append(sVOL_ADDR.substring(0, iLocLen)).append("</B>");
							}
						}
						strBuff.append("</td>");
					}

					// Columns are total, then disk-to-cache, then cache-to-disk, matching
					// positions 1, 2 and 3 of the row.
					strBuff.append("<td  align=right><B>");
					strBuff.append(iVolR1);
					strBuff.append("</B></FONT></td>");

					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(iVolR2);
					strBuff.append("</B></FONT></td>");

					strBuff.append("<td ALIGN=right><B>");
					strBuff.append(iVolR3);
					strBuff.append("</B></td>");

					// First-row graph cell linking to VSXPerfDVolSG with the busiest volume, the
					// volume list and the value pairs.
					if (k == 0) {
						if (rowSpan > 5) {
							strBuff.append("<td valign=top ROWSPAN=");
							strBuff.append(rowSpan);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						} else {
							strBuff.append("<td ROWSPAN=");
							strBuff.append(rowSpan);
							strBuff.append(" BGCOLOR=");
							strBuff.append(color1);
						}
						strBuff.append(" ALIGN=center><a href=/servlet/StorWatch?request=VSXPerfDVolSG");
						strBuff.append("&serverName=");
						strBuff.append(toHtml(serverShortName));
						strBuff.append("&nickname=");
						strBuff.append(URLCode.encode(nickname));

						strBuff.append("&date=");
						strBuff.append(toHtml(date));
						strBuff.append("&hour="); //pass the hour
						strBuff.append(iHOUR);
						strBuff.append("&passdate="); //pass the date for title page
						strBuff.append(URLCode.encode(runDate));
						strBuff.append("&cluster=");
						strBuff.append(toHtml(cluster));
						strBuff.append("&ssaid=");
						strBuff.append(toHtml(ssaId));
						strBuff.append("&loopid=");
						strBuff.append(toHtml(loopId));
						strBuff.append("&arrayid=");
						strBuff.append(toHtml(arrayId));
						strBuff.append("&disknum=");
						strBuff.append(toHtml(sDiskNum));
						strBuff.append("&volid=");
						strBuff.append(iVolNum.toString());
						strBuff.append("&LVs=");
						strBuff.append(sVolumeIds.toString());
						strBuff.append("&values=");
						strBuff.append(strValues.toString());

						strBuff.append(" target= \" IBM StorWatch - Graph \" >");
						strBuff.append("<IMG SRC=/StorWatch/Apps/Vsx/template/images/graphIcon.gif ALT=ViewCharts Border=0></A></td>\n");
					}

					strBuff.append("</tr>");

					// Saves the last row's colour for the next hour's first row.
					if (k == ((Vector) idx).size() - 1) {
						// for a section for same hour opposite color
						Color00 = TmpColor;
					}
					volCountValues.removeAllElements();
				} // END of k LOOP

				// Clears the graph lists so the next hour starts empty.
				strValues.setLength(0);
				sVolumeIds.setLength(0);

				hrCountValues.removeAllElements();
				outValue.removeAllElements();
			} else {
				// No volumes for this group in this hour: placeholder row with the cluster and "NO
				// DATA"; Color00 is left unchanged.
				strBuff.append("<tr><td></td></tr>");
				strBuff.append("<tr BGCOLOR=#CCCCCC>");

				strBuff.append("<td ROWSPAN=1 align=center><Font size=\"2\" FACE=\"Arial\"><B>");
				strBuff.append(toHtml(cluster));
				strBuff.append("<br>");
				strBuff.append("NO DATA");
				strBuff.append("</td>");

				strBuff.append("<td ROWSPAN=1 BGCOLOR=#FFFFFF align=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></FONT></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF  ALIGN=center><B>");
				strBuff.append(" ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>");
				strBuff.append("<td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append("  ");
				strBuff.append("</B></td><td BGCOLOR=#FFFFFF ALIGN=right><B>");
				strBuff.append(" ");
				strBuff.append("</B></td>\n");
				//------View Detail HD column------------------
				strBuff.append("<td ROWSPAN=1 ALIGN=center>");
				strBuff.append("  </td>\n");
				strBuff.append("</tr>");

				strValues.setLength(0);
				sVolumeIds.setLength(0);
			}
		} // END of for hour loop
		if (vsdb != null) {
			vsdb.dbDrop();
		}
		// Set up parameters to be passed on.
		strcurrentValues.append("&serverName=");
		strcurrentValues.append(serverShortName);

		strcurrentValues.append("&nickname=");
		strcurrentValues.append(URLCode.encode(nickname));

		strcurrentValues.append("&date=");
		strcurrentValues.append(date);

		strcurrentValues.append("&interval=");
		strcurrentValues.append(interval);

		strcurrentValues.append("&cluster=");
		strcurrentValues.append(cluster);

		strcurrentValues.append("&ssaid=");
		strcurrentValues.append(ssaId);

		strcurrentValues.append("&loopid=");
		strcurrentValues.append(loopId);

		strcurrentValues.append("&arrayid=");
		strcurrentValues.append(arrayId);

		strcurrentValues.append("&disknum=");
		strcurrentValues.append(diskNum);

		///----------------------------------- BUILD THE SCREEN
		if (nickname.equals("")) {
			outProperties.put("serverName", toHtml(serverShortName));
			outProperties.put("serverName2", "&nbsp;");
		} else {
			outProperties.put("serverName", toHtml(nickname) + "/");
			outProperties.put("serverName2", toHtml(serverShortName));
		}
		outProperties.put("server", toHtml(serverShortName));

		// Used for performance drill down
		outProperties.put("nickname", URLCode.encode(nickname));

		outProperties.put("runDate", runDate);

		outProperties.put("date", toHtml(date));
		outProperties.put("interval", toHtml(interval));
		outProperties.put("cluster", toHtml(cluster));
		outProperties.put("ssaid", toHtml(ssaId));
		outProperties.put("loopid", toHtml(loopId));
		outProperties.put("arrayid", toHtml(arrayId));
		outProperties.put("disknum", toHtml(diskNum));
		// strdisknum holds the not-available text when disknum is "0"; it stays empty when no
		// volume row was written.
		outProperties.put("strdisknum", toHtml(sDiskNum));

		outProperties.put("serverList", strList.toString());
		outProperties.put("detailRows", strBuff.toString());

		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try {
			setmsg.setSeverity(1);
		} catch (NavTreeException ne) {
		}
		outProperties.put("herald", setmsg.genHeraldHTML());

		// Fills the VSXphdclv template from the collected properties.
		outProperties = VSXUtil.getResultHTMLProperties("VSXphdclv.template", outProperties, context);

		tr.traceExit("VSXPerfStageH.VSXPerfHDCLV");
		// must try to release the memory
		Runtime.getRuntime().gc();

		return outProperties;
	}
	//  ---- END of VSXPerfHDCLV  ---------------------------------------------

	// ****************************************************************************
	//
	//  @param :  Exception, Context, Properties
	//  @return:  Properties
	//  @desc :  Formats catched exception into error message to be displayed on the gui
	//
	// ****************************************************************************
	public Properties buildErrorPanel(Exception e, Context context, Properties outProperties) {
		// Turns an exception into a rendered error panel. The caller's properties are read only
		// for "message" and "severity"; the returned object is new and holds only the error text,
		// those two values and what the template adds.
		tr.traceEntry("VSXPerfStage.buildErrorPanel");
		String message;
		String severity;
		Properties props = new Properties();

		try {
			// The stack trace is written into memory, giving html.errmsg as the exception text, a
			// newline, then the trace; if closing the stream throws, only the exception text is
			// kept.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(os);
			e.printStackTrace(pw);
			pw.flush();
			os.close();
			props.put("html.errmsg", e.toString() + "\n" + new String(os.toByteArray()));
		} catch (IOException ioe) {
			props.put("html.errmsg", e.toString());
		}

		// Callers here put only "herald" into outProperties before calling, so the defaults "Java
		// Exception" and severity "4" are what the panel shows.
		message = outProperties.getProperty("message", "Java Exception");
		severity = outProperties.getProperty("severity", "4");
		props.put("message", message);
		props.put("severity", severity);

		props = VSXUtil.getResultHTMLProperties("ErrorPanel.template", props, context);
		tr.traceExit("VSXPerfStage.buildErrorPanel");

		return props;
	}
	//  ----------------------- END buildErrorPanel() ---------------------------

	// Lets a request value into an SQL condition only as a whole number
	private static String toSqlNumber(String value) {
		// Accepts only an optional minus followed by digits after trimming: " 12 " gives "12",
		// "-3" gives "-3", while "3a", "+3" or "" give "NULL". There is no range check, so a very
		// long digit string passes unchanged; a null value throws, but callers pass getProperty
		// with a "" default.
		String trimmed = value.trim();
		if (trimmed.matches("-?[0-9]+")) {
			return trimmed;
		}
		return "NULL";
	}

	// Escapes a request value for use inside a quoted SQL string literal
	private static String toSqlString(String value) {
		// Doubles every single quote, e.g. "a'b" becomes "a''b"; callers wrap the result in quotes
		// themselves.
		return value.replace("'", "''");
	}

	// Writes a request value as HTML character data for text and attribute values
	private static String toHtml(String value) {
		// Replaces &, <, >, both quote marks, =, backtick and any whitespace with numeric
		// character references and copies the rest, e.g. "A B<" becomes "A&#32;B&#60;"; an empty
		// input gives an empty string.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || c == '=' || c == '`'
				|| Character.isWhitespace(c)) {
				sb.append("&#").append((int) c).append(';');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
