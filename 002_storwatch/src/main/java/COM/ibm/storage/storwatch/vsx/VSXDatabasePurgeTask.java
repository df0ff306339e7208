package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBConsolidationHelper;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.coreimpl.DBConst;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import COM.ibm.storage.util.EncryptedProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*  This class is the main class which deletes old data
*  for the VSX database vtable.
*/
public class VSXDatabasePurgeTask implements DBConsolidationHelper, DBConst {

    Schedule sched;
    Date asOfPurgeDate;
    Date asOfPurgeDatePerf;
    Database db;
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
  	private Locale locale;
	private MessageWriter messageWriter;
	private MessagesAPI messagesAPI;
	private Locale loc ;
	private MessageWriter mWriter;
	private MessagesAPI mapi;

	public static final String copyright =
	"(c) Copyright Sample Vendor 1999";
	//file names for reorg of VPCCH & VPCRK tables
	private static String db2ReorgFile = "";
	private static String db2ReorgFileSuffix = "";
	private static String outputFile = "";
	private static PathNameAPI pn;
    static final String fsep = System.getProperty("file.separator");
	private static Properties props = new Properties();

    /**
    * Sets up the message writer, the purge dates and the database and
    * then runs the purge. <tt>purgePerformance</tt>,
    * <tt>purgeAssetandCapacityByDate</tt> and
    * <tt>purgeAssetAndCapacityByDateAndIndex</tt> are run first.
    * Then <tt>purgeTablesWithInvalidFields</tt>, <tt>purgeCollector</tt>,
    * <tt>purgeConfiguration</tt>, <tt>purgeCore</tt> are run, followed
    * by <tt>purgePerfSample</tt>.
    */
	public void consolidateDB(Date asOfPurgeDate, Date expirePerfData, Date asOfPurgeDatePerf, Schedule sched, Database db) 
	        throws DBException {
	    System.err.println("called my consolidate");
	    this.sched = sched;
		locale = APIFactory.getInstalledLocale();
        messagesAPI = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
        messageWriter = messagesAPI.createMessageWriter(locale, "VSXD", 
			"COM.ibm.storage.storwatch.vsx.resources.VSXMessages", this.sched);
		messageWriter.traceEntry(getClass().getName()+".consolidateDB");

		pn = (PathNameAPI) APIFactory.getAPI("PathNameAPI");
	    this.asOfPurgeDate = asOfPurgeDate;
	    this.db = db;
	    // A perf purge date of today (0 days) is taken to mean "keep forever". NEVER_EXPIRES then
	    // makes run() skip purgePerfSample.
	    if (sdf.format(asOfPurgeDatePerf).equals(sdf.format(new java.util.Date())))
	        this.asOfPurgeDatePerf = DBConst.NEVER_EXPIRES;
	    else
	        this.asOfPurgeDatePerf = asOfPurgeDatePerf;

	    // asOfPurgeDate, asOfPurgeDatePerf, db and messageWriter must all be set before run(),
	    // because every purge method reads them from fields.
	    run();
	    System.err.println("exit my consolidate");

		messageWriter.traceExit(getClass().getName()+".consolidateDB");
	}

	public void run () throws DBException {
        messageWriter.traceEntry(getClass().getName()+".run");

		Object[] args = {asOfPurgeDate.toString()};
	    messageWriter.trace("VSXDatabasePurgeTask.asOfPurgeDate", args);

	    // NEVER_EXPIRES as the main date skips the whole asset, performance, configuration and
	    // core purge. The perf-sample purge below is still decided on its own.
	    if (!asOfPurgeDate.equals(DBConst.NEVER_EXPIRES)) {
	        purgePerformance ();
	        purgeAssetandCapacityByDate ();
	        String machstr;
	        // The serial numbers returned here belong to machines whose VMPDX rows are about to be
	        // deleted. They must be captured now, because purgeConfiguration runs later and can no
	        // longer find them in VMPDX.
	        machstr = purgeAssetAndCapacityByDateAndIndex ();
	        // This runs after purgePerformance and purgeAssetandCapacityByDate, so rows orphaned
	        // by the VHSTC, VPHVOL and CSCHH deletes are caught here. CSCHH itself is only purged
	        // later, in purgeCore.
	        purgeTablesWithInvalidFields ();
	        purgeCollector ();
	        // This needs machstr from purgeAssetAndCapacityByDateAndIndex. An empty string means
	        // no machine was purged, and then only the date-based part runs.
	        purgeConfiguration (machstr);
	        purgeCore ();
		}

		Object[] args2 = {asOfPurgeDatePerf.toString()};
	    messageWriter.trace("VSXDatabasePurgeTask.asOfPurgeDatePerf", 
	        args2);
	    if (!asOfPurgeDatePerf.equals(DBConst.NEVER_EXPIRES)) {
	        purgePerfSample ();
		}
        messageWriter.traceExit(getClass().getName()+".run"
);
	}

