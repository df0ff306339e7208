/*
 * Serves the logs-view request in one of two ways: a small page that redirects to a message's help
 * file, or an HTML report of CMSGS log rows issued since a chosen start date, shown up to 500 rows
 * per page with Back and Next buttons. serviceRequest normalizes the posted start date and stores
 * date-pattern attributes on the Context, then either returns a JSP name or calls
 * makeReportViewLogs. makeReportViewLogs builds a time-bounded query and fetches up to 501 rows.
 * It trims rows that share the page's boundary timestamp, renders newest first, and writes the
 * boundary timestamps into hidden form fields that the next request posts back. Failures become
 * HTML error panels, either filled from a localized template found by getTemplatePath or built
 * inline.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.io.TextReplacementInputStream;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Processes CORELogsView requests and displays the logs view report.
 */

public class UILogsView implements RequestProcessor, DBConst {

    private static final String sqlVlog = "D_ISSUED >= ";
    /**
     * Shared formatter whose pattern keeps only the date letters, with 00:00:00.0 as literal text,
     * so any Date formats as midnight of its day. SimpleDateFormat is not thread-safe, so every
     * use in this class synchronizes on it.
     */
    public static SimpleDateFormat dateToTimestamp = new SimpleDateFormat(
	"yyyy-MM-dd 00:00:00.0");

    private static final String copyright = "(c) Copyright Example Holdings 1999,2000";

    /**
     * Platform path separator that getTemplatePath uses to join the template directory, the locale
     * subdirectory and the file name.
     */
    static final String fsep = System.getProperty("file.separator");

    MessageWriter tr;

    /**
     * Overwritten with the installed locale at the start of each makeReportViewLogs call and used
     * for the message writers created there.
     */
    Locale installedLoc;

    /**
     * Encoding passed to TextReplacementInputStream when reading templates; it is the Java name
     * for ISO-8859-1, the charset that header1 declares.
     */
    public static final String defaultEncoding = "8859_1";

    /**
     * Templates for this locale sit directly in the template directory rather than in a locale
     * subdirectory.
     */
    private static final String DEFAULT_LOCALE_NAME = "en_US";

    /**
     * header1, then a TITLE element, then header2 and hdrbody are concatenated to open every
     * report page.
     */
    String header1 = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n"
	+ "\n"
	+ "<html>\n"
	+ "<META http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n"
	+ "<META http-equiv=\"Content-Style-Type\" content=\"text/css\">\n"
	+ "<META http-equiv=\"Expires\" content=\"01/06/1990 00:01 PDT\">&nbsp;\n"
	+ "<!-- keeps the page from being cached -->\n"
	+ "<META NAME=\"Author\" CONTENT=\"QRS\">\n"
	+ "<META NAME=\"Keywords\" CONTENT=\"StorWatch Core\">\n"
	+ "<HEAD>\n";

    String header2 = "<LINK href=\"/StorWatch/styles/sw_Style_borders.css\" rel=\"stylesheet\" type=\"text/css\">\n"
	+ "</HEAD>\n";

    String hdrbody = "<BODY>\n";

    /**
     * get a vector for the table list
     */
    private static final Vector cmsgsTable = new Vector(1);

    /**
     * get a vector for the column list
     */
    private static final Vector cmsgsColumnList = new Vector(5);
    static {
	// The only table makeReportViewLogs queries.
	cmsgsTable.addElement("CMSGS");
	// The column order fixes each result row's layout, as the rendering loop reads it: index 0 is
	// the issue Timestamp, 1 the message id, 2 the message text, 3 the component and 4 the message
	// type.
	cmsgsColumnList.addElement("D_ISSUED");
	cmsgsColumnList.addElement("I_MSGID");
	cmsgsColumnList.addElement("X_MESSAGE");
	cmsgsColumnList.addElement("I_COMPONENT");
	cmsgsColumnList.addElement("C_MSGTYPE");
    }

    /**
     * Get a format for converting the date: the locale's short date
     * pattern with a four digit year and two digit month and day.
     */
    public static final SimpleDateFormat getVSXDateFormat(Locale locale) {
	// Starts from the locale's short date pattern and widens each field, so the same pattern both
	// displays dates and parses what users type. A short pattern such as M/d/yy becomes M/d/yyyy,
	// then MM/d/yyyy, then MM/dd/yyyy.
	SimpleDateFormat vsxDateFormat = 
	    (SimpleDateFormat)
	    DateFormat.getDateInstance(DateFormat.SHORT, locale);
	String vsxDatePattern = vsxDateFormat.toPattern();

	// Make sure the year has four digits
	if (vsxDatePattern.indexOf("yyyy") == -1) {
	    // Inserting yy at the first yy doubles it to yyyy; a pattern with no yy at all is left as
	    // it is.
	    int indexOfYy = vsxDatePattern.indexOf("yy");
	    // If we have yy 
	    if (indexOfYy != -1) {
		StringBuffer patternBuf =
		    new StringBuffer(vsxDatePattern);
		patternBuf.insert(indexOfYy, "yy");
		vsxDatePattern = patternBuf.toString();

	    }
	}
	// Now if we only have single M then use MM
	if (vsxDatePattern.indexOf("MM") == -1) {
	    // Only the first M is doubled, and only when no MM is present, so a pattern that already
	    // has MM is untouched.
	    if (vsxDatePattern.indexOf("M") != -1) {
		StringBuffer inMBuf =
		    new StringBuffer(vsxDatePattern);
		inMBuf.insert(vsxDatePattern.indexOf("M"), "M");
		vsxDatePattern = inMBuf.toString();
       	    }
	}
	// Now if we only have single d then use dd
	if (vsxDatePattern.indexOf("dd") == -1) {
    	    // The day field is widened the same way, so MM/d/yyyy becomes MM/dd/yyyy.
    	    if (vsxDatePattern.indexOf("d") != -1) {
		StringBuffer inDBuf =
		    new StringBuffer(vsxDatePattern);
		inDBuf.insert(vsxDatePattern.indexOf("d"), "d");
		vsxDatePattern = inDBuf.toString();
       	    }
	}
	// Applying the widened pattern changes parsing as well as formatting, so a typed year is read
	// as four digits.
	vsxDateFormat.applyPattern(vsxDatePattern);
	return vsxDateFormat;
    }

