/*
 * Collects database and disk-space figures for a DB2 monitor by running operating-system commands
 * and parsing their text output into one shared static Properties table. dbInstallInfor must run
 * first, on a constructed instance. It asks DB2 for the database configuration through a temporary
 * response file, derives the database directory from the log path, creates the threshold table and
 * sets the flag that enables collection. getFileSystemProperties then fills capacity, free and
 * used figures, from du and df on AIX or from a helper executable otherwise. Failures go through
 * the message writer and leave the formatted message's first word under db2mon.errorMsg.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.util.EncryptedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All state is static, so every instance shares the message writer, path API, database handle and
 * result table, and each constructor call sets them again.
 */
public class  OsFileSystem {

    private static final String copyright = "(c) Copyright IBM Corporation 2000";

    private static final String fileCheck = "swAccess.txt";

    /**
     * Key whose value in the database configuration output is the log directory; the database path
     * is derived from it.
     */
    private static final String PathToLogFile = "Path to log files";

    private static final String diskBatFile = "ckdisk.bat";

    /**
     * Response file of DB2 commands written into the config directory. It holds the credentials
     * and is deleted in a finally block after each run.
     */
    private static final String db2RespFile = "ckdbmon.db2";

    /**
     * On AIX, when this custom response file exists it is run instead of a generated one, and a
     * failed parse is not retried.
     */
    private static final String db2RespFileCus = "ckdbmon.cus";

    private static final String db2BatFile = "ckdbmon.bat";

    /**
     * On AIX the command output is copied into this file so it can be read twice: once for the log
     * path and again for an SQL1428N message.
     */
    private static final String db2OutFile = "ckdbmon.out";

    /**
     * Helper run from the config directory on non-AIX systems. Its whitespace-separated output is
     * read as capacity, available, disk used and database used, or as -1 first on failure.
     */
    private static final String cGetDiskSpace = "DriveCapacity.exe";

	/**
	 * Database handle opened fresh by dbInstallInfor and getFileSystemProperties, used by
	 * dbAddTable, and dropped in their finally blocks.
	 */
	private static Database vsdb = null;

    private static PathNameAPI pn;

    /**
     * Set only by the constructor, so static methods that report errors need an instance to have
     * been created first.
     */
    private static MessageWriter mw;

    static final String fsep = System.getProperty("file.separator");

    /**
     * Shared result table; keys use the db2mon. prefix. db2mon.errorMsg holds ok or the formatted
     * message's text before its first space, e.g. a message "X123 cannot open" leaves "X123".
     */
    private static Properties props = new Properties();

    /**
     * Set true only after dbInstallInfor has found the database path and created the table; until
     * then getFileSystemProperties returns only -1 figures.
     */
    private static boolean getDbConfigFlag = false;

    /**
     * Scratch list reused by every saveOutputWords caller. Each call clears it, so its words must
     * be read before the next command runs.
     */
    private static Vector vecOutResult = new Vector(512);

    /**
     * Runs db2 get instance and returns the trimmed text after the last "is:" in its output, e.g.
     * output ending "is:  abc\n" gives "abc". An IOException yields an empty string.
     */
    private String getDb2InstanceName() {
    	String dbInstanceName = "";
		String s = new String();
		try {
			InputStream inp = Runtime.getRuntime().exec("db2 get instance").getInputStream();
			int c = -1;
			while ((c = inp.read()) > -1) {
				s = s + (char) c;
			}
			inp.close();
			int foundIt = s.lastIndexOf("is:");
			dbInstanceName = s.substring(foundIt + 3); // skip "is:"
			dbInstanceName = dbInstanceName.trim();
			return dbInstanceName;
		} catch (IOException e) {
			System.out.println("getDb2InstanceName error "+e);
		}
		return dbInstanceName;

    }
    
