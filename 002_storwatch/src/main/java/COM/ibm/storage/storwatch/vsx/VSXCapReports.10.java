package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.URLCode;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.NavTreeException;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

// Builds the VSX capacity reports.
public class VSXCapReports {
    Locale buiLocale;
    MessageWriter buiMW;
    MessageWriter tr;
    /**
     * One herald instance is shared by all calls on this object. Each path sets both message and
     * severity before generating HTML.
     */
    HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
    Database vsdb;
    String NA = "";

    //  label of the total row
    public String strTotal = "";

    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
    SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
    SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");

    //
    //  Cached database table information
    //
    private static final Vector vcmckdTable;
    //
    private static final Vector vcmddmTable;

    //
    //  Columns as specified by table
    //
    private static final Vector vcmckdQueryColumnList;
    //
    private static final Vector vcmddmQueryColumnList;
    private static final Vector vcmddmQueryKeyList;

    //
    //  VSXCapSeacmckd
    //
    public Properties VSXCapSeacmckd(Properties wepi, Context context)
    throws IOException {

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
        // A non-empty nickname gets a trailing slash so it can be printed directly in front of the
        // following text. An empty nickname prints nothing.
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
            // Date.valueOf needs yyyy-mm-dd and Time.valueOf needs hh:mm:ss. An empty or missing
            // parameter throws IllegalArgumentException and leads to the error panel.
            Date sqlDate = Date.valueOf(passdate);
            Time sqlTime = Time.valueOf(passtime);
            datePart = dateFormat.format(sqlDate);
            timePart = timeFormat.format(sqlTime);
            // The zone is taken from the date, not the time, so the zone name reflects daylight
            // saving on that day. timeFormat ends in a space, so the result reads like "14:05
            // PST".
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

        // Every request value placed in the template is HTML-escaped, because the template inserts
        // it as markup.
        ppProcessed.put("VSM_LAUNCH_INDEX", escapeHtml(vsmidx));

        // The nickname was URL-decoded above, so it is URL-encoded again for the query string and
        // then HTML-escaped because it sits inside an attribute.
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
            // Both indexes must parse as integers. The first failure skips the second parse and
            // goes to the error panel.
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

        // The condition text is concatenated from the raw vsmidx and imagenum strings. It is
        // reached only after Integer.valueOf accepted both, so each holds an optionally signed
        // decimal integer. Keep that parse ahead of this line if the flow is reordered.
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
            // The connection was opened above, so it is dropped before returning the error panel.
            // The getDatabase failure path returns earlier without a drop because no connection
            // exists.
            if (vsdb != null) vsdb.dbDrop(); 
            return RetVal; 
        }
        if (null == vCKDdata || 0 == vCKDdata.size()) {
            tr.trace("VSXReports.emptytable", new Object[] {vcmckdTable});
            strMsg = buiMW.format("VSXReports.noCKDvol");
            setmsg.setMessage(strMsg);
            try {
                setmsg.setSeverity(3);
            } catch (NavTreeException ne) {}
            ppProcessed.put("herald", setmsg.genHeraldHTML());
            // The connection is dropped after the result is built, so rendering does not use the
            // database.
            RetVal = VSXUtil.getResultHTMLProperties("VSXcmckd.template", ppProcessed, context);
            // This is the empty-result path. It renders the normal template with only the herald
            // at severity 3, between the error (4) and completion (1) levels.
            if (vsdb != null) vsdb.dbDrop(); 
            return RetVal; 
        }

        // Strip the colors for hilit color rows
        String[] hilitColor = {"#CCCCCC", "#FFFFFF"};
        int hilitIdx = 0;

        // number format for the percentage column
        NumberFormat nf = NumberFormat.getNumberInstance(buiLocale);
        // Fixed two fraction digits and no grouping keep the percent column aligned. The decimal
        // separator still follows buiLocale.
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

            // The RAID level index must be 0, 1 or 2. Any other value throws
            // ArrayIndexOutOfBoundsException and ends the report with no error panel.
            raidlevel = strRaidlevel[raidIdx];
            // The cluster pair column is shown only for Non-Raid volumes. RAID rows print NA in
            // its place.
            if (raidlevel.equals("Raid5") || raidlevel.equals("Raid10")) {
                clustpair = NA;
            }
            // Column 7 is read twice: once as text for the row and once cast to Integer for the
            // total. It must arrive as an Integer or the cast throws.
            volSize += ((Integer) vCKDvol.elementAt( 6 )).intValue();
            volPercent += eachPercent;   // sum up the percentage numbers

            // strip the colors for hilit color rows
            if (hilitColor[hilitIdx].equals("#FFFFFF"))  // white color
                hilitIdx = 0;   // change to first color
            else
                hilitIdx = 1;   // change to second color

            // Every data row has twelve cells. The total row below must keep the same count so the
            // columns line up.
            tableRowsBuffer.append("<tr bgcolor=").append(hilitColor[hilitIdx]).append(" ALIGN=center>").append("<td>").append("0x").append(base).append("</td><td>").append(vollVCP).append("</td><td>").append(vollAlias).append("</td><td>").append(vollDCVR).append("</td><td>").append(eachStr).append("</td><td>").append(raidlevel).append("</td><td>").append(cacheAValue).append("</td><td>").append(cacheBValue).append("</td><td>").append(extsetA).append("</td><td>").append(extsetB).append("</td><td>").append(clustpair).append("</td><td>").append(hn).append("</td></tr>\n");
        }
        // The total percent is the sum of the unrounded values, formatted once. It can differ in
        // the last digit from the sum of the printed row values; for example, 33.335 + 33.335
        // prints as 66.67 while each row may show 33.34.
        String strPercent = nf.format(volPercent);
        // Only the size and percent cells carry totals. The other cells show "--".
        tableRowsBuffer.append("<tr bgcolor=#999999 ALIGN=center><td>").append(strTotal).append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append(volSize).append("</td><td>").append(strPercent).append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td><td>").append("--").append("</td></tr>\n");

        if (vsdb != null) vsdb.dbDrop(); 

        //  Return results to the template
        //
        ppProcessed.put("cui_link", cuiLink);
        ppProcessed.put("cuis_link", cuisLink);
        ppProcessed.put("cafv_records", tableRowsBuffer.toString());
        // This takes the image number of the last row read. Every row matches the same
        // I_CUI_IMAGE_NUM in the query, so any row would give the same value.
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

        // The steps follow the CKD report, but the only required input is vsmidx.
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
            // Unlike the CKD report, this query passes its key through the key list and condition
            // vector rather than through a built string.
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
            // The connection opened above is released before the error panel returns.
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
            // No DDM rows is reported as a warning at severity 3 with an otherwise empty table.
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
            // Column 4 is read as text for the row and cast to Integer for the total. It must be
            // an Integer or the cast throws.
            volSize += ((Integer) vDDMType.elementAt( 3 )).intValue();

            // strip the colors for hilit color rows
            if (hilitColor[hilitIdx].equals("#FFFFFF"))  // white color
                hilitIdx = 0;   // change to first color
            else
                hilitIdx = 1;   // change to second color

            tableRowsBuffer.append("<tr bgcolor=").append(hilitColor[hilitIdx]).append(" ALIGN=center>").append("<td>").append(typ1).append("</td><td>").append(typ2).append("</td><td>").append(disks).append("</td>").append("</tr>\n");
        }

        // The total row has three cells, matching the type, type and disk columns of the data
        // rows.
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
        // A null input yields an empty string, so callers can pass missing properties directly.
        if (s == null) return "";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                // The single quote is also escaped so the result can sit inside single-quoted
                // attributes.
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