    /**
     * Attempt to convert a date string
     * into a date, given the date format
     */
    public Date convertStringToDate(String compressedDate, 
				    SimpleDateFormat vsxDateFormat) {
	// A null result means the string does not begin with a date in the pattern, and serviceRequest
	// then falls back to yesterday. SimpleDateFormat is lenient by default, so out-of-range fields
	// roll over instead of failing, and text after the date is ignored.
	Date endDate = null;
	try {
	    endDate = vsxDateFormat.parse(compressedDate);
	} catch (ParseException pe) {
	    // leave end date null;
	}
	return endDate;
    }

    private String getMsgIdURL(String msgId,
                             Locale locale,
                             Context context) {

        // The help page name is the first six characters of the id followed by 0.html, and the
        // full id becomes the anchor. An id shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        PathNameAPI pathReq =
            (PathNameAPI)APIFactory.getAPI("PathNameAPI");

        // For an id xyzc01234 the page part is xyzc010.html#, and the URL ends
        // /message/xyzc010.html#xyzc01234.
        String pageNum = msgId.substring(0,6);
	pageNum = pageNum + "0.html#";

        // The fourth character, compared case-insensitively, picks the help tree. Any other letter
        // leaves helpTree empty, and the empty name is passed to getHelpURL unchanged.
        String helpTree = "";

        // pick out the text indicating the helptree for help file
        switch(msgId.toLowerCase().charAt(3)) {
        case 'c':
            helpTree = "Core";
            break;
        case 't':
            helpTree = "Vts";
            break;
        case 'v':
            helpTree = "Vsx";
            break;
	case 'l':
	    helpTree = "ERMM";
	    break;
        }

        // determine URL for message help
        String urlString = pathReq.getHelpURL(helpTree, locale) +
            "/message/" +
            pageNum +
            msgId;

        return urlString;
    }