    /**
     * Scans saved command output line by line for a line whose first word is SQL1428N. It then
     * looks for the words "attachment" and "to" and returns the next word with its first and last
     * characters dropped. It returns an empty string when these are not found.
     */
    public static String checkSQL1428N(InputStream pInpStream){
    	String dbInstanceName = "";
    	String sqlToken = "SQL1428N";
		String tmpOutput = "";
		boolean sqlLineSeen = false;
		boolean instanceLineSeen = false;
		int outputChar = -1;

		// Character 13 (carriage return) ends a line by default; 10 (line feed) is used when the
		// stored OS is AIX.
		int dbOS = 13; // NT as default
		if (props.get("db2mon.OS") == "NT")
			dbOS = 13;
		else if (props.get("db2mon.OS") == "AIX")
			dbOS = 10;
		
		try {
			// Tracks progress through "attachment", "to" and the name; it is kept outside the line
			// loop, so these words may fall on different lines.
			int findItState = 0;
			while ((outputChar = pInpStream.read()) > -1) {
				tmpOutput = tmpOutput + (char) outputChar;
				
				if (outputChar == dbOS) { // check if its new line or not

					// the line starting with SQL1428N carries the error code
					if ((tmpOutput.length() > 20) && sqlLineSeen == false){
						int firstItem = tmpOutput.indexOf(" ");
						String fitem = tmpOutput.substring(0,firstItem).trim(); // get item
						if (fitem.equals(sqlToken)){ // got SQL1428N error
							sqlLineSeen = true;
						}
					}
					// looking for instance name
					if (instanceLineSeen == false && sqlLineSeen != false ){
						// The instance name is sought only in lines over 60 characters, which may
						// include the SQL1428N line itself.
						if (tmpOutput.length() > 60){
							StringTokenizer t = new StringTokenizer(tmpOutput);
							try {
								String token = new String();
								int wordCount = 0;
								while (t.hasMoreTokens()) {
									wordCount++;
									token = t.nextToken().trim(); // return a
									// token
									
									 if (token.equals("attachment") && findItState == 0){
										findItState++;
										continue;
									 }
									 if (token.equals("to") && findItState == 1){
										findItState++;
										continue;
									 }
									 if (findItState == 2){
										 instanceLineSeen = true;
										 // Drops the enclosing characters, e.g. a quoted token of
										 // 9 characters gives the 7 inside.
										 dbInstanceName = token.substring(1,token.length()-1);
										 break;
									 }
								} // while

							} catch (NoSuchElementException e) {
						        e.printStackTrace();
							}	
						} //token length 
					} // second line contain error code
					// Each line is examined once, then the buffer starts over.
					tmpOutput = "";  
				} // if outputChar
			} //while

		} catch (IOException e) {
			e.printStackTrace();
		}
		return dbInstanceName;
    }
    
    /**
     * Reads the stream a line at a time and stops at the first line where getValueToken finds a
     * value for p2dbToken. It returns that value cut back by two path components, or null when the
     * complete lines held no match.
     */
    private String getDbPathToLogFiles(InputStream pInpStream, String p2dbToken) {
		// read the stream line by line and filter by token
		int iBytes = 0;
		int wordCount = 0;
		int strCount = 0;
		String[] tmp = new String[1000];
		InputStream inpStream = pInpStream;
		String tmpOutput = "";		
		String dbToken = "";
		int dbOS = 13; // NT as default
		if (props.get("db2mon.OS") == "NT")
			dbOS = 13;
		if (props.get("db2mon.OS") == "AIX")
			dbOS = 10;
		
		try {
			boolean waitForSpace = false;
			int outputChar = -1;
			while ((outputChar = inpStream.read()) > -1) {
				tmpOutput = tmpOutput + (char) outputChar;
				iBytes++;
				if (outputChar == dbOS) {
					tmp[strCount] = tmpOutput;
					dbToken = getValueToken(tmpOutput, p2dbToken);
					// Reading stops once the value is found, leaving the rest of the stream
					// unread; callers close it.
					if (dbToken!=null){
						break;
					}
					tmpOutput = "";
					strCount++;
				} // if outputChar

				if (Character.isWhitespace((char) outputChar)) {
					if (false == waitForSpace) { 
						wordCount++;
						waitForSpace=true;
					} // if
				} else {
					waitForSpace=false;
				} // else
			} //while

		} catch (IOException e) {
			System.out.println("OsFileSystem: getDbPathToLogFile "+e);
			e.printStackTrace();
		}
		
		if (dbToken != null){
			// the database path is two directories above the log path
			for (int i = 0; i < 2; i++){
				int whereIsIt = dbToken.lastIndexOf(fsep);
				dbToken = dbToken.substring(0,whereIsIt);
			}
			return dbToken;
		} else 
			return dbToken;
		
	}
    