    /**
    * Wrapper function for db delete from table which purges rows
    * older than the date given in v and removes rows from the table
    * in 1 hour segments, retrying in 5 minute segments when the
    * file system is full.
    *
    * @param table name of table to delete rows from
    * @param c	vector of column names to delete rows by
    * @param o	vector of operations for the above column names
    * @param v	vector of values for the above column names
    * @return	number of rows deleted
    */
    int purgeOldRowsPerf (String table, Vector c, Vector o, Vector v)
	    throws DBException {
        messageWriter.traceEntry(getClass().getName()+".purgeOldRowsPerf ");

	    String where;
	 	Vector queryTables;
	 	Vector queryColumns;
	 	// The vectors are cloned because the operator at index 1 and the extra time column are
	 	// changed here. The caller's vectors are reused for the next table and the next machine,
	 	// so they must stay as they were.
	 	Vector cloneC = (Vector) c.clone();
	 	Vector cloneO = (Vector) o.clone();
	 	Vector cloneV = (Vector) v.clone();

	 	Time timeStart = null;
	 	Time timeEnd = null;

	 	// Time(h,m,s) is local time on 1970-01-01. Only the time part is used, through toString()
	 	// as "HH:mm:ss".
	 	timeStart = new Time (23,59,59);

	 	timeEnd = new Time (0,0,0);

	 	// lt is the millisecond value of local midnight. Each date restarts its hourly walk from
	 	// here.
	 	long lt = timeEnd.getTime();
	 	long lt2 = timeEnd.getTime();

	 	int total;
	 	// Element 1 of v must be the purge date as a "yyyy-MM-dd" string. Element 0 is the machine
	 	// serial number.
	 	String dt = (String)v.elementAt(1);
	 	String dt2 = null;
	 	String removenodestr;
	 	StringTokenizer st_keys;

	    // The delete becomes col0 = sn AND PC_DATE_B = <day> AND PC_TIME_B <= <time>. The date
	    // operator is switched from "<" to "=", so each call clears only one day.
	    cloneC.addElement("PC_TIME_B");
	    cloneO.setElementAt("=", 1);
	    cloneO.addElement("<=");
	    cloneV.addElement(null);

	 	queryTables = new Vector(1);
	 	queryColumns = new Vector(1);
	 	queryTables.addElement(table);
	 	queryColumns.addElement("PC_DATE_B");
	 	where = "WHERE PC_DATE_B < '" + dt + "'" ;

        // Type 2 makes the list of distinct PC_DATE_B days before dt, for example
        // "2000-01-03,2000-01-04". An empty result means no deletes at all.
        removenodestr = createRemoveNodeStr(db.dbDQuery(queryTables, queryColumns, where), 2);

        System.err.println("removenodestr = "+  removenodestr);
        st_keys = new StringTokenizer(removenodestr, ",");

        total = 0;
        while (st_keys.hasMoreTokens()) {
            String s = st_keys.nextToken().trim();
            dt2 = s;
            cloneV.setElementAt(s, 1);
		    System.err.println("dt2 = "+  dt2);

            lt2 = lt;	
            // 25 deletes per day, each committed, with a rising upper time bound: 00:00:00,
            // 01:00:00 … 23:00:00, then 23:59:59 on the 25th pass. Each delete only has to remove
            // about one hour of rows, which keeps each transaction small.
            for (int i=0; i<25; i++) {
		        timeEnd.setTime(lt2);
		        // The last pass uses 23:59:59 instead of the next midnight. Otherwise rows after
		        // 23:00:00 would never be covered.
		        if (i==24) {
                   cloneV.setElementAt(timeStart.toString(), 2);
		        }
		        else {
                   cloneV.setElementAt(timeEnd.toString(), 2);
		        }

                try {
			        total += db.dbDelete(table, cloneC, cloneO, cloneV);
                    db.dbCommit(true);
                } 

	            catch (DBException e) {
		        messageWriter.traceException(e);
                e.printStackTrace(System.err);
                try {
                    db.dbCommit(false);
                } catch (Exception fce) {}
		        // The failure is recognised only by this text in the exception message. Any other
		        // DBException just moves on to the next hour.
		        if ((e.getMessage()).indexOf("file system is full") != -1) {
	                System.err.println("---------------5 min.\n");
                    // The failed hour is retried in 5-minute steps starting from the previous
                    // hour. Example: a failure at 05:00 retries with bounds 04:05, 04:10 … 05:00,
                    // 05:05. That is 13 steps, j = 0..12.
                    long tmpTime8 = lt2 - (3600 * 1000); // = 60*60*1000 = 1 hr
                    timeEnd.setTime(tmpTime8);
				    lt2 = tmpTime8 + (5 * 60 * 1000); // 1000 to convert sec to ms
			        for (int j=0; j<13; j++) {
		            timeEnd.setTime(lt2);
		            // On the last retry of the last pass, the bound is again 23:59:59 so the tail
		            // of the day is covered.
		            if (i==24 && j==12) {
                       cloneV.setElementAt(timeStart.toString(), 2);
		            }
		            else {
                       cloneV.setElementAt(timeEnd.toString(), 2);
		            }

                     try {
			             total += db.dbDelete(table, cloneC, cloneO, cloneV);
                         db.dbCommit(true);
                     } 

	                 catch (DBException f) {
		                 messageWriter.traceException(f);
                         f.printStackTrace(System.err);
                         try {
                             db.dbCommit(false);
                         } catch (Exception fce) {}
		                 // The full-file-system message is shown to the user only when the final
		                 // 5-minute step still fails. Earlier failures are only traced.
		                 if (j == 12
				                 && (f.getMessage()).indexOf("file system is full") != -1) {
				             //	tell user fs is full can't rm
				             loc = APIFactory.getInstalledLocale();
                             mapi = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
                             // A separate writer is used here with the core DatabaseImpl bundle,
                             // because the "DatabaseImpl.fsFull" key lives there and not in the
                             // VSX bundle.
                             mWriter = mapi.createMessageWriter(loc, "VSXD", 
	                             "COM.ibm.storage.storwatch.core.resources.DatabaseImpl");
		                     mWriter.writeMsg("DatabaseImpl.fsFull");
			             }
                     }
	                 catch (Exception e2) {
		                 e2.printStackTrace(System.err);
		                 messageWriter.traceException(e2);
	                 }
                     // After the 13 retry steps lt2 ends 10 minutes past the failed hour. The
                     // hourly step below then starts from there, so the later bounds of that day
                     // are shifted by 10 minutes.
                     lt2 = lt2 + (5 * 60 * 1000); // 1000 to convert sec to ms
		        }
	            }
	        }
	        catch (Exception e2) {
		        e2.printStackTrace(System.err);
		        messageWriter.traceException(e2);
	        }
	        System.err.println("---------------- next hr.\n");
		    // This moves to the next hourly bound. lt2 is reset to lt for each new day.
		    lt2 = lt2 + (60 * 60 * 1000); // 1000 to convert sec to ms
	 	}
	} // while

	System.err.println("rows deleted from " + table + " = " + total);

	Object[] args2 = {table, new Integer(total).toString()};
	messageWriter.trace("VSXDatabasePurgeTask.deleted", args2);

	messageWriter.traceExit(getClass().getName()+".purgeOldRowsPerf");
	return total;

    }

