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

public class VSXCapReports{
    MessageWriter tr;
    MessageWriter mm;
    MessageWriter buiMW;
    HeraldAPI setmsg = (HeraldAPI)(APIFactory.getAPI("HeraldAPI"));
    Database vsdb;


    public String strTotal = "";

    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
    SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
    SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");

    private static final Vector vcmtop1Table = new Vector(1);
    private static final Vector vcmtop2Table;

    private static final Vector vcmtop1QueryColumnList;
    private static final Vector vcmtop2QueryColumnList;

    private static final Vector vsxdatopTable;
    private static final Vector vsxdatopmdnumQueryColumnList;

// Builds the first capacity table and adds the records of VSXCapSeacmtop2

    public Properties VSXCapSeacmtop(Properties properties, Context context) throws IOException
    {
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

    // The report refuses to run until the database tables have been upgraded, and only shows an
    // informational herald in that case.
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
       // A failure to open the database gives the corrupt-database herald at severity 4, and no
       // connection is left to drop.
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

    // The run date is the time the report was generated, which is separate from the latest
    // collection time shown under "date".
    java.util.Date datet = new java.util.Date(System.currentTimeMillis());
    // dateFormat has no initializer in this class, so it must be assigned before this method runs
    // or the format calls throw.
    String dategone = dateFormat.format(datet);
    String timegone = timeaaFormat.format(datet);
    String rundate = new StringBuffer().append(dategone).append(" ")
                         .append(timegone).toString();

    tr.trace("VSXReports.collectdata", new Object[]{vcmtop1Table});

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

    // A null or empty result is shown as an incomplete database on the incomplete template with
    // severity 3, and the connection is dropped first.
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

    for(int i=0; i < cafvVct.size(); i++){
      Vector row;
      row = (Vector)cafvVct.elementAt(i);

      // Columns 0 to 16 must match the order of vcmtop1QueryColumnList. The indexes below are
      // positional.
      vsmidx = row.elementAt(0).toString().trim();		//VSM index 
      onick = row.elementAt(1).toString().trim();		//nickname
      // An empty nickname becomes a single space, so the cell shows only the serial number.
      // Otherwise the nickname and the serial are stacked with a line break.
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

      try {
         // Columns 14 and 15 must be java.sql.Date and java.sql.Time. Any other type stops the
         // whole report with the date error panel.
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

      // This keeps the latest collection timestamp across all rows, comparing dates first and
      // times only when the dates are equal. The result is shown once as the report's data date.
      if (maxdt == null) {
         maxdt = dt;
         maxtm = tm;
      } else if (dt.after(maxdt)) {
         maxdt = dt;
         maxtm = tm;
      } else if (dt.equals(maxdt)) {
         // On an equal date, only the time can move forward. The date is already the maximum, so
         // it is not reassigned.
         if (tm.after(maxtm)) {
            maxtm = tm;
         }
      }

      dategone = dateFormat.format(dt);
      timegone = timeFormat.format(tm);

      datetm = new StringBuffer().append(dategone).append( "<br>").append(timegone).toString();

      // The raw Date and Time strings are passed in the detail links, separate from the formatted
      // text shown in the cell.
      msg = dt.toString();
      msgmax = tm.toString();

      fiber_channel_moscow = ((Vector)cafvVct.elementAt(i)).elementAt(16).toString();

      rows++;

      // Columns 4 to 13 and 16 are read twice: once as text for the cell and once as Integer for
      // the totals. These columns must therefore hold Integer values, or the cast throws a
      // ClassCastException that is not caught here.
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
      // The colour flips before each row is written, so the first data row is white and then grey
      // and white alternate.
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
      // A zero count is shown as plain text because there is no detail page to open. A non-zero
      // count becomes a link carrying the VSM index, the encoded nickname, the serial, and the
      // row's date and time.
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
      // The totals cells follow the data column order: arrays, sizes, counts, then fibre channel
      // before cluster. This is why sum_fcz is appended ahead of sum_wz.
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

  if (vsdb != null) vsdb.dbDrop();

     // maxdt and maxtm are non-null here, because the empty-result check above guarantees at least
     // one row went through the loop.
     String dateg2 = dateFormat.format(maxdt);
     String timeg2 = timeFormat.format(maxtm);
     String zoneg2 = zoneFormat.format(maxdt);
     String dateb = new StringBuffer().append(dateg2).append(" ")
                          .append(timeg2).append(zoneg2).toString();


     // This must run after vsdb.dbDrop() above, because VSXCapSeacmtop2 opens its own connection
     // into the same shared vsdb field and drops it again before returning.
     properties = VSXCapSeacmtop2(properties,context);
     // VSXCapSeacmtop2 returns either its row markup under "top2_records" or a finished error or
     // incomplete page, so a failure there leaves this key empty and the first table still
     // renders.
     String stop2 =      properties.getProperty("top2_records", "").toString();

     result.put("top2_records", stop2);
     result.put("cafv_records", cafv.toString());
     result.put("date", dateb);
     result.put("run_date", rundate);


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
       // vsdb is an instance field that both report methods share, so each method opens it and
       // drops it on every return path that follows a successful open.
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

    // An empty result from either query ends the report with the incomplete template, so both
    // tables must hold data.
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
       // This reuses cafvQuery so that this result is sorted by I_VSM_IDX exactly like cafvVct,
       // which the loop below depends on.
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
      // The second query is read by the same index i, so row i of both results must be the same
      // VSM. Both queries use the same "order by I_VSM_IDX ASC" clause for this, and ACVct must
      // have at least as many rows as cafvVct.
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
      // The second cell joins column 3 of this table with column 1 of the matching vsxdatop row.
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
         // Here the date and time are columns 11 and 12 of vcmtop2QueryColumnList, unlike the
         // first table.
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
      int int_fz = int_pz/256;
      int lower_pz = int_pz % 256;

      int size_total = ((Integer)row.elementAt(14)).intValue();
      int size_free = ((Integer)row.elementAt(15)).intValue();
      // The used size is derived rather than read. For example, a total of 500 and a free size of
      // 120 give 380 used.
      int size_used = size_total - size_free;

      String convert;
      // Column 13 is an access code. Only 0 and 1 have labels, and any other value shows the "not
      // available" text.
      if ( ((Integer)row.elementAt(13)).intValue() == 0 ) {
         convert = mm.format("VSXReports.AccessRestrict");
      } else if ( ((Integer)row.elementAt(13)).intValue() == 1 ) {
         convert = mm.format("VSXReports.AccessAny");
      } else {
         convert = mm.format("VSXReports.notavailable");
      }

      // Column 10 is both summed as an Integer and tested as text. A value of "0" shows the count
      // without a link.
      hostCount = ((Vector)cafvVct.elementAt(i)).elementAt(10).toString().trim();

      rows++;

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
    // The cluster link is written on every row, whatever the counts.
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

   // In this totals row, the second cell holds the number of rows. Cells that cannot be summed
   // show "--", which keeps the column count in step with the data rows.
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

     result.put("top2_records", cafv.toString());
    tr.traceExit("VSXCapReports.VSXCapSeacmtop2");
    // This returns the raw properties, not a rendered page. The caller only reads "top2_records"
    // and embeds it in its own template.
    return result;

}       // end of VSXCapSeacmtop2 report .................................................................................

}