    /**
     * Runs du -s on the directory and requires the first output word to be a number. Empty output
     * (read as -1) or a non-numeric word is reported as an access error, stored in db2mon.errorMsg
     * and thrown.
     */
    private void checkDirAccess(String directory) throws Exception {
   		Runtime r = null;
   		InputStream inpStream = null;
		long  dbUserSize = 0;
		String cmdLine = null;
    	 
    	cmdLine = ("du -s " + directory);

    	r = Runtime.getRuntime();
 		inpStream = r.exec(cmdLine).getInputStream();
 		
 		// Analyze data
 		try{
  			saveOutputWords(inpStream,vecOutResult);

  			// Empty output makes saveOutputWords store "-1", which the check below catches.
  			dbUserSize = Long.parseLong( (String)vecOutResult.elementAt(0));
  			inpStream.close();
  			if (dbUserSize == -1) {
        		Object[] msgArgs = {directory};
        		mw.writeMsg("DBmon.DirAccessDeny",msgArgs);
				String mesg = mw.format("DBmon.DirAccessDeny"); 
        		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
				System.out.println("OS AIX DBmon.DirAccessDeny unable to access directory, dbUser = -1 " + mesg);
  				throw new Exception(mesg);
  			} 
 		}
 		catch(NumberFormatException e) {
    		Object[] msgArgs = {directory};
    		mw.writeMsg("DBmon.DirAccessDeny",msgArgs);
			String mesg = mw.format("DBmon.DirAccessDeny"); 
    		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
			System.out.println("OS AIX DBmon.DirAccessDeny unable to access directory, err " + mesg + " " +e);
  			throw new Exception(mesg);
 		}  
   }

    
    /**
     * Writes batchStr to directory + fileName, replacing any existing file. The directory must end
     * with a separator, since the two are joined directly. An IOException becomes a logged access
     * message and a thrown Exception.
     */
    private void createFile(String directory, String fileName, String batchStr)
            throws Exception {
        FileWriter outFile = null;
        String osName = System.getProperty("os.name");
        String fullPathName = directory + fileName;
        try {
            outFile = new FileWriter(fullPathName);

            outFile.write(batchStr);
            outFile.flush();
            outFile.close();
        } catch (IOException e) {
    		Object[] msgArgs = {fullPathName};
    		mw.writeMsg("DBmon.FileAccessDeny",msgArgs);
			String mesg = mw.format("DBmon.FileAccessDeny"); 
    		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
			throw new Exception(mesg);
        }
    }

    /**
     * Returns the trimmed text after the "=" that follows a piece equal to token once trimmed, or
     * null. Splitting "Path to log files = /a/b/c/\r" on "=" with delimiters kept gives "Path to
     * log files ", "=" and " /a/b/c/\r", so the result is "/a/b/c/". The whole text before "="
     * must match, so extra words on that side give null.
     */
    private String getValueToken(String target, String token) {

        int valRecord = 0;
        int buffLength = 0;
        String delimiter = null;
		boolean equalSeen = false;
        String returnVal = null;

		StringTokenizer t = new StringTokenizer(target,"=",true);
		try {
			String token1 = new String();
			int wordCount = 0;
			while (t.hasMoreTokens()) {
				if (delimiter != null){
					token1 = t.nextToken(delimiter); // return a token
					delimiter = null;
				} else {
					token1 = t.nextToken(); // return a token
				}
				// A lone space between delimiters carries nothing and is skipped.
				if (token1.equals(" ")) 
					continue;
				
				// Delimiter tokens never count as values, and the next token is still split on
				// "=".
				if (token1.equals("=")){
					if (equalSeen == true)
						delimiter = "=";
					else
						delimiter = "=";
					equalSeen = !equalSeen;
					continue;
				}
				
				token1 = token1.trim();
				if (token1.equals(token)){
					valRecord = 1;
					continue;
				}
				// The first value piece after the key is returned, so only the first matching key
				// on the line counts.
				if (valRecord != 0){
					return(token1);
				}
			} //while
		} catch (NoSuchElementException e) { 
	        e.printStackTrace();
		}
        return(returnVal);
    }
    
	/**
	 * Loads the path API and a message writer for the installed locale into the static fields, and
	 * resets db2mon.errorMsg to ok. It must run before any method that reports errors.
	 */
	public OsFileSystem() {

		pn = (PathNameAPI)APIFactory.getAPI("PathNameAPI");

		Locale locale = APIFactory.getInstalledLocale();
		MessagesAPI messagesAPI = (MessagesAPI) APIFactory
				.getAPI("MessagesAPI");
		mw = messagesAPI.createMessageWriter(locale,
				"CORE",
				"COM.ibm.storage.storwatch.core."
						+ "resources."
						+ "CoreMessages");
		props.put("db2mon.errorMsg", "ok");
	}
    
