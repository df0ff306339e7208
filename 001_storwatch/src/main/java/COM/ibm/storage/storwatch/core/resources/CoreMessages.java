/*
 * Holds the message texts for database table comments, database upgrade and database monitoring,
 * each keyed by a name that starts with the class it serves. Every text begins with an HSWC
 * identifier, and the {0}, {1} and {2} placeholders are filled by MessageFormat where the message
 * is used.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/*
 * This is the core messages bundle for Storwatch
 *
 */

public class CoreMessages extends ListResourceBundle
{
	static final String copyright = "Copyright 2000, IBM Corp, All rights reserved.";

	/**
	 * Comments mark which class each group of keys belongs to. Placeholders are positional, so
	 * callers must pass arguments in the order the text names them. UpgradeDB.DBException expects
	 * action, table, then component. UpgradeError and UpgradeSuccess expect level, then component.
	 * UpgradeScriptOutput puts a newline before {0} so the output starts on its own line.
	 * DBmon.db2BatFile and DBmon.ckdisk share the same wording under different keys and IDs.
	 * TableCreate, TableExist and DBAccessRow take no arguments.
	 */
	private static final Object[][] contents = {

		// DBTables.java

		{"DBTables.DBException",          "HSWC0400E A database error occurred while retrieving table comments: {0}"},
		// UpgradeDB.java
		{"UpgradeDB.DBException",          "HSWC0410S Upgrade DB: Database Exception caught for action: {0}  table: {1}  component: {2}"},
		{"UpgradeDB.ScriptFileNotFound",   "HSWC0411S Upgrade DB: The expected script file {0}, needed for database upgrade, was not found."},
		{"UpgradeDB.UpgradeScriptError",   "HSWC0412E Upgrade DB: Error(s) occurred during the execution of the database table upgrade script.  Please check the {0} file for a complete listing of the output."},
		{"UpgradeDB.UpgradeError",         "HSWC0413E Upgrade DB: Error(s) occurred during database table upgrade to level {0} for component {1}.  Additional messages provide information about the errors."},
		{"UpgradeDB.UpgradeSuccess",       "HSWC0414I Upgrade DB: The database table upgrade to level {0}, for component {1}, completed successfully."},
		{"UpgradeDB.UpgradeScriptName",    "HSWC0415I Upgrade DB: Will execute the following script: {0}."},
		{"UpgradeDB.UpgradeScriptOutput",  "HSWC0416I Upgrade DB: The database table upgrade script completed with the following output: \n{0}"},
		{"UpgradeDB.UpgradeScriptSuccess", "HSWC0417I Upgrade DB: The database table upgrade script completed successfully.  Please check {0} file for a complete listing of the output."},
                {"UpgradeDB.UpgradeScriptRecover1","HSWC0418I Upgrade DB: A database corrective action has been completed.  To complete the recovery process, perform the Define Nodes function again for the following IP addresses: {0}."},
		{"UpgradeDB.gotCurDBlevel",         "HSWC0425I Upgrade DB: The current ETL database level is {0} for component {1}"},

		// DBmon.java
		{"DBmon.TableCreate",               "HSWC0700I Monitor DB: The database monitor table CTHRESHOLD created."},
		{"DBmon.TableExist",                "HSWC0701I Monitor DB: The database monitor table CTHRESHOLD appear to exist."},
		{"DBmon.DirAccessDeny",             "HSWC0702E Monitor DB: The StorWatch Database directory {0} required Read/Write access."},
		{"DBmon.FileAccessDeny",            "HSWC0703E Monitor DB: Failed to create file {0}."},
		{"DBmon.db2BatFile",                "HSWC0704E Monitor DB: Failed to execute {0} script file."},
		{"DBmon.ckdisk",                    "HSWC0705E Monitor DB: Failed to execute {0} script file."},
		{"DBmon.AixRuntime",                "HSWC0706E Monitor DB: Failed to execute AIX DB2 run time cmd {0}."},
		{"DBmon.AixCmd",                    "HSWC0707E Monitor DB: Failed to execute AIX run time cmd {0}."},
		{"DBmon.UnsupportOs",               "HSWC0708E Monitor DB: Unsupport operating {0} system."},
		{"DBmon.Db2Connect",                "HSWC0709E Monitor DB: Unable to get DB2 connection from OsFileSystem.class method {0} ."},
		{"DBmon.db2Token",                  "HSWC0710E Monitor DB: Unable to get token [ {0} ] from db2 command {1} ."},
		{"DBmon.DBAccessTable",             "HSWC0711E Monitor DB: There is no CTHRESHOLD table for threshold settings. {0}"},
		{"DBmon.DBAccessRow",               "HSWC0712E Monitor DB: There is no row in CTHRESHOLD table for threshold settings."},
		{"DBmon.DBAccessUpdate",            "HSWC0713E Monitor DB: There is no row or CTHRESHOLD table to update. {0}"}


	};


    /**
	* Returns names and values for this resource bundle.
	*/
	public Object[][] getContents() 
	{ 	
       	// Returns the static array itself; ListResourceBundle reads it to build the lookup by key,
       	// and a repeated key would keep only the later text.
       	return contents;
    }
}
