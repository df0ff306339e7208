package COM.ibm.storage.storwatch.core;

import COM.ibm.storage.storwatch.core.config.DatabaseUtil;
import COM.ibm.storage.storwatch.coreimpl.OsFileSystem;

import com.ibm.db.DataException;
import com.ibm.db.DatabaseConnection;
import com.ibm.db.SelectResult;
import com.ibm.db.SelectStatement;
import com.ibm.db.Statement;
import com.ibm.db.StatementMetaData;
import com.ibm.db.StatementResult;
import com.ibm.servlet.connmgr.IBMConnection;
import com.ibm.servlet.connmgr.IBMJdbcConn;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds database and disk space figures and compares them with the stored critical and warning
 * thresholds.
 */
public class SpaceMonitorList
{
 private static final String copyright = "(c) Copyright Sample Corporation 2000";
  private String criticalMB = "";
  private String warningMB = "";
  private String criticalPercent = "";
  private String warningPercent = "";
  private String databaseName = "";
  private String databaseLocation = "";
  private String errMessageinfo = "";
  private String errMessageTheshold = "ok";
  private long databaseSize=-1;
  private long diskFreeSpace=-1;
  private long totalSpace=-1;
  private long otherUsage=-1;
  private long diskCapacity=-1;
  private int diskPercentFull=-1;
  private int percentFull=-1;
  private int spaceOKw=1, spaceOKc=1;
  /**
   * The writer is static, so each new instance replaces the writer used by every instance.
   */
  private static MessageWriter mw;
  private static Properties props = new Properties();

/**
 * This is the constructor for the SpaceMonitorList class.
 * Construct an object to monitor space utilization in the database and on the disk.
 */
 public SpaceMonitorList() 
 {
     Locale locale = APIFactory.getInstalledLocale();
     MessagesAPI messApi = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
     mw = messApi.createMessageWriter(locale, "CORE", "COM.ibm.storage.storwatch.core.resources.CoreMessages");
     props.put("db2mon.errorMsg", (String)"ok");
 } 

/**
 * This is where we get information about the database and our current limits.
 */
 public void init() throws DBException
 {
    String metric;
    Database db = null;
    String value_critical ="";
    String value_warning ="";
    
    try {
          // Fills in the size fields first, because compareSpace below uses percentFull and
          // diskFreeSpace.
          setDatabaseInfo();
          db = APIFactory.getDatabase(true);

          /* get critical/warning data for DB size and Disk size*/
          Vector tables, what, rsp;
    
          tables = new Vector();
          tables.addElement(new String("CTHRESHOLD"));

          what = new Vector();
          what.addElement(new String("METRIC"));
          what.addElement(new String("CVALUE"));
          what.addElement(new String("WVALUE"));

          String whereClause = "where METRIC = 'DBFULLPCT' or  METRIC ='DBFREESPACE'";
          rsp = db.dbQuery(tables, what, whereClause );
          
      
          if (rsp.size() > 0 ) { 
            for (int v=0; v<rsp.size();v++) {
                 Vector values = (Vector) rsp.elementAt(v);
                 // Columns come back in the requested order: METRIC, CVALUE, WVALUE.
                 metric= ((String) values.elementAt(0)).trim();
                 value_critical = (String) values.elementAt(1); 
                 value_warning = (String) values.elementAt(2); 
                 
                 value_critical = value_critical.trim();
                 value_warning  = value_warning.trim();
                 if ( metric.equals("DBFULLPCT") )
                 {
                     setCriticalPercent(value_critical);
                     setWarningPercent(value_warning);
                 }
                 else
                 {  
                     if ( metric.equals("DBFREESPACE"))
                     { 
                         setCriticalMB(value_critical);
                         setWarningMB(value_warning);
                     }
                 }
            }
	    // If either threshold row is missing, its value stays "" and parsing it throws
	    // NumberFormatException.
	    spaceOKc = compareSpace(percentFull,criticalPercent,diskFreeSpace,criticalMB);
	    spaceOKw = compareSpace(percentFull,warningPercent,diskFreeSpace,warningMB);
	  }
	  else { 
		mw.writeMsg("DBmon.DBAccessRow");
		String msg = mw.format("DBmon.DBAccessRow");
		// keep only the first word of the message
		errMessageTheshold = msg.substring(0,msg.indexOf(' '));
	  }
  }
  catch(DBException db2e) {
       String msg = db2e.getMessage();	
       Object[] args = {msg};
		 mw.writeMsg("DBmon.DBAccessTable",args);
		 msg = mw.format("DBmon.DBAccessTable",args);
		 // keep only the first word of the message
		 errMessageTheshold = msg.substring(0,msg.indexOf(' '));
		}
		finally {
			if ( db != null)
				db.dbDrop();
		}

 } 

static Class stringClass;
public int update(String critical, String warning, String mb_critical, String mb_warning ,HttpServletRequest req) 
 throws DataException {
    String metric;
    IBMJdbcConn conn = null;
    int status =0;
    try {
          conn = DatabaseUtil.getConnection(req);
          Connection con = conn.getJdbcConnection();
          
          String sqlString =
		     "Select METRIC, CVALUE, WVALUE from CTHRESHOLD where METRIC = 'DBFULLPCT' or "+
             " METRIC ='DBFREESPACE'";
		  
          StatementMetaData stmtMD = new StatementMetaData();
		  stmtMD.setSQL(sqlString);
		  // The String class is looked up once and cached in stringClass for the later columns.
		  stmtMD.addColumn("METRIC",stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,1);
		  stmtMD.addColumn("CVALUE",stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,1);
		  stmtMD.addColumn("WVALUE",stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,1);
		  stmtMD.addTable("CTHRESHOLD");
		  DatabaseConnection db2conn= new DatabaseConnection(con);
		  SelectStatement pstmt = new SelectStatement();
		  ((Statement) pstmt).setConnection(db2conn);
		  ((Statement) pstmt).setMetaData(stmtMD);
		  pstmt.execute();
		  SelectResult sr = pstmt.getResult();
          
          int key = ((StatementResult) sr).getNumRows();
          if (key > 0) {
            boolean flag =false ; 
              
            // The flag is tested before nextRow is called, so the last row is still updated before
            // the loop ends.
            while (flag != true) {
                metric= ((String) sr.getColumnValue("METRIC")).trim();
                
                if ( metric.equals("DBFULLPCT") ) {
                     sr.setColumnValue("CVALUE",critical);
                     sr.setColumnValue("WVALUE",warning);  
                     sr.updateRow();
                }
                else
                {  if ( metric.equals("DBFREESPACE"))
                  { 
                     sr.setColumnValue("CVALUE",mb_critical);
                     sr.setColumnValue("WVALUE",mb_warning);  
                     sr.updateRow();
                  }
                }
				if( sr.isEnd() )
					flag = true;
				sr.nextRow();
           }
           sr.close();
	  }
  }
  catch(DataException de) {
    String msg = de.getMessage();
    Object[] args = {msg};
    mw.writeMsg("DBmon.DBAccessUpdate",args);
    msg = mw.format("DBmon.DBAccessUpdate",args);
    // keep only the first word of the message
    errMessageTheshold = msg.substring(0,msg.indexOf(' '));
    throw de;
  }
  finally
  {
  	if( conn != null)
  		try {((IBMConnection) conn).releaseIBMConnection();} catch (Exception noexc) {}
  }
  // 0 once the thresholds are saved; a failure is thrown after its message is written.
  return status;
 } 

/**
 * Return the error message reported when the disk space information could not be read.   
 */
 public String getErrMessageinfo() {
    return errMessageinfo;
 }

/**
 * Return the first word of the message written when the thresholds could not be accessed.   
 */