    /**
     * Expects at least four words from the helper: capacity, available, disk used and database
     * used, copied unchanged into props. A first word of -1, which saveOutputWords gives for empty
     * output, leaves props unchanged and returns false.
     */
    public static boolean storeDiskCapacityNt(Vector v) {
    	if (((String)v.elementAt(0)).equals("-1"))
    		return false;
    	
		props.put("db2mon.diskCapacity", (String)v.elementAt(0));
		props.put("db2mon.spaceAvailable", (String)v.elementAt(1));
		props.put("db2mon.diskSpaceUsed", (String)v.elementAt(2));
		props.put("db2mon.dbSpaceUsed", (String)v.elementAt(3));   
		return true;
    } // storeDiskCapacityNt
    
    /**
     * Clears v, reads the stream to its end and appends each whitespace-separated word in order.
     * Empty output leaves the single word "-1", so callers can test element 0 for failure.
     */
    public static void saveOutputWords(InputStream pInpStream, Vector v) {

		// split the whole stream output into words
 		int wordCount = 0;
		InputStream inpStream = pInpStream;
		String tmpOutput = "";		
		v.removeAllElements();
		
		try {
			int outputChar = -1;
			while ((outputChar = inpStream.read()) > -1) {
				tmpOutput = tmpOutput + (char) outputChar;
			} //while
			if (tmpOutput.length() < 1){ // Return -1 if command did not work
				v.addElement("-1");
				return;
			}
			
			StringTokenizer t = new StringTokenizer(tmpOutput);
			try {
				String token = new String();
				wordCount = 0;
				while (t.hasMoreTokens()) {
					wordCount++;
					token = t.nextToken(); // return a token
					v.addElement(token);
				}
			} catch (NoSuchElementException e) { 
				System.out.println("OsFileSystem: 4.saveOutputWords "+e);
			}
		} catch (IOException e) {
			System.out.println("OsFileSystem: 5.saveOutputWords "+e);
			e.printStackTrace();
		}
	} // saveOutputWords
    
    /**
     * Runs du -s and then df on the stored database path, then stores the database size, capacity,
     * free space and used space in megabytes. Only IOException is caught; a non-numeric word or
     * short df output raises an unchecked exception to the caller.
     */
    public static void saveAixDiskSpace(){
		Runtime r = null;
		InputStream inpStream = null;
		long  dbUserSize = 0;
		long  diskCapacity = 0;
		long  spaceAvailable = 0;
		String cmdLine = null;
		String dbName = null;

        try{ 
            dbName = ((String)props.get("db2mon.dbPath")); 
            
            // space used by the database directory
            cmdLine = ("du -s " + (String)props.get("db2mon.dbPath"));
    		r = Runtime.getRuntime();
    		inpStream = r.exec(cmdLine).getInputStream();
    		// Analyze data
        	saveOutputWords(inpStream,vecOutResult);
    		// An empty du output parses as -1, which becomes 0 after the integer divisions below.
    		dbUserSize = Long.parseLong( (String)vecOutResult.elementAt(0));
    		inpStream.close();
            
            // capacity and free space of the file system
            cmdLine = ("df " + (String)props.get("db2mon.dbPath"));
    		r = Runtime.getRuntime();
    		inpStream = r.exec(cmdLine).getInputStream();
    		// Analyze data
    		saveOutputWords(inpStream,vecOutResult);
			// Takes the tenth and eleventh whitespace words of the whole df output, header words
			// included, as total and free blocks.
			diskCapacity = Long.parseLong( (String)vecOutResult.elementAt(9)); 
    		spaceAvailable = Long.parseLong( (String)vecOutResult.elementAt(10));
    		// Blocks become megabytes by multiplying by 512 and dividing by 1024 twice, e.g. 4096
    		// blocks gives 4096 * 512 / 1024 / 1024 = 2. Used space is capacity minus free, so
    		// 8192 and 2048 give 3.
    		props.put("db2mon.dbSpaceUsed", String.valueOf(dbUserSize * 512/1024/1024));
    		props.put("db2mon.diskCapacity", String.valueOf(diskCapacity * 512/1024/1024));
    		props.put("db2mon.spaceAvailable", String.valueOf(spaceAvailable * 512/1024/1024));
    		props.put("db2mon.diskSpaceUsed", String.valueOf((diskCapacity - spaceAvailable) * 512/1024/1024));
    		inpStream.close();

        }
        catch(java.io.IOException d) {
    		Object[] msgArgs = {cmdLine};
    		mw.writeMsg("DBmon.AixCmd",msgArgs);
    		mw.writeException(d);
			String mesg = mw.format("DBmon.AixCmd"); 
    		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
			System.out.println("OsFileSystem: saveAixDiskSpace "+d);
        } 
    } // saveAixDiskSpace
    


