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
    MessageWriter buiMW;
    MessageWriter mm;
    MessageWriter tr;
    HeraldAPI setmsg = (HeraldAPI)APIFactory.getAPI("HeraldAPI");
    Database vsdb;
    String NA = "";
    /**
     * hwtype_names is indexed by the hardware type code read from column 3 of each host row.
     */
    public String[] hwtype_names = new String[16];
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
    SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
    SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");

    // Capacity analysis table and column definitions
    private static final Vector vcmtop1Table = new Vector(1);
    private static final Vector vcmhostcapTable;
    private static final Vector vcmtop1hstQueryColumnList;
    private static final Vector vcmhostcapQueryColumnList;
    private static final Vector vcmhostcap2QueryKeyList;

    /**
     * This builds the fibre channel host capacity summary. There is one table row per host, with
     * capacity, write, seek and delay figures summed over all of that host's rows, and a link to
     * the per-host detail report.
     */
    public Properties VSXCapSeacmfchst(Properties inProps, Context inContext)
    throws IOException {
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
            // If opening fails there is no database to release, so this path returns without
            // dbDrop.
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
          Vector vrHostcap = vsdb.dbQuery(vcmhostcapTable,vcmhostcapQueryColumnList,hostQueryCondition);

          // A missing or empty result is not treated as an error. It renders the no-data template
          // with a severity 3 herald and releases the database first.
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
             // Each return after a successful open releases the database before returning.
             if (vsdb != null) {vsdb.dbDrop();}
             return outProps;
          }

          // The table rows are accumulated in macfchstTable and then handed to the template under
          // fchst_records.
          String bgcolor = "#CCCCCC";  //grey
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
           // A blank driver level shows the localized "not available" text instead of an empty
           // cell.
           if ( vrRow.elementAt(12).toString().trim().equals("") ) {
               mdriverLevel = (mm.format("VSXReports.notavailable"));
           } else {
               mdriverLevel = vrRow.elementAt(12).toString().trim();
           }
           String mreptype;
           // Report type code 0 and 1 have their own labels, and any other value shows as not
           // available.
           if ( (((Integer)vrRow.elementAt(13)).intValue()) == 0 ) {
               mreptype = (mm.format("VSXReports.ReportLuns"));
           } else if ( (((Integer)vrRow.elementAt(13)).intValue()) == 1 ) {
               mreptype = (mm.format("VSXReports.Walkbus"));
           } else {
               mreptype = (mm.format("VSXReports.notavailable"));
           }

           Date rowDate;
           Time rowTime;
           // Columns 9 and 10 must hold java.sql.Date and java.sql.Time. Any other type ends the
           // whole report with an error panel.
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

           // date and time hold the newest entry seen so far. Once all rows are read, date_time
           // holds the newest entry of the whole result, and that goes into the report header.
           String edate = dateFormat.format(date);
           String etime = timeFormat.format(time);
           String zone = zoneFormat.format(date);
           date_time = edate + " " + etime + zone; //date time
           // EntryDate and EntryTime belong to the host's first row, not the newest one. They go
           // into the detail link, where the detail report parses them back with Date.valueOf and
           // Time.valueOf.
           String EntryDate=rowDate.toString();
           String EntryTime=rowTime.toString();

           // each host is reported once, on its first row
           String max_same_date ="";

           // This is a linear scan over the hosts already reported, so a host with several rows
           // gets one table line, built on its first row.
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
                // The raw column value is stored. The check above compares it through toString, so
                // its type does not matter.
                Host.addElement(vrRow.elementAt(1));

                int totalHost = 0;
                int mTotalCapacity = 0, mTotalCapWritemb = 0, percntCapUsed = 0;
                int mTotseektime = 0, mTotdelaytime = 0, mTotPercntCap = 0, mTotNumSeeks = 0;

                // add up all rows of this host
                for (int n = m;n < vrHostcap.size(); n++){
                    Vector tmpRow = (Vector) vrHostcap.elementAt(n);

                    // Hosts are matched by the string form of column 1, the same key used for the
                    // seen-hosts list.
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
                        // The percentage is recomputed after each added row, so once the loop ends
                        // it reflects the full totals. For example, 300 MB written of 1200 MB
                        // gives 25. Integer division drops any fraction. The guard keeps a host
                        // whose capacity totals zero at 0.
                        if (mTotalCapacity != 0) {
                            percntCapUsed = (mTotalCapWritemb*100)/mTotalCapacity;
                        }
                    }
                }

                String alias = malias;
                if ( alias.equals("")) {
                       alias = NA;
                }
                String hwType;
                // Hardware type codes at or beyond the table size of 16 show as unknown rather
                // than indexing past hwtype_names.
                if ((mhw_type) >= hwtype_names.length) {
                       hwType = (mm.format("VSXReports.Unknown"));
                } else {
                       hwType = hwtype_names[mhw_type];
                }
                // Row colours alternate. bgcolor starts grey, so the first reported host is white.
                if ((bgcolor.equals("#FFFFFF"))) {
                     bgcolor = "#CCCCCC";
                } else {
                     bgcolor = "#FFFFFF";
                }
                // totalHost is always at least 1 here because row m matches itself in the summing
                // loop. So the else branch below, with the detail link, is the one taken.
                if (totalHost > 0) {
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

            // The query failure path also releases the database before handing back the error
            // panel.
            if ( vsdb != null ) { vsdb.dbDrop(); }
            return outerrProp;
        }

        //fill in the property table
        props.put("date", date_time);
        props.put("run_date", runDate);
        props.put("fchst_records", macfchstTable.toString());

        // Successfully completed the report
        setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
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
           // This builds the detail report for one fibre channel host. It is reached from the
           // summary link and needs hostnum, passdate and passtime request parameters.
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
              // A missing hostnum defaults to the empty string, which fails to parse just like a
              // non-numeric value and leads to the error panel.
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

           try {
               // passdate must be in yyyy-mm-dd form and passtime in hh:mm:ss form. These are the
               // forms the summary link writes. A bad or missing value raises
               // IllegalArgumentException and shows the date error panel.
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
           dbkeys.addElement(hostnumI);
           // The second key is a Short of 2, the attach type the summary filters on. The key order
           // must match vcmhostcap2QueryKeyList.
           dbkeys.addElement(new Short((short)2));

           // collect data from db table
           tr.trace("VSXReports.collectdata",new Object[] {vcmhostcapTable});
           try {
             Vector RPTLoad = vsdb.dbQuery(vcmhostcapTable, vcmhostcapQueryColumnList, vcmhostcap2QueryKeyList, null, dbkeys);

             // Unlike the summary, an empty result here is reported as an error panel, because the
             // link came from existing rows.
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
               // The whole top-1 table is read once and then searched in memory for each detail
               // row.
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

                   String mhostNum = vrRow.elementAt(0).toString();
                   String mhostName = vrRow.elementAt(1).toString();
                   // hostName is overwritten on every row, so the page header shows the last row's
                   // value.
                   hostName = vrRow.elementAt(2).toString().trim();
                   int mtot_mb_ass = ((Integer)vrRow.elementAt(5)).intValue();
                   int mwrite_cap_mb = ((Integer)vrRow.elementAt(6)).intValue();
                   int mtot_seektime = ((Integer)vrRow.elementAt(7)).intValue();
                   int mdelay_time = ((Integer)vrRow.elementAt(14)).intValue();
                   int mpercent_cap = ((Integer)vrRow.elementAt(8)).intValue();
                   int mTot_num_seeks = ((Integer)vrRow.elementAt(15)).intValue();

                   int mpercentCapUsed;
                   // A row with zero assigned capacity shows 0 percent instead of dividing by
                   // zero. For example, 50 written of 200 gives 25.
                   if (mtot_mb_ass != 0) {
                       mpercentCapUsed = (mwrite_cap_mb*100)/mtot_mb_ass;
                   } else {
                       mpercentCapUsed = 0;
                   }

                   // Check if hostid matches any of top 1 hostid
                   for (int i =0;i<top_vector.size();i++) {
                       Vector Tmprow = (Vector) top_vector.elementAt(i);

                       if (mhostNum.equals(Tmprow.elementAt(0).toString())){
                          String tophost = Tmprow.elementAt(1).toString().trim();
                          alias = Tmprow.elementAt(2).toString();
                          mxrespTime0 = Tmprow.elementAt(3).toString();
                          // A blank top-1 host name puts a single space before the alias.
                          // Otherwise the name is followed by a slash and a line break inside the
                          // cell.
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

}