 public String getErrMessageTheshold() {
    return errMessageTheshold;
 }

/**
 * Return the value for the critical MB database limit.   
 */
 public String getCriticalMB() {
    return criticalMB;
 }

/**
 * Return the value for the warning MB database limit.   
 */
     
 public String getWarningMB() {
    return warningMB;
 }

/**
 * Return the value for the critical Percent database limit.   
 */

 public String getCriticalPercent() {
    return criticalPercent;
 }

  /**
   * Return the value for the warning Percent database limit.   
   */

 public String getWarningPercent() {
    return warningPercent;
 }

/**
 * Return the name of the database.   
 */
 public String getDatabaseName() {
    return databaseName;
 }

  /**
   * Return the path for the database.   
   */
 public String getDatabaseLocation() {
    return databaseLocation;
  
 }
  /**
   * Return the size of the database.   
   */

 public long getDatabaseSize() {
    return databaseSize;
  
 }

  /**
   * Return the amount of disk free space.   
   */
 public long getDiskFreeSpace() {
    return diskFreeSpace;
  
 }
   /**
   * Gets total space: same as db size + disk free size.   
   */
 public long getTotalSpace() {
   return totalSpace;
 }

   /**
   * Percent full (expressed as an integer number 0-100)
   * calculated based on database size divided by total
   * available space for the data repository.    
   */
 
