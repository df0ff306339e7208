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
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds the complete result web pages of the capacity reports
 * from database queries and the AVT template files.
 */
public class VSXCapReports {
    Database vsdb;

    MessageWriter mm;
    MessageWriter tr;
    MessageWriter buiMW;

    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
    SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
    SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");

    String NA = "";
    public String[] hwtype_names = new String[16];
    HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");

   /**
    * Builds the result web page from the host capacity rows of report
    * type 1 and populates the fields in the template file:
    * VSXcmtsd.template.
    */
    public Properties VSXCapSeacmtsd(Properties inprop, Context context) 
                                     throws IOException {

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

        // Every later step uses vsdb, so a failed connection ends the request with a severity 4
        // message before any input is read.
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
        nickname = URLCode.decode(nicknam);
        srvrtyp    = inprop.getProperty("srvrtyp", "");
        showall    = inprop.getProperty("showall", "");
        vsmidx     = inprop.getProperty("vsmidx", "");
        passDate   = inprop.getProperty("passdate", "");
        passTime   = inprop.getProperty("passtime", "");
        prop.put("VSM_LAUNCH_INDEX", vsmidx);

        /* TIMESTAMP first */
        java.util.Date dbd = new java.util.Date(System.currentTimeMillis());
        date     = dateFormat.format(dbd);
        time     = timeaaFormat.format(dbd);
        datetime = date + " " + time;

        // These compare references, not contents, so only the empty literal returned for a missing
        // property reliably gives no trailing slash; a decoded empty string can still get one. A
        // nickname such as "lab1" becomes "lab1/".
        if (nickname == "") {
            tmpnick = "";
        }
        if (nickname != "") {
            tmpnick = nickname + "/";
        }

        // A missing or non-numeric vsmidx stops the report here, before any query, because the
        // index is the first query key.
        try {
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
            // The pass date must be in yyyy-mm-dd form and the time in hh:mm:ss form; anything
            // else, including the empty default, throws IllegalArgumentException and ends in the
            // error panel.
            java.sql.Date sqldate = java.sql.Date.valueOf(passDate);
            java.sql.Time sqltime = java.sql.Time.valueOf(passTime);
            String tmpDate = dateFormat.format(sqldate);
            String tmpTime = timeFormat.format(sqltime);
            // The zone name is taken from the date, so the suffix follows the default time zone's
            // rules on that day, such as daylight time.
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
        hostcap_keys.addElement(vsmindex);
        // The second key selects report type 1, the host capacity rows this page shows; report
        // type 2 rows belong to the FC page.
        Short rpttyp = new Short((short) 1);
        hostcap_keys.addElement(rpttyp);

        tr.trace("VSXReports.collectdata", new Object[]{vcmhostcapTable});
        try {
            hostcap_cols = vsdb.dbQuery(vcmhostcapTable,
                                        vcmhostcapQueryColumnList,
                                        vcmhostcapQueryKeyList, null,
                                        hostcap_keys);

            // An empty result is treated like a damaged database: the error panel is built and the
            // connection is dropped before returning.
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

                hostidx     = hostid_elx.elementAt(1).toString();
                nicknam     = hostid_elx.elementAt(2).toString();
                nicknam     = nicknam.trim();
                hosttype    = (Integer)(hostid_elx.elementAt(3));
                dskst       = hostid_elx.elementAt(4).toString();
                dskst       = dskst.trim();
                if (dskst.equals(""))
                    dstricttyp = NA;
                else
                    dstricttyp = dskst;
                capal       = (Integer)(hostid_elx.elementAt(5));
                asgdcap     = (Integer)(hostid_elx.elementAt(6));
                // A zero allocated capacity yields 0 percent instead of dividing by zero. The
                // integer division truncates, so 150 assigned of 400 allocated gives 37, and 1 of
                // 3 gives 33.
                if (capal != 0)
                    percuse    = asgdcap * 100 / capal ;
                else
                    percuse    = 0;
                dsksid      = hostid_elx.elementAt(7).toString().trim();
                col8        = hostid_elx.elementAt(8).toString();
                col14       = hostid_elx.elementAt(14).toString();
                col15       = hostid_elx.elementAt(15).toString();

                // A hosttype at or past the 16-entry hwtype_names table shows the "Unknown"
                // message instead of indexing past the end; a negative value is not caught here
                // and would throw.
                if ((hosttype).intValue() >= hwtype_names.length) {
                    tmpstr = mm.format("VSXReports.Unknown");
                    srtyp = tmpstr;
                } else {
                    tmpstr = hwtype_names[hosttype];
                    srtyp = tmpstr;
                }

                // Rows alternate white and grey backgrounds; color toggles on every row so the
                // first row is always white.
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

                // A subsystem ID of "0" is shown as plain text; any other ID links to the per-host
                // detail page with the same selection parameters plus this host's index, capacity
                // and type.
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

        // The connection is dropped on every exit path, both the normal one here and each error
        // return above.
        if (vsdb != null)
            vsdb.dbDrop();    // drop the open connection

        /* fill result panel replacement variables */
        prop.put("sernum", htmlEscape(sernum));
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

        // Every later step uses vsdb, so a failed connection ends the request with a severity 4
        // message before any input is read.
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

        // These compare references, not contents, so only the empty literal returned for a missing
        // property reliably gives no trailing slash; a decoded empty string can still get one. A
        // nickname such as "lab1" becomes "lab1/".
        if (nickname == "") {
            tmpnick = "";
        }
        if (nickname != "") {
            tmpnick = nickname + "/";
        }

        // A missing or non-numeric vsmidx stops the report here, before any query, because the
        // index is the first query key.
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
            // The pass date must be in yyyy-mm-dd form and the time in hh:mm:ss form; anything
            // else, including the empty default, throws IllegalArgumentException and ends in the
            // error panel.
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
        ctl_element.addElement(vsmindex);

        tr.trace("VSXReports.collectdata", new Object[]{vmpdxTable});

        try {
            mpdx_cols = vsdb.dbQuery(vmpdxTable, 
                                     vmpdxwwnnQueryColumnList, 
                                     vmpdxwwnnQueryKeyList, null, 
                                     ctl_element);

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

            // Only the first MPDX row is used; its first column supplies the WWNN shown once for
            // the whole report.
            mpdx_elx = (Vector) mpdx_cols.elementAt(0);

            // A blank WWNN is replaced by the "not available" message so the page never shows an
            // empty value.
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
        // Report type 2 selects the FC host capacity rows, which carry the load-sharing and LB
        // type columns read below.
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
                // A zero allocated capacity yields 0 percent instead of dividing by zero. The
                // integer division truncates, so 750 assigned of 1000 allocated gives 75.
                if (capal != 0)
                    percuse    = asgdcap * 100 / capal ; 
                else
                    percuse    = 0;
                dsksid         = hostid_elx.elementAt(7).toString().trim();
                col8         = hostid_elx.elementAt(8).toString();
                col14        = hostid_elx.elementAt(14).toString();
                col15        = hostid_elx.elementAt(15).toString();
                if (hostid_elx.elementAt(12).toString().trim().equals(""))
                    lbtype = mm.format("VSXReports.notavailable");
                else
                    lbtype = hostid_elx.elementAt(12).toString().trim();
                loadsh       = (Integer)(hostid_elx.elementAt(13));

                if (dskst.equals(""))
                    dstricttyp = NA; 
                else
                    dstricttyp = dskst;

                // Load sharing 0 and 1 map to named methods; any other value is shown as not
                // available.
                if (loadsh == 0)
                    loadshst = mm.format("VSXReports.ReportLuns"); 
                else
                if (loadsh == 1)
                    loadshst = mm.format("VSXReports.Walkbus"); 
                else
                    loadshst = mm.format("VSXReports.notavailable"); 

                // A hosttype at or past the 16-entry hwtype_names table shows the "Unknown"
                // message instead of indexing past the end; a negative value is not caught here
                // and would throw.
                if ((hosttype).intValue() >= hwtype_names.length) {
                    tmpstr = mm.format("VSXReports.Unknown");
                    srtyp = tmpstr;
                } else {
                    tmpstr = hwtype_names[hosttype];
                    srtyp = tmpstr;
                }


                // Rows alternate white and grey backgrounds; color toggles on every row so the
                // first row is always white.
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

                // A subsystem ID of "0" is shown as plain text; any other ID links to the FC
                // per-host detail page with the same selection parameters plus this host's index,
                // capacity and type.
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

                // This opens with a closing cell tag although both branches above already end
                // their cell.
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

        // The connection is dropped on every exit path, both the normal one here and each error
        // return above.
        if (vsdb != null)
            vsdb.dbDrop();

        // dskwwnn is always set by this point, since every path through the MPDX query that does
        // not set it returns early.
        prop.put("WWNN", dskwwnn);
        // Values that came from the request are escaped before going into the template; the row
        // HTML is inserted as built.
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

    private static final Vector vcmhostcapTable;
    private static final Vector vmpdxTable;
    private static final Vector vcmhostcapQueryColumnList;
    private static final Vector vcmhostcapQueryKeyList;
    private static final Vector vmpdxwwnnQueryColumnList;
    private static final Vector vmpdxwwnnQueryKeyList;
}