    /**
    * Wrapper function for db delete from table which purges rows
    * matching the given columns, operations and values.
    *
    * @param table name of table to delete rows from
    * @param c	vector of column names to delete rows by
    * @param o	vector of operations for the above column names
    * @param v	vector of values for the above column names
    * @return	number of rows deleted
    */
    int purgeOldRows (String table, Vector c, Vector o, Vector v)
	    throws DBException {
        messageWriter.traceEntry(getClass().getName()+".purgeOldRows ");
	    int total = 0;

	    try {
		// No commit happens here. The caller commits or rolls back all tables for one key
		// together.
		total = db.dbDelete(table, c, o, v);
	    }
	    catch (DBException e) {
		messageWriter.traceException(e);
        e.printStackTrace(System.err);
        try {
            // A DBException rolls back the open work and is then rethrown. This ends the caller's
            // current key and leaves the other keys' work untouched. Other exceptions are only
            // traced, and 0 is returned.
            db.dbCommit(false);
        } catch (Exception fce) {}
		throw e;
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

	    System.err.println("rows deleted from " + table + " = " + total);

	    Object[] args = {table, new Integer(total).toString()};
	    messageWriter.trace("VSXDatabasePurgeTask.deleted", args);

	    messageWriter.traceExit(getClass().getName()+".purgeOldRows");
	    return total;
    }

    /**
    * Wrapper function for db delete from table which purges rows
    * whose date column is older than the given date.
    *
    * @param table name of table to delete rows from
    * @param column name of column which contains the date
    * @param date date up until which the table is purged
    * @return	number of rows deleted
    */
    int purgeOldRows (String table, String column, Date date) throws DBException {
        messageWriter.traceEntry(getClass().getName()+".purgeOldRows ");
	    int total = 0;
	 	Vector queryTables;
	    try {
	        queryTables = new Vector(1);
	 	    queryTables.addElement(table);

            // The date is formatted as "yyyy-MM-dd" and compared with "<". Rows dated on the purge
            // day itself are kept.
            String where = "WHERE " + column +
                " < '" + sdf.format(date) + "'";

            // The delete is not committed here. The caller must commit it.
            total = db.dbDelete(queryTables, where);
	    }
	    catch (DBException e) {
	        messageWriter.traceException(e);
            e.printStackTrace(System.err);
		throw e;
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

	    System.err.println("rows deleted from " + table + " = " + total);

	    Object[] args = {table, new Integer(total).toString()};
	    messageWriter.trace("VSXDatabasePurgeTask.deleted", args);

	    messageWriter.traceExit(getClass().getName()+".purgeOldRows");
	    return total;
    }

    /**
    * Purges rows from tables whose key no longer appears in the
    * table it refers to.
    */
    void purgeTablesWithInvalidFields () throws DBException {
        messageWriter.traceEntry(getClass().getName()+".purgeTablesWithInvalidFields");

	    try {
	        purgeInvalid ("VHSTX", "I_HOST_IDX", "VHSTC");
	        db.dbCommit(true);
	    }
	    catch (DBException e) {
       e.printStackTrace(System.err);
          messageWriter.traceException(e);
          try {
              db.dbCommit(false);
          } catch (Exception fce) {}
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

	    try {
	        // VPSNX is checked against machine indexes still in VPHVOL. It must run after
	        // purgePerformance has cut VPHVOL down.
	        purgeInvalid2 ("VPSNX", "I_VSM_IDX", "VPHVOL", "I_MACH_IDX");
	        db.dbCommit(true);
	    }
	    catch (DBException e) {
       e.printStackTrace(System.err);
          messageWriter.traceException(e);
          try {
              db.dbCommit(false);
          } catch (Exception fce) {}
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

	    try {
	        // VTSTATM and VTSTATS are checked against CSCHH before purgeCore deletes from CSCHH.
	        // Task statuses orphaned by this run's CSCHH purge are therefore removed only on the
	        // next run.
	        purgeInvalid ("VTSTATM", "I_SCHH_TASK_SEQ", "CSCHH");
	        db.dbCommit(true);
	    }
	    catch (DBException e) {
       e.printStackTrace(System.err);
          messageWriter.traceException(e);
          try {
              db.dbCommit(false);
          } catch (Exception fce) {}
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

	    try {
		purgeInvalid ("VTSTATS", "I_SCHH_TASK_SEQ", "CSCHH");
	        db.dbCommit(true);
	    }
	    catch (DBException e) {
       e.printStackTrace(System.err);
          messageWriter.traceException(e);
          try {
              db.dbCommit(false);
          } catch (Exception fce) {}
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

 	    messageWriter.traceExit(getClass().getName()+
	        ".purgeTablesWithInvalidFields");
	}

    /**
    * Wrapper function for purge tables with invalid key fields.
    * Deletes the rows of table whose fKey does not appear in table2
    * under the same column name, i.e.
    * DELETE FROM table WHERE fKey NOT IN ( SELECT DISTINCT fKey FROM table2 ).
    *
    * @param table table to delete rows from
    * @param fKey key in table and table2
    * @param table2 name of table to look up fKey in
    */
	void purgeInvalid (String table, String fKey, String table2) throws DBException {
	    messageWriter.traceEntry(getClass().getName()+".purgeInvalid");
	    Vector queryTables;
	    int total = 0;
	    try {
	        queryTables = new Vector(1);
	 	    queryTables.addElement(table);

            // Table and column names are put into the SQL text as they are. Only the fixed names
            // passed by this class are used.
            String where = "WHERE " + fKey + " NOT IN ( " +
                "SELECT DISTINCT " + fKey + " FROM " +
                table2 + " )";

            total = db.dbDelete(queryTables, where);

	        System.err.println("rows deleted from  " + table +
				" = " + total);

	        Object[] args = {table, new Integer(total).toString()};
	        messageWriter.trace("VSXDatabasePurgeTask.deleted", args);
	    }
	    catch (DBException e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
		try {
            db.dbCommit(false);
        } catch (Exception fce) {}
		throw e;
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }
 	    messageWriter.traceExit(getClass().getName()+".purgeInvalid");
	}

    /**
    * Wrapper function for purge tables with invalid key fields
    * where the key has a different name in the looked up table.
    * i.e. DELETE FROM table WHERE fKey2 NOT IN
    * ( SELECT DISTINCT mKey2 FROM table2 ).
    *
    * @param table table to delete rows from
    * @param fKey2 key in table
    * @param table2 name of table to look up mKey2 in
    * @param mKey2 key in table2
    */
	void purgeInvalid2 (String table, String fKey2, String table2, String mKey2) throws DBException {
	    messageWriter.traceEntry(getClass().getName()+".purgeInvalid2");
	    Vector queryTables;
	    int total = 0;
	    try {
	        queryTables = new Vector(1);
	 	    queryTables.addElement(table);

            String where = "WHERE " + fKey2 + " NOT IN ( " +
                "SELECT DISTINCT " + mKey2 + " FROM " +
                table2 + " )";

            total = db.dbDelete(queryTables, where);

	        System.err.println("rows deleted from  " + table +
				" = " + total);

	        Object[] args = {table, new Integer(total).toString()};
	        messageWriter.trace("VSXDatabasePurgeTask.deleted", args);
	    }
	    catch (DBException e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
		try {
			db.dbCommit(false);
		} catch (Exception fce) {}
		throw e;
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }
 	    messageWriter.traceExit(getClass().getName()+".purgeInvalid2");
	}

    /**
    * Wrapper function for db delete from table which purges rows
    * whose idx column equals valKey and whose fKey column value is
    * an element of the given set, i.e.
    * DELETE FROM table WHERE idx = 'valKey' AND fKey IN (inSet).
    * Nothing is deleted if the set is empty.
    *
    * @param table name of table to delete rows from
    * @param idx column compared with valKey
    * @param valKey value of idx
    * @param fKey column to match against the set
    * @param inSet comma delimited list of values
    * @return number of rows deleted
    */
	int purgeInSet (String table, String idx, String valKey, String fKey,
		String inSet) throws DBException {
	    int total = 0;
	    messageWriter.traceEntry(getClass().getName()+
		".purgeInSet");
	    System.err.println(idx + " = " + valKey);
	    System.err.println("string in set = " + inSet);
	    Vector queryTables;
	    String where;
	    try {
		// An empty set is skipped because "IN ()" is not valid SQL. The result is then 0.
		if (inSet.length() > 0) {
                queryTables = new Vector(1);
                queryTables.addElement(table);
                where = "WHERE " + idx + " = '" + valKey + "' AND " +
				fKey +	" IN (" + inSet + ")";

             total = db.dbDelete(queryTables, where);
		}
	    }
	    catch (DBException e) {
		messageWriter.traceException(e);
        e.printStackTrace(System.err);
        try {
            db.dbCommit(false);
        } catch (Exception fce) {}
		throw e;
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

 	    messageWriter.traceExit(getClass().getName()+".purgeInSet");

	    System.err.println("rows deleted from " + table + " = " + total);

	    Object[] args = {table, new Integer(total).toString()};
	    messageWriter.trace("VSXDatabasePurgeTask.deleted", args);

	    return total;
	}

    /**
    * Wrapper function for db delete from table which purges
    * rows in which idx is an element of the given set, i.e.
    * DELETE FROM table WHERE idx IN (inSet).
    * Nothing is deleted if the set is empty.
    *
    * i.e. DELETE FROM VMASI WHERE I_VSM_IDX IN (<idx>);
    *
    * @param table name of table to delete rows from
    * @param idx table index
    * @param inSet comma delimited list of values
    * @return number of rows deleted
    */
	int purgeInSet (String table, String idx, String inSet) throws DBException {
	    int total = 0;
	    messageWriter.traceEntry(getClass().getName()+
		".purgeInSet");

	    System.err.println("string in set = " + inSet);

 	    try {
		if (inSet.length() > 0) {
		   Vector queryTables = new Vector(1);
	 	   queryTables.addElement(table);

           // inSet is placed unquoted. Integer indexes can be passed bare, but strings must be
           // quoted by the caller, as purgeConfiguration does with "'" + sn + "'".
           String where = "WHERE " + idx +
			" IN (" + inSet + ")";

            total = db.dbDelete(queryTables, where);
		}
	    }
	    catch (DBException e) {
		messageWriter.traceException(e);
        e.printStackTrace(System.err);
        try {
            db.dbCommit(false);
        } catch (Exception fce) {}
		throw e;
	    }
	    catch (Exception e) {
		e.printStackTrace(System.err);
		messageWriter.traceException(e);
	    }

 	    messageWriter.traceExit(getClass().getName()+".purgeInSet");

	    System.err.println("rows deleted from " + table + " = " + total);

	    Object[] args = {table, new Integer(total).toString()};
	    messageWriter.trace("VSXDatabasePurgeTask.deleted", args);

	    return total;
	}

    /**
    * Purges Asset History and Capacity History by date. For each
    * I_VSM_IDX in VMCAP the rows older than asOfPurgeDate are purged
    * from VMCAP and VHSTC. For each I_VSM_IDX in VCUIC the older rows
    * are purged from VCUIC, and the rows of VCUIV whose task no longer
    * appears in VCUIC are removed. Finally VMDDM is purged by
    * D_TASK_DATE_LATEST.
    *
    * DELETE FROM VMCAP WHERE I_VSM_IDX = <idx> AND D_TASK_DATE < date;
    *
    * DELETE FROM VHSTC WHERE I_VSM_IDX = <idx> AND D_TASK_DATE < date;
    *
    * DELETE FROM VCUIC WHERE I_VSM_IDX = <idx> AND D_TASK_DATE < date;
    *
    * DELETE FROM VCUIV WHERE I_VSM_IDX = <idx> AND I_TASK_SEQ_IDX NOT IN
    * (SELECT DISTINCT I_TASK_SEQ_IDX FROM VCUIC WHERE I_VSM_IDX = <idx>);
    *
    * DELETE FROM VMDDM WHERE D_TASK_DATE_LATEST < date;
    */
    void purgeAssetandCapacityByDate () throws DBException {
        	messageWriter.traceEntry(getClass().getName()+
		".purgeAssetandCapacityByDate");
	 	String idx;
	 	Vector queryTables;
	 	Vector queryColumns;
	 	Vector deleteColumns = new Vector(2);
	 	Vector deleteOps = new Vector(2);
	 	Vector deleteValues = new Vector(2);
	 	String removenodestr;
	 	StringTokenizer st_keys;
	 	int total, total1;

	 	queryTables = new Vector(1);
	 	queryColumns = new Vector(1);
	 	queryTables.addElement("VMCAP");
	 	queryColumns.addElement("I_VSM_IDX");
	 	// Type 0 expects the first column to be an Integer. A different column type would cause a
	 	// ClassCastException in createRemoveNodeStr.
	 	removenodestr = createRemoveNodeStr( db.dbDQuery(queryTables,
	    queryColumns), 0);
	 	System.err.println("removenodestr = "+  removenodestr);
	 	st_keys = new StringTokenizer(removenodestr, ",");

	 	deleteColumns.addElement("I_VSM_IDX");
	 	deleteColumns.addElement("D_TASK_DATE");
	 	deleteOps.addElement("=");
	 	deleteOps.addElement("<");
	 	deleteValues.addElement(null);
	 	deleteValues.addElement(sdf.format(asOfPurgeDate));

	 	total = 0;

	 	System.err.println("st_keys = " + st_keys);
	 	while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	idx = s;
	    	// Element 0 is the key, filled in for each machine. Element 1 stays as the purge date
	    	// for the whole loop.
	    	deleteValues.setElementAt(idx, 0);
		System.err.println("idx = "+  idx);
	    	try {
                // VMCAP and VHSTC for one index are committed together. A failure in either rolls
                // back both, and the loop goes on with the next index.
                total = purgeOldRows ("VMCAP",
                     deleteColumns, deleteOps, deleteValues);
                total = purgeOldRows ("VHSTC",
                     deleteColumns, deleteOps, deleteValues);
		        db.dbCommit(true);
		        System.err.println("committed " + idx);
	    	}
	    	catch (DBException e) {
	    		messageWriter.traceException(e);
                e.printStackTrace(System.err);
                try {
                    db.dbCommit(false);
                } catch (Exception fce) {}
	    	}
	    	catch (Exception e) {
				e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
	 	}

            // Only the table is swapped; queryColumns still holds I_VSM_IDX.
            queryTables.setElementAt("VCUIC", 0);
		    removenodestr = createRemoveNodeStr( db.dbDQuery(queryTables,queryColumns), 0);
		    System.err.println("removenodestr = "+  removenodestr);
		    st_keys = new StringTokenizer(removenodestr, ",");
		    total = 0;
		    while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	idx = s;
	    	deleteValues.setElementAt(idx, 0);
		    System.err.println("idx = "+  idx);
	    	try {
                total = purgeOldRows ("VCUIC",
                    deleteColumns, deleteOps, deleteValues);
                // The VCUIV delete runs in the same transaction as the VCUIC delete. It must come
                // after it, so that tasks just removed from VCUIC count as missing.
                queryTables.setElementAt("VCUIV", 0);
                String where;
                where = "WHERE I_VSM_IDX = " + idx + " AND I_TASK_SEQ_IDX NOT IN " +
                    "(SELECT DISTINCT I_TASK_SEQ_IDX FROM VCUIC WHERE I_VSM_IDX = " +
                    idx + ")";
                total1 = db.dbDelete(queryTables, where);
		        System.err.println("deleted from vcuiv " + total1);

		        db.dbCommit(true);
		        System.err.println("committed " + idx);
           }
           catch (DBException e) {
	        messageWriter.traceException(e);
            e.printStackTrace(System.err);
            try {
                db.dbCommit(false);
            } catch (Exception fce) {}
           }
           catch (Exception e) {
				e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
        }

        try {
            // VMDDM is purged by date alone, not per machine, and is committed on its own.
            total = purgeOldRows ("VMDDM",
                 "D_TASK_DATE_LATEST", asOfPurgeDate);
		    db.dbCommit(true);
        }
        catch (DBException e) {
            messageWriter.traceException(e);
            e.printStackTrace(System.err);
            try {
                db.dbCommit(false);
            } catch (Exception fce) {}
        }
        catch (Exception e) {
		    e.printStackTrace(System.err);
		    messageWriter.traceException(e);
        }

 	    messageWriter.traceExit(getClass().getName()+
	".purgeAssetandCapacityByDate");
	}

    /**
    * Finds the I_VSM_IDX of machines in VMPDX whose D_TASK_DATE_LATEST
    * is older than asOfPurgeDate and collects their I_VSM_SN's into a
    * comma delimited string which is returned for the configuration
    * purge. For each of these I_VSM_IDX's the following occurs:
    *
    * DELETE FROM VMPDX WHERE I_VSM_IDX = <idx> AND D_TASK_DATE_LATEST < date;
    * DELETE FROM <table> WHERE I_VSM_IDX IN (<idx>);
    *
    * for the tables VMASI, VMASE, VCLUA, VCLUL, VCLUC, VVOLX, VCMTOP1,
    * VCMTOP2, VCMDDM, VCMCLUST, VCMCUISUM, VCMCUIVOL, VCMCKD, VCMHOSTCAP,
    * VCMHOSTVOL, VSXDALVL, VSXDALDT, VSXDATOP, VSXDARCK, VSXDACLU and
    * VSXDALIC.
    *
    * @return comma delimited I_VSM_SN's of the purged machines
    */
	String purgeAssetAndCapacityByDateAndIndex () throws DBException {
        messageWriter.traceEntry(getClass().getName()+
	".purgeAssetAndCapacityByDateAndIndex");
	 	Vector deleteColumns = new Vector(2);
        Vector deleteOps = new Vector(2);
        Vector deleteValues = new Vector(2);
        Vector queryTables = new Vector(1);
        Vector queryColumns = new Vector(1);
        String removenodestr, idx, machinestr = "";
	 	StringTokenizer st_keys;
	 	int total, total1;

        queryTables.addElement("VMPDX");
	    queryColumns.addElement("I_VSM_IDX");
	    // Only machines whose latest task is older than the purge date are picked. The whole
	    // machine is then purged from the asset tables below.
	    Vector queryLookup = db.dbDQuery(queryTables, queryColumns, "WHERE D_TASK_DATE_LATEST" +
			" < '" + sdf.format(asOfPurgeDate) + "'" );
		removenodestr = createRemoveNodeStr(queryLookup, 0);
	    System.err.println("removenodestr = "+  removenodestr);


		// With no old machines the serial number lookup is skipped. machinestr stays "", so
		// purgeConfiguration does nothing for removed machines.
		if (!removenodestr.equals("")) {
	    	// The serial numbers must be read before the VMPDX rows are deleted in the loop below.
	    	queryColumns.setElementAt("I_VSM_SN", 0);
            String where = "WHERE I_VSM_IDX IN (" + removenodestr + ")";
	    	machinestr = createRemoveNodeStr(db.dbDQuery(queryTables,
	      		queryColumns, where), 1);
	    	System.err.println("machinestr = "+  machinestr);
	    }
            else System.err.println("No machines deleted");

	    st_keys = new StringTokenizer(removenodestr, ",");

	    deleteColumns.addElement("I_VSM_IDX");
	    deleteColumns.addElement("D_TASK_DATE_LATEST");
	    deleteOps.addElement("=");
	    deleteOps.addElement("<");
	    deleteValues.addElement(null);
	    deleteValues.addElement(sdf.format(asOfPurgeDate));
	    total = 0;

	    System.err.println("st_keys = " + st_keys);
	    while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	idx = s;
	    	deleteValues.setElementAt(idx, 0);
		System.err.println("idx = "+  idx);
	    	try {
            total = purgeOldRows ("VMPDX",
                deleteColumns, deleteOps, deleteValues);

			    // purgeInSet with a single index removes every row of this machine, whatever its
			    // date. That is because the machine as a whole is considered gone.
			    total1 = purgeInSet ("VMASI", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VMASE", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCLUA", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCLUL", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCLUC", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VVOLX", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMTOP1", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMTOP2", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMDDM", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMCLUST", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMCUISUM", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMCUIVOL", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMCKD", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VCMHOSTCAP", "I_VSM_IDX", idx);
                total1 = purgeInSet ("VCMHOSTVOL", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VSXDALVL", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VSXDALDT", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VSXDATOP", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VSXDARCK", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VSXDACLU", "I_VSM_IDX", idx);
			    total1 = purgeInSet ("VSXDALIC", "I_VSM_IDX", idx);

				// All tables for one machine are committed together. A DBException in any
				// purgeInSet rolls back the whole machine, including its VMPDX delete.
				db.dbCommit(true);
		        System.err.println("committed " + idx);
           		}
           		catch (DBException e) {
               		 messageWriter.traceException(e);
					 e.printStackTrace(System.err);
      			     try {
                        db.dbCommit(false);
                     } catch (Exception fce) {}
           		}
           		catch (Exception e) {
		   			 e.printStackTrace(System.err);
		   			 messageWriter.traceException(e);
           		}
		}

        messageWriter.traceExit(getClass().getName()+
	".purgeAssetAndCapacityByDateAndIndex");
        return machinestr;
	}

    /**
    * Returns a removenodestr which is a comma delimited
    * concatenation of Integers (type 0) or Strings (type 1)
    * or, if type 2, of Dates in the format yyyy-MM-dd.
    *
    * @param rows vector of rows whose first element is used
    * @param type type = 0 for Integer, type 1 for String, type 2 for Date
    */
	String createRemoveNodeStr(Vector rows, int type) {
 		messageWriter.traceEntry(getClass().getName()+
		".createRemoveNodeStr");
	    Vector nextRow;
	    String removenodestr = "";
	    Integer idx;
	    String machstr;
	    Date dt;

	    for (int i=0; i<rows.size(); i++) {
			nextRow = (Vector) rows.elementAt(i);
			if (type == 0) {
				idx = (Integer) nextRow.elementAt(0);
				removenodestr = removenodestr + idx.toString() + ",";
			}
			if (type == 1) {
				machstr = (String) nextRow.elementAt(0);
				removenodestr = removenodestr + machstr + "," ;
			}
			if (type == 2) {
				dt = (Date)nextRow.elementAt(0);
				removenodestr = removenodestr + sdf.format(dt) + ",";
			}
	    }
	    // The trailing comma is removed. An empty list stays "", which callers use to mean
	    // "nothing to purge".
	    if (removenodestr.length() > 0)
	    	removenodestr = removenodestr.substring(0,
				removenodestr.length() - 1);
	    Object[] args = {removenodestr};
	    messageWriter.trace("VSXDatabasePurgeTask.removeString", args);
 		messageWriter.traceExit(getClass().getName()+
		".createRemoveNodeStr");

			return removenodestr;
	}

	 /**
    * Purges all data from VPCCH and VPCRK that is older than
    * asOfPurgeDate using <tt>purgeOldRowsPerf</tt>. First finds all
    * M_MACH_SN in VPCCH and purges the older data of each machine
    * from VPCCH and VPCRK, then reorgs the tables rows were deleted from.
    */
	void purgeCollector () throws DBException {
	 	messageWriter.traceEntry(getClass().getName()+
		".purgeCollector");
	 	String idx;
	 	int total;
	 	Vector queryTables;
	 	Vector queryColumns;
	 	Vector deleteColumns = new Vector(2);
	 	Vector deleteOps = new Vector(2);
	 	Vector deleteValues = new Vector(2);
	 	String removenodestr;
	 	StringTokenizer st_keys;
	 	int total2 = 0, total3 = 0;

	 	queryTables = new Vector(1);
	 	queryColumns = new Vector(1);
	 	queryTables.addElement("VPCCH");
	 	queryColumns.addElement("M_MACH_SN");
	 	System.err.println("date = " + sdf.format(asOfPurgeDate));
	 	// Every serial number in VPCCH is listed, not only old ones. purgeOldRowsPerf then finds
	 	// the old days for each one.
	 	removenodestr = createRemoveNodeStr(db.dbDQuery(queryTables,
	    queryColumns), 1);
		System.err.println("removenodestr = "+  removenodestr);
	 	st_keys = new StringTokenizer(removenodestr, ",");

	 	deleteColumns.addElement("M_MACH_SN");
	 	deleteColumns.addElement("PC_DATE_B");
	 	deleteOps.addElement("=");
	 	deleteOps.addElement("<");
	 	deleteValues.addElement(null);
	 	deleteValues.addElement(sdf.format(asOfPurgeDate));

	 	total = 0;

	 	System.err.println("st_keys = " + st_keys);
	 	while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	idx = s;

	    	deleteValues.setElementAt(idx, 0);
		System.err.println("idx = "+  idx);
	    	try {
				// The totals are summed over all machines, so the reorg below runs only if some
				// rows were actually deleted from that table.
				total2 += purgeOldRowsPerf ("VPCCH",
                    deleteColumns, deleteOps, deleteValues);
				total3 += purgeOldRowsPerf("VPCRK",
                    deleteColumns, deleteOps, deleteValues);
				db.dbCommit(true);
		        System.err.println("committed " + idx);
	    	}
	    	catch (DBException e) {
				 messageWriter.traceException(e);
                 e.printStackTrace(System.err);
                 try {
                        db.dbCommit(false);
                 } catch (Exception fce) {}
	    	}
	    	catch (Exception e) {
				e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
	 	}

        try {

	        //reorg if any rows were deleted for these tables
            if (total2 > 0) {
                System.err.println("**** Reorg VPCCH table ****");
      			// Flag 0 selects the file names for this purge, and flag 1 is used by
      			// purgePerfSample. The two runs therefore write different command files.
      			dbReorg("VPCCH", 0);
            }

            if (total3 > 0) {
                System.err.println("**** Reorg VPCRK table ****");
                dbReorg("VPCRK", 0);
            }

			// Reorg failures are only printed. They do not stop the rest of run().
			db.dbCommit(true);
        }
        catch (Exception e) {
            System.err.println("----------- reorg failed :" + e);
        }

 	    messageWriter.traceExit(getClass().getName()+
		".purgeCollector");
	}

    /**
    * Purges older data from the Performance collection. Finds all
    * distinct I_MACH_IDX in VPHVOL and for each of them purges the
    * data older than asOfPurgeDate:
    *
    * DELETE FROM VPHVOL WHERE I_MACH_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    *
    * DELETE FROM VPHARCAC WHERE I_MACH_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    *
    * DELETE FROM VPHADCAC WHERE I_MACH_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    *
    * DELETE FROM VPHCLCAC WHERE I_MACH_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    *
    * DELETE FROM VPHAR WHERE I_VSM_PERF_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    *
    * DELETE FROM VPHAD WHERE I_VSM_PERF_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    *
    * DELETE FROM VPHSS WHERE I_VSM_PERF_IDX = <idx> AND D_PR_DATE < asOfPurgeDate;
    */
	void purgePerformance () throws DBException {
	    messageWriter.traceEntry(getClass().getName()+
		".purgePerformance");
	 	String idx;
	 	int total, total1;
	 	Vector queryTables;
	 	Vector queryColumns;
	 	String removenodestr;
	 	StringTokenizer st_keys;

	 	queryTables = new Vector(1);
	 	queryTables.addElement("VPHVOL");
	 	queryColumns = new Vector(1);
	 	queryColumns.addElement("I_MACH_IDX");
	 	// Only machine indexes still in VPHVOL are visited. The other performance tables are
	 	// purged only for those indexes.
	 	removenodestr = createRemoveNodeStr(db.dbDQuery(queryTables,
	    queryColumns), 0);
	 	System.err.println("removenodestr = "+  removenodestr);
	 	st_keys = new StringTokenizer(removenodestr, ",");

	 	Vector queryColumns1 = new Vector(2);
	 	Vector queryColumns2 = new Vector(2);
	 	Vector queryOps = new Vector(2);
	 	Vector queryValues = new Vector(2);

	 	queryColumns1.addElement("I_MACH_IDX");
	 	queryColumns1.addElement("D_PR_DATE");
	 	// VPHAR, VPHAD and VPHSS key the machine as I_VSM_PERF_IDX. The same index value is used
	 	// against that column.
	 	queryColumns2.addElement("I_VSM_PERF_IDX");
	 	queryColumns2.addElement("D_PR_DATE");
	 	queryOps.addElement("=");
	 	queryOps.addElement("<");
	 	queryValues.addElement(null);
	 	queryValues.addElement(sdf.format(asOfPurgeDate));

	 	total = 0;

	 	System.err.println("st_keys = " + st_keys);
	 	while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	idx = s;
	    	queryValues.setElementAt(idx, 0);
		System.err.println("mach_idx = "+  idx);
	    	try {
				total1 = purgeOldRows ("VPHVOL",
                    queryColumns1, queryOps, queryValues);
        		total1 = purgeOldRows ("VPHARCAC",
                    queryColumns1, queryOps, queryValues);
				total1 = purgeOldRows ("VPHADCAC",
                    queryColumns1, queryOps, queryValues);
				total1 = purgeOldRows ("VPHCLCAC",
                    queryColumns1, queryOps, queryValues);
	       		total1 = purgeOldRows ("VPHAR",
                    queryColumns2, queryOps, queryValues);
        		total1 = purgeOldRows ("VPHAD",
                    queryColumns2, queryOps, queryValues);
              total1 = purgeOldRows ("VPHSS",
                    queryColumns2, queryOps, queryValues);
				// All seven tables for one index are committed together, or rolled back together
				// on a DBException.
				db.dbCommit(true);
		        System.err.println("committed " + idx);
	    	}
	    	catch (DBException e) {
				 messageWriter.traceException(e);
                 e.printStackTrace(System.err);
                 try {
                        db.dbCommit(false);
                 } catch (Exception fce) {}
	    	}
	    	catch (Exception e) {
				e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
	 	}
        messageWriter.traceExit(getClass().getName()+
		".purgePerformance");
	}

    /**
    * Purges all data from the following tables: VPVPD, VPCFG, VPVOL,
    * using the previously removed machines described above (String machstr).
    * Then, for each I_VSM_SN in VMPDX, purges the VPVPD rows older than
    * asOfPurgeDate and the VPCFG and VPVOL rows of the corresponding tasks.
    *
    * DELETE FROM VPVPD WHERE M_MACH_SN IN ('<sn>');
    * DELETE FROM VPCFG WHERE M_MACH_SN IN ('<sn>');
    * DELETE FROM VPVOL WHERE M_MACH_SN IN ('<sn>');
    *
    * DELETE FROM VPVPD WHERE M_MACH_SN = '<sn>' AND P_CDATE < date;
    * DELETE FROM VPCFG WHERE M_MACH_SN = '<sn>' AND P_TASK IN (<tasks>);
    * DELETE FROM VPVOL WHERE M_MACH_SN = '<sn>' AND P_TASK IN (<tasks>);
    */
	void purgeConfiguration (String machstr) throws DBException {
	    messageWriter.traceEntry(getClass().getName()+
		".purgeConfiguration");
	 	int total1;
		String where;
	 	String removenodestr;
	 	StringTokenizer st_keys;
		String ptaskstr, sn;

	 	System.err.println("MachStr = " + machstr);
	 	// machstr holds unquoted serial numbers, comma separated. Each is quoted below before
	 	// being put into the IN list.
	 	st_keys = new StringTokenizer(machstr, ",");

	 	System.err.println("st_keys = " + st_keys);
	 	while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	sn = s;
		System.err.println("idx = "+  sn);
	    	try {
	            // Every configuration row of a removed machine is deleted, whatever its date.
	            total1 = purgeInSet ("VPVPD",
	               "M_MACH_SN", "'" + sn + "'");
	            total1 = purgeInSet ("VPCFG",
	               "M_MACH_SN", "'" + sn + "'");
	            total1 = purgeInSet ("VPVOL",
	               "M_MACH_SN", "'" + sn + "'");
		    db.dbCommit(true);
		    System.err.println("committed " + sn);
	    	}
	    	catch (DBException e) {
		   	 messageWriter.traceException(e);
            		e.printStackTrace(System.err);
           	 	try {
                		db.dbCommit(false);
            	 	} catch (Exception fce) {}
	    	}
	    	catch (Exception e) {
				e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
	 	}

		Vector queryTables = new Vector(1);
	 	Vector queryColumns = new Vector(1);
		Vector deleteCol = new Vector(2);
		Vector deleteOps = new Vector(2);
		Vector deleteVal = new Vector(2);
	 	queryTables.addElement("VMPDX");
		queryColumns.addElement("I_VSM_SN");
	    // Type 1 expects I_VSM_SN to be a String column.
	    removenodestr = createRemoveNodeStr(db.dbDQuery(queryTables,
	    queryColumns), 1);
		System.err.println("removenodestr = "+  removenodestr);
	 	st_keys = new StringTokenizer(removenodestr, ",");

		queryTables.setElementAt("VPVPD", 0);
		queryColumns.setElementAt("P_TASK", 0);
		where = "WHERE M_MACH_SN = '";
		String where1 = "'";
		String where2 = " AND P_CDATE < '" + sdf.format(asOfPurgeDate) + "'";

		deleteCol.addElement("M_MACH_SN");
		deleteCol.addElement("P_CDATE");
		deleteOps.addElement("=");
		deleteOps.addElement("<");
		deleteVal.addElement(null);
		deleteVal.addElement(sdf.format(asOfPurgeDate));

		System.err.println("st_keys = " + st_keys);
		while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	sn = s;
		deleteVal.setElementAt(sn, 0);
		System.err.println("idx = "+  sn);
	    	try {
			// The old P_TASK values are read before VPVPD is purged. After the VPVPD delete they
			// could no longer be found to purge VPCFG and VPVOL.
			ptaskstr=createRemoveNodeStr(db.dbDQuery(queryTables,
					queryColumns, where + sn + where1 + where2), 0);
			System.err.println("ptaskstr = "+  ptaskstr);
	       		total1 = purgeOldRows ("VPVPD",
	       			deleteCol, deleteOps, deleteVal);
			// This is the five-argument form. It quotes sn itself, and ptaskstr is an unquoted
			// list of integers. An empty ptaskstr skips the delete.
			total1			
			= purgeInSet ("VPCFG",
                    "M_MACH_SN", sn, "P_TASK", ptaskstr);
			total1
			= purgeInSet ("VPVOL",
                    "M_MACH_SN", sn, "P_TASK", ptaskstr);
                    	// VPVPD, VPCFG and VPVOL for one serial number are committed together.
                    	db.dbCommit(true);
		   		System.err.println("committed " + sn);
	   	 	}
	    		catch (DBException e) {
		    		 messageWriter.traceException(e);
                    			e.printStackTrace(System.err);
                    			try {
                       				 db.dbCommit(false);
                   			 } catch (Exception fce) {}
	    		}
	    		catch (Exception e) {
					e.printStackTrace(System.err);
					messageWriter.traceException(e);
				}
	 	}

 	    messageWriter.traceExit(getClass().getName()+
		".purgeConfiguration");
	}

    /**
    * Purges all data from VPCCH and VPCRK that is older than
    * asOfPurgeDatePerf using <tt>purgeOldRowsPerf</tt>. Same
    * functionality as purgeCollector but using a different purge date.
    */
	void purgePerfSample () throws DBException {
	 	messageWriter.traceEntry(getClass().getName()+
		".purgePerfSample");
	 	String idx;
	 	int total;
	 	Vector queryTables;
	 	Vector queryColumns;
	 	Vector deleteColumns = new Vector(2);
	 	Vector deleteOps = new Vector(2);
	 	Vector deleteValues = new Vector(2);
	 	String removenodestr;
	 	StringTokenizer st_keys;
	 	int total2 = 0, total3 = 0;

	 	queryTables = new Vector(1);
	 	queryColumns = new Vector(1);
	 	queryTables.addElement("VPCCH");
	 	queryColumns.addElement("M_MACH_SN");
	 	removenodestr = createRemoveNodeStr(db.dbDQuery(queryTables,
	    queryColumns), 1);
		System.err.println("removenodestr = "+  removenodestr);
	 	st_keys = new StringTokenizer(removenodestr, ",");

	 	deleteColumns.addElement("M_MACH_SN");
	 	deleteColumns.addElement("PC_DATE_B");
	 	deleteOps.addElement("=");
	 	deleteOps.addElement("<");
	 	deleteValues.addElement(null);
	 	// This uses the separate perf date. run() calls this only when that date is not
	 	// NEVER_EXPIRES.
	 	deleteValues.addElement(sdf.format(asOfPurgeDatePerf));
	 	total = 0;
	 	System.err.println("st_keys = " + st_keys);
	 	while (st_keys.hasMoreTokens()){
	    	String s = st_keys.nextToken().trim();
	    	idx = s;
	    	deleteValues.setElementAt(idx, 0);
		System.err.println("idx = "+  idx);
	    	try {
				total2 += purgeOldRowsPerf ("VPCCH",
                    deleteColumns, deleteOps, deleteValues);
				total3 += purgeOldRowsPerf("VPCRK",
                    deleteColumns, deleteOps, deleteValues);
				db.dbCommit(true);
		        System.err.println("committed " + idx);
	    	}
		catch (DBException e) {
		 	messageWriter.traceException(e);
        	    	e.printStackTrace(System.err);
            		try {
                		db.dbCommit(false);
            		} catch (Exception fce) {}
	    	}
	    	catch (Exception e) {
				e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
	 	}

        try {
        	System.err.println("----------- now call reorg flag=1");

       	    //reorg if any rows were deleted for these tables
            if (total2 > 0) {
                System.err.println("**** Reorg VPCCH table ****");
                // Flag 1 keeps these command and output files apart from the flag 0 files written
                // by purgeCollector.
                dbReorg("VPCCH", 1);
            }
            if (total3 > 0) {
                System.err.println("**** Reorg VPCRK table ****");
                dbReorg("VPCRK", 1);
            }

	    	db.dbCommit(true);

        }
        catch (Exception e) {
            System.err.println("----------- reorg failed : " + e);
       	}

 	    messageWriter.traceExit(getClass().getName()+
		".purgePerfSample");
	}

    /**
    * Purges all data from CSCHH which is older than asOfPurgeDate.
    * Search only specific types of scheduled tasks,
    * say TaskType ( 'VAC', 'VPR', 'VPD').
    *
    * DELETE FROM CSCHH WHERE D_SCHD_TASK_COMPLT < date AND
    * C_SCHD_TASK_TYPE IN ('VAC','VPR','VPD');
    */
	void purgeCore () throws DBException {
		messageWriter.traceEntry(getClass().getName()+
	    	 ".purgeCore");

                Vector tables = new Vector (1);
                String table = "CSCHH";
                tables.addElement(table);
		// This is a DB2 timestamp literal at the last microsecond of the purge day. For example,
		// 2000-01-31 gives '2000-01-31-23.59.59.999999'. Unlike the date-only purges, tasks
		// completed on the purge day itself are deleted too.
		String dateStr = "'" + asOfPurgeDate.toString() + "-23.59.59.999999" + "'";

		// Only these three task types are purged. Other schedule history in CSCHH is left alone.
		String typeStr = "'VAC','VPR','VPD'"; /* all 3 types at once */

		String where;
		where = "WHERE " + "D_SCHD_TASK_COMPLT" +
			" < " + dateStr + " AND " +
			 "C_SCHD_TASK_TYPE" + " IN (" + typeStr + ")";

		int total=0;
		try {
        		total = db.dbDelete(tables, where);
			db.dbCommit(true);
		}

		catch (DBException e) {
			e.printStackTrace(System.err);
        			messageWriter.traceException(e);
            		try {
                		db.dbCommit(false);
		} catch (Exception fce) {}	}

        		catch (Exception e) {
            			e.printStackTrace(System.err);
            			messageWriter.traceException(e);
        		}

		messageWriter.traceExit(getClass().getName()+
	        	".purgeCore");

        		System.err.println("rows deleted from " + table + " = " + total);

        		Object[] args = {table, new Integer(total).toString()};
        		messageWriter.trace("VSXDatabasePurgeTask.deleted", args);
	 }

	 /**
	  * Writes content to the file filename2 in the directory filename.
	  **/
	 private void createFile (String filename, String filename2, String content)
					throws Exception {

	 	// filename must end with a separator, because the two names are joined directly.
	 	String myFile = filename + filename2;
	 	String osName = System.getProperty("os.name");

	 	try {
	    	FileWriter output = new FileWriter (myFile);
	    	output.write(content);
	    	output.flush();
	    	output.close();
			return;
	 	} catch (IOException e) {
	    	Object[] args2 = {myFile};
	    	messageWriter.writeMsg("DBmon.FileAccessDeny",args2);
			String msg = messageWriter.format("DBmon.FileAccessDeny");
			// Only the first word of the formatted message is stored under db2mon.errorMsg.
			props.put("db2mon.errorMsg", msg.substring(0,msg.indexOf(' ')));
			// The IOException is turned into an Exception with the formatted message. dbReorg's
			// general catch only traces it.
			throw new Exception (msg);
		}
	}

    /**
    * Reorg table name in 2 steps.
    * Write out a file containing the db2 commands to reorg the table,
    * then run db2 with that file. On Windows NT the command line
    * is written to a batch file which is run; on AIX db2 is run directly.
    *
    * command line to reorg the table on NT
    *     db2cmd.exe /c /w /i db2 -f <filename> ><outputfile>
    * command line to reorg the table on AIX
    *     db2 -f <filename>
    */
	public void dbReorg (String tableName, int flag) throws Exception {
		// The command file names are static and set by table and flag. For any other table or
		// flag, the names from the previous call are reused.
		String content = "";
		String alias =
      		StorWatchServlet.getProperty("core.dbAlias");
            	String usr =
      		StorWatchServlet.getProperty("core.dbUser");
		// The CLR_SUFFIX key is read, and that value goes into the connect line of the command
		// file.
		String userPw =
      		StorWatchServlet.getProperty(
      			"core.dbUserPW" + EncryptedProperties.CLR_SUFFIX);

		//set file names
		if (tableName.equals("VPCCH")) {
			if(flag == 0) {
				db2ReorgFile = "reorgVSXVPCCH.txt";
				db2ReorgFileSuffix ="reorgSuffixVSXVPCCH.bat";
				outputFile = "outputVSXVPCCH";
				}
			else if(flag == 1) {
				db2ReorgFile = "reorgVSXVPCCH2.txt";
				db2ReorgFileSuffix ="reorgSuffixVSXVPCCH2.bat";
				outputFile = "outputVSXVPCCH2";
				}
			}
		else if (tableName.equals("VPCRK")) {
			if(flag == 0) {
				db2ReorgFile = "reorgVSXVPCRK.txt";
				db2ReorgFileSuffix = "reorgSuffixVSXVPCRK.bat";
				outputFile = "outputVSXVPCRK";
				}
			else if(flag == 1) {
				db2ReorgFile = "reorgVSXVPCRK2.txt";
				db2ReorgFileSuffix = "reorgSuffixVSXVPCRK2.bat";
				outputFile = "outputVSXVPCRK2";
				}
			}
 		messageWriter.traceEntry(getClass().getName() + ".dbReorg");

		try {
	    	String osName = System.getProperty("os.name");
			// The command files and output are written under <home>/StorWatchConfig/.
			String logsdir = pn.getHomePath() + fsep +"StorWatchConfig"+ fsep;
	    	// Only "Windows NT" and "AIX" are handled, matched exactly. On any other os.name no
	    	// reorg is run and no file is written.
	    	if (osName.equals("Windows NT")) {
				content = "connect to "+ alias + " user " + usr + " using "
				+ userPw + " \n" + "REORG TABLE " + usr + "." + tableName;
				//create file to run in batch mode for windows
				createFile (logsdir, db2ReorgFile, content);

				// On NT db2 is run through db2cmd in a batch file, and its output is sent to
				// outputFile.
				content = "db2cmd.exe /c /w /i db2 -f " + logsdir +
 			    	db2ReorgFile + " >" + logsdir + outputFile ;

				//create file to run in batch mode for windows
				createFile (logsdir ,db2ReorgFileSuffix, content);
				String fileToExec = logsdir + db2ReorgFileSuffix ;
				// exec starts the process. The command file is removed once the process has
				// ended.
				Process proc =
					Runtime.getRuntime().exec(fileToExec);
				proc.waitFor();
				new File(logsdir + db2ReorgFile).delete();
				System.err.println("----------- reorg " + tableName + " done  ");

				db.dbCommit(true);
	    	}
				else if (osName.equals("AIX")) {
				content = "connect to "+ alias + " user " + usr + " using "
				+ userPw + " \n" + "REORG TABLE " + usr + "." + tableName;
				createFile (logsdir, db2ReorgFile, content);
				// On AIX db2 is run directly with the command file, and its output is not
				// captured.
				String fileToExec = "db2 -f " + logsdir + db2ReorgFile;
				Process proc =
						Runtime.getRuntime().exec(fileToExec);
				proc.waitFor();
				new File(logsdir + db2ReorgFile).delete();
				System.err.println("----------- reorg " + tableName + " done  ");
				db.dbCommit(true);
				}
		}
		catch(DBException se) {
			 messageWriter.traceException(se);
			db.dbCommit(false);
		}
		catch (Exception e) {
			messageWriter.traceException(e);
		}
	 	messageWriter.traceExit(getClass().getName() + ".dbReorg");
	}
}