    /**
     * Runs a three-statement init script through the current database handle: it creates
     * CTHRESHOLD keyed on METRIC, then inserts the DBFULLPCT and DBFREESPACE rows. A false result
     * from executeScript is reported as the table already existing. The caller must set vsdb
     * first.
     */
    public void dbAddTable() {


        String tableName = "CTHRESHOLD";
        String result = null;


        Properties p = new Properties();
        p.put("alias.db2", "DB2");
        p.put("init.DB2.1", "CREATE TABLE " + tableName
                + " (METRIC CHAR(40) NOT NULL, TYPE CHAR(1) WITH DEFAULT 'U',"
                + "CVALUE   CHAR (20),"
                + "WVALUE   CHAR (20), ENABLED CHAR(1) WITH DEFAULT 'N',"
                + " PRIMARY KEY(METRIC))");
        p.put("init.DB2.2", "insert into " + tableName
                + " VALUES('DBFULLPCT','U','90','80','Y')");
        p.put("init.DB2.3", "insert into " + tableName
                + " VALUES('DBFREESPACE','L','20','50','Y')");

        p.list(System.out);

        PrintWriter pw2;
        try {

            StringWriter sw2 = new StringWriter();
            pw2 = new PrintWriter(sw2);
        } catch (Exception ex) {
            System.out.println(ex);
            return;
        }

        if (vsdb.executeScript("init", p, pw2, "db2")) {
            mw.writeMsg("DBmon.TableCreate");
            System.out
                    .println("New database monitor table created, table "
                            + tableName);
        } else {
            mw.writeMsg("DBmon.TableExist");
            System.out.println("Database monitor table  " + tableName
                    + " already exist");
        }

        if (pw2 != null) {
            pw2.close();
        }
        pw2 = null;
    }

    /**
     * Resets the four space figures to -1. Only after a successful dbInstallInfor does it open a
     * fresh database connection and refresh them for the stored OS and path. Returns the shared
     * table itself, not a copy.
     */
    public static Properties getFileSystemProperties() {
        InputStream inpStream = null;
        String cmdLine = "";
        Runtime r = Runtime.getRuntime();
    	
        
		props.put("db2mon.dbSpaceUsed", "-1");
		props.put("db2mon.spaceAvailable", "-1");
		props.put("db2mon.diskSpaceUsed", "-1");
		props.put("db2mon.diskCapacity", "-1");

		// nothing more to collect until the db configuration has been read
		if (getDbConfigFlag == false)
			return props;

		try {
		    vsdb = (Database)APIFactory.getDatabase(true); // true to force new
		    vsdb.setMessageWriter(mw);

			// get dir name for default dir name
            String defaultStat = (pn.getHomePath())
            				+ fsep + "StorWatchConfig"
            				+ fsep;
            String useLogStr = ((String)props.getProperty("db2mon.dbPath"));

            // The OS value was stored by dbInstallInfor; any value other than AIX runs the helper
            // executable.
            if ( ( ((String)props.get("db2mon.OS")).equals("AIX")) ){
            	saveAixDiskSpace();
            } else {
				 cmdLine = null;
				inpStream = null;

				try {
				    // The helper runs from the config directory with the database path as its only
				    // argument.
				    cmdLine = (defaultStat + cGetDiskSpace+ " " + useLogStr);
				    inpStream = r.exec(cmdLine).getInputStream();
				    saveOutputWords(inpStream,vecOutResult);
				    inpStream.close();
				    if (storeDiskCapacityNt(vecOutResult) == true) {
				        props.list(System.out);
				    } else {
				        props.list(System.out);
				        System.out
				                .println("DriveCapacity.exe return error");
				    }
				} catch (IOException e) {
				    Object[] msgArgs = {cmdLine};
				    mw.writeMsg("DBmon.ckdisk",msgArgs);
				    mw.writeException(e);
					String mesg = mw.format("DBmon.ckdisk"); 
				    props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
					System.out.println("OsFileSystem: getFileSystemProperties "+e);
				}
            
            }  
            //-- end get disk record

		} catch (DBException e) {
            Object[] msgArgs = {"getFileSystemProperties"};
            mw.writeMsg("DBmon.Db2Connect",msgArgs);
            mw.writeException(e);
		    String mesg = mw.format("DBmon.Db2Connect"); 
		    props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
		} finally {
			if (vsdb!=null) vsdb.dbDrop();
		} // end try/catch

		return props;

    }

