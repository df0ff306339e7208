/*
 * Deletes TVREAL rows dated before a purge cutoff and then reorganizes that table through a
 * database command script run as a child process. consolidateDB must run first: it sets up the
 * message writer and the path-name API, and stores the cutoff date and database handle in fields,
 * then calls run. run skips all work when the cutoff equals NEVER_EXPIRES. For TVREAL, purgeTable
 * reads every SYSID and issues one committed DELETE per SYSID. dbReorg writes the script under the
 * home path's StorWatchConfig folder, picks the command by operating system name, and waits for it
 * to finish.
 */
package COM.ibm.storage.storwatch.vts;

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

import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class TDatabasePurgeTask implements DBConsolidationHelper, DBConst {

	Schedule sched;
	/**
	 * Purge cutoff from consolidateDB; TVREAL rows with a DATE before it are deleted.
	 */
	java.sql.Date date1;
	java.sql.Date date3;

	Database db;
	java.util.Calendar cal = java.util.Calendar.getInstance();

	/**
	 * Formats the cutoff for the SQL literal, so month 3, day 5 becomes '03/05/' followed by the
	 * four-digit year.
	 */
	java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
    private Locale locale;
	private MessageWriter messageWriter;
    private MessagesAPI messagesAPI;
    /**
     * The reorg script and the Windows wrapper both live in the StorWatchConfig folder under the
     * home path.
     */
    private static String db2ReorgFile="reorgVTSTVREAL.txt";
	private static String db2ReorgFileSuffix="reorgSuffixVTSTVREAL.bat";
    /**
     * Static, so it is shared by all instances; it is set only in consolidateDB, and dbReorg and
     * its finally block need it.
     */
    private static PathNameAPI pn;
    final static String fsep = System.getProperty("file.separator");
	/**
	 * Static and shared; createFile stores the error-message prefix here under db2mon.errorMsg.
	 */
	private static Properties props = new Properties();

	/**
	 * Only pDate1, pDate3, the schedule and the database handle are used; run reads them through
	 * fields.
	 */
	public void consolidateDB(java.sql.Date pDate1, java.sql.Date pDate2,
				java.sql.Date pDate3, Schedule schedule, Database db)
	throws DBException
	{
		System.err.println("Entering T consolidate");
	    // Initialize the messages
	    locale = APIFactory.getInstalledLocale();
	    messagesAPI = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
	    messageWriter = messagesAPI.createMessageWriter(locale,
                             "VSXD",
                             "COM.ibm.storage.storwatch.vsx.resources.VSXMessages",
                             schedule);
	    messageWriter.traceEntry(getClass().getName() + ".consolidateDB");
	    // dbReorg builds its script path from this API's home path.
	    pn = (PathNameAPI)APIFactory.getAPI("PathNameAPI");


		date1 = pDate1;
		this.db = db;
		date3 = pDate3;
		run();
			System.err.println("exit T consolidate");
		messageWriter.traceExit(getClass().getName() + ".consolidateDB");
		return;
	}

	public void run() throws DBException
	{
		messageWriter.traceEntry(getClass().getName() + ".run");
		System.err.println("asOfpurgedate = " + date1);
		date1.toString();

		// When the cutoff is NEVER_EXPIRES, both the purge and the reorg are skipped.
		if(!(date1.equals(NEVER_EXPIRES)))
		{
		purgeReal(date1);
		// Any exception from the reorg or the commit is caught here, so run still reaches its
		// trace exit. A DBException from purgeReal is not caught and propagates.
		try
		{
		dbReorg("TVREAL");
		db.dbCommit(true);
		}
		catch(Exception e)
		{
		}
		}
		System.err.println("asOfpurgedatePerf = " + date3);
		date3.toString();
		date3.equals(NEVER_EXPIRES);

		messageWriter.traceExit(getClass().getName() + ".run");

	}

	/**
	 * A DBException is traced and rethrown; any other exception is traced and absorbed. The row
	 * count is kept only locally.
	 */
	void purgeReal(java.sql.Date dd) throws DBException
	{
		messageWriter.traceEntry(getClass().getName() + ".purgeReal ");
		int nrows=0;

		try {
			nrows =  purgeTable("TVREAL", "", "DATE", dd);
		}

		catch(DBException e) {
			messageWriter.traceException(e);
			e.printStackTrace(System.err);
			throw e;
		}
		catch(Exception e)
		{	e.printStackTrace(System.err);
			messageWriter.traceException(e);
		}
	}

	/**
	 * TVREAL gets one DELETE per SYSID; any other table gets a single DELETE that is also filtered
	 * by level.
	 */
	int purgeTable(String tab, String level,
			   String col, java.sql.Date dd) throws DBException
	{
		messageWriter.traceEntry(getClass().getName() + ".purgeTable ");
		int nrows=0;
		String string = null;
		Vector tabvec = new Vector(1); //Names of the tables to do queries/updates on
		Vector colvec = new Vector(1);  //Names of the columns to do queries/updates on

		System.out.println("From PurgeTable");
		System.out.println("purgeDate " + dd.toString());

		if(tab.equals("TVREAL"))
		{
			tabvec.addElement("TVREAL");   //Names of the tables to do queries/updates on
			colvec.addElement("SYSID");  //Names of the columns to do queries/updates on
			// The result is a Vector of rows. Each row is a Vector whose first element is the
			// SYSID.
			Vector dbResults = db.dbDQuery(tabvec,colvec);
			// Each row of the result holds the SYSID in its first element
			System.out.println("dbResults.size() = " + dbResults.size());
			System.out.println("dbResults = "+ dbResults);
			// Each DELETE is committed on its own, so a failure on a later SYSID leaves the
			// earlier deletes committed.
			for (int k = 0; k < dbResults.size(); k++)
			{
			try {
				Vector dbRow  = (Vector)dbResults.elementAt(k);
				// With SYSID A1 and col DATE, this gives DELETE FROM TVREAL WHERE SYSID ='A1' AND
				// DATE < 'MM/dd/yyyy cutoff'.
				string = "DELETE FROM " + tab + " WHERE SYSID ='"+ dbRow.elementAt(0).toString() +
						 "'" + " AND " + col + " < '"+ sdf.format(dd)+"'";
				System.err.println("TVREAL table --string = " + string);
				nrows = db.dbUpdate(string);
				db.dbCommit(true);
			}
			catch(DBException e) {
				messageWriter.traceException(e);
				e.printStackTrace(System.err);
				throw e;
			}
			catch(Exception e)
			{	e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
		   }
		}
		else //It is a performance table
		{
			try {
					// Delete all the data older than the specified date
					string = "DELETE FROM " + tab + " WHERE " + col + " < '"+ sdf.format(dd)+"'"
							+ " AND level = '" + level + "'";
					System.err.println("string = " + string);
					nrows = db.dbUpdate(string);
					db.dbCommit(true);
				}
			catch(DBException e) {
				messageWriter.traceException(e);
				e.printStackTrace(System.err);
				throw e;
			}
			catch(Exception e)
			{	e.printStackTrace(System.err);
				messageWriter.traceException(e);
			}
		}

		// In the TVREAL branch, nrows holds only the count from the last DELETE run.
		System.err.println("rows deleted from " + tab + " = " + nrows);
		String num = (new Integer(nrows)).toString();

		messageWriter.traceExit(getClass().getName() + ".purgeTable");

		return nrows;
	}


  /**
   * pathName is joined to fileName directly, so it must end with a separator; dbReorg's dbPath
   * does. An existing file is overwritten.
   */
  private void createFile(String pathName, String fileName, String fileContents)
                            throws Exception {

    String fullFileName = pathName + fileName;
    FileWriter fos;

    String os = System.getProperty("os.name");

    try {
    	fos = new FileWriter(fullFileName);
    	fos.write(fileContents);
        //  Flush the buffer, close the stream
    	fos.flush();
    	fos.close();
    } catch (IOException ioe) {
      Object args[] = new Object[1];
      args[0] = fullFileName;

      messageWriter.writeMsg("DBmon.FileAccessDeny", args);
      String errMsg = messageWriter.format("DBmon.FileAccessDeny");

      // This will set the errMsg that will be printed at the top of the page.
      String msg = errMsg.substring(0, errMsg.indexOf(' '));
      props.put("db2mon.errorMsg", msg);

      // Callers get the formatted message inside a plain Exception.
      throw new Exception(errMsg);
    }


  }

    	/**
    	 * Rebuilds the table by writing a script that connects and runs REORG TABLE, then running
    	 * it and waiting for the process to finish.
    	 */
    	public void dbReorg(String tab) throws Exception
    	{
		String string = "";
		String passwd = StorWatchServlet.getProperty("core.dbUserPW"+EncryptedProperties.CLR_SUFFIX );
		String dbAlias = StorWatchServlet.getProperty("core.dbAlias");
		String dbUser = StorWatchServlet.getProperty("core.dbUser");
		java.sql.Date date1 = null;
		messageWriter.traceEntry(getClass().getName() + ".dbReorg");
    	try
    	{
		String osName = System.getProperty("os.name");
 	    String dbPath		                 = pn.getHomePath() + fsep + "StorWatchConfig" + fsep;

     	String reorgString;

     	// os.name is matched exactly. Any other name runs nothing, and only the finally cleanup
     	// happens.
     	if (osName.equals("Windows NT"))
     	{
		// A two-line script: a connect with the configured alias and user, then REORG TABLE for
		// user.tab.
		reorgString = "connect to " + dbAlias + " user " + dbUser + " using " + passwd +
				 " \n" + "REORG TABLE " + dbUser + "." + tab;
		createFile(dbPath, db2ReorgFile, reorgString);
		// The wrapper runs the script through db2cmd and sends its output to outputVTSTVREAL in
		// the same folder.
		String db2Suffix = "db2cmd.exe /c /w /i db2 -f " + dbPath + db2ReorgFile + " >" + dbPath +	"outputVTSTVREAL";
		createFile(dbPath, db2ReorgFileSuffix, db2Suffix);
		String db2det = dbPath + db2ReorgFileSuffix;
     		// The process is waited for, so the "done" message and the commit that follow
     		// happen after the reorg completes.
     		Process reorgProcess = Runtime.getRuntime().exec(db2det);
     		reorgProcess.waitFor();
		System.err.println ("-----------  reorg " + tab + " done  ");
		db.dbCommit(true);
		    	}

     	else if (osName.equals("AIX"))
     	{
		reorgString = "connect to " + dbAlias + " user " + dbUser + " using " + passwd +
				 " \n" + "REORG TABLE " + dbUser + "." +tab;
		createFile(dbPath, db2ReorgFile, reorgString);
		// On AIX the script is passed straight to the db2 command, with no wrapper file.
		String db2det = "db2 -f " + dbPath + db2ReorgFile;
     		Process reorgProcess = Runtime.getRuntime().exec(db2det);
     		reorgProcess.waitFor();
		System.err.println ("----------- reorg " + tab + " done  ");
		db.dbCommit(true);
		}
	 }
		catch(DBException e) {
			messageWriter.traceException(e);
		     	// On a DBException the work is closed with dbCommit(false) instead of true.
		     	db.dbCommit(false);
		}
		catch(Exception e)
		{
			messageWriter.traceException(e);
		}
		finally
		{
			// Only the script file is deleted here; the Windows wrapper and its output file
			// remain.
			new java.io.File(pn.getHomePath() + fsep + "StorWatchConfig" + fsep + db2ReorgFile).delete();
		}
		messageWriter.traceExit(getClass().getName() + ".dbReorg");
		return;
    	 }


}
