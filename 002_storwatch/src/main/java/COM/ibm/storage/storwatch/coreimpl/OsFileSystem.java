/*
 * Locates the directory of the configured DB2 database and measures disk and database space for it
 * on Windows NT/2000 and AIX. The results go into one shared static Properties object as string
 * values under db2mon.* keys. The constructor must run first, because it sets the static message
 * writer and path service that the static methods use. dbInstallInfor writes a DB2 command script,
 * runs it, parses the list of active databases, stores db2mon.dbPath and sets databasePathFlag;
 * getFileSystemProperties measures space only once that flag is set. Failures are written through
 * the message writer and recorded under db2mon.errorMsg.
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
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This OsFileSystem class is responsible to check the Operating system and
 *   the data base file system utilization  this could be  AIX, NT, 2000 currently
 */

public class OsFileSystem
{
private static final String copyright = "(c) Copyright IBM Corporation 2000, 2002";
   final private static String fileCheck = "swAccess.txt";
   /**
    * Labels matched, after trimming, against the left side of key = value lines in the output of
    * DB2's list active databases.
    */
   final private static String DatabaseName ="Database name";
   final private static String DatabasePath ="Database path";
   final private static String diskBatFile = "ckdisk.bat";
   final private static String db2RespFile = "ckdbmon.db2";
   final private static String db2RespFileCus = "ckdbmon.cus";
   final private static String db2BatFile = "ckdbmon.bat";
   final private static String db2OutFile = "ckdbmon.out";
   final private static String cGetDiskSpace = "DriveCapacity.exe";
   /**
    * Database handle shared by dbInstallInfor and getFileSystemProperties; each obtains it afresh
    * and drops it in its finally block.
    */
   private static Database vsdb = null;
   private static PathNameAPI pn;
   private static MessageWriter mw;

   final static String fsep = System.getProperty("file.separator");
   /**
    * Single result store shared by every instance and static method; getFileSystemProperties
    * returns this same object, so callers see later updates to it.
    */
   private static Properties props = new Properties();
   /**
    * Set only when dbInstallInfor finds a database path; until then getFileSystemProperties
    * returns just its default -1 values.
    */
   private static boolean databasePathFlag;
   /**
    * Shared word buffer that each saveOutputWords call refills, so its content is valid only until
    * the next command output is parsed.
    */
   private static Vector vecOutResult  = new Vector(512);
   /**
    * Raw text of the most recent output read by saveOutputWords, quoted in the error report when
    * du yields no size.
    */
   private static String outputDuCmd ="";
   private static boolean OsFileDebug =false;

