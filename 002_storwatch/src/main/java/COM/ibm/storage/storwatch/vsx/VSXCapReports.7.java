package COM.ibm.storage.storwatch.vsx;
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

  /**
   * The herald message, severity and object id are set on this one shared object by every report
   * method before genHeraldHTML is called.
   */
  HeraldAPI          setmsg = (HeraldAPI)APIFactory.getAPI("HeraldAPI");

  String NA = "";

  /**
   * This is indexed by the hardware type code from column 3 of the capacity rows. A null entry is
   * shown as "null" in the page.
   */
  public String[] hwtype_names = new String[16];

  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
  SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
  SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");
  /**
   * No value is assigned here, so it must be set before either report method runs, because both
   * format dates with it.
   */
  SimpleDateFormat dateFormat;

  private static final Vector vcmtop1Table = new Vector(1);

  private static final Vector vcmhostcapTable;

  private static final Vector vcmtop1hstQueryColumnList;

  private static final Vector vcmhostcapQueryColumnList;

  private static final Vector vcmhostcap2QueryKeyList;

  Database            vsdb;

  MessageWriter buiMW;
  MessageWriter mm;
  MessageWriter tr;
  
  
  /**
   * Builds the capacity report of the SCSI-attached hosts, one row per host.
   */
  public Properties VSXCapSeacmhst(Properties props, Context context)
        throws IOException
    {

        tr.traceEntry("VSXCapReports.VSXCapSeacmhst");

        // The header table is filled in but never returned.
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

          // The run date is the current date followed by the time and zone, for example the date
          // then "14:05 EST".
          java.util.Date currentDate = new java.util.Date(System
        		  .currentTimeMillis());
          current_date = dateFormat.format(currentDate);
          cpssiuser.append(timeaaFormat.format(currentDate));
          current_date = current_date + " " + cpssiuser.toString();
 
          // The rows are filtered to attach type 1 and sorted by I_HOST_IDX, so all rows of one
          // host sit next to each other. The per-host grouping below depends on this order.
          String VCM_HST_CAP_QUERY = new StringBuffer(
							  "WHERE " + " I_HOST_ATTACH =")
							  .append(1).append("  ORDER BY I_HOST_IDX").toString();

       Vector row = null;
        tr.trace("VSXReports.collectdata", new Object[] { vcmhostcapTable });

        try 
        {
        	Vector vcap_rows = vsdb.dbQuery(vcmhostcapTable, vcmhostcapQueryColumnList, VCM_HST_CAP_QUERY);

            if ( vcap_rows == null || vcap_rows.size() == 0 ) 
            {
                tr.trace("VSXReports.emptytable", new Object[] { vcmhostcapTable });
                setmsg.setMessage(buiMW.format("VSXReports.dbincomplete"));
                // With no rows, the report shows the no-SCSI-data template, and datatype keeps its
                // initial SCSI value.
                reportProps.put("datatype", chst_type);
                try {
                	setmsg.setSeverity(3);
                } catch (NavTreeException e) {
                	}
                reportProps.put("herald", setmsg.genHeraldHTML());
                Properties result = VSXUtil.getResultHTMLProperties("VSXACNoScsiData.template",reportProps, context);
                // The database handle is dropped on every exit taken after a successful
                // getDatabase in this try block, including the empty-result path.
                if (vsdb != null) vsdb.dbDrop();
                return result;
            }

          String bgcolor = "#CCCCCC";
          Vector prev_host;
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
        		  // Columns 9 and 10 must hold java.sql.Date and java.sql.Time values. Any other
        		  // type ends the whole report with the error panel.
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

        	  dat = dateFormat.format(vsd);
 
        	  StringBuffer sb = new StringBuffer();
        	  sb.append(timeFormat.format(vst));
        	  // The time-zone text is formatted from the date value, not from the time.
        	  vsx_reserved = zoneFormat.format(vsd);

        	  dbdt_date = dat  + " "+ sb.toString() + vsx_reserved;

        	  // The link carries this row's own date and time, not the newest ones tracked above.
        	  // The detail report parses them back with java.sql.Date.valueOf and Time.valueOf, so
        	  // these toString forms (yyyy-mm-dd and hh:mm:ss) must be kept.
        	  String vsd2 = ds.toString();
        	  String vst2 = ts.toString();
        
        	  vTotal = 0;
        	  // This is a linear search of the hosts already reported. Setting oo to the size ends
        	  // the loop early, and vTotal = 1 marks this row's host as already handled.
        	  for (int 	oo = 0; oo < prev_host.size();	oo++) 
        	  {
        		  if (host_idx.equals(prev_host.elementAt(oo).toString())) 
        		  {
        			  oo = prev_host.size();
        			  vTotal = 1;
        		  }
        	  }

        	  // Only the first row of each host emits a table row. Later rows of the same host are
        	  // skipped here because their values were already added up when that host was first
        	  // seen.
        	  if (vTotal == 0) 
        	  {
        		  prev_host.addElement(row.elementAt(1));
        		  num_ivols = 0;
        		  alloc_cnt = 0;
        		  res_cnt = 0;

        		  n_pi_percent2 = 0;
        		  peraggreserved = 0;
        		  peraggtotal = 0;
        		  xp_jnl_totl = 0;
        		  vsx_total = 0;
        		  // The scan starts at op because this is the first row of the host, so no earlier
        		  // row can belong to it. The scan still runs to the end of the result, not just
        		  // to the end of the host's block.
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

        				  // The percentage is recalculated after each added row, so the final
        				  // value uses the host's full totals. Integer division truncates: 37
        				  // reserved of 120 allocated gives 3700 / 120 = 30. If the allocated
        				  // total stays 0, the percentage stays 0.
        				  if (alloc_cnt != 0) {
        					  n_pi_percent2 = res_cnt * 100 / alloc_cnt;
        				  }
        			  }
        		  }

        		  // An empty description is replaced by NA.
        		  if (hw_descr.equals("")) hw_descr = NA;
        		  // Hardware type codes from 0 to 15 index hwtype_names. Codes 16 and above are
        		  // shown as the Unknown text.
        		  if (hwtype >= hwtype_names.length) {
        			  chst_type = mm.format("VSXReports.Unknown");
        		  }
        		  else {
        			  chst_type = hwtype_names[hwtype];
        		  }  

        		  // Row colours alternate between hosts. Because the start value is #CCCCCC, the
        		  // first host row gets #FFFFFF.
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
        				  cahst_rec = cahst_rec
        				  + "</td><td><a href=/servlet/StorWatch"
        				  + "?request=VSXCSeacmhst2&hostnum="
        				  + host_idx + "&passdate="+vsd2+"&passtime="+vst2+">"+ num_ivols + "</a></td>\n";
        			  }
        			  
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

        // dbdt_date stays empty if no row was processed, but the empty case has already returned
        // above.
        reportProps.put("date", dbdt_date);
        reportProps.put("run_date", current_date);
        reportProps.put("cahst_records",cahst_rec.toString());

        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));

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
        // A missing hostnum defaults to an empty string, which fails to parse and leads to the
        // error panel. Any non-integer value does the same.
        String hidx = props.getProperty("hostnum", "");

        Integer ix2 = null;
        try {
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

          // passdate and passtime come from the link built by VSXCapSeacmhst.
          // java.sql.Date.valueOf expects yyyy-mm-dd and Time.valueOf expects hh:mm:ss.
          String xdate = props.getProperty("passdate", "");
          String xtime = props.getProperty("passtime", "");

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

          // The key values are the host index and attach type 1, matched in order against
          // vcmhostcap2QueryKeyList.
          Vector values = new Vector(2);
          values.removeAllElements();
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
                // All rows of the top1 table are read once and then searched for each capacity
                // row.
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
                  Vector row = (Vector) cahst2_rows.elementAt(op);
                  String host_idx = row.elementAt(0).toString();
                  row.elementAt(1).toString();
                  // hostname ends up as the name from the last row and is used as the report title
                  // value.
                  hostname = row.elementAt(2).toString().trim();
          
                  int acct_alloc = (Integer) row.elementAt(5); 
                  int acct_res = (Integer) row.elementAt(6);
                  int acct_tot = (Integer) row.elementAt(7);
                  int acct_totres = (Integer) row.elementAt(8);
                  int xp_journal = (Integer) row.elementAt(14);
                  int nfirst = (Integer) row.elementAt(15);

                  // This is the same truncating percentage as the summary report, but for a single
                  // row. A zero allocation gives 0.
                  int per_use_nfirst = (acct_alloc != 0) ? (100)* (acct_res) / (acct_alloc) : 0;

                  // Every matching top1 row overwrites the model and vendor, so the last match
                  // wins. If no row matches, the values from the previous capacity row are kept.
                  for (int kk = 0; kk < vcmhst_rows.size(); kk++) 
                  {
                      Vector row2 = (Vector) vcmhst_rows.elementAt(kk);

                      if (host_idx.equals(row2.elementAt(0).toString())) 
                      {
                          String hostdefn = row2.elementAt(1).toString().trim();
                          model_host = row2.elementAt(2).toString();
                          vendor_host = row2.elementAt(3).toString();
                          // Without a host definition, the model is prefixed with a single space.
                          // Otherwise the definition and the model are split by a line break.
                          if (hostdefn.equals("")) {
                              model_host = slash + model_host;
                          } else {
                              model_host = hostdefn + "/<br>" + model_host;
                          }
                      }
                  }

                   // Row colours alternate in the same way as the summary report, starting with
                   // #FFFFFF.
                   if (bgcolor2.equals("#FFFFFF"))
                      bgcolor2 = "#CCCCCC";
                  else {
                      bgcolor2 = "#FFFFFF";
                  } 
                  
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
          // This catches database errors from the first query. Errors from the top1 query are
          // handled by the inner catch. Both drop the database handle before building the error
          // panel.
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
      // The handle is dropped before the template is rendered, so rendering must not need the
      // database.
      if (vsdb != null) vsdb.dbDrop(); 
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
}
