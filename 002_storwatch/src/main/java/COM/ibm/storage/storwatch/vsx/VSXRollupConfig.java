/*
 * Reads one machine's configuration for a sampling window from the database and returns it as key
 * maps and arrays. It first asks the given sample table for the largest P_TASK recorded for the
 * trimmed machine serial inside the date and time window. It then uses that task number to query
 * VPVPD for clusters and RAM, VPCFG for adapters with their loop, group and disk, and, when asked,
 * VPVOL for volumes. Each query is built in shared Vectors that are emptied right after the call,
 * so the next query starts clean. Messages are collected in errbuf, written through the
 * MessageWriter, and every failure leaves as a new, bare exception.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;

import java.sql.Date;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Vector;

public class VSXRollupConfig
{
  private MessageWriter messageWriter;
  private MessagesAPI messagesAPI;
  private String errmsg               = "";
  /**
   * Collects formatted messages until they are written. It is replaced with a fresh buffer after
   * each write and at the start of each query, so text from an earlier call is not carried over.
   */
  private StringBuffer errbuf;  
  
  private static final String DB_VPVPD_TABLE          = "VPVPD";       // Vital Product Data
  private static final String DB_VPCFG_TABLE          = "VPCFG";       // configuration - adaptor
  private static final String DB_VPVOL_TABLE          = "VPVOL";       // volume - lun info
  
  private static final String copyright = "(c) Copyright Example Vendor 1999-2002";
  
  public VSXRollupConfig( MessageWriter mWriter )
  {
    this.messageWriter = mWriter;

    errbuf = new StringBuffer(500);  
  } 
  
  
  /**
   * The returned Vector holds, in order: the cluster key map, int[] RAM per cluster, the adapter
   * key map, int[] card numbers, String[] loop ids, int[] group numbers and int[] disk numbers.
   * When getVolumeData is true it also holds the volume key map, String[] volume types and
   * String[] volume addresses. Each map value is an Integer index into the arrays that follow that
   * map. A null max task gives an empty Vector, while no rows at all give the usual layout with
   * empty maps and null arrays.
   */
  public Vector selectConfigData( Database database, String maxPtaskTable, String lowmkey_rawMachineSN, Date averageDate, Time averageStartTime, Time averageEndTime, boolean getVolumeData ) throws DBException, Exception
  {
    // all index keys start with the ptask and machine serial number

    Vector retVal = new Vector(10);
    
    Integer clusterNum = null;
    int ram = 0;
    int[] rams = null;    
    
    int clusterIndex = 0;
    Object cluster_key = null;
    Hashtable clusterIndexes = new Hashtable();
    
    int[] card = null;
    int adapterNum = 0;
    Object adapterIndexKey = null;
    Hashtable adapterIndexes = new Hashtable();
 
    String[] loopId = null;
    int[] groupNum = null;
    int[] diskNum = null;
     
    int volumeIndex = 0;
    Object volumeIndexKey = null; 
    Hashtable volumeIndexes = new Hashtable();
   
    String[] volume_type = null;
    String[] volume_addr = null;
    
    // One set of list vectors serves the first query; tabList is reused by every later query, each
    // of which uses its own column lists.
    Vector tabList = new Vector(1);
    Vector select_columns = new Vector(5);
    Vector where_columns = new Vector(5);
    Vector operator_columns = new Vector(5);
    Vector where_column_values = new Vector(5);
    
    // vectors for the subsequent data ( cluster, adapter, volume )
    Vector selectClusterCols = new Vector(2);
    Vector whereClusterCols = new Vector(2);
    Vector whereClusterColsValues = new Vector(2);

    Vector selectAdapterCols = new Vector(2);
    Vector whereAdapterCols = new Vector(2);
    Vector whereAdapterColsValues = new Vector(2);

    Vector selectVolumeCols = new Vector(2);
    Vector whereVolumeCols = new Vector(2);
    Vector whereVolumeColsValues = new Vector(2);

    Vector cRecord = null;
    
    Integer ptask = null;
    Integer cluster = null;
    Integer lssLa = null;
    Integer cardNumber = null;
    String arrayId = null;    
    String loop = null;
    Integer grp = null;
    Integer disk = null;    
    

    messageWriter.traceEntry( getClass().getName() + ".getConfigData" );

    String rawMachineSN = lowmkey_rawMachineSN;
    // Trimmed once so the where value, the trace and every key built below use the same serial.
    String machineSN = rawMachineSN.trim();   
    
    errbuf = new StringBuffer(500);
    
    try
    {           
        // get the ptask to use
        tabList.addElement( maxPtaskTable );
        select_columns.addElement( "max(P_TASK)" );
        // PC_TIME_B is listed twice so it can carry two conditions. Columns, operators and values
        // are matched by position, giving serial = SN, date = averageDate, time >= start and time
        // < end, so a sample exactly at the end time falls outside the window.
        where_columns.addElement( "M_MACH_SN" );
        where_columns.addElement( "PC_DATE_B" );
        where_columns.addElement( "PC_TIME_B" );        
        where_columns.addElement( "PC_TIME_B" );
        
        operator_columns.addElement( "=" );      // machine SN
        operator_columns.addElement( "=" );      // averDate
        operator_columns.addElement( ">=" );     // averStTime
        operator_columns.addElement( "<" );      // averEndTime
        
        where_column_values.addElement( machineSN );
        where_column_values.addElement( averageDate );
        where_column_values.addElement( averageStartTime );
        where_column_values.addElement( averageEndTime ); 
           
        
        Vector ret = database.dbQuery( tabList, select_columns, where_columns, operator_columns, where_column_values  );

        // Emptied before reuse; leftover entries would be added to the next table's query.
        where_columns.removeAllElements();
        operator_columns.removeAllElements();        
        where_column_values.removeAllElements();                 
        tabList.removeAllElements();
        select_columns.removeAllElements();   
      
        System.out.println( "Query of " + maxPtaskTable + " for date:  " + averageDate.toString() + " and start/end times: " + averageStartTime.toString() + " and " + averageEndTime.toString() + " and mach SN: #" + machineSN + "#" );

        if ( ( ret != null ) && ( ret.size() > 0 ) )  
        {
          // Only the first row is read; its single column is the max value.
          cRecord = (Vector)( ret.elementAt(0) );       
          ptask = (Integer)cRecord.elementAt(0);            
                 
          // A null max means no sample row matched the serial and window.
          if ( ptask == null  )     // no resulting ptask.  no sample data in table
          {
            System.err.println( "PTASK is null;  no sample data in table " + maxPtaskTable );
            errbuf.append( messageWriter.format( "VSExpert.warning.noSampData", new Object[] { machineSN, maxPtaskTable, averageDate.toString(), averageStartTime.toString(), averageEndTime.toString() } ) );
            errmsg = errbuf.toString(); 
            messageWriter.writeMsg("VSExpert.error.buffer", new Object[] { errmsg } ); 
            errbuf = new StringBuffer(500);
            // Returns the empty Vector, not the usual layout, so callers must check its size
            // before reading by position.
            return retVal;       
          }
          else                      // got a ptask..in theory, there should only be one
          {
            System.out.println( "PTASK is : " + ptask.intValue() );
            // A negative task number is turned positive, so -42 becomes 42, and that value is used
            // in all later queries and keys.
            if ( ptask.intValue() < 0 )
              ptask = new Integer( ptask.intValue() * -1 );
            
            if (ret.size() > 1)
                System.err.println("***** number of ptasks found is: " + ret.size());
            
            messageWriter.trace("VSRollup.dateSet", new Object[] { ptask } );                                    
          
            // now have ptask ...which drills down for the config data
            tabList.addElement( DB_VPVPD_TABLE ); 
          
            selectClusterCols.addElement( "M_CLUSTER_N" );
            selectClusterCols.addElement( "M_RAM" );
          
            whereClusterCols.addElement( "P_TASK" );
            whereClusterCols.addElement( "M_MACH_SN" );
          
            whereClusterColsValues.addElement( ptask );                     // from above
            whereClusterColsValues.addElement( machineSN );
            
            // This query and the later ones pass null in place of an operator list and filter only
            // on P_TASK and serial.
            ret = database.dbQuery( tabList, selectClusterCols, whereClusterCols, null, whereClusterColsValues );
            
            tabList.removeAllElements(); 
            selectClusterCols.removeAllElements(); 
            whereClusterCols.removeAllElements(); 
            whereClusterColsValues.removeAllElements(); 
         
            if( ( ret == null ) || ( ret.size() <= 0 ) )            // problem with table
            {
              errbuf.append( messageWriter.format("VSRollup.error.configtable", new Object[] { DB_VPVPD_TABLE, ptask, machineSN }) );
              errbuf.append( messageWriter.format("VSExpert.error.badtable", new Object[] { DB_VPVPD_TABLE }) );
              System.err.println( "No cluster values found in vpvpd table" );
                  
              // The bare Exception is caught by the general handler below, which appends its own
              // message and writes the whole buffer, so both table messages are logged together.
              throw new Exception();
            }
            else                   // get back: cluster numbers and ram
            {
              int numClusters = ret.size();                         
              
              clusterNum = null; 
              Integer firstCluster = null;
              Integer firstRam = null;
              // Sized to the row count; clusterIndex starts at 0 and rises once per row in step
              // with i, so rams[clusterIndex] stays in bounds.
              rams = new int[numClusters];
          
              for( int i=0; i < numClusters; i++)
              {
                cRecord = (Vector)( ret.elementAt(i) );   
                clusterNum = (Integer)( cRecord.elementAt(0) );
                ram = ((Integer)( cRecord.elementAt(1) )).intValue();
              
                // Parts are joined with no separator: ptask 17, serial 12345 and cluster 1 give
                // "17123451". A later row with an equal key replaces the earlier index in the map.
                cluster_key = ptask.toString().trim() + machineSN.trim() + clusterNum.toString().trim();
                clusterIndexes.put( cluster_key, new Integer( clusterIndex ) );                 
          
                rams[clusterIndex] = ram;
             
                if ( i == 0 )
                {
                  firstCluster = clusterNum;
                  firstRam = new Integer( ram );                   
                }
                clusterIndex++;
              }            
              
              // clusterNum and ram still hold the last row's values here, so the trace reports
              // both the first and the last cluster.
              messageWriter.trace("VSRollup.new.cluster.info", new Object[] { machineSN, firstCluster, 
                                                                              firstRam, clusterNum, new Integer( ram ) }  );     
            }      
     
            // get the adapters for the clusters
            tabList.addElement( DB_VPCFG_TABLE );
                   
            selectAdapterCols.addElement( "M_CLUSTER_N" );
            selectAdapterCols.addElement( "M_CARD_NUM" );
            selectAdapterCols.addElement( "M_LSS_LA" );
            selectAdapterCols.addElement( "M_ARRAY_ID" );     
            selectAdapterCols.addElement( "M_LOOP_ID" );       
            selectAdapterCols.addElement( "M_GRP_NUM" );
            selectAdapterCols.addElement( "M_DISK_NUM" );
            
            whereAdapterCols.addElement( "P_TASK" );
            whereAdapterCols.addElement( "M_MACH_SN" );
          
            whereAdapterColsValues.addElement( ptask );                     // from above
            whereAdapterColsValues.addElement( machineSN );
          
            ret = database.dbQuery( tabList, selectAdapterCols, whereAdapterCols, null, whereAdapterColsValues );
          
            tabList.removeAllElements();
            selectAdapterCols.removeAllElements();
            whereAdapterCols.removeAllElements();
            whereAdapterColsValues.removeAllElements();
             
            Integer firstCard = null;
            String first_key = null;
            
            if( ( ret == null ) || ( ret.size() <= 0 ) )       // problem with table
            {
              errbuf.append( messageWriter.format("VSRollup.error.configtable", new Object[] { DB_VPCFG_TABLE, ptask, machineSN }) );
              errbuf.append( messageWriter.format("VSExpert.error.badtable", new Object[] { DB_VPCFG_TABLE }) );
              System.err.println( "Values not found in vpcfg table" );
              throw new Exception();
            }
            else        //  there will be as many record sets as there are adapters
            {           //  -- corresponds to lssLa
            
              int numAdapters = ret.size();
              // All four arrays are sized to the row count; adapterNum rises once per row in step
              // with i, so each row fills one slot.
              card = new int[numAdapters];
              
              loopId = new String[numAdapters];
              groupNum = new int[numAdapters];
              diskNum = new int[numAdapters];
            
              for (int i = 0; i < numAdapters; i++)
              {      
                cluster = (Integer)( ((Vector)ret.elementAt(i)).elementAt(0) );
                cardNumber = (Integer)( ((Vector)ret.elementAt(i)).elementAt(1) );
                lssLa = (Integer)( ((Vector)ret.elementAt(i)).elementAt(2) );       
                arrayId = ((String)( ((Vector)ret.elementAt(i)).elementAt(3) )).trim();
              
                loop = ((String)( ((Vector)ret.elementAt(i)).elementAt(4) )).trim();
                grp = (Integer)( ((Vector)ret.elementAt(i)).elementAt(5) );
                disk = (Integer)( ((Vector)ret.elementAt(i)).elementAt(6) );
              
                // The adapter key joins cluster, LSS and array id with dashes; a repeated combination
                // overwrites the earlier map entry while its array slot stays filled.
                adapterIndexKey = ptask.toString().trim() + machineSN.trim() + cluster.toString().trim() + "-" + lssLa.toString().trim() + "-" + arrayId.trim();
                // For example, ptask 17, serial 12345, cluster 1, LSS 2 and array A give
                // "17123451-2-A", mapped to that row's slot in card, loopId, groupNum and diskNum.
                adapterIndexes.put( adapterIndexKey, new Integer(adapterNum) );                   
              
                card[adapterNum] = cardNumber.intValue();          
              
                loopId[adapterNum] = loop;
                groupNum[adapterNum] = grp.intValue(); 
                diskNum[adapterNum] = disk.intValue();
              
                if ( i == 0 )
                {
                  first_key = (String) adapterIndexKey;
                  firstCard = cardNumber;                   
                }   
                adapterNum++;
              }    
          }           
            
          // adapterNum equals the number of VPCFG rows at this point.
          messageWriter.trace("VSRollup.new.array.adapter.info", new Object[] { new Integer(adapterNum), first_key, firstCard, 
                                                                                ptask, machineSN }  );      
     
          // Without volume data the volume map stays empty, the arrays stay null, and none of the
          // three is added to the result.
          if ( getVolumeData )
          {
            tabList.addElement( DB_VPVOL_TABLE );
          
            selectVolumeCols.addElement( "M_LSS_LA" );
            selectVolumeCols.addElement( "M_VOL_NUM" );       
            selectVolumeCols.addElement( "M_VOL_TY" );
            selectVolumeCols.addElement( "M_VOL_ADDR" );
          
            whereVolumeCols.addElement( "P_TASK" );      
            whereVolumeCols.addElement( "M_MACH_SN" );
          
            whereVolumeColsValues.addElement( ptask );                     // from above
            whereVolumeColsValues.addElement( machineSN );
            
            ret = database.dbQuery( tabList, selectVolumeCols, whereVolumeCols, null, whereVolumeColsValues );         

            tabList.removeAllElements();
            selectVolumeCols.removeAllElements();
            whereVolumeCols.removeAllElements();
            whereVolumeColsValues.removeAllElements();        
         
          if( ( ret == null ) || ( ret.size() <= 0 ) )       // problem with table
          {
              errbuf.append( messageWriter.format("VSRollup.error.configtable", new Object[] { DB_VPVOL_TABLE, ptask, machineSN }) );
            errbuf.append( messageWriter.format("VSExpert.error.badtable", new Object[] { DB_VPVOL_TABLE }) );
            System.err.println( "Values not found in vpvol table" );
            throw new Exception();
          }
          else
          {
            int numVols = ret.size();
            volume_type = new String[numVols];   
            volume_addr = new String[numVols];   
            
            for (int i = 0; i < numVols; i++) 
            {        
              lssLa = (Integer)( ((Vector)ret.elementAt(i)).elementAt(0) );
              Integer volume_num = (Integer)( ((Vector)ret.elementAt(i)).elementAt(1) );
              String volume_ty = ( (String)( ((Vector)ret.elementAt(i)).elementAt(2) ) ).trim();
              String volumeAddr = ( (String)( ((Vector)ret.elementAt(i)).elementAt(3) ) ).trim();
              
              // For example, ptask 17, serial 12345, LSS 2 and volume 5 give "17123452-5"; the
              // index points into volume_type and volume_addr.
              volumeIndexKey = ptask.toString().trim() + machineSN.trim() + lssLa.toString().trim() + "-" + volume_num.toString().trim();
              volumeIndexes.put( volumeIndexKey, new Integer(volumeIndex) );                   
             
              volume_type[volumeIndex] = volume_ty;
              volume_addr[volumeIndex] = volumeAddr;
              volumeIndex++;                  
            }                 
          }   
        }   // end of getVolumeData
     
        }
      }
      else     // no max ptask found
      {
        // Falls through to build the result with empty maps and null arrays.
        System.err.println( "No data found in sample table...no max ptask" );
      }  
    }
    catch( DBException d )
    {
      // catch possible SQL exceptions
      VSXUtil.logException( d, messageWriter );
      
      errbuf.append( messageWriter.format("VSExpert.error.badDBAccess", new Object[] { ((String)tabList.elementAt(0)) }) ); 
      errmsg = errbuf.toString(); 
      messageWriter.writeMsg("VSExpert.error.buffer", new Object[] { errmsg } );        
      
      System.err.println( "Database exception encountered in getConfigData" );
          
      errbuf = new StringBuffer(500);
      // A new DBException is thrown, so the original's details reach the log only through
      // logException and the written message.
      throw new DBException();
    }
    catch (Exception e)
    {
      // This handler also receives the Exceptions thrown above for empty tables, and any runtime
      // failure such as a wrong cast or a null column while rows are read.
      VSXUtil.logException( e, messageWriter );  
      
      errbuf.append( messageWriter.format("VSRollup.error.exception", null) );
      errmsg = errbuf.toString(); 
      messageWriter.writeMsg("VSExpert.error.buffer", new Object[] { errmsg } );        
      
      System.err.println( "Exception encountered in getConfigData" );
      
      errbuf = new StringBuffer(500);
      throw new Exception();
    }    
 
    // Callers read these elements by position, so this order is the method's contract.
    retVal.addElement( clusterIndexes );
    retVal.addElement( rams );        
    retVal.addElement( adapterIndexes );
    retVal.addElement( card );
    retVal.addElement( loopId );
    retVal.addElement( groupNum );
    retVal.addElement( diskNum );
    if ( getVolumeData )
    {
      retVal.addElement( volumeIndexes );
      retVal.addElement( volume_type );
      retVal.addElement( volume_addr );
    }
      
    // Reached only on the normal path; the early return and the exception paths leave without this
    // exit trace.
    messageWriter.traceExit( getClass().getName() + ".getConfigData" );        
      
    return retVal;
  }
}