   /**
    * Runs db2 get instance, collects all of its standard output one character at a time, and
    * returns the trimmed text after the last "is:". An I/O error is logged and the empty string is
    * returned.
    */
   private String getDb2InstanceName()
   {
	String dbInstance = "";
	String tmp = new String();

	try
	{
	  Runtime r = Runtime.getRuntime();
	  Process p = r.exec("db2 get instance");
	  InputStream is = p.getInputStream();
	  int k;
	  while ((k = is.read()) > -1)
		  tmp = tmp + (char)k;
	  is.close();

	  int index = tmp.lastIndexOf("is:") + 3;
	  dbInstance = tmp.substring(index);
	  dbInstance = dbInstance.trim();
	  return dbInstance;
	}
	catch (IOException e)
	{
			System.err.println("getDb2InstanceName error "+e);
	}
       return dbInstance;
   }
   /**
    * Scans DB2 output for a line whose first word is SQL1428N and takes the word that follows
    * "attachment to", removing its first and last characters; returns the empty string if that
    * sequence is not found. dbInstallInfor uses the result as the instance name for its second
    * attach attempt.
    */
   public static String checkSQL1428N(InputStream is )
   {
	 String dbInstance = "";
	 String str1428N = "SQL1428N";
	 String tmp ="";
	 boolean lineFlag = false;
	 boolean nextFlag = false;
	 int k;
	// Lines end at carriage return by default; line feed is used only when the OS key holds the
	// "AIX" literal that dbInstallInfor stores.
	byte fileEOL = 13;
    	if (props.get("db2mon.OS") == "NT") fileEOL = 13;
	else
    	if (props.get("db2mon.OS") == "AIX") fileEOL = 10;

	try {
	//while tmp != str1428N, loop until find it or EOF
	//read one line at a time
	//if "attachment " follow the last sentence then following by dbinstance
	int mode = 0;
	// Characters accumulate in tmp until the line terminator, then the whole line is tested and
	// tmp is cleared, so a last line without a terminator is never examined.
	while ((k = is.read()) > -1  )
	    {
	       tmp = tmp + (char)k;
	       if ( k == fileEOL )
	        {
		   // The SQL1428N marker is searched for only in lines longer than 20 characters; once it
		   // is found, lineFlag stays set, and that line and later long lines are searched for the
		   // instance name.
		   if ( tmp.length() > 20 && !lineFlag )
                   {
			String sn = tmp.substring(0,tmp.indexOf( (char)32));
			if ( sn.trim().equals(str1428N)) lineFlag = true;
		   }
		   // mode is declared outside the line loop, so "attachment" and "to" can match on one
		   // line and the name on a later line of over 60 characters.
		   if (nextFlag == false && lineFlag  && tmp.length() > 60 )
		   {
			StringTokenizer st = new StringTokenizer(tmp);
			int i =0;
                	try {
				String word = new String();
				while ( st.hasMoreTokens() )
				{
					i++;
					word = st.nextToken();
					word = word.trim();
					if ( word.equals("attachment") && mode == 0 )
					{
						mode++;
						continue;
					}
					else if ( word.equals("to") && mode == 1 )
					{
						mode++;
						continue;
					}
					else if ( mode == 2 )
					{
						// Example: the word "inst1", quotes included and of length 7, yields
						// inst1.
						nextFlag = true;
						int l= word.length();

					//strip the surrounding quotes
						dbInstance = word.substring(1,l-1);
						break;
					}
				}
			}
			catch (NoSuchElementException e)
			{
	          		e.printStackTrace();
         		}

		    }
			tmp ="";
	   	}
	     }
    } catch (IOException e)
	{
         e.printStackTrace();
    }
    return dbInstance;
  }
   /**
    * Reads list active databases output and finds the line whose Database name value equals
    * dbAlias, ignoring case. It then takes the first Database path value after that line and cuts
    * it at its last separator. It returns the empty string when either line is missing or on an
    * I/O error. Example: /home/db2/NODE0000/SQL00001 yields /home/db2/NODE0000, while a value
    * ending in a separator loses only that trailing separator.
    */
   private String getActiveDbDirector(InputStream is, String dbAlias)
   {
	int i = 0;
	int k;
	String[] lines = new String[512];
	String line = "";
	String dbPath ="";
	String ckDbName = "";
        boolean DbNameOK = false;
        boolean DbPathOK = false;
	byte fileEOL = 13;
    	if (props.get("db2mon.OS") == "NT") fileEOL = 13;
    	if (props.get("db2mon.OS") == "AIX") fileEOL = 10;

	try {
        if (OsFileDebug)
	System.out.println ("getActiveDbDirector begin dbAlias = "+ dbAlias);
	// The whole stream is split at the terminator into at most 512 trimmed lines before any line
	// is examined; text after the last terminator is dropped.
	while ((k = is.read()) > -1  )
	{
	       line = line + (char)k;
	       if ( k == fileEOL )
	        {
			lines[i] = line.trim();
			line = "";
                	i++;
	    	}
	}

	for ( int idx = 0; idx < i; idx++ )
        {
		dbPath = null;
		line = lines[idx];
        	// The name check runs first on each line, so the Database path search starts on the
        	// line that matched the alias and stops at the first path found from there on.
        	if(!DbNameOK) {
                       	dbPath=getValueToken(line, DatabaseName);
                       	if(dbPath!="" && dbPath.equalsIgnoreCase(dbAlias)) {
                        	   System.err.println("OsFileSystem: Found active data base from db2 command [list active databases]  is "+dbPath);
                        	   System.err.println("OsFileSystem: Found storwatch.properties database alias is "+dbAlias);
                        	   DbNameOK=true;
                        }
              	}
              	if(DbNameOK && !DbPathOK) {
                     	dbPath=getValueToken(line,DatabasePath);
                      	if(dbPath!="") {
                               	DbPathOK=true;
                               	break;
                   	}
             	}
	}

        if( (DbNameOK) && (DbPathOK) ) {
		// The loop body runs exactly once, cutting dbPath at its last separator.
		for (int idx=0; idx< 1; idx++ )
		{
			i = dbPath.lastIndexOf(fsep);
                        dbPath = dbPath.substring(0,i);
		}
		return dbPath;
        }
	else {
                return "";
        } // else
      } // try
      catch (IOException e)
      {
	   dbPath = "";
           System.err.println("OsFileSystem: getActiveDbDirector "+e);
           e.printStackTrace();
      }

    return dbPath;
   }