    // Hides the password in text that goes to the message log.
    private static String maskSecret(String text, String secret) {
        // Null text, or a null or empty secret, returns the text as given; otherwise every
        // occurrence is replaced.
        if (text == null || secret == null || secret.length() == 0)
            return text;
        return text.replace(secret, "********");
    }

    /**
     * Finds the monitored database's directory and prepares monitoring. It reads the user, alias
     * and clear password from StorWatchServlet properties and asks DB2 for the database
     * configuration through a response file. On success it stores the alias and derived path,
     * creates the threshold table and sets getDbConfigFlag. Windows NT and AIX take separate
     * paths; any other OS only records an unsupported message.
     */
    public void dbInstallInfor() {
        String osName = null;
        String batchStr = "";
        String cmdLine = "";
        InputStream inpStream = null;

        // get user info from the preferences
        String dbUserPwted = StorWatchServlet
                .getProperty("core.dbUserPW"
                        + EncryptedProperties.CLR_SUFFIX);
        String dbAliasName = StorWatchServlet
                .getProperty("core.dbAlias");
        String dbUserName = StorWatchServlet
                .getProperty("core.dbUser");

		// Cleared first, with alias and path reset to none, so a failed run leaves
		// getFileSystemProperties returning only -1 figures.
		getDbConfigFlag = false;
		props.put("db2mon.dbAlias", "none");
		props.put("db2mon.dbPath", "none");
        String dbPath = null;
        String dbInstanceName = "";

        try {
            vsdb = (Database)APIFactory.getDatabase(true); // true to force new
            vsdb.setMessageWriter(mw);

            osName = System.getProperty("os.name");

            // 1. check OS
            // get dir name for default dir name
            String defaultStat = (pn.getHomePath())
                    + fsep + "StorWatchConfig"
                    + fsep;

            props.put("db2mon.message", "none");
            String dbName = "db2";
            if (osName.equals("Windows NT")) {
                props.put("db2mon.OS", "NT");
                // The response file holds the password in clear text until it is deleted, and it
                // is deleted once the command has run.
                batchStr = "attach to " + dbName
                        + " user " + dbUserName
                        + " using " + dbUserPwted
						+ "\n"
                        + "get db cfg for " + dbAliasName + "\n";
                try {
                    createFile(defaultStat, db2RespFile, batchStr);
                    // The batch file gets the config directory and response file name as
                    // arguments, and its output is parsed straight from the process stream.
                    cmdLine = (defaultStat + db2BatFile + " " + defaultStat
                            + " " + db2RespFile);
					inpStream = Runtime.getRuntime().exec(cmdLine).getInputStream();

                    dbPath = getDbPathToLogFiles(inpStream, PathToLogFile);
                    inpStream.close();
                    if (dbPath != null) {
                        props.put("db2mon.dbAlias", dbAliasName);
                        props.put("db2mon.dbPath", dbPath);
                        // always create the table in case a new release
                        // or db2 database was created.
                        dbAddTable();
                        getDbConfigFlag = true;
                    } else {
                		// The password is masked before the response text goes into the log
                		// message.
                		Object[] msgArgs = {PathToLogFile, maskSecret(batchStr, dbUserPwted)};
                		mw.writeMsg("DBmon.db2Token",msgArgs);
            			String mesg = mw.format("DBmon.db2Token"); 
                		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
                    }
                } catch (IOException e) {
            		Object[] msgArgs = {cmdLine};
            		mw.writeMsg("DBmon.db2BatFile",msgArgs);
            		mw.writeException(e);
        			String mesg = mw.format("DBmon.db2BatFile"); 
            		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
                } catch (Exception ex){
           			System.out.println("OsFileSystem: Exception "+ex);
                } finally {
                    new File(defaultStat + db2RespFile).delete();
                }
            } //NT  
            else if (osName.equals("AIX")) {
                props.put("db2mon.OS", "AIX");
                int tryTime = 0; // set to 2 once it is decided

				// get DBInstanceName
				dbInstanceName = getDb2InstanceName();
				if (dbInstanceName == null)
					System.out.println("OsfileSystem: unable to get db2 instance name");
				
				// try twice to get if it fail the first time.
                while (tryTime < 2){
	                batchStr = "attach to " + dbInstanceName 
	                		 + " user " + dbUserName
	                         + " using " + dbUserPwted
							 + "\n"
	                         + "get db cfg for " + dbAliasName + "\n";

					try {
						File customname = new File(defaultStat+db2RespFileCus);
		                
						// The custom file replaces the generated commands entirely, so the
						// credentials and alias built above are not used.
						if (customname.exists()){
		                	tryTime++;
							cmdLine = ("db2 -f " + defaultStat+db2RespFileCus );
						} else {
			            //else regular parsing db2cfg get
			                createFile(defaultStat, db2RespFile, batchStr);
							cmdLine = ("db2 -f " + defaultStat+db2RespFile );
						}
						
						// store output
						FileOutputStream myOutput = new FileOutputStream((defaultStat + db2OutFile));
						inpStream = Runtime.getRuntime().exec(cmdLine).getInputStream();
						int c = -1;
						while ((c = inpStream.read()) > -1) {
							myOutput.write((char)c);
						}
						
						myOutput.close();
						inpStream.close();
						 
						// retrieve output from file
						FileInputStream myInpStream = new FileInputStream((defaultStat + db2OutFile));
						dbPath = getDbPathToLogFiles(myInpStream, PathToLogFile);
						myInpStream.close();
						
						if (dbPath == null && tryTime == 0){
							tryTime++;
							myInpStream = new FileInputStream((defaultStat + db2OutFile));
			        		// The retry uses the instance name taken from the error text; an empty
			        		// result still leads to the second run.
			        		dbInstanceName = checkSQL1428N(myInpStream);
			        		myInpStream.close();
							continue;
						} 
						// Every outcome after this point ends the loop.
						tryTime = 2;
		                if (dbPath != null) {
		                   	props.put("db2mon.dbAlias", dbAliasName);
		                    props.put("db2mon.dbPath", dbPath);
							// A directory that du cannot read throws here, after alias and path
							// are already stored, which skips table creation and the flag.
							checkDirAccess(dbPath); // check dir access before saving on db
		                    // always create the table in case a new release
		                    // or db2 database was created.
		                    dbAddTable();
		                    getDbConfigFlag = true;
		                } else {
		            		Object[] msgArgs = {PathToLogFile, maskSecret(batchStr, dbUserPwted)};
		            		mw.writeMsg("DBmon.db2Token",msgArgs);
		        			String mesg = mw.format("DBmon.db2Token"); 
		            		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
		                }
				    } catch (IOException e) {
				    	// Errors end the loop without a retry.
				    	tryTime = 2;
	            		Object[] msgArgs = {cmdLine};
	            		mw.writeMsg("DBmon.AixRuntime",msgArgs);
	            		mw.writeException(e);
	        			String mesg = mw.format("DBmon.AixRuntime"); 
	            		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
	                } catch (Exception ex){
	            		tryTime = 2;
	           			System.out.println("OsFileSystem: Exception "+ex);
	                } 
	                finally {
	                	// Only the generated response file is deleted; the custom file and the
	                	// output file remain.
	                	new File(defaultStat + db2RespFile).delete();
	                }
                } // while try count
            } else { // os name
        		Object[] msgArgs = {osName};
        		mw.writeMsg("DBmon.UnsupportOs",msgArgs);
        		String mesg = mw.format("DBmon.UnsupportOs"); 
        		props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
            } // else if
        } catch (DBException e) {
    		Object[] msgArgs = {"dbInstallInfor"};
    		mw.writeMsg("DBmon.Db2Connect",msgArgs);
            mw.writeException(e); 
            String mesg = mw.format("DBmon.Db2Connect"); 
            props.put("db2mon.errorMsg", mesg.substring(0,mesg.indexOf(' ')));
        } finally {
        	// The final table is printed and the database handle dropped whether or not a step
        	// failed.
        	props.list(System.out);
			if (vsdb!=null) vsdb.dbDrop();
		} // end try/catch


    }
}