 public int getPercentFull() {
   return percentFull;
 }

   /**
   * If the percent full and freespace values are below
   * the critical thresholds, return 1, otherwise 0.   
   */
 
 public int getSpaceOKc() {
  return spaceOKc;
 }
   /**
   * If the percent full and freespace values are below
   * the warning thresholds, return 1, otherwise 0.   
   */
 
 public int getSpaceOKw() {
  return spaceOKw;
 }

   /**
   * Gets the other space usage (same as disk space used - db size).   
   */
  public long getOtherUsage() {
    return otherUsage;
  }

    /**
   * Gets the disk capacity.   
   */
  public long getDiskCapacity() {
    return diskCapacity;
  }

   /**
   * gets percent full (expressed as an integer number 0-100)
   * calculated based on disk space used divided by disk
   * capacity. This disk space usage could be for the db or otherwise.
   */
  public int getDiskPercentFull() {
    return diskPercentFull;
  }

 /**
 * This sets the value for the critical MB database limit.   
 */
 public void setCriticalMB(String ml) {
      criticalMB = ml;
 }

 /**
 * This sets the value for the warning MB database limit.   
 */
 public void setWarningMB(String ml) {
      warningMB = ml;
 }

 /**
 * This sets the value for the critical Percent database limit.   
 */
 public void setCriticalPercent(String pcrit) {
      criticalPercent = pcrit;
 }

 /**
 * This sets the value for the warning Percent database limit.   
 */
 public void setWarningPercent(String pwarn) {
      warningPercent = pwarn;
 }

/**
 * This sets the database information.   
 */

 public void setDatabaseInfo() {
           long lfreeSize=-1;
           Hashtable h = OsFileSystem.getFileSystemProperties();
           lfreeSize = Long.parseLong((String) h.get("db2mon.spaceAvailable"));
           
           // A value of -1 from the file-system properties means the query failed; the other
           // fields then keep their -1 defaults.
           if ( lfreeSize == -1 ) {
                 errMessageinfo = (String) h.get("db2mon.errorMsg");
           }
           else
           {
              String dbName = (String) h.get("db2mon.dbAlias");
	          String dbLoc = (String) h.get("db2mon.dbPath");
	          long ldbSize = Long.parseLong((String) h.get("db2mon.dbSpaceUsed"));
              long diskUsage = Long.parseLong((String) h.get("db2mon.diskSpaceUsed"));   
              diskCapacity= Long.parseLong((String) h.get("db2mon.diskCapacity")); 
             
              long lTotalSize= lfreeSize + ldbSize; 
              // Example: a 200 MB database with 800 MB free gives 100*200/1000 = 20 percent.
              long CurrentPercentfull = 100* ldbSize/lTotalSize;
              databaseName= dbName;
              databaseLocation= dbLoc;
              databaseSize= ldbSize;
              diskFreeSpace= lfreeSize;
              totalSpace= lTotalSize;
              percentFull = (int) CurrentPercentfull; 
              // Space on the disk that is used by something other than the database.
              otherUsage= diskUsage-databaseSize;
              diskPercentFull = (int) (100*diskUsage/diskCapacity);
           }
 }


/**
 * Returns 0 when percent used is at or above the percent limit, or free space is at or below the
 * MB limit; otherwise 1. Limits must be numeric strings.
 */
public int compareSpace( int currentSpace, String limit, long currentDisk, String MB_limit) {
    int result = 1;
    int inumPercent = Integer.valueOf( limit.trim()).intValue();
    long lMB = Long.parseLong(MB_limit.trim());
    if ( currentSpace >= inumPercent)
       result=0;
    else
    {
      if ( currentDisk <= lMB )
          result=0;
    }
    return result;
}
 static Class classForName(String type)
 {
   try
   {
     return Class.forName(type);
   }
   catch(ClassNotFoundException e)
   {
     // A missing class is rethrown as an Error, so callers do not have to declare a checked
     // exception.
     throw new NoClassDefFoundError(e.getMessage());
   }
 }

}