   //check out directory ownership by du -s $DirName command
   //if it fails, issue an according error message
   private void checkDirAccess(String dirPath) throws Exception
   {
        long dbUser = 0;
        InputStream isDbAccess = null;
        Process p = null;
	String line = "";
      	String cmd = "du -s " + dirPath;

	p = Runtime.getRuntime().exec(cmd);
	isDbAccess = p.getInputStream();
        try
        {
          	// Only the first word of the du output is parsed. saveOutputWords turns empty output
          	// into "-1", which leads to the access-denied report. A non-numeric first word reaches
          	// the same report through NumberFormatException. Both paths end in a thrown Exception
          	// that carries the formatted message.
          	saveOutputWords(isDbAccess,vecOutResult);
		line=(String)vecOutResult.elementAt(0);
          	dbUser = Long.parseLong(line);

		isDbAccess.close();
          	if ( dbUser == -1 )
          	{
            	  Object[] arg = { dirPath };
        	  mw.writeMsg("DBmon.DirAccessDeny", arg);
              String stringGoHelp = mw.format("DBmon.DirAccessDeny");
	    // db2mon.errorMsg keeps only the text before the first space of the formatted message;
	    // every error path in this class records it this way.
	    props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
    	    System.err.println("OS AIX DBmon.DirAccessDeny unable to access directory, dbUser = -1 "+stringGoHelp);
            throw new Exception(stringGoHelp);
          	}
        }
        catch(NumberFormatException e)
        {
            Object[]  arg = { dirPath };
            mw.writeMsg("DBmon.DirAccessDeny", arg);
            String  stringGoHelp = mw.format("DBmon.DirAccessDeny");
	    props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
    	    System.err.println("OS AIX DBmon.DirAccessDeny unable to access directory, err "+stringGoHelp+" "+e);
            throw new Exception(stringGoHelp);
        }
   }  //check dbuser' access to that directory

  /**
   * Writes content to path + fileName, so path must already end with a separator, as the
   * StorWatchConfig paths built by the callers do. Any IOException is reported as
   * DBmon.FileAccessDeny and rethrown as an Exception holding the formatted message.
   */
  private void createFile(String path, String fileName, String content)throws Exception
  {
            FileWriter outFile = null;
	String pathName = path + fileName;

		String nt = System.getProperty("os.name");
		try {
                outFile = new FileWriter(pathName);
                outFile.write(content);
                outFile.flush();
                outFile.close();
            } catch (IOException e)
            {
            	Object[]  arg = { pathName };
            	mw.writeMsg("DBmon.FileAccessDeny", arg);
            	String  stringGoHelp = mw.format("DBmon.FileAccessDeny");
	     props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
            	throw new Exception(stringGoHelp);
            }
  }

   /**
    * Returns the trimmed value that follows a label in a key = value line, or the empty string if
    * the label is absent or nothing follows it. Example: "Database name = SAMPLE" splits into
    * "Database name ", "=" and " SAMPLE". The first token trims to the label and sets begin, the
    * equals sign is skipped, and SAMPLE is returned.
    */
   private String getValueToken(String line, String token)
   {
        String returnToken="";
	String tmp ="";
        int begin =0;

	// Delimiters come back as tokens, so equals signs can be recognised and skipped rather than
	// merged into the label or the value.
	StringTokenizer st=new StringTokenizer(line,"=",true);
	String token2 = null;
	int equalPos = 0;
	try	{
	while (st.hasMoreTokens())	{
	if (token2 != null) {
		tmp = st.nextToken(token2);
		token2 = null;
	}
	else
		tmp=st.nextToken();

	if (!tmp.equals(" ")) {
	if (tmp.equals("="))
	{
		if (equalPos != 0)
		{token2 = "=";equalPos = 0;}
		else
		{
			token2 = "=";
			equalPos = 1;
		}
	}
	else
		{
		tmp = tmp.trim();
		// The first non-delimiter token after the label is taken as the value.
		if ( tmp.equals(token)) {
			 begin =1;
		}
                else if (begin !=0)
		{
			 returnToken=tmp;
		 	 break;
		}
		}
	}
	}
	}
	catch (NoSuchElementException e)
        {
          	e.printStackTrace();
        }
	return returnToken;
   }

