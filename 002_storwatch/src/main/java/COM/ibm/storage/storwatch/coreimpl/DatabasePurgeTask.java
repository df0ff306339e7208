package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBConsolidationHelper;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import COM.ibm.storage.util.EncryptedProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class DatabasePurgeTask implements ScheduledTask, DBConst {

    Schedule sched;
    Database db;
    Calendar cal = Calendar.getInstance();
    Date asOfPurgeDate;
    Date asOfMsgPurgeDate;
    Date asOfEndDate;
    Date asOfBeginDate;
    Date asOfPerfSamplePurgeDate;
    int purgeInt;
    int msgPurgeInt;
    int rollupInt;
    int perfSamplePurgeInt;
    Locale loc;
    private MessageWriter mWriter;
    private RegistrationAPI reg;
    long startTime;
    long stopTime;
    String schedName = "";
    static public String COMMA = ",";
    public Throwable killingExp;
    public boolean cancelled = false;

    /**
     * The pattern writes the date with a fixed midnight time in the dash and dot form DB2 takes as
     * a timestamp literal; the time fields of the input are dropped.
     */
    public static SimpleDateFormat dateToTimestampDB2 = new SimpleDateFormat ("yyyy-MM-dd-00.00.00.0");


    private static final String copyright = 
        "(c) Copyright Example Vendor 1999";

    private static final String db2ReorgFile = "reorg.txt";
    private static final String db2ReorgFileSuffix = "reorgSuffix.bat";




    private static PathNameAPI pn;

    static final String fsep = System.getProperty( "file.separator" );
    private static Properties   props = new Properties();


    private boolean actionTaken = false;


    public DatabasePurgeTask(){

	pn = (PathNameAPI)APIFactory.getAPI( "PathNameAPI" );
    }

    /** bumpDateOne
    *  Moves date forward 1 day so that the last day is included in the purge range.
    */
    public static Date bumpDateOne(Date startDate)
    {


    Calendar cal = Calendar.getInstance();
    cal.setTime(startDate);

    int y = cal.get(Calendar.YEAR);
    int m = cal.get(Calendar.MONTH);
    int d = cal.get(Calendar.DATE);

    // move up one day
    d++;

    // Calendar normalises an out of range day, so day 31 of a 30 day month becomes the 1st of the
    // next month.
    return new Date(y-1900,m,d);

    }


    public void cancel() {
        cancelled = true;
    }

    /**
     *	<p>checkAborted.
     *  This method is to check for cancelled status.
     */
    public void checkAborted() throws Exception {
        if (cancelled) {
            mWriter.trace(mWriter.format("DatabasePurgeTask.taskCancelled"));
            throw new Exception(mWriter.format("DatabasePurgeTask.taskCancelled"));
        }
    }



    /*
    *  getAsOfEnd_date will be the latest date before which all 
    *  data recorded will be 'roll-up'ed
    */
    Date getAsOfEndDate() {
        mWriter.traceEntry(getClass().getName() + ".getAsOfEndDate");
        Calendar c = (Calendar) cal.clone();
        Date d;
        // The codes come from valueOfDBCriteria; only 6M to 3Y give a roll-up date, and any other
        // code means no roll-up.
        switch(rollupInt) {
        case 1:  // 6M 6 months
            c.add(Calendar.MONTH, -6);
            break;
        case 2:  // 1Y 1 year
            c.add(Calendar.YEAR, -1);
            break;
        case 3:  // 2Y 2 years
            c.add(Calendar.YEAR, -2);
            break;
        case 4:  // 3Y 3 years
            c.add(Calendar.YEAR, -3);
            break;
        default: // default to no roll-ups
            return NEVER_EXPIRES;
        }
        d = new Date(c.getTime().getTime());
        mWriter.traceExit(getClass().getName() + ".getAsOfEndDate", d);
        return d;
    }


    /*
     * getAsOfMsgPurgeDate - return a date of purge for the table CMSGS
     */
    Date getAsOfMsgPurgeDate() {
        mWriter.traceEntry(getClass().getName() + ".getAsOfMsgPurgeDate");
        Calendar c = (Calendar) cal.clone();
        Date d;
        // Codes 10 to 15 map to 1, 2 or 5 days or 1 to 3 weeks; any other value gives one week.
        switch(msgPurgeInt) {
        case 10:  // just purge for last midnight day
            c.add(Calendar.DATE, -1);  
            break;
        case 11:  // purge for last two days.
            c.add(Calendar.DATE, -2);
            break;
        case 12:  // purge for last five days.
            c.add(Calendar.DATE, -5);
            break;
        case 13:  // purge msgs for one week
            c.add(Calendar.WEEK_OF_YEAR, -1);
            break;
        case 14:  // purge msgs for two week
            c.add(Calendar.WEEK_OF_YEAR, -2);
            break;
        case 15:  // purge msgs  for three week
            c.add(Calendar.WEEK_OF_YEAR, -3);
            break;
        default:
            // purge for week as default.
            c.add(Calendar.WEEK_OF_YEAR, -1);
            break;
        }

        d = new Date(c.getTime().getTime());
        mWriter.traceExit(getClass().getName() + ".getAsOfMsgPurgeDate", d);

        return d;
    }

    /* getAsOfPurge_date will be the latest date before which all raw 
    *  data recorded will be purged
    */
    Date getAsOfPurgeDate() {
        mWriter.traceEntry(getClass().getName() + ".getAsOfPurgeDate");
        Calendar c = (Calendar) cal.clone();
        Date d;
        // Codes 1 to 6 map from 6M to 5Y; 0, -1 and all other codes turn raw data purging off.
        switch(purgeInt) {
        case 1:  // 6M 6 months
            c.add(Calendar.MONTH, -6);
            break;
        case 2:  // 1Y 1 year
            c.add(Calendar.YEAR, -1);
            break;
        case 3:  // 2Y 2 years
            c.add(Calendar.YEAR, -2);
            break;
        case 4:  // 3Y 3 years
            c.add(Calendar.YEAR, -3);
            break;
        case 5:  // 4Y 4 years
            c.add(Calendar.YEAR, -4);
            break;        
        case 6:  // 5Y 5 years
            c.add(Calendar.YEAR, -5);
            break;
        default: // default to no autoPurge
            return NEVER_EXPIRES;
        }
        d = new Date(c.getTime().getTime());
        mWriter.traceExit(getClass().getName() + ".getAsOfPurgeDate", d);
        return d;
    }

    /*
    *  getAsOfPurgePerfSample_date will be the latest date before 
    * which all Performance Samples recorded will be purged
    */
    Date getAsOfPurgePerfSampleDate() {
        mWriter.traceEntry(getClass().getName() + ".getAsOfPurgePerfSampleDate");
        Calendar c = (Calendar) cal.clone();
        Date d;
	// The count is in days; zero gives today and a negative count gives a future date.
	c.add(Calendar.DATE, -perfSamplePurgeInt);
        d = new Date(c.getTime().getTime());
        mWriter.traceExit(getClass().getName() + ".getAsOfPurgePerfSampleDate", d);
        return d;
    }


    /*
     *    Reads the rollup, purge, message purge and performance sample
     *    purge values from the schedule parameters.
    */
    protected void getDBCriteria() {
        mWriter.traceEntry(getClass().getName() + ".getDBCriteria");
        // Read preferences values
        String parms = sched.getParms();                // each value is separated by comma
        // The result is not kept, but this throws when the parameters hold no comma.
        parms.substring(0,parms.indexOf(","));    
        // Create a new string tokenizer to parse the parameter list
        StringTokenizer st = new StringTokenizer (parms, COMMA);
        st.countTokens();
        // Anything other than exactly four values leaves all four settings at their current
        // values, zero on the first run, so the purge and roll-up dates become NEVER_EXPIRES.
        if ( st.countTokens() == 4 ) {  // parameters are correct
            rollupInt = valueOfDBCriteria(st.nextToken().trim().toUpperCase());
            purgeInt = valueOfDBCriteria(st.nextToken().trim().toUpperCase());
            msgPurgeInt = valueOfDBCriteria(st.nextToken().trim().toUpperCase());
            // The fourth value must be an integer count of days, or a NumberFormatException ends
            // the run.
            perfSamplePurgeInt =  Integer.valueOf( st.nextToken().trim() );

        }
        mWriter.traceExit(getClass().getName() + ".getDBCriteria");
    }

    /*
     *  need to know the table has Sequence ID column
     *  Get the max seq id = latest sequence
    */
    int getMaxSeqId(Integer[] seqIdArray) {
        mWriter.traceEntry(getClass().getName() + ".getMaxSeqId");
        // The first element seeds the maximum, so the array must be non-empty and hold no nulls.
        int max = seqIdArray[0]; 
        for (int j = 0; j < seqIdArray.length; j++) {      
            int seqId = seqIdArray[j].intValue();
            if (max < seqId)
                max = seqId;  
        }
        mWriter.traceExit(getClass().getName() + ".getMaxSeqId", new Integer(max));
        return max; 
    }




    /* The CSRVH has sequence ID key so CSCHH should just have a 
    * unique sequence ID value also. Actually the CSCHH is parent 
    * table of the CSRVH.  The Max(Seq ID) of CSRVH is the 
    * greatest of all Seq Ids for a Node
    *
    * Return concatenated string  node list eg "1,2,4,3" whose 
    * CSCHH & CSRVH rows be purged.
    */
    String getRemoveNodeStrFromSRVH() {
        Vector nodeIds = new Vector();
        String nodelist = "";
        mWriter.traceEntry(getClass().getName() + ".getRemoveNodeStrFromSRVH");
        try {
            Vector cols = new Vector(1);
            cols.addElement("CSRVH");
            Vector tables = new Vector(1);
            tables.addElement("I_NODE_ENTITY");
            Vector dbResults = db.dbDQuery(cols, tables);

            for (int i=0; i < dbResults.size(); i++) {
                Vector topRow = (Vector)dbResults.elementAt(i);
                Integer nodeEntity = (Integer)topRow.elementAt(0);
                int nodeEnt = ((Integer)topRow.elementAt(0)).intValue();


                Vector cols2 = new Vector(1);
                cols2.addElement("CSRVH");
                Vector tables2 = new Vector(1);
                tables2.addElement("I_NODE_ENTITY");

                String subselect =" SELECT max(\"I_SCHH_TASK_SEQ\") FROM CSRVH WHERE I_NODE_ENTITY=" + nodeEnt ;

                // The purge date is moved forward one day and formatted at midnight, so every row
                // completed on the purge date itself falls below the bound; for a purge date of
                // 2000-03-10 the bound is 2000-03-11-00.00.00.0.
                java.util.Date bumpDate = bumpDateOne(asOfPurgeDate);
                Timestamp ts = new Timestamp(bumpDate.getTime());
                String tsString = dateToTimestampDB2.format(ts);


                // A node is listed only when the completion time of its latest run is before the
                // day after the purge date, so nodes with any run in the purge day or later are
                // never listed.
                String innerString = " WHERE '" + tsString  +"' > ( SELECT " + "D_SCHD_TASK_COMPLT"  + " FROM " + "CSCHH" + " WHERE " + "CSCHH"  + "." + "I_SCHH_TASK_SEQ" + "=(" + subselect + "))";

                String innerString2 = " AND I_NODE_ENTITY = " + nodeEnt;
                String innerString3 = " AND CSRVH.I_SCHH_TASK_SEQ = (" + subselect + ")";
                // Rows whose C_SERV_TYPE_STATUS is 'AC' are left out, so such nodes stay off the
                // list whatever the age of their latest run.
                innerString += innerString2 + innerString3 + " AND C_SERV_TYPE_STATUS <> 'AC'";

                Vector dbResults2 = db.dbDQuery(cols2, tables2, innerString);
                if ( (dbResults2 != null) && (dbResults2.size() > 0) ) {
                    nodeIds.addElement(nodeEntity);  // add node to ToBeRemoved list
                }
            }  // for loop

            db.dbCommit(true);

        } catch (DBException e) {
            mWriter.traceException(e);
            try {
                db.dbCommit(false);
            } catch (Exception dbe1) {}
        } catch (Exception e) {
            mWriter.traceException(e);
        }

        // now build node string, 1,2,4,3
        for (int k = 0; k < nodeIds.size(); k++) {
            Integer intEntity = (Integer)nodeIds.elementAt(k);
            nodelist += intEntity.toString() + "," ;
        }
        // rid of last ,
        if ( nodelist.length() > 0 ) 
            nodelist = nodelist.substring(0, nodelist.length() - 1);  // rid last ,

        mWriter.traceExit(getClass().getName() + ".getRemoveNodeStrFromSRVH",
                          nodelist);

        return nodelist;
    }



    public void init( Schedule s ) {
        sched = s;
        loc = APIFactory.getInstalledLocale();

        mWriter = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
            loc
            ,"CORE"
            ,"COM.ibm.storage.storwatch.core.resources.DBPurgeTaskMessages"
            ,sched
        );

       reg = (RegistrationAPI)  APIFactory.getAPI("RegistrationAPI" );

    }


    /* The CSRVH has sequence ID key so CSCHH should just have a 
     * unique sequence ID value also. Actually the CSCHH is parent 
     * table of the CSRVH.  The Max(Seq ID) of CSRVH is the 
     * greatest of all Seq Ids for a Node  AND  must be left as is
     * tables are Listed in order as: {"CSRVH", "CNGRH" } 
     */
    void purgeAllButMaxRun( String theTable) {
        String seqIds = "";
        mWriter.traceEntry(getClass().getName() + ".purgeAllButMaxRun " + theTable);
        try {
            // theTable rows to be deleted except max id
            Vector cols = new Vector(1);  
            cols.addElement(theTable);

            Vector tables = new Vector(1);
            tables.addElement("I_NODE_ENTITY");
            Vector dbResults = db.dbDQuery(cols, tables);

            for (int i=0; i < dbResults.size(); i++) {
                Vector topRow = (Vector)dbResults.elementAt(i);
                Integer nodeEntity = (Integer)topRow.elementAt(0);
                int nodeEnt = ((Integer)topRow.elementAt(0)).intValue();

                Vector cols2 = new Vector(2);  // get list of Sequence ID's
                cols2.addElement(theTable);
                cols2.addElement("CSCHH");
                Vector tables2 = new Vector(1);
                tables2.addElement(theTable + "." + "I_SCHH_TASK_SEQ");

                String innerString = " WHERE " + theTable + "."  + "I_SCHH_TASK_SEQ" +
                                     " = " + "CSCHH" + "." + "I_SCHH_TASK_SEQ";

                String innerString2 = " AND I_NODE_ENTITY = " + nodeEnt;

		java.util.Date bumpDate = bumpDateOne(asOfPurgeDate);
                Timestamp ts = new Timestamp(bumpDate.getTime());

                String tsString = dateToTimestampDB2.format(ts);
                String innerString3 = " AND " +
                    "D_SCHD_TASK_COMPLT" + " < '" +  tsString  +"'";

                innerString += innerString2 + innerString3;
                Vector dbResults2 = db.dbDQuery(cols2, tables2, innerString);

                // A node with a single old run is skipped, so its only run is kept.
                if ( dbResults2.size() > 1 ) {
                    // build a seq id array 
                    Integer[] seqIdArray = new Integer[ dbResults2.size()];
                    for (int j = 0; j < dbResults2.size(); j++) {
                        Vector topRow2 = (Vector)dbResults2.elementAt(j);
                        if (  topRow2.elementAt(0) != null ) {
                            Integer seqId = (Integer)topRow2.elementAt(0);
                            seqIdArray[j] = seqId;
                        }
                    }
                    // Now have integer array. 
                    // for this node find max seq. Keep max. others delete
                    int maxseq = getMaxSeqId(seqIdArray);

                    seqIds = "";
                    for (int m = 0; m < seqIdArray.length; m++)  {
                        int seqId = seqIdArray[m];
                        if ( seqId != maxseq ) 
                            seqIds = seqIds + seqId + ",";
                    }
                    // rid last ,
                    seqIds = seqIds.substring(0, seqIds.length() - 1) ;

                    Vector cols2add = new Vector(1);
                    cols2add.addElement(theTable);

                    String innerString4 = " WHERE I_SCHH_TASK_SEQ in ( " + seqIds + ")" 
                                          + " AND " + "I_NODE_ENTITY" + "=" + nodeEnt;

                    db.dbDelete(cols2add, innerString4);

                }

            }     
            db.dbCommit(true);
        } catch (DBException e) {
            mWriter.traceException(e);
            try {
                db.dbCommit(false);
            } catch (Exception dbe1) {}
        } catch (Exception e) {
            mWriter.traceException(e);
        }
        mWriter.traceExit(getClass().getName() + ".purgeAllButMaxRun");
    }


    /*
    * Use the nodeList to delete rows which are no longer in use by AC 
    * tables   must be done in order [CSRVH,CNGRH,CNODE]
    */
    void purgeInactiveNODErows() throws Exception {
        String retStr = "";
        mWriter.traceEntry(getClass().getName() + ".purgeInactiveNODErows");
        retStr= getRemoveNodeStrFromSRVH();
        Object os[] = new Object[1];
        os[0] = retStr;
        mWriter.writeMsg("DatabasePurgeTask.removeNodeListStr", os);
        checkAborted();
        // Node rows go CSRVH, then CNGRH, then CNODE, so child rows are gone before the CNODE row
        // they depend on.
        removeNodeInSet("CSRVH", retStr);
        checkAborted();
        removeNodeInSet("CNGRH", retStr);
        checkAborted();
        removeNodeInSet("CNODE", retStr);
        // This logs a second entry trace rather than an exit.
        mWriter.traceEntry(getClass().getName() + ".purgeInactiveNODErows");
    }


    /* The CSRVH has sequence ID key so CSCHH should just have a 
     * unique sequence ID value also. Actually the CSCHH is parent 
     * table of the CSRVH.  The Max(Seq ID) of CSRVH is the 
     * greatest of all Seq Ids for a Node  AND  must be left as is
     * tables are Listed in order of table as: ["CSRVH", "CNGRH" ] 
     * must not delete the last run as user might be presently displaying
     * this output
     */
    void purgeKeepOneRunTablesrows() throws Exception {
        mWriter.traceEntry(getClass().getName() + ".purgeKeepOneRunTablerows");
        // CSRVH is trimmed before CNGRH, following the table order given above.
        purgeAllButMaxRun("CSRVH");
        checkAborted();
        purgeAllButMaxRun("CNGRH");
        mWriter.traceExit(getClass().getName() + ".purgeKeepOneRunTablerows");
    }

    private void  createFile(String bpath, String bfile, String cmds ) 
                         throws Exception {
        FileWriter batch;
        String batchPath;
        batchPath = bpath + bfile;
        System.getProperty("os.name");
        try {
            batch = new FileWriter(batchPath);
            batch.write(cmds);
            batch.flush();
            batch.close();
        } catch (IOException e) {
            Object os[] = new Object[1];
            os[0] = batchPath;
            mWriter.writeMsg("DBmon.FileAccessDeny", os);
            String eStr = mWriter.format("DBmon.FileAccessDeny");
            props.put("db2mon.errorMsg", 
                  eStr.substring( 0, eStr.indexOf(' ') ));
            throw new Exception(eStr);

        }

    }

    /*
     * purgeMessages - always remove too old CMSGS rows
     * each issued day is deleted up to its end (23.59.59.999999)
     */
    void purgeMessages() throws Exception {
        mWriter.traceEntry(getClass().getName() + ".purgeMessages");
        Vector cols = new Vector(1);  // CMSGS table
        cols.addElement("D_ISSUED");
        Vector operator = new Vector(1);
        String oprStr = " <= ";
        operator.addElement(oprStr);
        Vector vals = new Vector(1);

        // Messages issued before midnight at the start of the message purge date are selected.
        Timestamp ts = Timestamp.valueOf(asOfMsgPurgeDate.toString()+" 00:00:00");
        vals.addElement(ts);
        int dcnt = 0;
        String dStr = vals.elementAt(0).toString();

        Vector qTables = new Vector(1);
        Vector qCols = new Vector(1);
        qTables.addElement("CMSGS");
        qCols.addElement("date(D_ISSUED)");
        // One date is read per old message row, in rising order, and each delete below removes all
        // rows up to the end of that day, so later passes over the same day delete nothing more.
        String whereStr = "WHERE D_ISSUED < '" + dStr + "' order by date(d_issued) asc " ;
        
        Vector qResults = db.dbDQuery(qTables,qCols,whereStr);
        System.out.println("dbResults.size() = " + qResults.size());
        for ( int i=0; i < qResults.size(); i++) {
	    Vector outer = (Vector)qResults.elementAt(i);
	    Vector smalls = new Vector(1);
	    smalls.addElement( outer.elementAt(0).toString() + "-23.59.59.999999");
	    try {
                System.err.println("----------- purge msg:  " + ts);
                // Each delete is committed on its own, so rows removed before a failure stay
                // removed.
                int count = db.dbDelete("CMSGS", cols, operator, smalls);
                dcnt = dcnt + count;
                db.dbCommit(true);
                // This tells run() that a commit was made, so its finally block does not roll
                // back.
                actionTaken =true;
                System.err.println("----------- purge msg done  " + dcnt + " rows") ;
            } catch (DBException e) {
                mWriter.traceException(e);
                db.dbCommit(false);
            } catch (Exception e) {
                mWriter.traceException(e);
            }
	}

        mWriter.traceExit(getClass().getName() + ".purgeMessages");

        // Do reorg if rows were deleted
        try {
	    // A table reorg is started only when at least one message row was deleted.
	    if ( dcnt > 0 ) {
		System.err.println("**** Reorg CMSGS table ****");
		dbReorg("CMSGS");
	    }
	    db.dbCommit(true);
        } catch (Exception e) {} 
    }



    /*
     * purgeSCHHbyType - always remove too old rows
     */
     void purgeSCHHbyType(String typeStr) {
        // remove Sequence ID's if CSCHH row is too old
        String seqIds = "";
        StringBuffer qryBuf = new StringBuffer();

        mWriter.traceEntry(getClass().getName() + ".purgeSCHHbyType " + typeStr);
        try {
            // remove too old rows, Get sequences before purging rows            
            Vector cols = new Vector(1);  // we want seq id only
            cols.addElement("CSCHH");
            Vector tables = new Vector(1);
            tables.addElement("I_SCHH_TASK_SEQ");

            java.util.Date bumpDate = bumpDateOne(asOfPurgeDate);
            Timestamp ts = new Timestamp(bumpDate.getTime());

            String tsString = dateToTimestampDB2.format(ts);	

	    // The day after the purge date is the exclusive upper bound, so the purge date itself is
	    // included.
	    qryBuf.append( " WHERE D_SCHD_TASK_COMPLT< '" + tsString  +"'");

            // NDT runs are deleted only when no CSRVH row still refers to their sequence ID; DBC
            // runs only need to be old enough.
            if ( typeStr.equals("NDT") ) {
		qryBuf.append( " AND I_SCHH_TASK_SEQ not in ( SELECT DISTINCT I_SCHH_TASK_SEQ FROM CSRVH)");
		qryBuf.append( " AND C_SCHD_TASK_TYPE = 'NDT'");
	    }
            else
		qryBuf.append( " AND C_SCHD_TASK_TYPE = 'DBC'");

            Vector dbResults = db.dbQuery(cols, tables, qryBuf.toString());
            // With no matching rows, nothing is deleted and the ID list is never used.
            if ( dbResults.size() > 0 ) {
                // build a comma separated seq id list
                for (int j = 0; j < dbResults.size(); j++) {
                    Vector topRow = (Vector)dbResults.elementAt(j);
                    if (  topRow.elementAt(0) != null ) {
                        Object seqId = topRow.elementAt(0);
                        seqIds += seqId + "," ;
                    }
                }
                // rid last , if exists
                if ( seqIds.length() > 0 ) 
                    seqIds = seqIds.substring(0, seqIds.length() - 1) ;

		// now remove CSCHH rows

		db.dbDelete(cols, qryBuf.toString());	
		db.dbCommit(true);
		

		// seqIds can be empty when every ID read was null, which gives an empty IN list here.
		StringBuffer qryBuf2 = new StringBuffer();
		qryBuf2.append(" WHERE I_SCHH_TASK_SEQ IN ( " + seqIds + ")");

		// Only NDT runs have their CDSTT and CDSSD child rows removed by sequence ID.
		if ( typeStr.equals("NDT") ) {
    		    Vector cols2 = new Vector(1);  
		    cols2.addElement("CDSTT");
		    db.dbDelete(cols2, qryBuf2.toString());
		    Vector cols3 = new Vector(1);  
		    cols3.addElement("CDSSD");
		    db.dbDelete(cols3, qryBuf2.toString());
		}
		db.dbCommit(true);
	    }
        } catch (DBException e) {
            mWriter.traceException(e);
            try {
                db.dbCommit(false);
            } catch (Exception dbe1) {}
        } catch (Exception e) {
            mWriter.traceException(e);
        }
        mWriter.traceExit(getClass().getName() + ".purgeSCHHbyType " + typeStr);
    }

    /*
     * purgeSCHHrows - always remove too old rows
     */
    void purgeSCHHrows() throws Exception {
        mWriter.traceEntry(getClass().getName() + ".purgeSCHHrows");

        // NDT runs are purged before DBC runs, with a cancel check between.
        purgeSCHHbyType("NDT");

        checkAborted();

        purgeSCHHbyType("DBC");
        mWriter.traceExit(getClass().getName() + ".purgeSCHHrows");
    }


    int removeNodeInSet(String table, String theSet) {
        Vector cols;
        int ret = 0;

        mWriter.traceEntry(getClass().getName() + ".removeNodeInSet " + 
                           table + " " + theSet);

        try {
            // An empty set means no node qualified, so no delete is issued.
            if ( theSet.length() > 0 ) {
                cols = new Vector(1); 
                cols.addElement(table);
                String whereStr = "WHERE " + "I_NODE_ENTITY" + 
                " IN (" +  theSet + ")";
                ret = db.dbDelete(cols, whereStr);  
                db.dbCommit(true);
            }
        } catch (DBException e) {
            mWriter.traceException(e);
            try {
                db.dbCommit(false);
            } catch (Exception dbe1) {}
        } catch (Exception e) {
            mWriter.traceException(e);
        }
        // The exit trace is labelled purgeSCHHrows, not removeNodeInSet.
        mWriter.traceExit(getClass().getName() + ".purgeSCHHrows",
                          new Integer(ret) );

        return ret;
    }




    public void run() {


        Object args[] = new Object[1];
        args[0] = sched.getId();
        mWriter.writeMsg("DatabasePurgeTask.started", args);

        try {

            db = APIFactory.getDatabase(false);
            db.setMessageWriter(mWriter);

            getDBCriteria();    // Set values of rollupInt, purgeInt, msgPurgeInt, perfSamplePurgeInt
            asOfPurgeDate = getAsOfPurgeDate();
            // Node, run and schedule history rows are purged only when a raw data purge period is
            // set; messages are purged on every run.
            if (!asOfPurgeDate.equals(NEVER_EXPIRES)) { // raw data to be purged

                checkAborted();

                purgeInactiveNODErows();

                checkAborted();

                purgeKeepOneRunTablesrows();  

                checkAborted();

                purgeSCHHrows();
            }

            // The message purge date is worked out after the raw data purges and is always a past
            // date, one week back by default.
            asOfMsgPurgeDate = getAsOfMsgPurgeDate();

            checkAborted();

            purgeMessages();     // Purge messages always in database


            checkAborted();


            asOfEndDate = getAsOfEndDate();
            asOfPerfSamplePurgeDate = getAsOfPurgePerfSampleDate();



            // Each registered helper gets the same open connection and dates; when raw purging is
            // off, asOfPurgeDate is NEVER_EXPIRES, and when roll-up is off, asOfEndDate is
            // NEVER_EXPIRES too.
            DBConsolidationHelper[] dbHelpers = reg.getDBConsolidationHelpers();
            
            for (int i=0; i< dbHelpers.length; i++)
                dbHelpers[i].consolidateDB(
                    asOfPurgeDate, 
                    asOfEndDate, 
                    asOfPerfSamplePurgeDate, 
                    sched,
                    db
            );




        } catch (DBException e) {
            mWriter.traceException(e);
            try {
                if (db!=null)
                    db.dbCommit(false);
            } catch (Exception dbe1) {}
            killingExp = e;
        } catch (Exception e) {
            mWriter.traceException(e);
            killingExp = e;
        } finally {
            if (db!=null) {
                // Without an earlier commit from purgeMessages, open work is rolled back before
                // the connection is dropped.
                if (!actionTaken) {         // no commit/rollback yet
                    try {
			db.dbCommit(false);
                    } catch (Exception e) {}
                }
                db.dbDrop();
                db = null;
            }
            // The finished message is written whether the run completed, failed or was cancelled.
            mWriter.writeMsg("DatabasePurgeTask.finished", args);
        }

    }



   /*
    *  valueOfDBCriteria translates string into int value.
    */
    protected int valueOfDBCriteria(String val) {
        String str = val.trim().toUpperCase();
        if (      str.equals("NO"))      {
            return 0;   // no entries in database
        } else if (str.equals("6M"))    {
            return 1;
        } else if (str.equals("1Y"))    {
            return 2;
        } else if (str.equals("2Y"))    {
            return 3;
        } else if (str.equals("3Y"))    {
            return 4;
        } else if (str.equals("4Y"))    {
            return 5;
        } else if (str.equals("5Y"))    {
            return 6;
        } else if (str.equals("DAY"))    {  // last days work
            return 10;
        } else if (str.equals("2D"))    { // last two days's work
            return 11;
        } else if (str.equals("5D"))    { 
            return 12;
        } else if (str.equals("1W"))    {
            return 13;
        } else if (str.equals("2W"))    {
            return 14;
        } else if (str.equals("3W"))    {
            return 15;
        } else
            return -1;
    }



      /*
        * dbReorg - in windows creates the reorg script file
        * and calls it to execute db2cmd /db2 -f reorg 
        * on AIX it creates a db2 script and runs db2 -f on it.
        */ 
        public void dbReorg( String table ) throws Exception {
            String cmdStr, pword="", dbAlias ="", userName ="";

    	    pword  = StorWatchServlet.getProperty("core.dbUserPW" 
                                            + EncryptedProperties.CLR_SUFFIX);
    	    dbAlias  = StorWatchServlet.getProperty("core.dbAlias");            
    	    userName = StorWatchServlet.getProperty("core.dbUser");		

            String batchPath;
            mWriter.traceEntry(getClass().getName() + ".dbReorg");


            try {
                String oStr = System.getProperty("os.name");
                String workDir;
                workDir = pn.getHomePath();

                workDir = workDir  + fsep +
                          "StorWatchConfig" + fsep;


                // A reorg runs only when os.name is exactly "Windows NT" or "AIX"; on any other
                // system nothing is done.
                if ( oStr.equals("Windows NT") ) {
                    String reorgCmds="connect to " + dbAlias + " user " + 
                             userName + " using " + pword + " \n";     
                    reorgCmds += "REORG TABLE " + userName + "." + table;
                    // The DB2 command file is written first, then a batch file that runs it with
                    // db2cmd, and that batch file is executed.
                    createFile(workDir,db2ReorgFile,reorgCmds);

                    cmdStr = "db2cmd.exe /c /w /i db2 -f " + workDir  +
                              db2ReorgFile;
 
                    createFile(workDir,db2ReorgFileSuffix,cmdStr);

                    batchPath = workDir + db2ReorgFileSuffix;

                    // The process is waited on, and the command file is then removed.
                    try {
                        Runtime.getRuntime().exec(batchPath).waitFor();
                    } finally {
                        new File(workDir + db2ReorgFile).delete();
                    }
		    System.err.println("----------- reorg " + table + " done  ") ;

                    db.dbCommit(true);
  
                } else if ( oStr.equals("AIX") ) {
                    String reorgCmds="connect to " + dbAlias + " user " +
                                     userName + " using " + pword + " \n";     
                    reorgCmds += "REORG TABLE " + userName + "." + table;
 
                    createFile(workDir,db2ReorgFile,reorgCmds);
                    cmdStr = "db2 -f " + workDir  + db2ReorgFile;

                    try {
                        Runtime.getRuntime().exec(cmdStr).waitFor();
                    } finally {
                        new File(workDir + db2ReorgFile).delete();
                    }
		    System.err.println("----------- reorg " + table + " done  ") ;

                    db.dbCommit(true);
                } 
            } catch (DBException e) {
                mWriter.traceException(e);
                db.dbCommit(false);
            } catch (Exception e) {
                mWriter.traceException(e);
            }
            mWriter.traceExit(getClass().getName() + ".purgeMessages");
        }

}
