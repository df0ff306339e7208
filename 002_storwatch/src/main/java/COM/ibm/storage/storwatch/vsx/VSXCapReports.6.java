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
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class VSXCapReports {

        MessageWriter buiMW;        // BUILDER MESSAGE
        MessageWriter mm;           // MSG MANAGER MESSAGE
        MessageWriter tr;           // TRACE FILE MESSAGE

        /**
         * All messages go through one shared herald object, so the last message and severity set
         * before genHeraldHTML are what the page shows.
         */
        HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");

        Database vsdb;
        public String[] hwtype_names = new String[16]; // host hardware type display names
        SimpleDateFormat dateFormat;
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
        SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
        SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");
        private static final Vector vcmhostvolTable;
        private static final Vector vcmhostvolQueryColumnList;

        /**
         * Builds the SCSI and fibre channel host report for one volume.
         */
        public Properties VSXCapSeacmfcvdt(Properties props, Context context) throws IOException {

            tr.traceEntry("VSXCapReports.VSXCapSeacmfcvdt");

                    // Result Properties
                    Hashtable resultprops = new Properties();
                    Properties retprops   = new Properties();

                    String scsihoststat = "";
                    String fchoststat   = "";
                    // A single space stands in for the status text when a table has rows, so the
                    // template slot is not left empty.
                    String presentStat  = " ";      // status text when hosts are listed

                    // This holds the row index where the SCSI loop stopped. The fibre channel loop
                    // starts from it.
                    int linkIndex   = 0;            // row where the SCSI host list ended
                    // This counts rows across both tables. Comparing it with the result size tells
                    // whether any rows are left for the fibre channel table.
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
                // If the database cannot be opened, the method stops here with a critical message,
                // so no query is attempted.
                setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
                try                { setmsg.setSeverity(4);}                    // critical
                catch (NavTreeException NTE) {                                  }
                retprops.put("herald", setmsg.genHeraldHTML());
                return  buildErrorPanel(dbe, context, retprops);
            }

            // Get Request Parms & init Data

              String sernum         = props.getProperty("sernum","");        // subsystem identifier
              // The nickname arrives URL-encoded. It is decoded here for display and encoded again
              // when it is put into the host links.
              String nickname       = URLCode.decode(props.getProperty("nickname",""));
              String srvrtype       = props.getProperty("srvrtyp","");
              String volsernum      = props.getProperty("volsernum","");
              String vsmidx         = props.getProperty("vsmidx","");

              // The launch index is echoed back to the page, so it is escaped even though it is
              // used as a number later.
              retprops.put("VSM_LAUNCH_INDEX", htmlEscape(vsmidx));

              String volidx      = props.getProperty("volidx","");
              props.getProperty("hostidx","");
              String asndcap     = props.getProperty("asndcap","");
              String hostype     = props.getProperty("hostype","");
              String passdate2   = props.getProperty("passdate","");
              String passtime2   = props.getProperty("passtime","");

                  // Run date & time of this report

                  java.util.Date rundate = new java.util.Date(System.currentTimeMillis());
                  // dateFormat is not set in this class, so it must be assigned before this method
                  // is called.
                  String rundates = dateFormat.format(rundate);
                  String runtimes = timeaaFormat.format(rundate);
                  // Example: a date string followed by "14:05 CET". This is the time the report
                  // was generated, not the time of the data.
                  String runtimedate = rundates+" "+runtimes;

                  // Date & time of the data, as passed by the calling page

                  String run2;
                  try {
                        // The passed values must be in JDBC escape form, a date like 2001-03-15
                        // and a time like 14:05:00. The page then shows them through dateFormat
                        // and timeFormat.
                        Date passdate = Date.valueOf(passdate2);
                        Time passtime = Time.valueOf(passtime2);
                        String passdates  = dateFormat.format(passdate);
                        String passtimes  = timeFormat.format(passtime);
                        // The zone text is taken from the date part only, so the time-of-day value
                        // plays no part in choosing it.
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
                  // A non-empty nickname is shown in the header as "name/". An empty one adds
                  // nothing.
                  if (!"".equals(nickname)) prtnicknam = htmlEscape(nickname)+"/";

                  // The indexes go into the SQL text, so only plain numbers are accepted
                  try {
                        // Only whole numbers in long range pass. Anything else, including an empty
                        // string when the parameter is absent, ends the request with the critical
                        // error panel before any query runs.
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

                    // The indexes are concatenated straight into the WHERE clause, which is why
                    // both were checked as plain numbers above. Ordering by I_HOST_ATTACH puts the
                    // SCSI rows (attach type 1) before the fibre channel rows (attach type 2), and
                    // both loops below depend on that order.
                    String querystring = "WHERE I_VSM_IDX ="+vsmidx+" AND I_VOL_IDX ="+volidx+" ORDER BY I_HOST_ATTACH ";

                tr.trace("VSXReports.collectdata",new Object[] {vcmhostvolTable});

                try {
                    Vector qry = vsdb.dbQuery(vcmhostvolTable,
                                           vcmhostvolQueryColumnList,
                                           querystring);

                    // A null or empty result is treated as a damaged database. The connection is
                    // dropped before the error panel is returned.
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
                        // The connection is released on every return path that follows a
                        // successful open.
                        if (vsdb != null) vsdb.dbDrop();
                        return rep_parms;
                    }

                    // SCSI attached hosts come first in the ordered result
                    String scspctag = "#CCCCCC";
                    int scsiAttach = 1;
                    int size = qry.size();
                    for (int k = 0; k < size; k++)
                    {
                        // linkIndex is set before the attach-type checks, so after a break it
                        // holds the index of the first row that is not SCSI.
                        linkIndex = k;
                        Vector row = (Vector) qry.elementAt(k);
                        String hostidx  = row.elementAt(1).toString();
                        int sharesBus   = ((Integer) row.elementAt(14)).intValue();
                        int hostPorts   = ((Integer) row.elementAt(16)).intValue();
                        String hostName = row.elementAt(17).toString().trim();
                        int hwType      = ((Integer) row.elementAt(18)).intValue();
                        int attachType  = ((Integer) row.elementAt(19)).intValue();

                        // Because of the ORDER BY, a non-SCSI first row means the volume has no
                        // SCSI hosts at all. Only the status text and a blank segment are
                        // produced.
                        if (k == 0 && scsiAttach != attachType)
                        {
                            scsihoststat = mm.format("VSXReports.VSXcmfcvdt.tmplt.noscsihosts");
                            SCSIsegmts.append(" ");
                            break;
                        }
                        // A later row with another attach type marks the end of the SCSI block.
                        // The loop stops here, with linkIndex already pointing at that row.
                        if (scsiAttach != attachType)
                        {
                            FCsegmts.append("</TBODY></TABLE>");
                            break;
                        }

                        String sharesText;
                        if (sharesBus == 0) {
                            sharesText = mm.format("VSXReports.No");
                        } else {
                            sharesText = mm.format("VSXReports.Yes");
                        }
                        String hwName;
                        // Type values at or past the end of hwtype_names (16 entries) are shown as
                        // Unknown instead of being used as an index.
                        if (hwType >= hwtype_names.length) {
                            hwName = mm.format("VSXReports.Unknown");
                        } else {
                            hwName = hwtype_names[hwType];
                        }

                        // The colour is toggled before each row is written. Since it starts at
                        // #CCCCCC, rows alternate #FFFFFF, #CCCCCC, #FFFFFF and so on.
                        if (scspctag.equals("#FFFFFF"))
                              { scspctag = "#CCCCCC";   } else { scspctag = "#FFFFFF"; }

                        scsihoststat = presentStat;
                        // The first SCSI row also opens the table and writes the header. Later
                        // rows only append a body row.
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
                                    .append(htmlEscape(asndcap)).append("&hostype=").append(htmlEscape(hostype)).append("\">").append(htmlEscape(hostName))
                                    .append("</a></td>\n").append("<td>").append(hwName).append("</td><td>").append(sharesText)
                                    .append("</td><td>").append(hostPorts).append("</td></tr>\n");
                            recordCount++;
                        } else {
                            SCSIsegmts.append("<tr bgcolor=").append(scspctag).append(" ALIGN=center><td>")
                                    .append("<a href=\"/servlet/StorWatch?request=VSXCSeacmvph&sernum=").append(htmlEscape(sernum))
                                    .append("&nickname=").append(htmlEscape(URLCode.encode(nickname))).append("&passdate=").append(htmlEscape(passdate2))
                                    .append("&passtime=").append(htmlEscape(passtime2)).append("&vsmidx=").append(vsmidx)
                                    .append("&srvrtyp=").append(htmlEscape(srvrtype)).append("&hostidx=").append(htmlEscape(hostidx)).append("&asndcap=")
                                    .append(htmlEscape(asndcap)).append("&hostype=").append(htmlEscape(hostype)).append("\">").append(htmlEscape(hostName))
                                    .append("</a></td>\n").append("<td>").append(hwName).append("</td><td>").append(sharesText)
                                    .append("</td><td>").append(hostPorts).append("</td></tr>\n");
                            recordCount++;
                        }
                    }
                    SCSIsegmts.append("</TBODY></TABLE>");

                    // Remaining rows are the fibre channel attached hosts
                    if (recordCount < size)
                    {
                        int fcAttach = 2;
                        String fcpctag = "#CCCCCC";
                        // This loop resumes at linkIndex, the row where the SCSI loop stopped. If
                        // the first row is already fibre channel, linkIndex is 0 and every row is
                        // read here. Example: with rows of attach types 1,1,2,2, the SCSI loop
                        // stops at k=2 and this loop reads k=2 and k=3.
                        for (int k = linkIndex; k < size; k++)
                        {
                            Vector row = (Vector) qry.elementAt(k);
                            String hostidx  = row.elementAt(1).toString();
                            String hostName = row.elementAt(17).toString().trim();
                            int hwType      = ((Integer) row.elementAt(18)).intValue();
                            int attachType  = ((Integer) row.elementAt(19)).intValue();
                            String hostWwpn;
                            // An empty or blank WWPN is shown as "not available".
                            if (row.elementAt(20).toString().trim().equals("")) {
                                hostWwpn = mm.format("VSXReports.notavailable");
                            } else {
                                hostWwpn = row.elementAt(20).toString().trim();
                            }
                            String capability;
                            // Capability code 0 means report LUNs and 1 means walk bus. Any other
                            // value is shown as not available.
                            if (((Integer) row.elementAt(21)).intValue() == 0) {
                                capability = mm.format("VSXReports.ReportLuns");
                            } else if (((Integer) row.elementAt(21)).intValue() == 1) {
                                capability = mm.format("VSXReports.Walkbus");
                            } else {
                                capability = mm.format("VSXReports.notavailable");
                            }
                            // Rows that are neither SCSI nor fibre channel end the loop. The WWPN
                            // and capability values were already read for that row but are not
                            // used.
                            if (fcAttach != attachType) {
                                break;
                            }
                            String hwName;
                            if (hwType >= hwtype_names.length) {
                                hwName = mm.format("VSXReports.Unknown");
                            } else {
                                hwName = hwtype_names[hwType];
                            }

                            // Same alternation as the SCSI table, beginning with #FFFFFF on the
                            // first fibre channel row.
                            if (fcpctag.equals("#FFFFFF"))
                                  { fcpctag = "#CCCCCC";   } else { fcpctag = "#FFFFFF"; }

                            fchoststat = presentStat;
                            // fcCount rather than k decides when to emit the header, because k
                            // starts at linkIndex, not at zero.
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
                                        .append("&asndcap=").append(htmlEscape(asndcap)).append("&hostype=").append(htmlEscape(hostype)).append("\">")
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
                                        .append("&asndcap=").append(htmlEscape(asndcap)).append("&hostype=").append(htmlEscape(hostype)).append("\">")
                                        .append(htmlEscape(hostName)).append("</a></td>\n").append("<td>").append(hwName).append("</td><td>")
                                        .append(capability).append("</td><td>").append(htmlEscape(hostWwpn)).append("</td></tr>\n");
                                recordCount++;
                                fcCount++;
                            }
                            // The fibre channel table is closed only after every row has been
                            // written. If a row with an attach type other than 2 stops the loop
                            // first, no closing tags are appended here.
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
                            // Any other failure is only printed. The report is still finished and
                            // returned using whatever rows were built up to that point.
                            e.printStackTrace(System.err);
                }

            // This is the normal-path release of the connection taken at the top of the method.
            if (vsdb != null) vsdb.dbDrop();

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
       // Severity 1 marks a normal completion, while the error paths above set 4.
       try                { setmsg.setSeverity(1);}                        // info only
       catch (NavTreeException NTE) {                                   }
       retprops.put("herald", setmsg.genHeraldHTML());

       // The template fills its placeholders from retprops, so the key names above must match the
       // names used in the template.
       Properties fmt_parms = VSXUtil.getResultHTMLProperties("VSXcmfcvdt.template", retprops, context);

                    tr.traceExit("VSXCapReports.VSXCapSeacmfcvdt");
                    return fmt_parms;

        }

        /**
         * Escapes the five HTML-significant characters so that values can be placed in both
         * element text and quoted attributes. A null value becomes an empty string. Example:
         * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
         */
        private static String htmlEscape(String s) {
            if (s == null) return "";
            StringBuffer sb = new StringBuffer(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '<':  sb.append("&lt;");   break;
                    case '>':  sb.append("&gt;");   break;
                    case '&':  sb.append("&amp;");  break;
                    case '"':  sb.append("&quot;"); break;
                    case '\'': sb.append("&#39;");  break;
                    default:   sb.append(c);
                }
            }
            return sb.toString();
        }
}