   /**
    * Sets the static path service and message writer that the static methods depend on, and resets
    * db2mon.errorMsg to ok, so creating a new instance clears any earlier error in the shared
    * properties.
    */
   public OsFileSystem()
   {
	pn = (PathNameAPI) APIFactory.getAPI("PathNameAPI");
    	Locale locale = APIFactory.getInstalledLocale();
    	MessagesAPI rsb = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
    	mw = rsb.createMessageWriter(locale, "CORE", "COM.ibm.storage.storwatch.core.resources.CoreMessages");
        props.put("db2mon.errorMsg", "ok"); // initialize key
   }

   /**
    * Stores the first four words of the helper's output as disk capacity, available space, disk
    * space used and database space used, in that order. A first word of "-1", which
    * saveOutputWords writes for empty output, leaves the keys untouched and returns false.
    * Non-empty output needs at least four words.
    */
   public static boolean storeDiskCapacityNt(Vector vecOutResult)
   {
	boolean flag = true;
	if ( ((String)vecOutResult.elementAt(0)).equals("-1") ) flag =false;
	else
	{
	 props.put("db2mon.diskCapacity",(String)vecOutResult.elementAt(0));
	 props.put("db2mon.spaceAvailable",(String)vecOutResult.elementAt(1));
	 props.put("db2mon.diskSpaceUsed",(String)vecOutResult.elementAt(2));
	 props.put("db2mon.dbSpaceUsed",(String)vecOutResult.elementAt(3));
	}
	return flag;
    }
   /**
    * Reads the stream to its end, keeps the raw text in outputDuCmd, and replaces the contents of
    * the given vector with its whitespace-separated words. Empty output yields the single word
    * "-1", so callers can read element 0 without a size check. An I/O error is logged and leaves
    * the vector empty.
    */
   public static void saveOutputWords(InputStream isDbAccess,Vector vecOutResult)
   {
     int k;
     int i = 0;
     String line ="";
     outputDuCmd="";
     vecOutResult.removeAllElements();
	try {
	while ((k = isDbAccess.read()) > -1  )
	{
		line = line + (char)k;
	}
        if ( line.length() < 1 )
        {
		vecOutResult.addElement("-1");
		return;
        }
	outputDuCmd = line;
    	StringTokenizer st = new StringTokenizer(line);
    	try {
	while ( st.hasMoreTokens() )
	 {
		i++;
		line = st.nextToken();
		vecOutResult.addElement(line);
	 }
	}
	catch (NoSuchElementException e)
        {
	         System.err.println("OsFileSystem: 4.saveOutputWords "+e);
        }
      } catch (IOException e)
         {
	 System.err.println("OsFileSystem: 5.saveOutputWords "+e);
         e.printStackTrace();
         }

   }
   /**
    * Measures the database directory with du -s and its file system with df; each block count is
    * multiplied by 512 and divided twice by 1024. Example: 204800 blocks times 512 is 104857600,
    * and dividing twice by 1024 gives 100. If du gives no positive size, DBmon.DirAccessDeny is
    * reported, db2mon.spaceAvailable is set to -1 and df is not run. I/O errors are reported as
    * DBmon.AixCmd with the failing command.
    */
   public static void saveAixDiskSpace()
   {
     InputStream  isDbAccess = null;
     Process p = null;
     String cmd = "";
     long dbFreeSpace = 0;
     long dbTotalSpace =0;
     try {
	   String dbPath = (String)props.get("db2mon.dbPath");
	   int j = 0;
	   int retry=0;
       	   int nFound=dbPath.length();
	   long endNumberInDir=0;
	   String dirTemp;
	   String dirRetry=dbPath;
	   String outputDirectorFs="";

	   // walk up the directory tree until du reports a usable size
	   while (j >= 0)
           {

		cmd = "/usr/bin/du -s " + dirRetry;
		p = Runtime.getRuntime().exec(cmd);
		isDbAccess = p.getInputStream();
		saveOutputWords(isDbAccess,vecOutResult);
		isDbAccess.close();
		endNumberInDir = Long.parseLong((String)vecOutResult.elementAt(0));
                // The recorded database size and the command quoted in error text come from the
                // first run only (retry 0).
                if (retry == 0) { dbTotalSpace = endNumberInDir;  outputDirectorFs=cmd; } 
		if (endNumberInDir > 0)	break;
		// Searches backwards for a separator, and dirRetry is cut from dbPath to drop the last
		// part. Example: for /db2/inst/NODE0000 the separator at index 9 gives dirTemp /NODE0000
		// and dirRetry /db2/inst.
		nFound = dirRetry.lastIndexOf(fsep, nFound); 	
		if ( nFound < 0 ) break;
		dirTemp = dirRetry.substring(nFound);
		System.err.println("DirTemp="+dirTemp);
		dirRetry=dbPath.substring(0,dirRetry.length() - dirTemp.length() );
		System.err.println("OsFileSystem: DU retry dirRetry="+dirRetry+" retry="+retry+" offset="+nFound+" fsep="+fsep);

		retry++;
		// At most six du runs are made; the loop also ends on a positive size or when no separator
		// is left.
		if (retry > 5) break;
	   }
	   if ( dbTotalSpace <= 0) {
		        Object[] arg = { dbPath+"(Expert user requires groups [swadmin,db2iadm1,bin.staff]) set)" } ;
			mw.writeMsg("DBmon.DirAccessDeny", arg);
			String stringGoHelp = mw.format("DBmon.DirAccessDeny");
                   	props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
			String desc = "Failed command  "+outputDirectorFs+" outputDuCmd ="+outputDuCmd;
		       	System.err.println(desc);

			props.put("db2mon.spaceAvailable","-1" );
			props.list(System.err);
			return;
          }

	  // df runs on the full database path, not on the directory reached by the walk.
	  cmd = "/usr/bin/df " + dbPath;
          p = Runtime.getRuntime().exec(cmd);
          isDbAccess = p.getInputStream();
          saveOutputWords(isDbAccess,vecOutResult);
	  isDbAccess.close();
	  // Words at positions 9 and 10 of the df output are parsed as the capacity and free block
	  // counts. Disk space used is their difference, converted the same way.
	  long diskCapacity = Long.parseLong((String)vecOutResult.elementAt(9));
	  dbFreeSpace = Long.parseLong((String)vecOutResult.elementAt(10));
	  long db =0;
	  db = dbTotalSpace * 512;
	  db /= 1024;
	  db /= 1024;


	  if (OsFileDebug)
	   System.err.println("OsFileSystem: OK in blocks db2mon.dbSpaceUsed="+dbTotalSpace+" In MB ="+ db+" on "+dbPath);

	  props.put("db2mon.dbSpaceUsed",String.valueOf((dbTotalSpace * 512)/1024/1024));
	  props.put("db2mon.diskCapacity",String.valueOf((diskCapacity * 512)/1024/1024));
	  props.put("db2mon.spaceAvailable",String.valueOf((dbFreeSpace * 512)/1024/1024));
	  props.put("db2mon.diskSpaceUsed",String.valueOf( ((diskCapacity-dbFreeSpace) * 512)/1024/1024));
	}

       catch (IOException e)
       {
           Object[]  arg = { cmd };
           mw.writeMsg("DBmon.AixCmd", arg);
           mw.writeException(e);
           String   stringGoHelp = mw.format("DBmon.AixCmd") ;
	    props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
           System.err.println("OsFileSystem: saveAixDiskSpace "+e);
       }

   }
    /**
   * getFileSystemProperties - refreshes the file system utilization of the database
	* directory and returns the properties
    */
   public static Properties getFileSystemProperties()
   {
	// Return the currently valid properties

	String line ="";
        String cmd="";
	String depSet="";
	Process p;


    Runtime rt = Runtime.getRuntime();
    long freeMemory = rt.freeMemory();
    long totalMemory = rt.totalMemory();

	// Every call first resets the four space keys to -1 and records the JVM free and total memory
	// in bytes, so a skipped or failed measurement leaves -1 rather than an older value.
	props.put("db2mon.dbSpaceUsed","-1");
	props.put("db2mon.spaceAvailable","-1");
	props.put("db2mon.diskSpaceUsed","-1");
        props.put("db2mon.diskCapacity","-1");
        props.put("db2mon.freeMem",Long.toString(freeMemory));
        props.put("db2mon.totalMem",Long.toString(totalMemory));

	// The flag is set only by dbInstallInfor after it has stored db2mon.OS and db2mon.dbPath, so
	// past this check both keys are present.
	if ( !databasePathFlag )
	{
		System.err.println("OsFileSystem: getFileSystemProperties..An error from previous call to dbInstallInfor, could not get DB2 PATH"  );
		return props;
	}
	try {


	// A DBException while obtaining the handle skips the measurement and is reported as
	// DBmon.Db2Connect; the handle is dropped in finally.
	vsdb = APIFactory.getDatabase(true);
	vsdb.setMessageWriter(mw);

	String strHome = pn.getHomePath() ;
	String path = strHome + fsep+"StorWatchConfig"+fsep;
	InputStream isDbAccess;

	String dbpath = props.getProperty("db2mon.dbPath");
	// AIX uses du and df; any other OS value runs the helper executable from the StorWatchConfig
	// directory with the database path as its argument.
	if (((String)props.get("db2mon.OS")).equals("AIX"))
	{
	   saveAixDiskSpace();
        }
	else {

		Object[] arg = null;

            String stringGoHelp = "";

		try {
	    	  cmd = path + cGetDiskSpace + " " + dbpath ;
	    	  p = Runtime.getRuntime().exec(cmd);
	    	  isDbAccess = p.getInputStream();
	    	  saveOutputWords(isDbAccess,vecOutResult);
	    	  isDbAccess.close();
	    	  // A false result means the helper printed nothing; the keys keep -1 and the
	    	  // properties are dumped to standard error.
	    	  if ( !storeDiskCapacityNt(vecOutResult) )
		  {
              		props.list(System.err);
	      		System.err.println("DriveCapacity.exe return error" );
		  }
        	} catch (IOException e)
        	{
            	arg = new Object[1] ;
            	arg[0] = cmd ;
            	mw.writeMsg("DBmon.ckdisk", arg);
            	mw.writeException(e);
            	stringGoHelp = mw.format("DBmon.ckdisk");
	   props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
            	System.err.println("OsFileSystem: getFileSystemProperties "+e);
        	}



   	}


      } catch (DBException e)
      {
         Object[]  arg = { "getFileSystemProperties" };
         mw.writeMsg("DBmon.Db2Connect", arg);
         mw.writeException(e);
          String str = mw.format("DBmon.Db2Connect");
	   props.put("db2mon.errorMsg",str.substring(0,str.indexOf( (char)32)));
      } finally {
	if ( vsdb != null )
	    vsdb.dbDrop();
      }
	 if (OsFileDebug)	 {
	      	System.out.println("OsFileSystem: getFileSystemProperties....");
		props.list(System.out);
	 }

     return props;
   }
   /**
    * Finds the database path for the alias in the servlet properties. It runs DB2's list active
    * databases under an attach that uses the configured user and password, then stores the OS,
    * instance, alias and path in the shared properties. Windows NT/2000 runs the script through a
    * batch file. AIX runs it through the db2 command line and may retry under another instance
    * name. Any other OS is reported as unsupported.
    */
   public void dbInstallInfor()
   {
	InputStream isDbAccess;
	 Process p;

 	String password = null;
	String dbAlias = null;
	String dbUser = null;
	String dbPath =null;
	String desc = "";
	String line = "";
        String cmd="";
	String instance=null;

        // The password value is written in full into the generated script text; only the masked
        // copies are used in messages.
        password  = StorWatchServlet.getProperty("core.dbUserPW"+ EncryptedProperties.CLR_SUFFIX);
	dbAlias = StorWatchServlet.getProperty("core.dbAlias");
	dbUser = StorWatchServlet.getProperty("core.dbUser");


      // Earlier results are cleared first, so a failed call leaves databasePathFlag false and the
      // alias and path as none.
      databasePathFlag = false;
      props.put("db2mon.dbAlias","none");
      props.put("db2mon.dbPath","none");
      if (OsFileDebug)
		System.out.println("OsFileSystem: dbInstallInfor has been called..");

      try {
	// The handle is obtained before any command runs; a DBException here skips all OS-specific
	// work and is reported as DBmon.Db2Connect.
	vsdb = APIFactory.getDatabase(true);
	vsdb.setMessageWriter(mw);


	String nt = System.getProperty("os.name");  // windows NT/2000 or AIX

	String strHome = pn.getHomePath() ;
	String path = strHome + fsep+"StorWatchConfig"+fsep;


	props.put("db2mon.message","none");
	instance = "db2";
	props.put("db2mon.db2Instance",instance);
	// Only these two exact os.name values take the Windows branch, and db2mon.OS then holds that
	// os.name value.
	if (nt.equals("Windows 2000") || nt.equals("Windows NT") )
	{
		props.put("db2mon.OS",nt);
     		desc  = "attach to "+instance+" user "+dbUser+" using "+password+"\n"+"list active databases"+"\n";
		// the password stays out of the message text
		String descMasked = "attach to "+instance+" user "+dbUser+" using ********"+"\n"+"list active databases"+"\n";
	    	try {
            	   createFile(path, db2RespFile, desc);
	    	   // The batch file receives the configuration directory and the script name. Its
	    	   // standard output is copied to ckdbmon.out and then reread from that file for
	    	   // parsing.
	    	   cmd = path + db2BatFile + " " + path + " " + db2RespFile;
	      	   FileOutputStream out = new FileOutputStream (path+db2OutFile);
	      	   p = Runtime.getRuntime().exec(cmd);
	      	   isDbAccess = p.getInputStream();
	     	   int k;
 	      	   while  ((k = isDbAccess.read()) > -1  )
	      	   		   out.write((char)k);

              	   out.close();
	      	   isDbAccess.close();

	      	   FileInputStream in = new FileInputStream (path+db2OutFile);
 	      	   dbPath = getActiveDbDirector(in, dbAlias);
		   in.close();

		   // Only a found path sets databasePathFlag; otherwise DBmon.db2Token is reported with
		   // the masked script text.
		   if (dbPath != "") {
			props.put("db2mon.dbAlias",dbAlias);
			props.put("db2mon.dbPath",dbPath);
	      	        databasePathFlag = true;
		   }
	   	   else {
                       	 System.err.println("Error: looking for Database path "+ "databasePathFlag="+databasePathFlag);
                       	 Object[]  arg = { DatabasePath,descMasked};
                       	 mw.writeMsg("DBmon.db2Token", arg);
                       	 String stringGoHelp = mw.format("DBmon.db2Token");
	    		 props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
		   }

            	} catch (IOException e)
            	{
               		Object[]  arg = { cmd };
               		mw.writeMsg("DBmon.db2BatFile", arg);
               		mw.writeException(e);
               		String stringGoHelp = mw.format("DBmon.db2BatFile");
	    props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
            	} catch (Exception ee)
            	{
	      		System.err.println("OsFileSystem: Exception "+ee);
            	} finally {
	      		// The script containing the password is deleted on every path, including after an
	      		// error; ckdbmon.out is left in place.
	      		new File(path+db2RespFile).delete();
            	}
	} // nt
	else {
	if (nt.equals("AIX") )
	{
		props.put("db2mon.OS","AIX");
		String db2Instance;
		int mode =0;

		// An empty instance name is logged, but the attach is still attempted with it.
		db2Instance = getDb2InstanceName();
		if (db2Instance == "") 
			System.err.println("OsFileSystem: unable to get db2 instance name");

		// At most two passes. The first uses the current instance; if it finds no path, the second
		// uses the instance named in an SQL1428N message from the first pass's output. mode
		// becomes 2 once a path is stored or reported missing, and on any exception.
		while (mode < 2) {

			props.put("db2mon.db2Instance",db2Instance);
			String desc0="attach to "+db2Instance+" user "+dbUser+" using "+password+"\n";
			desc0 = desc0 + "list active databases"+"\n";
			// the password stays out of the message text
			String desc0Masked = "attach to "+db2Instance+" user "+dbUser+" using ********"+"\n"+"list active databases"+"\n";
			System.err.println("OsFileSystem: found instance name is "+db2Instance);
			System.err.println("OsFileSystem: found dbAlias from storwatch.properties file  is "+dbAlias);
	    		try {
				// If ckdbmon.cus exists, it is run instead of a generated script and mode rises to
				// 1, so it gets one pass with no SQL1428N retry.
				File file1=new File(path+db2RespFileCus);
			   	if ( ! file1.exists() )	{
               			createFile(path, db2RespFile, desc0);
	       			cmd = "db2 -f " + path + db2RespFile;
			   	}
				else { cmd = "db2 -f " + path + db2RespFileCus; mode++; }
	      			FileOutputStream out = new FileOutputStream (path+db2OutFile);
	      			p = Runtime.getRuntime().exec(cmd);
	      			isDbAccess = p.getInputStream();
	      			int k;
 	      			while  ((k = isDbAccess.read()) > -1  )
					out.write((char)k);
              			out.close();
	      			isDbAccess.close();

	      			FileInputStream in = new FileInputStream (path+db2OutFile);
				System.err.println("OsFileSystem: call getActiveDbDirector to execute db2 command [list active databases]");
 	      			dbPath = getActiveDbDirector(in, dbAlias);
		   		in.close();
		   		// Example: a first pass with no matching database sets mode to 1 and replaces
		   		// db2Instance from the saved output; the second pass then either stores the path
		   		// or reports DBmon.db2Token.
		   		if (dbPath == "" && mode == 0) {
					 System.err.println("OsFileSystem: No dbPath found, now do retry to search for SQL1428N and db2 instance name");
					 mode++;
	      				 FileInputStream in2 = new FileInputStream (path+db2OutFile);
					 db2Instance = checkSQL1428N(in2 );
			   		 in2.close();
		   		} else {

				   mode = 2;
	      			   if (OsFileDebug)
		   		   System.out.println("OsFileSystem: After search for dbPath = "+dbPath);

		   		   if (dbPath != "") {
					props.put("db2mon.dbAlias",dbAlias);
					props.put("db2mon.dbPath",dbPath);
	      	        		databasePathFlag = true;
		   		   } else {
                       	 		Object[]  arg = { DatabasePath,desc0Masked};
                       	 		mw.writeMsg("DBmon.db2Token", arg);
                       	 		String stringGoHelp = mw.format("DBmon.db2Token");
	    				props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
		   		  }
		    		}
            		} catch (IOException e)
            		{
			       mode = 2;
               			Object[]  arg = { cmd };
               			mw.writeMsg("DBmon.AixRuntime", arg);
               			mw.writeException(e);
               			String stringGoHelp = mw.format("DBmon.AixRuntime");
	    				props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
            		}
            		catch (Exception ee)
            		{
	      			mode = 2;
	      			System.err.println("OsFileSystem: Exception "+ee);
            		}
            		finally {
	      			// Deleted after each pass, so the second pass writes a fresh script with the
	      			// updated instance name.
	      			new File(path+db2RespFile).delete();
            		}


		} // while
	}
	else {
		// Nothing is run here; the alias and path stay none and the flag stays false.
		Object[]  arg = { nt };
		mw.writeMsg("DBmon.UnsupportOs", arg);
		String stringGoHelp = mw.format("DBmon.UnsupportOs");
	    	props.put("db2mon.errorMsg",stringGoHelp.substring(0,stringGoHelp.indexOf( (char)32)));
	}

  	}

      } catch (DBException e)
      {
         Object[]  arg = { "dbInstallInfor" };
         mw.writeMsg("DBmon.Db2Connect", arg);
         mw.writeException(e);
          String str = mw.format("DBmon.Db2Connect");
	   props.put("db2mon.errorMsg",str.substring(0,str.indexOf( (char)32)));
      }
      finally {
	 if (OsFileDebug) {
	 System.out.println("OsFileSystem: finally list.......");
	 props.list(System.out);
	 }
	if ( vsdb != null )
	   vsdb.dbDrop();
     }

  }
}