    /**
     * Escapes a value for use inside a double-quoted HTML attribute.
     */
    private static String escapeAttr(String value) {
	// The ampersand is replaced first so that the & inside entities added by the later
	// replacements is not escaped a second time. A null input returns null, which string
	// concatenation at the call site writes as the text null.
	if (value == null) {
	    return null;
	}
	return value.replace("&", "&amp;").replace("\"", "&quot;")
	    .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Escapes a value for use inside a double-quoted JavaScript string
     * literal within an HTML script block.
     */
    private static String escapeJsString(String value) {
	if (value == null) {
	    return null;
	}
	StringBuffer sb = new StringBuffer(value.length());
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
		|| c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
		sb.append("\\u");
		sb.append(Integer.toHexString(c | 0x10000).substring(1));
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * Display data from db in a report format (vs scrolling table).
     * <P>
     */
    private String makeReportViewLogs(String whereClause,
                                      Properties locale,
                                      Context context,
				      String startTS ) {

        // The whereClause argument is replaced below. The query is rebuilt from startTS, which
        // serviceRequest formats as midnight of the start day, and from the paging fields pgfunc,
        // nextpage, nxtstrtdt and lstenddt carried in the locale Properties.
        Locale loc = context.getBUILocale();
	installedLoc = APIFactory.getInstalledLocale();

        MessagesAPI msgReq =
            (MessagesAPI)APIFactory.getAPI("MessagesAPI");

        // This local writer shadows the tr field; it is the one passed to logException and to the
        // error-panel builders.
        MessageWriter tr =
            msgReq.createMessageWriter(installedLoc,
				    "CORE",
                                    "COM.ibm.storage.storwatch.core.resources.TaskStatusMessages");
        tr.traceEntry(this.getClass().getName() +
                      ".makeReportViewLogs");

        ResourceBundle bundle =
            ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.TaskStatusMessages",
                                     loc);

        Object adapter = null;
	Object newAdapter = null;
	Object dmyAd = null;
    	Object clsid = null;
	Object msgdata = null;
	Object comdata = null;
	Object addata = null;
        Object clsids = null;
	Object msgdatas = null;
	Object comdatas = null;
        Object dbInfo = null;
	String HTMLrow = null;

	// Button Bar
	String nxtst = "";
    	String lastEnd = "";
	int numRows = 0;
        int rowsShown = 0;
        int totalRows = 0;

        int pgentr = 0;
	int numPages = 0;
	int nextHTML = 0;
	int backHTML = 0;
    	int thisPg = 1;

	Date lastDate429 = null;
	Date sDate = null;
	Date tDate = null;

	// The Date column uses the installed locale's four-digit pattern, while headings and button
	// labels come from the Context's locale. testStamp reads only the yyyy-MM-dd prefix of each
	// row's timestamp.
	DateFormat D_VSXFORM = getVSXDateFormat(APIFactory.getInstalledLocale());
	SimpleDateFormat testStamp = new SimpleDateFormat("yyyy-MM-dd");

        StringBuffer outSBHTMLRPT = new StringBuffer();
	StringBuffer outSBHTMLRPT2 = new StringBuffer();
	StringBuffer outSBHTMLRPT3 = new StringBuffer();
	StringBuffer outSBHTMLRPT4 = new StringBuffer();

        String colDt = bundle.getString("LogsView.ReportTitle");

        String col0  = bundle.getString("LogsView.ColumnHeading.DateIssued");
        String col1  = bundle.getString("LogsView.ColumnHeading.TimeIssued");
        String col2  = bundle.getString("LogsView.ColumnHeading.Message");
        String col3  = bundle.getString("LogsView.ColumnHeading.Component");
        String col4  = bundle.getString("LogsView.ColumnHeading.MsgType");

	String nextBtn = bundle.getString("LogsView.Button.Next");
	String backBtn = bundle.getString("LogsView.Button.Back");

        // Data Fields
        Object  clsNrow              = null;
        Object  messid_temp          = null;
        Object  messsev_temp         = null;
        Object  comp_temp            = null;
        Object  devty_temp           = null;
        Object  wzid_temp            = null;
        Object  vchar_temp           = null;
        Object  time_temp            = null;
        Object  plx_temp             = null;
        Object  plx1_temp            = null;
        Object  plx2_temp            = null;

	Database tempDB = null;

        Properties errP = new Properties();
	Properties parsedQueryProp = new Properties();

        String colDtpt = "";
	String startDt = "";
	String endDt = "";
	String nowDt = "";

	int indx = 0;
    	String justDt = "";
    	String justTm = "";
    	String clValue  = "";
	String colDtST  = "";

        // colDtpt and tzpt are echoed back into hidden form fields so that the next page request
        // keeps the same start date and time zone.
        colDtpt = (String) locale.getProperty("StartDate");
        String tzpt = (String) locale.getProperty("TimeZone");

	// get table parameters
        String pgJmp = (String)locale.getProperty("pgfunc","");
	String thsPg = (String)locale.getProperty("nextpage","");
	nxtst = (String)locale.getProperty("nxtstrtdt","");
    	lastEnd = (String)locale.getProperty("lstenddt","");

	// A missing page number means page 1. A non-numeric value makes Integer.parseInt throw
	// NumberFormatException, which this method does not catch.
	if (thsPg.equals("")) {
	    thisPg = 1;
	} else {
	    thisPg = Integer.parseInt(thsPg);
	}

        // calendar starts at the current time and moves to the start date once startTS parses; the
        // Next check in the rendering loop compares each row against it. If startTS does not
        // parse, sDate stays null, colDtST stays empty and calendar keeps the current time.
        Calendar calendar = Calendar.getInstance();
	DateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS");
	try {
	    nowDt = df.format(calendar.getTime());
	    // A startTS ending in 00:00:00.0 parses with this pattern, and its trailing 0 is read as
	    // zero milliseconds.
	    sDate = df.parse(startTS);
	    calendar.setTime(sDate);
	    synchronized (dateToTimestamp) {
		colDtST = dateToTimestamp.format(sDate);
	    }
	} catch (ParseException e){
	}

	//colDtST is the start date and nowDt is the current time.
	if (pgJmp.equals("next")) {
	    // Next moves further back in time. It selects rows older than nxtstrtdt, the oldest
	    // timestamp shown on the previous page, and newer than the start date, newest first.
	    // Single quotes in the posted value are doubled so the value stays inside the SQL string
	    // literal.
	    clValue = " D_ISSUED < '" +
		nxtst.replace("'", "''") + "' AND" + " D_ISSUED > '" + colDtST + "'";
	    whereClause = " WHERE " + clValue + " ORDER BY D_ISSUED DESC";
	    clValue = nxtst;
	} else if (pgJmp.equals("back")) {
	    // Back selects rows newer than lstenddt, the newest timestamp shown on the previous page,
	    // oldest first. The 501 rows fetched are therefore those nearest that page, and the
	    // rendering loop reverses them.
	    clValue = " D_ISSUED < '" + nowDt + "' AND" +
		" D_ISSUED > '" + lastEnd.replace("'", "''") + "'";
	    whereClause = " WHERE " + clValue + " ORDER BY D_ISSUED ASC";
	    clValue = lastEnd;
	} else {
	    // The first page covers everything from midnight of the start date up to now, newest
	    // first.
	    whereClause = "WHERE " + " D_ISSUED < '" + nowDt + "' AND" +
		" D_ISSUED > '" + colDtST + "'";
	    whereClause = whereClause + " ORDER BY D_ISSUED DESC";
	}

	// One row beyond the 500-row page is fetched, so a 501-row result shows that more rows exist
	// past this page.
	whereClause = whereClause + " FETCH FIRST 501 ROWS ONLY ";  

        try {
            tempDB = APIFactory.getDatabase(true);
            Vector retReport = tempDB.dbQuery(cmsgsTable,
					  cmsgsColumnList,
					  whereClause);

	    // The handle is dropped as soon as the query returns, and setting it to null stops the
	    // catch and finally blocks from dropping it again. If dbQuery throws, tempDB is still set
	    // and those blocks drop it.
	    if (tempDB != null) {
		tempDB.dbDrop();
		tempDB = null;
            }
            // With no rows, one row of five empty cells keeps the table's shape. numRows,
            // totalRows and rowsShown stay 0, and the button cases below run on those zero counts.
            if (retReport == null ||
                retReport.size() == 0) {
                // Report from the cmsgs Table is empty - skip all of the processing
                outSBHTMLRPT2.append("<TR><TD><BR></TD><TD><BR></TD>"
				     + "<TD><BR></TD><TD><BR></TD>"
				     + "<TD><BR></TD></TR>");
            } else {
                numRows = retReport.size();
		totalRows = numRows;
		Calendar cal2 = Calendar.getInstance();
		// backOrNext is 1 when rows arrive newest first (first page and Next) and 0 for Back. It
		// drives both the trimming test and the display order.
		int backOrNext = 0;

		String wat = "";

		// rows come newest first for "next" and the first page, oldest first for "back"
		if (pgJmp.equals("") || pgJmp.equals("next")) {
		    backOrNext = 1;
		    // wat is the timestamp of the last fetched row, the one the page leaves out: the
		    // oldest row in descending order, the newest in ascending order.
		    wat = ((Vector) retReport.elementAt(numRows - 1)).elementAt(0).toString();
		} else {
		    backOrNext = 0;
		    wat = ((Vector) retReport.elementAt(numRows - 1)).elementAt(0).toString();
		}

		// For a full descending fetch, lastDate429 is the timestamp at index 499, the last row a
		// 500-row page could hold. Trimming on those pages happens only when that row is later
		// than the start date.
		if (numRows == 501 && backOrNext == 1) {
	            String mtharr = ((Vector) retReport.elementAt(499)).elementAt(0).toString();
        	    try {
			lastDate429 = df.parse(mtharr);
        	    } catch (ParseException e){
        	    }
		}

		// drop the rows sharing the boundary timestamp so a page never splits them
		if (numRows == 501 && ((backOrNext == 0) ||
			    (backOrNext == 1 && (lastDate429.after(sDate))))) {

		    // desRow walks back from index 500, the boundary row itself, which always equals wat,
		    // down to index 2. At the first row that differs, numRows becomes the count up to and
		    // including that row. If row 499 differs, rowIdx is 2 and numRows is 500. If rows 499
		    // and 500 share wat, rowIdx is 3 and numRows is 499. If rows 2 through 500 all share
		    // it, nothing breaks and all 501 rows stay.
		    for (int rowIdx = 1; rowIdx < (numRows - 1); rowIdx++) {
			int desRow = 0;

                	if (backOrNext == 1) {
			    desRow = numRows - rowIdx;
			} else {
			    desRow = numRows - rowIdx;
			}

			if (!wat.equals(((Vector) retReport.elementAt(desRow)).elementAt(0).toString())) {
			    if (backOrNext == 1) {
				numRows = numRows - rowIdx + 1;
                	    } else {
				numRows = numRows - rowIdx + 1;
			    }
			    break;
			}
		    }
		}

		rowsShown = 0;

                // The display is always newest first. Descending fetches are read in order, and
                // Back fetches are read in reverse through translt: with numRows 500, n 0 reads
                // index 499.
                for (int n = 0; n < numRows; n++) {
		    int translt = 0;

                    if (backOrNext == 1) {
			translt = n;
		    } else {
			translt = numRows - n - 1;
		    }

		    Vector row = (Vector) retReport.elementAt(translt);

		    // startDt ends as the newest displayed timestamp and endDt as the oldest; they become
		    // the lstenddt and nxtstrtdt form fields. If the Next check breaks early, endDt is
		    // never set and stays empty.
		    if (n == 0) {
			startDt = row.elementAt(0).toString();
		    }

		    if (n == (numRows - 1)) {
			endDt = row.elementAt(0).toString();
		    }

                    try {
                        // If the first column is not a Timestamp, the whole report is replaced by
                        // an error panel built from the exception.
                        Timestamp ts = (Timestamp) row.elementAt(0);
			String timSTMP = ts.toString();
        	        try {
			    cal2.setTime(df.parse(timSTMP));
        	        } catch (ParseException e){
        	        }
                    } catch (ClassCastException cce) {
                        logException(cce, tr);
                        if (tempDB != null) {
                            tempDB.dbDrop();
                        }
                        return buildErrorPanel(cce,
                                               context,
                                               errP,
                                               tr).getProperty("content",
                                                               "Java Exception");
                    }

		    // On Next pages, rendering stops at the first row earlier than calendar, which holds
		    // the start date when startTS parsed. rowsShown then ends below numRows.
		    if (pgJmp.equals("next")) {
			if (cal2.before(calendar)) {
			    break;
			}
		    }

		    rowsShown++;

                    Timestamp ts = (Timestamp) row.elementAt(0);
		    String timestamp = ts.toString();
		    ParsePosition pos = new ParsePosition(0);

		    // Parsing only yyyy-MM-dd leaves pos just after the date, so justTm is everything
		    // after the separating space.
		    justDt = D_VSXFORM.format(testStamp.parse(timestamp,pos));
		    justTm = timestamp.substring(pos.getIndex()+1);

		    // The fraction is cut to three digits: a time part of 10:20:30.123456 has its dot at 8
		    // and length 15, and since 15 - 8 = 7 is over 4 it becomes 10:20:30.123. A time part
		    // of 10:20:30.5 is kept whole.
		    indx = justTm.indexOf(".");
                    if ( (justTm.length() - indx) > 4 ) {
                        justTm = justTm.substring(0, indx+4);
                    }
        	    messid_temp = row.elementAt(1).toString();
        	    vchar_temp = row.elementAt(2).toString();
        	    comp_temp = row.elementAt(3).toString();
        	    plx_temp = row.elementAt(4).toString();

		    HTMLrow = "<TR><TD>";
		    
		    HTMLrow += ( justDt + "</TD>" );
		    
		    HTMLrow += ( "<TD>");
		    
		    HTMLrow += ( justTm +"</TD>");

		    // The message id links back to this request with msgId set, which serviceRequest
		    // answers with the help redirect page; the link opens in the window named message.
		    HTMLrow += ( "<TD>" + "<a href=\"/servlet/StorWatch?request=CORELogsView&msgId=" +
			 messid_temp.toString() + "\"" + " target=message>" );   
		    
		    HTMLrow += ( messid_temp.toString() + "</a> " );
		    HTMLrow += ( vchar_temp.toString() );
		    
		    HTMLrow += ( "</TD>" + "<TD>" );
		    
		    HTMLrow += comp_temp.toString();
		    HTMLrow += ( "</TD>" + "<TD>" );
		    
		    HTMLrow += plx_temp.toString();
		    HTMLrow += ( "</TD>" + "</TR>" );

		    outSBHTMLRPT2.append(HTMLrow + "\n");

		    // Each row's values are released once rendered, and the result vector itself is
		    // cleared after the loop.
		    row.removeAllElements();
                }
            }

            retReport.removeAllElements();

	    int isNxtDis = 0;
	    if (rowsShown == (numRows - 1) && totalRows == 501) {
		isNxtDis = 1;
	    }
	    // The back() and next() script functions post these page numbers, one below and one above
	    // the current page.
	    int nextBtnHn = thisPg;
	    int backBtnHn = thisPg;
	    nextBtnHn = nextBtnHn + 1;
	    backBtnHn = backBtnHn - 1;
	    String last = "";
            String first = "";

/* ***** NEXT & BACK *********************************** */

	    if (pgJmp.equals("next")) {
		last = startDt;
		first = endDt;
	    } else if (pgJmp.equals("back")) {
		last = startDt;
		first = endDt;

	    } else {
		last = "";
		first = endDt;
	    }

/* ********************************************** NEXT & BACK */
/* ************************************* TABLE Begins */

 	    outSBHTMLRPT.append(header1 +
	        "<TITLE>Logs View Report</TITLE>\n" +	
		header2 + hdrbody);

            // Report Heading
	    outSBHTMLRPT.append("<h2>" + colDt + "</h2>\n"
	    	 + "<TABLE BORDER=\"1\" WIDTH=\"100%\">\n"
	         + "<TR>\n"
		 + "<TH WIDTH=5%%>" + col0 + "</TH><TH WIDTH=17%%>"
		 + col1 + "</TH>" + "<TH WIDTH=60%%>"
		 + col2 + "</TH><TH WIDTH=10%%>"
		 + col3 + "</TH><TH WIDTH=8%%>"
		 + col4 + "</TH></TR>\n");

 	    outSBHTMLRPT.append(outSBHTMLRPT2);
  	    outSBHTMLRPT.append("</TABLE>\n");

/* **************************************** HTML Additions */	

	    outSBHTMLRPT4.append("<BR>\n"
		+ "<script language=\"JavaScript\">\n"
		+ "function back() {\n"
		+ "document.LogsForm.pgfunc.value=\"back\";\n"
		+ "document.LogsForm.nextpage.value=" + backBtnHn + ";\n"
		+ "document.LogsForm.submit();\n"
		+ "}\n"
		+ "function next() {\n"
		+ "document.LogsForm.pgfunc.value=\"next\";\n"
		+ "document.LogsForm.nextpage.value=" + nextBtnHn + ";\n"
		+ "document.LogsForm.submit();\n"
		+ "}\n"

		+ "</script>\n"
		+ "<BR>\n"
		+ "<form method=\"POST\" name=\"LogsForm\" "
		+ "action=\"/servlet/StorWatch?\">\n"
		+ "<input type=\"hidden\" name=\"request\" "
		+ "value=\"CORELogsView\">\n"
		+ "<input type=\"hidden\" name=\"LogsViewList\" "
		+ "value=\"YES\">\n"
		+ "<input type=\"hidden\" name=\"StartDate\" "
		+ "value=\"" + escapeAttr(colDtpt) + "\">\n"
		+ "<input type=\"hidden\" name=\"TimeZone\" "
		+ "value=\"" + escapeAttr(tzpt) + "\">\n"
		+ "<input type=\"hidden\" name=\"nxtstrtdt\" "
		+ "value=\"" + first + "\">\n"
		+ "<input type=\"hidden\" name=\"lstenddt\" "
		+ "value=\"" + last + "\">\n"
		+ "<input type=\"hidden\" name=\"nextpage\">\n"
		+ "<input type=\"hidden\" name=\"pgfunc\">\n"
		+ "<BR>\n"
		+ "<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" "
		+ "align=\"center\" class=\"logbutton\">\n"
		+ "<tr>\n");

	    // outSBHTMLRPT3 is appended after the buttons; it closes the button row, the table, the
	    // form and the document.
	    outSBHTMLRPT3.append("</tr>\n</table>\n</form>\n");
	    outSBHTMLRPT3.append("</HTML>\n");


	    int dsplBcNx = 0;
	    int dsplNxt = 0;

	    // check cases
	    if (totalRows > 500 && rowsShown >= numRows) {
		if (pgJmp.equals("next")) {
	    	    dsplBcNx = 1;
	    	    dsplNxt = 1;
		} else if (pgJmp.equals("back")) {
	    	    dsplNxt = 1;
		    if (thisPg == 1) {
	    	        dsplBcNx = 0;
        	    } else {
	    		dsplBcNx = 1;
                    }
		} else { 
	    	    dsplBcNx = 0;
	    	    dsplNxt = 1;
		}
	    } else {
		if (pgJmp.equals("next")) {
		    dsplNxt = 0;
		    dsplBcNx = 1;
        	} else if (pgJmp.equals("back")) {
		    dsplNxt = 1;
		    dsplBcNx = 0;
        	} else {
		    dsplNxt = 0;
		    dsplBcNx = 0;
                }
	    }
	    
	    // With neither button, only the page number is written and the whole form, script
	    // included, is left out.
	    if (dsplNxt == 0 && dsplBcNx == 0) {
	        outSBHTMLRPT.append("<BR>\n<CENTER><H4>Page "
			+ thisPg + "</H4></CENTER>\n</HTML>");
	    } else {
        	outSBHTMLRPT.append(outSBHTMLRPT4);
	        if (dsplBcNx == 1) {
	            outSBHTMLRPT.append("<td valign=\"top\" "
			+ "class=\"logbutton\">"
			+ "<input type=\"button\" value=\"" + backBtn + "\" "
			+ "onClick=\"back()\">&nbsp;&nbsp;</td>\n");
		}
		outSBHTMLRPT.append("<td valign=\"top\" "
		    	+ "class=\"logbutton\">"
			+ "<H4>Page " + thisPg + "</H4>"
			+ "&nbsp;&nbsp;</td>\n");
	        if (dsplNxt == 1) {
        	    outSBHTMLRPT.append("<td valign=\"top\" "
			+ "class=\"logbutton\">"
			+ "<input type=\"button\" value=\"" + nextBtn + "\" "
			+ "onClick=\"next()\">&nbsp;&nbsp;</td>\n");
		}
        	outSBHTMLRPT.append(outSBHTMLRPT3);
	    }

            Runtime.getRuntime().gc();

            tr.traceExit(this.getClass().getName() +
                         ".makeReportViewLogs");
            return outSBHTMLRPT.toString();

/* *********************************** Catch Block TABLE Ends */
        } catch (DBException dbe) {
	    String tmpSBReport = null;
	    // A DBException whose message contains file system is full gets a panel with the localized
	    // DatabaseImpl.fsFull text, and that message is also written through a writer tied to the
	    // DatabaseImpl bundle. Any other DBException gets the generic template error panel.
	    if (dbe.getMessage().indexOf("file system is full") != -1) {
		ResourceBundle bundle2 = ResourceBundle.getBundle(
		    "COM.ibm.storage.storwatch.core.resources.DatabaseImpl",
			loc);
		String msg = bundle2.getString("DatabaseImpl.fsFull");
		tmpSBReport = specificHSWError(msg, dbe, context, tr);
		MessageWriter dbtr = msgReq.createMessageWriter(installedLoc,
		    "CORE",
		    "COM.ibm.storage.storwatch.core.resources.DatabaseImpl");
		dbtr.writeMsg("DatabaseImpl.fsFull");
	    } else {
		tmpSBReport = buildErrorPanel(dbe,
                                          context,
                                          errP,
                                          tr).getProperty("content",
                                                          "Java Exception");
	    }
	    // The exception is logged in both cases before the panel is returned in place of the
	    // report.
	    logException(dbe, tr);
	    if (tempDB != null) {
		tempDB.dbDrop();
		tempDB = null;
	    }
	    return tmpSBReport;
        } finally {
	    if (tempDB != null) {
		tempDB.dbDrop();
		tempDB = null;
	    }
	}
    }

    /**
     * A non-empty msgId short-circuits to the help redirect page. Otherwise the start date is
     * normalized, attributes are set on the Context, and the report HTML is returned when
     * LogsViewList is posted, or only a JSP name when it is not.
     */
    public Properties serviceRequest( Context cxt,
				      Properties inProp )
	{
	    Properties outProp = new Properties();
	
	    Locale loc = cxt.getBUILocale();
	    Locale instLoc = APIFactory.getInstalledLocale();
	    String request = "";
	    String msgId = "";
    
	    if (inProp != null) {
		msgId = inProp.getProperty("msgId");
            }
	    
	    // The returned page opens the message's help URL in the same window from its onload
	    // handler. The URL goes through escapeJsString because it contains the posted msgId.
	    if (msgId!= null && msgId.length() > 0) {
	        String urlToOpen = getMsgIdURL(msgId, loc, cxt);
	        StringBuffer htmlbuf = new StringBuffer();
	        StringBuffer jsfnbuf = new StringBuffer();
	    
	        // write message url
	        jsfnbuf.append("onload=\"Initialize();\">");
	        jsfnbuf.append("<SCRIPT LANGUAGE=\"JavaScript\">");
	        jsfnbuf.append("function Initialize() {");
	        jsfnbuf.append("window.open(");
	        jsfnbuf.append("\"" + escapeJsString(urlToOpen) + "\",");
	        jsfnbuf.append("\"_self\",");
	        jsfnbuf.append("\"width=600,height=400,resizable=yes,scrollbars=yes\");");
	        jsfnbuf.append("}");
	        jsfnbuf.append("</SCRIPT>");
	        String jsfntext = jsfnbuf.toString();
	    
	        // build html 
	        htmlbuf.append("<html><body  ");
	        htmlbuf.append(jsfntext);
	        htmlbuf.append("</html>");
	        
	        // put back content type and status
	        outProp.put("content",htmlbuf.toString());
	        outProp.put("contentType","text/html");
	        outProp.put("status", "200");
	    	return outProp;
            }

	    ResourceBundle rb =
		ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.UIDbConsolidation", loc);
	    Properties rbProp = null;
    
	    String StartDate = inProp.getProperty("StartDate");
	    String startTS = null;
	    Date startSVDate = null;

	    // get current date formatting
	    SimpleDateFormat D_VSXFORM = getVSXDateFormat(instLoc);

	    // prepare date format strings to pass to javascript
	    String modPtrn = D_VSXFORM.toPattern();
	    String modLclPtrn = D_VSXFORM.toLocalizedPattern();
	    modLclPtrn = modLclPtrn.toUpperCase(instLoc);
	
	    // With no StartDate posted, or one that is not a date of the pattern, the window starts at
	    // midnight of the previous day.
	    if (StartDate == null || convertStringToDate(StartDate, D_VSXFORM) == null) {
		// default start date is yesterday
		int calField = Calendar.DATE;
		Date colnowDt;
		Calendar dftcal;
		dftcal = Calendar.getInstance();
		dftcal.add( calField, -1 );
		colnowDt = dftcal.getTime();

		synchronized (dateToTimestamp) {
		    startTS = dateToTimestamp.format( colnowDt );
		}
		StartDate = D_VSXFORM.format(colnowDt);
	    } else {
		// obtain start date
		startSVDate = convertStringToDate(StartDate, D_VSXFORM);
		synchronized (dateToTimestamp) {
		    startTS = dateToTimestamp.format(startSVDate);
		}
		StartDate = D_VSXFORM.format(startSVDate);
	    } 

	    cxt.setAttr ("StartDate", StartDate);
	    // TimeZone is the server's default zone ID, not a value posted by the client.
	    String clientvc = TimeZone.getDefault().getID();
	    cxt.setAttr ("TimeZone", clientvc);

            // Pass pattern info
            cxt.setAttr ("DatePattern", modPtrn);
            cxt.setAttr ("LocalDatePattern", modLclPtrn);

	    String LogsViewList = "";
	    if (inProp != null) {
	        LogsViewList = inProp.getProperty("LogsViewList","");
	    }
    
	    // do logs view report
	    if (LogsViewList != null && LogsViewList.length() > 0) {
		// makeReportViewLogs replaces this clause, rebuilding the query from startTS and the
		// paging fields.
		String strctemp = "D_ISSUED >= '";
		strctemp = strctemp + startTS + "'";
	        outProp.put("content", makeReportViewLogs(strctemp, inProp, cxt, startTS));
	        outProp.put("contentType","text/html");
	        outProp.put("status", "200");
            } else {
		// Without LogsViewList, only the JSP name is returned, with no content or status entries.
		outProp.put("JSPname", "/StorWatch/Apps/Core/template/LogsView.jsp");
	    }
	    return outProp;
	}

    /**
     * This method builds a panel having a Java exception error
     * @return Properties  a set of name:value pairs having the following form:
     *          "contentType":mime-type
     *          "content":    content data
     *          "status" Integer HTTP status code
     */
    public
    Properties buildErrorPanel(Exception e,
			       Context cxt,
			       Properties requestProp,
			       MessageWriter tr)
    {
	// The exception's text and stack trace fill html.errmsg. Message and severity come from
	// requestProp, defaulting to Java Exception and 4; makeReportViewLogs always passes an empty
	// set, so its panels get those defaults.
	Properties taskprop = new Properties();

        try {
	    ByteArrayOutputStream baOS = new ByteArrayOutputStream();
	    PrintWriter	pWr = new PrintWriter(baOS);
	    e.printStackTrace(pWr);
	    pWr.flush();
	    baOS.close();
	    taskprop.put ("html.errmsg", e.toString() + "\n" +
			  new String (baOS.toByteArray()));
        } catch (IOException ex) {
	    taskprop.put ("html.errmsg", e.toString());
        }

        String msg = requestProp.getProperty("message", "Java Exception");
        String sev = requestProp.getProperty("severity", "4");
        taskprop.put ("message", msg);
        taskprop.put ("severity", sev);

        // The panel is ErrorPanel.template with these values substituted, resolved for the
        // Context's locale.
        return getResultHTMLProperties ("ErrorPanel.template", taskprop, cxt, tr);
    }

    /**
     * This method returns a Properties object that represents
     * the response for a template file.
     * It locates the template file specified and reads it through
     * a TextReplacementInputStream using the properties provided.
     * @param	fname	the name of the template file
     * @param	tprop	the Properties object containing the panel data
     * @return	Properties a set of name:value pairs having the following form:
     *          "contentType":mime-type
     *          "content":    content data
     *          "status" Integer HTTP status code
     */
    public static Properties getResultHTMLProperties (String fname,
						      Properties tprop,
						      Context cxt,
						      MessageWriter tr)
    {
	Properties taskprop = new Properties();
	// Status is 200 when the template is read. It is 500 when the template is missing or
	// unreadable, and an inline error page is then the content. contentType is text/html in every
	// case.
	String path = getTemplatePath(fname, cxt.getBUILocale());

	try {
	    taskprop.put ("content",
			  new TextReplacementInputStream (
			      new FileInputStream (path),
			      tprop, defaultEncoding).readAsString());
	    taskprop.put("status", Integer.toString(200));	
	} catch (FileNotFoundException ex) {
	    taskprop.put ("content", fileNotFoundError(path, ex, cxt, tr));
	    taskprop.put("status",
			 Integer.toString(500));	
	} catch (IOException ex) {
	    taskprop.put ("content", fileIOException(path, ex, cxt, tr));
	    taskprop.put("status",
			 Integer.toString(500));	
	}
	taskprop.put("contentType", "text/html");
	return taskprop;
    }


    private static String getTemplatePath(String baseFileName, Locale loc) {
	// Templates come from the Vsx template directory, and this method chooses which locale
	// subdirectory to read from.
	PathNameAPI pathReq = (PathNameAPI) APIFactory.getAPI("PathNameAPI");
	String installedTxPath = pathReq.getTemplatePath("Vsx");


        String localeStr = loc.toString();
        String path;
        boolean bFoundPath = false;

	// en_US goes straight to the base directory. Other locales try the full name, then shorter
	// prefixes: for fr_CA it checks fr_CA, then fr. If fr has no file either, it tries the
	// installed locale once, unless that is en_US or equals the requested locale. If that file is
	// missing too, it falls back to the base directory.
	if (localeStr.equals(DEFAULT_LOCALE_NAME)) {
            localeStr = "";
        } else {
            // strip locale suffixes until a template is found, then try the installed locale
            while (localeStr.length() > 0 && !bFoundPath) {

                path = installedTxPath + fsep + localeStr + fsep +
                    baseFileName;
                File resFile = new File(path);
                try {
                    // Continuing with bFoundPath set ends the loop and keeps the current
                    // localeStr.
                    if (resFile.exists() == true) {
			bFoundPath = true;
                        continue;
                    }
                } catch (Exception e) {
			// An exception from the existence check is printed, and the check counts as not found.
			e.printStackTrace();
		}

                int ln = localeStr.lastIndexOf("_");
                if (ln == -1) {
                    String tmpLoc = APIFactory.getInstalledLocale().toString();
		    if (!tmpLoc.equals(DEFAULT_LOCALE_NAME) && 
			!tmpLoc.equals(loc.toString())) {
			localeStr = tmpLoc;

			path = installedTxPath + fsep + localeStr + fsep +
                		baseFileName;
			File resFile2 = new File(path);

			try {
			    if (!resFile2.exists()) {
				localeStr = "";
			    }
        		} catch (Exception e) {
				e.printStackTrace();
				localeStr = "";
        		}
		    } else {
			localeStr = "";
		    }
                    // Setting bFoundPath here ends the loop after the installed-locale attempt,
                    // whether or not it succeeded; an empty localeStr then selects the base
                    // directory.
                    bFoundPath = true;
                } else {
                    localeStr = localeStr.substring(0, ln);
                }
            }
        }

        // The final path is built from whichever localeStr remains, and the base-directory file is
        // not checked. A missing file shows up as FileNotFoundException in
        // getResultHTMLProperties.
        if (localeStr.length() == 0) {
            path = installedTxPath + fsep + baseFileName;
        } else {
            path = installedTxPath + fsep + localeStr + fsep + baseFileName;
        }
	return path;
    }


    public static final void logException(Exception e, MessageWriter tr)
    {
	// The exception is written between trace entry and exit records on the given writer.
	tr.traceEntry("COM.ibm.storage.storwatch.coreimpl.UILogsView.logException");
	tr.writeException(e);
	tr.traceExit("COM.ibm.storage.storwatch.coreimpl.UILogsView.logException");
    }


    /**
     * This method returns an HTML artifact containing an error
     * panel for an IOException on a file template.
     * @param	fname	the name of the template file
     * @param	e	the IOException instance
     * @return	HTML artifact
     */
    private static String fileIOException (String fname, Exception e,
					   Context cxt, MessageWriter tr)
    {
	// The page is built inline rather than from a template, with the message formatted to name the
	// template path.
	String msg = tr.format("LogsView.gotIOException",
			       new Object[] { fname });
	String title = ResourceBundle.getBundle(
	    "COM.ibm.storage.storwatch.core.resources.TaskStatusMessages",
	    cxt.getBUILocale()).
	    getString("LogsView.internalServletError");
        String ioExceptionMsg;

        try {
	    ByteArrayOutputStream baOS = new ByteArrayOutputStream();
	    PrintWriter	pWr = new PrintWriter(baOS);
	    e.printStackTrace(pWr);
	    pWr.flush();
	    baOS.close();
	    // The exception text and its stack trace follow the message, separated by a line-break
	    // tag.
	    ioExceptionMsg = e.toString() + "<br>\n" + new String (baOS.toByteArray());
        } catch (IOException ex) {
	    ioExceptionMsg = e.toString();
        }

	return new StringBuffer(
	    "<HTML><HEAD><TITLE>").append(title).append("</TITLE></HEAD>\n").
	    append("<BODY><H1>").append(title).append("</H1>\n").
	    append("<p>").append(msg).append("<br><br>\n").
	    append(ioExceptionMsg).append("\n").
	    append("</BODY></HTML>").toString();
    }

    /**
     * This method returns an HTML artifact containing an error
     * panel for a template file that could not be found.
     * @param	fname	the name of the template file
     * @param	e	the exception instance
     * @return	HTML artifact
     */
    private static String fileNotFoundError (String fname, Exception e,
					     Context cxt, MessageWriter tr)
    {
	// Same layout as fileIOException, except that the LogsView.couldNotFindFile message names the
	// missing path.
	String msg = tr.format("LogsView.couldNotFindFile",
			       new Object[] { fname });
	String title = ResourceBundle.getBundle(
	    "COM.ibm.storage.storwatch.core.resources.TaskStatusMessages",
	    cxt.getBUILocale()).
	    getString("LogsView.internalServletError");
        String ioExceptionMsg;

        try {
	    ByteArrayOutputStream baOS = new ByteArrayOutputStream();
	    PrintWriter	pWr = new PrintWriter(baOS);
	    e.printStackTrace(pWr);
	    pWr.flush();
	    baOS.close();
	    ioExceptionMsg = e.toString() + "<br>\n" + new String (baOS.toByteArray());
        } catch (IOException ex) {
	    ioExceptionMsg = e.toString();
        }

	return new StringBuffer(
	    "<HTML><HEAD><TITLE>").append(title).append("</TITLE></HEAD>\n").
	    append("<BODY><H1>").append(title).append("</H1>\n").
	    append("<p>").append(msg).append("<br><br>\n").
	    append(ioExceptionMsg).append("\n").
	    append("</BODY></HTML>").toString();
    }

    /**
     * This method returns an HTML artifact containing an error
     * panel for a specific message.
     * @param	msg	the error message
     * @param	e	the Exception instance
     * @return	HTML artifact
     */
    private static String specificHSWError (String msg, Exception e,
					   Context cxt, MessageWriter tr)
    {
	// Same inline layout, but the caller supplies an already-localized message, as
	// makeReportViewLogs does for a full file system.
	String title = ResourceBundle.getBundle(
	    "COM.ibm.storage.storwatch.core.resources.TaskStatusMessages",
	    cxt.getBUILocale()).
	    getString("LogsView.internalServletError");
        String ioExceptionMsg;

        try {
	    ByteArrayOutputStream baOS = new ByteArrayOutputStream();
	    PrintWriter	pWr = new PrintWriter(baOS);
	    e.printStackTrace(pWr);
	    pWr.flush();
	    baOS.close();
	    ioExceptionMsg = e.toString() + "<br>\n" + new String (baOS.toByteArray());
        } catch (IOException ex) {
	    ioExceptionMsg = e.toString();
        }

	return new StringBuffer(
	    "<HTML><HEAD><TITLE>").append(title).append("</TITLE></HEAD>\n").
	    append("<BODY><H1>").append(title).append("</H1>\n").
	    append("<p>").append(msg).append("<br><br>\n").
	    append(ioExceptionMsg).append("\n").
	    append("</BODY></HTML>").toString();
    }
}
