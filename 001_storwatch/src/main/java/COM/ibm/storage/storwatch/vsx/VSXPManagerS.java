/*
 * Saves a storage server's configuration into a performance database and turns the server's
 * statistics collection on or off. extractConfigData takes the server object model and first
 * deletes this task's earlier rows for the machine. It then inserts one VPVPD row per cluster, one
 * VPCFG row per logical rank and one VPVOL row per volume, committing only if at least one volume
 * row was written. enableMachine compares the requested statistics settings with the current ones
 * and ignores a disable not aimed at this receiver and port. Otherwise it applies a changed config
 * to the server object, probes the host over HTTPS, gets a session id and posts the server's
 * action list as a serialized request to a gateway path. getSecondaries follows a response that
 * names a secondary port, and all three methods share taskId and messageWriter.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.HTMLMetaTags;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.EncryptionException;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.sql.Time;
import java.util.Date;
import java.util.Vector;

import seascape.info.rsClusterProcessor;
import seascape.info.rsControlUnit;
import seascape.info.rsDiskGroup;
import seascape.info.rsLogicalRank;
import seascape.info.rsLogicalRankCkd;
import seascape.info.rsLogicalSubSystem;
import seascape.info.rsLogicalVolume;
import seascape.info.rsLogicalVolumeCkd;
import seascape.info.rsSeascape;
import seascape.info.rsSsaAdapter;
import seascape.info.rsSsaLoop;
import seascape.info.rsStatsConfig;
import seascape.info.rsVPD;
import seascape.server.rsOutputStreamPrintableHex;
import seascape.server.rsRequest;
import seascape.server.rsResponse;

import java.util.Base64;

/**
 * Stores the configuration of a storage server in the performance database and
 * enables or disables the collection of performance statistics on the server.
 */
public class VSXPManagerS { 

    private final static String copyright = "(c) Copyright Example Corporation 1999, 2000";
     
    /**
     * Page fetched first by enableMachine; its meta tags must carry a non-empty SerialNumber, or
     * the call fails before any session is requested.
     */
    private final static String SPLASH_PATH = "/cgi/rsSsinit/3";
    /**
     * Path requested with Basic authorization to get a session identifier; only the first line of
     * its reply is parsed, for its trailing digits.
     */
    private final static String strSessionPath = "/cgi/rsSsctrl/ExNew";
    private final static boolean pDebug = true;
    private final static boolean pDebug1 = false;
    private Database perfDB;
    /**
     * Scratch values reused by extractConfigData: delNum holds the last delete count, and
     * clusterNum and diskNum hold values for the row being built. taskId keys every row and every
     * log line.
     */
    private int diskNum, delNum, clusterNum, taskId;
    /**
     * machineSN is set from the VPD at the start of extractConfigData; volType and volAddr are
     * rebuilt for each volume.
     */
    private String machineSN = "", volType = "", volAddr = "";
    /**
     * Working references into the server model, overwritten on each pass of extractConfigData's
     * loops. As instance fields, after a call they hold the last LSS, rank and volume visited.
     */
    rsControlUnit  cu;
    rsLogicalRankCkd     LRankCkd;
    rsLogicalVolumeCkd   LVolumeCkd;
    rsLogicalSubSystem lss;
    rsLogicalRank LRank;
    rsLogicalVolume LVolume;
    rsSsaAdapter  SsaA;
    rsDiskGroup  diskGroup;
    rsSsaLoop SsaLoop;
    private static String version = "2.0";
    /**
     * Receives traces and user messages; both constructors call traceEntry on it at once, so it
     * must not be null.
     */
    private MessageWriter messageWriter;

    /**
     * Protocol for all three URLs built in enableMachine: the splash page, the session path and
     * the gateway path.
     */
    static final String strProtocol = "https";
    /**
     * Token passed to the rsRequest constructor together with the request id and the user id.
     */
    static final String strSecurityToken = "notused";
    /**
     * Request id given to every rsRequest built by enableMachine.
     */
    static final int  iRequestId = -2147418112;
    /**
     * Transaction id, set both inside the request and written as the second int of the stream
     * header sent to the gateway.
     */
    static final int  iCurrTransaction = 1;
    /**
     * Third int of the stream header sent to the gateway, written after the session and
     * transaction ids.
     */
    static final int  iBrwsrType = 0;
    /**
     * Session id used only when the session path returns no first line at all.
     */
    static final int  default_iSessionID = 262145;
    /**
     * Gateway status meaning that no response object follows; besides 0 it is the only status
     * accepted, and for it nothing more is read.
     */
    static final int  warningNullResponse = 2;
    
    /**
     * With this constructor taskId is 1, so every row written by this instance carries P_TASK 1.
     */
    public VSXPManagerS(MessageWriter msgwriter) {
      this.taskId = 1;
      this.messageWriter = msgwriter;
      System.err.println("Info: Entered VSXPManagerS()");
      messageWriter.traceEntry(getClass().getName()+".VSXPManagerS");
    }
    
    /**
     * messageWriter is assigned before the trace call that needs it; the trace logs the argument,
     * since taskId is only assigned afterwards.
     */
    public VSXPManagerS(int taskId, MessageWriter msgwriter) {
      this.messageWriter = msgwriter;
      System.err.println("Info: Entered VSXPManagerS taskID="+taskId);
      messageWriter.traceEntry(getClass().getName()+".VSXPManagerS", new Object[]{new Integer(taskId)});
      this.taskId = taskId;
    }

   /**
    * Extracts configuration data to a database
    *
    * @param server The server whose configuration is read.
    * @param db The performance database.
    * @exception Exception Logs out exceptions messages and throws back to caller.
    */
    public void extractConfigData(rsSeascape server, Database db) throws Exception {
        // Runs in three phases: deletes, then inserts for clusters, then inserts for ranks and
        // volumes, all in one unit of work. Every DBException path calls dbCommit(false) and
        // rethrows only the message as a plain Exception; dbCommit(true) is reached only at the
        // end, when at least one volume row was inserted.
        System.err.println("Task # "+ taskId + " Info: Entered "+
                           "VSXPManagerS.extractConfigData");
        messageWriter.traceEntry(getClass().getName()+".extractConfigData");	 
        // A single instant, dt, stamps every VPVPD row with the same date and time; cDate and
        // cTime serve only the log and trace output.
        Date dt = new Date();
        java.sql.Date cDate = new java.sql.Date(dt.getTime());
        Time   cTime = new Time(dt.getTime());
        rsVPD  vpd = server.vpd();
        // This serial number, together with taskId, keys every delete and every insert below.
        machineSN = vpd.serialNumber() ;    // get the machine SN
        String strVersion = vpd.interfaceVersion();
        System.err.println("Task # "+ taskId + " Info:  interface version is: "+ strVersion+ 
                           " for machine: "+ machineSN);

        /* Delete rows from vpvpd, vpcfg, vpvol tables for the same task */
        Vector deletecolNames = new Vector(2);
        // Names and values pair by position: P_TASK must equal taskId and M_MACH_SN must equal the
        // serial, so only rows of this task for this machine are removed.
        deletecolNames.addElement("P_TASK");
        deletecolNames.addElement("M_MACH_SN");

        Vector deletecolValues = new Vector(2);
        deletecolValues.addElement(new Integer(taskId));
        deletecolValues.addElement(machineSN);

        try {
           // Deleting before inserting keeps a rerun for the same task and machine from leaving an
           // older configuration beside the new one.
           delNum = db.dbDelete("VPVPD", deletecolNames, null, deletecolValues);
           messageWriter.trace("VSXPManager.deleted.VPVPD", new Object[]{new Integer(delNum)});
        } catch (DBException e) {
            // On failure the work so far is ended with dbCommit(false), as on every failure path
            // in this method, before the message is rethrown.
            if (db != null) { db.dbCommit(false); }
            System.err.println("DB Exception: deleting records in VPVPD with machSN " + machineSN + "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            throw new Exception(e.getMessage());
        } 

        /* Delete rows from vpcfg table */
        deletecolNames = new Vector(2);
        // The same two key columns and values as the VPVPD delete, rebuilt in fresh vectors for
        // the VPCFG table.
        deletecolNames.addElement("P_TASK");
        deletecolNames.addElement("M_MACH_SN");
        deletecolValues = new Vector(2);
        deletecolValues.addElement(new Integer(taskId));
        deletecolValues.addElement(machineSN);
        try {
           delNum = db.dbDelete("VPCFG", deletecolNames, null, deletecolValues);
           messageWriter.trace("VSXPManager.deleted.VPCFG", new Object[]{new Integer(delNum)});
        } catch (DBException e) {
            if (db != null) { db.dbCommit(false); }
            System.err.println("DB Exception: deleting records in VPCFG with machSN " + machineSN + "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            throw new Exception(e.getMessage());
        }        

        /* Delete rows from vpvol table */
        deletecolNames = new Vector(2);
        // The same keys again, now for the VPVOL delete.
        deletecolNames.addElement("P_TASK");
        deletecolNames.addElement("M_MACH_SN");
        deletecolValues = new Vector(2);
        deletecolValues.addElement(new Integer(taskId));
        deletecolValues.addElement(machineSN);
        try {
           delNum = db.dbDelete("VPVOL", deletecolNames, null, deletecolValues);
           messageWriter.trace("VSXPManager.deleted.VPVOL", new Object[]{new Integer(delNum)});
        } catch (DBException e) {
            if (db != null) { db.dbCommit(false); }
            System.err.println("DB Exception: deleting records in VPVOL with machSN " + machineSN + "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            throw new Exception(e.getMessage());
        }        


    /* insert into VPVPD table */
    String VPVPDtable = "VPVPD";

    // Nine column names that match, by position, the nine values built for each cluster row below.
    Vector colNames = new Vector(9);
    colNames.addElement("P_TASK");
    colNames.addElement("M_MACH_SN");    
    colNames.addElement("M_MACH_TY");
    colNames.addElement("M_MODEL_N");
    colNames.addElement("M_CLUSTER_N");
    colNames.addElement("M_RAM");
    colNames.addElement("M_NVS");
    colNames.addElement("P_CDATE");
    colNames.addElement("P_CTIME");

    Vector rowValues;

        // Clusters are walked from the highest index down to 0, so their rows are inserted in
        // reverse index order.
        for(int j=server.numberOfClusters()-1 ; j>=0; j--) {             
            rsClusterProcessor proc = server.cluster(j);
            System.err.println("VPVPD: MachineSN="+ machineSN +" MachineType="+ vpd.machineType() +
                               " ModleNumber="+ vpd.modelNumber());
            System.err.println("VPVPD: ClusterNum="+ proc.cluster() +" RAMSize="+
                               proc.amountOfRAM() +" NVSSize="+ proc.amountOfNVS());
            System.err.println("VPVPD: cDate="+ cDate +" cTime="+ cTime);
            messageWriter.trace("VSXPManager.traceVPD",new Object[] { machineSN, 
			                     vpd.machineType(), vpd.modelNumber(), new Integer(proc.cluster()), 
					     new Integer(proc.amountOfRAM()), new Integer(proc.amountOfNVS()), cDate }); 

            rowValues = new Vector(9);
            rowValues.addElement(new Integer(taskId));
            rowValues.addElement(machineSN);    
            rowValues.addElement(vpd.machineType());
            rowValues.addElement(vpd.modelNumber());
            // The cluster number is stored one-based: the processor that reports cluster 0 gets
            // M_CLUSTER_N 1.
            rowValues.addElement(new Integer(proc.cluster()+1));
            rowValues.addElement(new Integer(proc.amountOfRAM()));
            rowValues.addElement(new Integer(proc.amountOfNVS()));
            // New Date and Time objects for the same instant dt, so each row gets its own value
            // objects.
            rowValues.addElement(new java.sql.Date(dt.getTime()));
            rowValues.addElement(new Time(dt.getTime()));

            try {
               db.dbInsert(VPVPDtable, colNames, rowValues);
               messageWriter.trace("VSXPManager.inserted.VPVPD");
            } catch (DBException e) {
                if (db != null) { db.dbCommit(false); }
                System.err.println("DB Exception: inserting records in VPVPD with machSN " + machineSN + "Task # "+ taskId);
                VSXUtil.logException(e, messageWriter);
                throw new Exception(e.getMessage());
            }

      } // end cluster
      

    /* insert into VPCFG table */
    String VPCFGtable = "VPCFG";

    // VPCFG columns; one row is written for each logical rank, before that rank's volumes.
    colNames = new Vector(9);
    colNames.addElement("P_TASK");
    colNames.addElement("M_MACH_SN");
    colNames.addElement("M_CLUSTER_N");
    colNames.addElement("M_CARD_NUM");
    colNames.addElement("M_LSS_LA");
    colNames.addElement("M_ARRAY_ID");
    colNames.addElement("M_LOOP_ID");
    colNames.addElement("M_GRP_NUM");
    colNames.addElement("M_DISK_NUM");

    // Counts inserted VPVOL rows starting from 1, so a value of 1 after the loops means no volume
    // row was written, and nothing is committed.
    int VOLnum = 1;

      /* insert into VPVOL table */
      String VPVOLtable = "VPVOL";

      // Six VPVOL columns, matching the six values built for each volume.
      Vector volColNames = new Vector(6);
      volColNames.addElement("P_TASK");
      volColNames.addElement("M_MACH_SN");
      volColNames.addElement("M_LSS_LA");
      volColNames.addElement("M_VOL_NUM");
      volColNames.addElement("M_VOL_TY");
      volColNames.addElement("M_VOL_ADDR");

    // LSSs are also visited from the last index to the first.
    for (int i=server.numberOfLSSs()-1; i>=0; i--) {
            
        lss = server.lss(i);
        // The LSS's adapter supplies the cluster affinity that picks M_CLUSTER_N and the slot
        // stored as M_CARD_NUM for every rank of this LSS.
        SsaA = lss.ssaAdapter();
        
        System.err.println("Task # "+ taskId + " Info: clusterAffinity="+ SsaA.clusterAffinity() +" cluster_0_affinity="+ 1 + " cluster_1_affinity="+ 2);

        // Only affinities 1 and 2 are accepted, and they are used unchanged as the cluster number.
        // Any other value, e.g. 0 or 3, writes badcluster and throws, ending the extract without a
        // commit.
        if (SsaA.clusterAffinity() == 1)
            clusterNum = 1;
        else  if (SsaA.clusterAffinity() == 2)
            clusterNum = 2;
        else {
            clusterNum =   -1;
            System.err.println("Error: cluster#="+ SsaA.clusterAffinity());
            messageWriter.writeMsg("VSXPManager.badcluster", new Object[]{new Integer(SsaA.clusterAffinity())});
	    throw new Exception (messageWriter.format("VSXPManager.badcluster",new Object[]{new Integer(SsaA.clusterAffinity())}));
        } //end else
        
        // Ranks are visited from the highest index down, inside the current LSS.
        for (int j=lss.numberOfLogicalRanks()-1; j>=0; j--) {
                
            // An LSS that is an rsControlUnit marks its volumes "C" and is kept in cu for its
            // SSID; any other LSS marks them "F".
            if (lss instanceof rsControlUnit) {            
                volType = "C";
                cu = (rsControlUnit) lss;
            } else {
                volType = "F";
            }

            // The rank's disk group is owned by the SSA loop whose indicator fills M_LOOP_ID.
            LRank = lss.logicalRank(j);
            diskGroup = LRank.diskGroup();
            SsaLoop = diskGroup.owner();
            // check if the LogicalRank is a JBOD
            if (LRank.isJbod()) 
                diskNum = LRank.diskNumber()+1;
            else
                diskNum = 0;
                
            // diskNum was set just above: a JBOD rank stores its disk number plus one, e.g. disk 0
            // gives 1, and any other rank stores 0.
            System.err.println("VPCFG: MachineSN="+ machineSN +" Cluster#="+ clusterNum +
                               " card#="+ SsaA.slot()+ " lssLa="+ lss.logicalAddress() +
                               " ArrayId="+ LRank.strRankName +" Loop#="+ SsaLoop.loopIndicator() +
                               " Group#="+ LRank.groupNumber() +" disk#="+ diskNum);
            messageWriter.trace("VSXPManager.traceCFG",new Object[] { machineSN, 
                    new Integer(clusterNum), new Integer(SsaA.slot()), new Integer(lss.logicalAddress()), 
                    LRank.strRankName, new Character(SsaLoop.loopIndicator()), 
                    new Integer(LRank.groupNumber()), new Integer(diskNum) }); 
                

           // The values follow the VPCFG column order: task, serial, cluster, card slot, LSS
           // address, rank name, loop id, group number, disk number.
           rowValues = new Vector(9);
           rowValues.addElement(new Integer(taskId));
           rowValues.addElement(machineSN);    
           rowValues.addElement(new Integer(clusterNum));
           rowValues.addElement(new Integer(SsaA.slot()));
           rowValues.addElement(new Integer(lss.logicalAddress()));
           rowValues.addElement(LRank.strRankName);
           // The loop indicator is a char, so it is stored as a Character.
           rowValues.addElement(new Character(SsaLoop.loopIndicator()));
           rowValues.addElement(new Integer(LRank.groupNumber()));
           rowValues.addElement(new Integer(diskNum));

            try {
               db.dbInsert(VPCFGtable, colNames, rowValues);
               messageWriter.trace("VSXPManager.inserted.VPCFG");
            } catch (DBException e) {
                if (db != null) { db.dbCommit(false); }
                System.err.println("DB Exception: inserting records in VPCFG with machSN " + machineSN + "Task # "+ taskId);
                VSXUtil.logException(e, messageWriter);
                throw new Exception(e.getMessage());
            }

                
            // Volumes of the rank are visited from the highest index down, and each one yields one
            // VPVOL row.
            for ( int k=LRank.numberOfVolumes()-1; k>=0; k--) {        
              
          
              // get the logical volume
                LVolume = LRank.volume(k);

                // check if the logical volume is a CKD Volume
                if (lss instanceof rsControlUnit) {
                    // CKD volume: the address is the SSID followed by the volume address
                    LRankCkd = (rsLogicalRankCkd)lss.logicalRank(j);                    
                    // The rank is fetched again and cast to its CKD subtype to reach the volume
                    // address. If a control unit's rank or volume is not of the CKD subtype, a
                    // ClassCastException leaves the method.
                    LVolumeCkd = (rsLogicalVolumeCkd)LRankCkd.volume(k);
                    // The address is the SSID as decimal text followed directly by the volume
                    // address; e.g. SSID 4660 and address text 0A give "46600A".
                    volAddr = (String.valueOf(cu.ssid()) + LVolumeCkd.volumeAddress());
                } else {
                    // Fixed block volume: the address is taken from the LUN serial number
                    volAddr = "";

                    // Fixed-block volumes take their serial from one of three sources: the first
                    // LUN, the volume itself when it has volume sets, or the volume itself when it
                    // has neither.
                    int numLuns = LVolume.numberOfLuns();

                    if (numLuns > 0) {
                        // This is a SCSI Volume
                        String lunSN = LVolume.lun(0).serialNumber();
                        // checkLunSn receives the LSS index, the volume number and the reported
                        // serial, and returns the serial that is actually used.
                        lunSN = VSXACCommon.checkLunSn(i,LVolume.volumeNumber(),lunSN); 
			// A serial of eight or more characters is cut to its first eight, e.g. a 12-character
			// serial keeps characters 0 to 7. A shorter serial is kept whole and reported with
			// badlunSN.
			if (lunSN.length() < 8) {
                            //invalid lun serial number, set to serial reported.
			    volAddr = lunSN.substring(0,lunSN.length());
                            messageWriter.writeMsg("VSXPManager.badlunSN",new Object[] { lunSN });

			} else volAddr = lunSN.substring(0,8);

                    } else if (LVolume.numberOfVolumeSets() > 0) {
                        // With volume sets present and no LUNs, the serial comes from the volume
                        // itself rather than from a LUN.
                        String lunSN = LVolume.lunSerialNumber();
                        lunSN = VSXACCommon.checkLunSn(i,LVolume.volumeNumber(),lunSN); 
			if (lunSN.length() < 8) { 
                        //invalid lun serial number, set to serial reported.
			    volAddr = lunSN.substring(0,lunSN.length());
                            messageWriter.writeMsg("VSXPManager.badlunSN",new Object[] { lunSN });
			} else volAddr = lunSN.substring(0,8);

                    } else {
                        // With no LUNs and no volume sets, the serial is still taken from the
                        // volume and trimmed the same way. The volume still gets a VPVOL row; the
                        // log only notes that it has no host connections.
                        String lunSN = LVolume.lunSerialNumber();
                        lunSN = VSXACCommon.checkLunSn(i,LVolume.volumeNumber(),lunSN); 
			if (lunSN.length() < 8) { 
			    //invalid lun serial number, set to serial reported.
			    volAddr = lunSN.substring(0,lunSN.length());
                            messageWriter.writeMsg("VSXPManager.badlunSN",new Object[] { lunSN });
			} else volAddr = lunSN.substring(0,8);
                        System.err.println("VPVOL: volume has SCSI #OfLuns="+ LVolume.numberOfLuns()+
                                           " FC #OfLuns="+ LVolume.numberOfVolumeSets()+
                                           " so has no host connections");
                    }
                }

                // Log and trace record the same five values that make up the VPVOL row apart from
                // the task id.
                System.err.println("VPVOL: MachineSN="+ machineSN +" lssLa="+ lss.logicalAddress() +
                                   " vol#="+ LVolume.volumeNumber()+" volType="+ volType +
                                   " volAddr="+ volAddr);

		messageWriter.trace("VSXPManager.traceVOL",new Object[] { machineSN, 
				     new Integer(lss.logicalAddress()), new Integer(LVolume.volumeNumber()),
				     volType, volAddr }); 

               // The values follow the VPVOL column order: task, serial, LSS address, volume
               // number, type C or F, address.
               rowValues = new Vector(6);
               rowValues.addElement(new Integer(taskId));
               rowValues.addElement(machineSN);    
               rowValues.addElement(new Integer(lss.logicalAddress()));
               rowValues.addElement(new Integer(LVolume.volumeNumber()));
               rowValues.addElement(volType);
               rowValues.addElement(volAddr);

                try {
                   // VOLnum grows only after a successful insert, so it counts the volume rows
                   // actually written.
                   db.dbInsert(VPVOLtable, volColNames, rowValues);
                   VOLnum++;
		   messageWriter.trace("VSXPManager.inserted.VPVOL");
                } catch (DBException e) {
                    if (db != null) { db.dbCommit(false); }
                    System.err.println("DB Exception: inserting records in VPVOL with machSN " + machineSN + "Task # "+ taskId);
                    VSXUtil.logException(e, messageWriter);
                    throw new Exception(e.getMessage());
                }

                         
            }  // end vol
        }  //end array
    } // end LSS
    
    // With no volume row inserted, the deletes and the VPVPD and VPCFG inserts are not committed,
    // and noLun.notSaved is written and thrown. Otherwise a single commit keeps the deletes and
    // inserts together.
    if (VOLnum == 1) {
        if (db != null) { db.dbCommit(false); }
        messageWriter.writeMsg("VSXPManager.noLun.notSaved");
        throw new Exception (messageWriter.format("VSXPManager.noLun.notSaved")); 
    } else {
        System.err.println("Task # "+ taskId + " Info: Configuration data is saved "+
                           "successfully.");
	messageWriter.trace("VSXPManager.configData.saved");
        db.dbCommit(true);
    }
    System.err.println("Task # "+ taskId + " Info: Exit VSXPManagerS.extractConfigData");
    messageWriter.traceExit(getClass().getName()+".extractConfigData");
  }
    
  /**
    * Enables or disables performance data collection by sending an action list and
    * session id object to the interface library server object. 
    *
    * @param server The interface library server.
    * @param settings Holds the host, user id, encrypted password, port (index 4)
    * and machine display name (index 5).
    * @param enable True for enabling the monitoring data collection, otherwise
    * disable is false.
    * @param receiverIPAddress Receiver address used when the local address cannot be determined.
    * @param port Port the statistics are sent to.
    * @param freq Frequency of the statistics.
    * @exception Exception Logs out messages and exception stack trace messages,
    * then throws back to caller.
    */
    public void enableMachine(rsSeascape server,
			      Vector settings,
			      boolean enable, String receiverIPAddress, 
			      int port, int freq) throws Exception {        
        // sessionID stays 0 until the session step sets it from the reply or to the default.
        int sessionID = 0;
        String strReceiverIPAddress = "", strServer = "", strMachDispName = "", strUserID = "", strPasswd = "",
               strContents = "";
         
        // verb only labels trace output; the enable flag itself drives the logic.
        String verb;
        if (enable) verb = "enable";
        else verb = "disable";
        

        System.err.println("Task # "+ taskId + " Info: Entered "+
                           "VSXPManagerS.enableMachine ");
        messageWriter.traceEntry(getClass().getName()+".enableMachine: "+verb);
        
        // Positions in settings: 0 host, 1 user id, 2 password as base64 of encrypted bytes, 4 an
        // Integer port, 5 display name; index 3 is not read. A missing or wrongly typed element
        // throws here, before any network work.
        strServer       = ((String)settings.elementAt(0)).trim();
          
        strUserID       = ((String)settings.elementAt(1)).trim();
          
        strPasswd       = ((String)settings.elementAt(2)).trim();

        // Gateway path that receives the serialized request after a session id has been obtained.
        String strGWAPIPath = "/cgi/ibminfotransferc";
               
        strMachDispName = ((String)settings.elementAt(5)).trim();
          
        // iPortNumber appears only in log and trace output; the statistics port comes from the
        // port argument.
        int iPortNumber = ((Integer)settings.elementAt(4)).intValue() ;

        // get local receiver ip address
        Socket sock = null;
        // A TCP connection to the host on port 80 reveals the local interface that reaches it.
        // That interface's address becomes the receiver address given to the server, and the
        // socket is closed right away.
        try {
            sock = new Socket(strServer, 80);
            if (sock != null) {
                InetAddress local = sock.getLocalAddress();
                strReceiverIPAddress = local.getHostAddress();
                sock.close();
            } else {
                strReceiverIPAddress = receiverIPAddress;
            }

            System.err.println("Task # "+ taskId + " Info: Host="+ strServer +
                               " UserID="+ strUserID +" PassWord=********"+
                               " Port#="+ iPortNumber +" enable="+ enable +
                               " ReceiverIPAddress= "+ strReceiverIPAddress);
        } catch (UnknownHostException e) { 
            // If the host cannot be reached, nothing has been changed yet; actions.failed is
            // written and the message is rethrown.
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
	} catch (SocketException e) { 
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
	} catch (IOException e) {
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        }

        // The password is always masked in logs; only the user id and the host are printed in
        // clear.
        System.err.println("Task # "+ taskId + " Info: Host="+ strServer +
                           " UserID="+ strUserID +" PassWord=********"+
                           " Port#="+ iPortNumber +" enable="+ enable );
	messageWriter.trace("VSXPManager.input",new Object[] { strServer, strUserID, "********", new Integer(iPortNumber), verb });
          
        // The stored password is base64 text; it is decoded to bytes and decrypted through the
        // EncryptionAPI from APIFactory. The clear result is used only to build the Basic
        // authorization value.
        String strPassword = "";
        try{  // decrypt the password
          EncryptionAPI eAPI = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
          byte bPassArray[] = eAPI.base64Decode( strPasswd );
          strPassword = eAPI.decrypt( bPassArray );
        } catch(EncryptionException e) {
	  messageWriter.writeException( e );
  	  throw new Exception (e.getMessage());
        }

        rsStatsConfig config = null;
        // The server's current statistics settings decide whether a disable applies, and they also
        // form the base of the new config.
        rsStatsConfig statsConfig = server.performanceStats().getConfigChanges();

        // When every requested value already matches, only log lines are written; the method still
        // goes on and sends the change.
        if (enable == statsConfig.isActive() && 
            strReceiverIPAddress.equals(statsConfig.receiver()) &&
            port == statsConfig.portNumber() && freq == statsConfig.frequency()) {

            System.err.println("Task # "+ taskId + " Info: Received enable="+ 
                               statsConfig.isActive()+
                               " receiver="+ statsConfig.receiver()+
                               " port#="+ statsConfig.portNumber() +
                               " frequency="+ statsConfig.frequency()); 
            System.err.println("Task # "+ taskId + " Info: Setting enable="+ 
                               enable+
                               " receiver="+ receiverIPAddress+
                               " strReceiverIPAddress= "+ strReceiverIPAddress +
                               " port#="+ port +
                               " frequency="+ freq);
          System.err.println("Requested configuration changes are identicle to current settings.");
        }
        System.err.println("Task # "+ taskId + " Info: Received enable="+ statsConfig.isActive() +
                           " reciever="+ statsConfig.receiver() +
                           " strReceiverIPAddress= "+ strReceiverIPAddress +
                           " port#="+ statsConfig.portNumber() +
                           " frequency="+ statsConfig.frequency() );
        
        // currentVerb only labels the trace of the current settings.
        String currentVerb;
        if ( statsConfig.isActive() ) { currentVerb = "enable";
        } else { currentVerb = "disable"; }
        messageWriter.trace("VSXPManager.current",new Object[] { currentVerb, statsConfig.receiver(),
                     new Integer(statsConfig.portNumber()), new Integer(statsConfig.frequency()) });

        System.err.println("Task # "+ taskId + " Info: Setting enable="+ enable +" receiver="+ receiverIPAddress + " strReceiverIPAddress= " + strReceiverIPAddress + " port#="+ port +" frequency="+ freq);
        // a disable request for a receiver or port the machine is not sending to is ignored
        if ( !enable && (
                  !strReceiverIPAddress.equals( statsConfig.receiver() ) ||
                  port != statsConfig.portNumber()
         )) {
            // ignore request
            System.err.println("Task # "+ taskId + " Info: Disable request ignored for "+
                               " strReceiverIPAddress= "+ strReceiverIPAddress +" port#="+ port +
                               ". ESS is not sending perf stats to this port or Expert.");
            // Returning here ends the call without changing the server object or contacting the
            // host. For example, disabling port 1234 while the machine sends to port 5678 does
            // nothing.
            return;
        } else {
	   // config is built from statsConfig.clone(), and only config is changed and handed to
	   // modifyStatsConfig.
	   config = (rsStatsConfig)statsConfig.clone();
        }
        
        messageWriter.trace("VSXPManager.set",new Object[] { verb, strReceiverIPAddress, new Integer(port), new Integer(freq) });
        
        // Set on every path that reaches this line, so a disable turns activity off and an enable
        // turns it on.
        config.setActive( enable );
        System.out.println("Set the config stats to enable");
        
        // Receiver, port and frequency are set only when enabling; a disable changes only the
        // active flag.
        if ( enable ) {
            config.setReceiver( strReceiverIPAddress );
            config.setPortNumber( port );
            config.setFrequency( freq );
        }

        // This runs before request.setParms reads server.getActionList(), so the request sent
        // later is built after this change.
        server.modifyStatsConfig( config );        
          
        try {
            messageWriter.writeMsg("VSExpert.2of2.actions",new Object[]{strMachDispName});
            // Basic authorization value: base64 of "user:password" in the platform default
            // charset, e.g. user a and password b give YTpi.
            String authString = strUserID + ":" + strPassword;

            String encodedString = Base64.getEncoder().encodeToString(authString.getBytes());
            URLConnection connection = null;
            HttpURLConnection http = null;

            HTMLMetaTags htmlMetaTags = null;
            try {
                // HTTPS GET of the splash page; its meta tags are parsed to check that the web
                // server and the info server answer before a session is requested.
                URL rsSsinitURL = new URL( strProtocol, strServer, SPLASH_PATH );
                try {
                    BufferedReader splashBufRes = new BufferedReader( new InputStreamReader(rsSsinitURL.openStream()));
                    htmlMetaTags = new HTMLMetaTags(splashBufRes); 
                    splashBufRes.close(); 
                } catch (IOException e) {
                    VSXUtil.logException(e, messageWriter);
                    messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                    throw new Exception (e.getMessage());
                } //end of try
            } catch (MalformedURLException e) {
                VSXUtil.logException(e, messageWriter);
                messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                throw new Exception (e.getMessage());
            }

            if (htmlMetaTags == null) {
               messageWriter.writeMsg("VSExpert.probe.websrv"); 
               messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
               System.err.println("Error retrieving machine info. WebServer is unavailable"+
                                  "Task # "+ taskId);
               throw new Exception (messageWriter.format("VSExpert.probe.websrv")); 
            }

            // A missing or empty SerialNumber meta tag is taken to mean the info server is down, a
            // separate case from the web server failing above.
            strContents = htmlMetaTags.getContent( "SerialNumber"  );
            if ( null == strContents || 0 >= strContents.length()) {
               messageWriter.writeMsg("VSExpert.probe.infsrv");
               messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
               System.err.println("Error, missing machine information. WebServer is available, but info server possibly down."+
                                  "Task # "+ taskId);
               throw new Exception (messageWriter.format("VSExpert.probe.infsrv")); 	      
            } else { 
               messageWriter.writeMsg("VSExpert.probe.successful",new Object[]{strMachDispName});
            }


            // get a session identifier ----------------------------
            try {
                messageWriter.trace("VSExpert.getsessid");
                System.err.println("Task # "+ taskId + ":  Get dynamic session identifier ...");

                // The session request carries the same Basic authorization as the later gateway
                // post.
                URL genSessionIDURL = new URL( strProtocol, strServer, strSessionPath );
                connection = genSessionIDURL.openConnection();
                http = (HttpURLConnection) connection;

                // Set up request headers.
                http.setRequestProperty("Authorization","Basic "
                                        + encodedString);

                // Get response  headers and check response code. 
                http.getHeaderField(0);
                // getResponseCode completes the request if it has not been sent. A 401 means the
                // user id or password was refused, and any other non-200 code is reported with its
                // number.
                int iResponseCode = http.getResponseCode();
                if (iResponseCode != HttpURLConnection.HTTP_OK) {
                    // Check for authentication error 
                    if (iResponseCode==HttpURLConnection.HTTP_UNAUTHORIZED) {
                       System.err.println("VSXPManagerS.enableMachine: returned HTTP_UNAUTHORIZED");
                       messageWriter.writeMsg("VSExpert.auth.badUIDPWD",new Object[]{strUserID, strMachDispName, strServer} );
                       throw new Exception (messageWriter.format("VSExpert.auth.badUIDPWD",new Object[]{strUserID, strMachDispName, strServer} ) );
                    // Check for non-HTTP_OK responses 
                    } else { 
                       System.err.println("VSXPManagerS.enableMachine: returned "+iResponseCode);
                       messageWriter.writeMsg("VSExpert.bad.HTTPresponse",new Object[]{new Integer(iResponseCode).toString(),strMachDispName, strServer} );
                       throw new Exception (messageWriter.format("VSExpert.bad.HTTPresponse",new Object[]{new Integer(iResponseCode).toString(),strMachDispName, strServer} ) );
                    }
                } else System.err.println("VSXPManagerS.enableMachine: returned HTTP_OK");

                // Get input stream with normal READER for text
                InputStream cgiIS = http.getInputStream();
                // Only the first line of the reply is read; the rest is ignored.
                BufferedReader cgiIN = new BufferedReader(new InputStreamReader(cgiIS));
                String strLine = cgiIN.readLine();

                /***********************************************************************************
                * First line is either a session identifier (ExSession<sessid>) or
                * an error (Error<error_nbr>); without a line the default identifier is used
                ***********************************************************************************/
                if (strLine != null) {
                    // A line containing ExSession or Error anywhere is accepted; any other line
                    // aborts with unknown.sessid.
                    if ( strLine.indexOf("ExSession")!=-1 ||
                          strLine.indexOf("Error" )!=-1 ) {

                        // the identifier or error number is the trailing run of digits
                        int dp = 0;
                        StringBuffer sbCurr = new StringBuffer(strLine);
                        // Scans backwards from the last character while characters are digits. dp
                        // stops on the last non-digit, or at -1 when the whole line is digits, so
                        // substring(dp+1) is the trailing digit run; e.g. ExSession4711 gives
                        // 4711.
                        for (dp=sbCurr.length(); --dp>=0; ) {
                            if (!Character.isDigit(sbCurr.charAt(dp))) {
                                break;
                            }
                        }

                        String strSessID = sbCurr.substring(dp+1);
                        // With no trailing digits, or with more digits than an int holds, parseInt
                        // throws NumberFormatException, which the general handler below catches.
                        sessionID = Integer.parseInt( strSessID );

                        // For an Error line the parsed digits are the error number, e.g. Error12
                        // gives 12; it is logged and the call fails.
                        if( strLine.indexOf("Error" )!=-1 ) {
                           messageWriter.writeMsg("VSExpert.nosessid",new Object[]{new Integer(sessionID)});
                           messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                           System.err.println("Error retrieving session identifier. Error code is "+sessionID);
                           throw new Exception (messageWriter.format("VSExpert.nosessid"));
                        }

                    }  else {
                        messageWriter.writeMsg("VSExpert.unknown.sessid");
                        messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                        System.err.println("Error, unknown response returned from Web Server retrieving session identifier.");
                        throw new Exception (messageWriter.format("VSExpert.unknown.sessid"));

                    }
                } else {
                    // No first line at all is not an error: the fixed default identifier is used
                    // and reported with dftsessid.
                    sessionID = default_iSessionID;
                    messageWriter.writeMsg("VSExpert.dftsessid",new Object[]{ new Integer(sessionID) });
                    System.err.println("Default Session Identifier assigned: "+ sessionID);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is an IOException and would also be caught by the general
                // clause below, so it is checked first to get its own fileioexception message.
                VSXUtil.logException(e, messageWriter);
                messageWriter.writeMsg("VSExpert.auth.fileioexception");
                messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                throw new Exception (e.getMessage());
            } catch (Exception e) {
                // Every other failure here, including the exceptions thrown just above for bad
                // codes or lines, adds the discontinue message and is rethrown. The outer
                // catch-all then logs and rethrows it once more.
                VSXUtil.logException(e, messageWriter);
                messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                messageWriter.writeMsg("VSXPManager.server.discontinue",new Object[]{strMachDispName} );
                throw new Exception (e.getMessage());
            } // end try reading session identifier


            messageWriter.writeMsg("VSExpert.sessid.successful",new Object[]{strMachDispName});


            // open a connection to the GWAPI ---------------------------- 
            URL remoteGWAPI = new URL( strProtocol, strServer, strGWAPIPath );
            // setDoOutput(true) must come before getOutputStream, so the gateway call is sent as a
            // request with a body.
            connection = remoteGWAPI.openConnection();
            connection.setDoOutput(true);
            http = (HttpURLConnection) connection;
            // Set request headers.
            http.setRequestProperty("Authorization","Basic "
                                    + encodedString);

             /**********************************************************************************
             * packaging of the request:
             *
             * An rsRequest holds the request id, user id, security token, session and
             * transaction ids, authority level and the action list.
             *
             *********************************************************************************/

            rsRequest request = new rsRequest(
               this.iRequestId,
               strUserID, 
               this.strSecurityToken 
            );

            // The session id from the session step, or the default, is placed both in the request
            // object and in the stream header.
            messageWriter.trace( "VSExpert.sessid",new Object[]{new Integer(sessionID)} );
            System.err.println("*** INFO MESSAGE: *** SESSION ID : "+ sessionID +" *** ***");
            request.setSessionID( sessionID );
            request.setTransID( this.iCurrTransaction );
            request.setAuthLevel( 4 );

            // The parameters are the server's current action list, read after modifyStatsConfig
            // above.
            request.setParms( server.getActionList() );

            // Body layout: three ints (session id, transaction id, viewer type) then the
            // serialized request. All of it passes through rsOutputStreamPrintableHex into the
            // text writer and ends with a newline.
            OutputStream httpResOS = http.getOutputStream();
            OutputStreamWriter httpResOSW = new OutputStreamWriter(httpResOS);
            // the serialized request is sent as printable hex
            rsOutputStreamPrintableHex print = new rsOutputStreamPrintableHex(httpResOSW);       
            ObjectOutputStream outputStreamPrintable = new ObjectOutputStream(print);

            outputStreamPrintable.writeInt(sessionID);    // session id
            outputStreamPrintable.writeInt(iCurrTransaction);    // current trans id
            outputStreamPrintable.writeInt(iBrwsrType); // viewer type
            outputStreamPrintable.writeObject(request);           // the request
            // Flush order: the object stream, then the hex stream, then the writer gets the
            // newline and is flushed. This way every byte reaches the connection before its output
            // stream is closed.
            outputStreamPrintable.flush();
            print.flush();
            httpResOSW.write("\n");
            httpResOSW.flush();
            httpResOS.close();

              // Get response  headers and check response code. 
            http.getHeaderField(0);
            // At this step a 401 is reported as the user not being a configurer, unlike the bad id
            // or password meaning at the session step.
            int iResponseCode = http.getResponseCode();
            if (iResponseCode != HttpURLConnection.HTTP_OK) {
                if (iResponseCode==HttpURLConnection.HTTP_UNAUTHORIZED) {
                    System.err.println("VSXPManagerS.enableMachine: returned HTTP_UNAUTHORIZED");
                    messageWriter.writeMsg("VSExpert.auth.notConfigurer",new Object[]{strUserID, strMachDispName, strServer} );
                    throw new Exception (messageWriter.format("VSExpert.auth.notConfigurer",new Object[]{strUserID, strMachDispName, strServer} ) );
                } else { 
                    System.err.println("VSXPManagerS.enableMachine: returned "+iResponseCode);
                    messageWriter.writeMsg("VSExpert.bad.HTTPresponse",new Object[]{new Integer(iResponseCode).toString(),strMachDispName, strServer} );
                    throw new Exception (messageWriter.format("VSExpert.bad.HTTPresponse",new Object[]{new Integer(iResponseCode).toString(),strMachDispName, strServer} ) );
                }
            } else System.err.println("VSXPManagerS.enableMachine: returned HTTP_OK");


            messageWriter.trace("VSXPManagerThread.setConfig",new Object[]{verb});
            // The content length is only logged and traced; it is -1 when the server sends none.
            int iContentLen = http.getContentLength();
            System.err.println("Task # "+ taskId + " Info: Returned from GWAPI: iContentLen="+ iContentLen);
            messageWriter.trace("VSExpert.GWAPI.info",new Object[]{new Integer(iContentLen)});

            InputStream httpResIS = http.getInputStream();
            // The reply is read as a plain object stream, not as printable hex: two ints that are
            // skipped, then a status.
            ObjectInputStream inputStream = new ObjectInputStream(httpResIS);

            inputStream.readInt();    // session id
            inputStream.readInt();    // transaction id
            int status = inputStream.readInt();
            messageWriter.trace("VSExpert.GWAPI.status",new Object[]{new Integer(status)});
            // Status 0 means an rsResponse object follows. Status 2 means none follows, and the
            // call ends successfully without one. Any other status throws.
            if (status != 0 && status != this.warningNullResponse ) {
                System.err.println("Error: Returned from GWAPI, status="+status);
                throw new Exception ("Error: Returned from GWAPI, status="+status);
            } else { 
                if (status != this.warningNullResponse) {

                    try {
                        Object response = inputStream.readObject();

                        // A non-zero port in the response means more data waits on that port;
                        // getSecondaries replaces the response with what it reads there.
                        if ( null != response
                             && response instanceof rsResponse
                             && ((rsResponse)response).getPort() != 0 ) 
                            {
                                // Add response user data from the secondary port
                                response = getSecondaries( strServer, response );
                            }       
                        // If getSecondaries returns a non-rsResponse, the cast throws
                        // ClassCastException, caught below. If it returns null, the responseCode
                        // call throws and the outer catch-all handles it.
                        rsResponse RESPONSE = (rsResponse)response;
                        // Response codes 0, 8 and 999 count as success; any other code writes
                        // badrespcode and actions.failed and throws.
                        switch(RESPONSE.responseCode()){
                            case 0:
                            case 8:
                            case 999:
                                System.err.println("Task # "+ taskId + " Info: Successfully en(dis)able"+
                                           "the Performance Statistics Configuration."+
                                           " responseCode="+RESPONSE.responseCode());
                                messageWriter.writeMsg("VSExpert.transmit.successful",new Object[]{strMachDispName});
                                messageWriter.trace("VSXPManager.en(dis)able.OK",new Object[]{strServer});
                                break;
                            default:
                                System.err.println("Error: Response code is "+RESPONSE.responseCode());
                                messageWriter.writeMsg("VSExpert.badrespcode",new Object[]{new Integer(RESPONSE.responseCode())});
                                messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                                throw new Exception (messageWriter.format("VSExpert.badrespcode",new Object[]{new Integer(RESPONSE.responseCode())}));
                        }

                    }
                    catch( ClassNotFoundException  cnfe ){
                      // Each read failure of the response object is logged with its own
                      // explanation, writes actions.failed and is rethrown with only its message.
                      System.err.println("Class "+ cnfe.getMessage() +" could not be found"+
                                         "Task # "+ taskId);
                      VSXUtil.logException(cnfe, messageWriter);
                      messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                      throw new Exception (cnfe.getMessage());
                    }
                    catch (EOFException e) {
                      System.err.println("End of file detected before the response object could be read"+
                                         "Task # "+ taskId);
                      VSXUtil.logException(e, messageWriter);
                      messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                      throw new Exception (e.getMessage());
                    } catch (InvalidClassException e) {
                      System.err.println("Response object could not be restored. Constructor is not accessible or the class cannot be instantiated."+
                                         "Task # "+ taskId);
                      VSXUtil.logException(e, messageWriter);
                      messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                      throw new Exception (e.getMessage());
                    } catch (OptionalDataException e) {
                      System.err.println("Primitive data detected in the input stream instead of the expected response object."+
                                         "Task # "+ taskId);
                      VSXUtil.logException(e, messageWriter);
                      messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                      throw new Exception (e.getMessage());
                    }  catch (StreamCorruptedException e) {
                      System.err.println("Handle to previously serializable object cannot be deserialized."+
                                         "Task # "+ taskId);
                      VSXUtil.logException(e, messageWriter);
                      messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                      throw new Exception (e.getMessage());
                    } catch (ClassCastException e) {
                      System.err.println("Error: ClassCastException: "+ e.getMessage()+ 
                                         "Task # "+ taskId);
                      VSXUtil.logException(e, messageWriter);
                      messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
                      throw new Exception ( e.getMessage() );
                    }		  

                }
            }
        } catch (MalformedURLException e) {                
            // The outer handlers run from specific to general: the serialization and stream
            // subclasses of IOException come before IOException, and Exception comes last.
            System.err.println("Construction of URL instance failed. Protocol identifier is unspecified or a stream handler could not be found."+
                               "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        } catch (InvalidClassException e) {
            System.err.println("The request object class fields do not match those of the object being serialized."+ 
                               "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        } catch (NotSerializableException e) {
            System.err.println("The request object or one of the objects that it references do not implement the serializable interface."+
                               "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        } catch (UnknownServiceException e) { 
            System.err.println("Creating an input or output stream for reading or writing failed. The protocol does not support input or output."+
                               "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        } catch (StreamCorruptedException e) { 
            System.err.println("Input stream does not contain a compatible version of serializable data format that can be read by the object input stream."+
                               "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        } catch (IOException e) { 
            System.err.println("An IO Exception was detected."+
                               "Task # "+ taskId);
            VSXUtil.logException(e, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            throw new Exception (e.getMessage());
        } catch (Exception ex) {           

            // This catch-all also receives every exception thrown inside the block above, such as
            // bad response codes, so such failures are logged twice and get the discontinue
            // message.
            System.err.println("Exception occurred in en(dis)able machine"+
                               "Task # "+ taskId);
            VSXUtil.logException(ex, messageWriter);
            messageWriter.writeMsg("VSExpert.actions.failed",new Object[]{strMachDispName});
            messageWriter.writeMsg("VSXPManager.server.discontinue",new Object[]{strMachDispName});
            throw new Exception (ex.getMessage());
        } // end try enable/disable perf data collection
        // Reached after a successful transmit or after gateway status 2; the early ignored-disable
        // return skips this exit trace.
        System.err.println("Task # "+ taskId + " Info: Exit VSXPManagerS.enableMachine");
        messageWriter.traceExit(getClass().getName()+".enableMachine");
    } // END of enableMachine()
    
    /* --------------------------- utility methods ------------------------- */

   /**
    * Reads the secondary responses sent on the port named by the given response.
    *
    * @param strServer Server name.
    * @param response Response whose port the secondary responses are read from.
    * @return Object the response carrying info, any other object, or null after ten null or timed-out reads
    */
    private Object getSecondaries( String strServer,
                                   Object response ) 
        throws Exception
    {
        // Connects to the host on the port named by the first response and reads objects until one
        // of the stop conditions below holds.
        int  iResponses = 0;
        Socket rsSecondary=null;
        ObjectInputStream input=null;
        Object o = null;
        int iPortNumber = ((rsResponse)response).getPort();
        rsSecondary = new Socket(strServer,iPortNumber);
        // Five-second read timeout; a read that times out counts like a null read instead of
        // blocking forever.
        rsSecondary.setSoTimeout(5000); //five seconds
        input = new ObjectInputStream(rsSecondary.getInputStream());                    
        // iResponses counts null or timed-out reads since the last info-less response. For
        // example, ten timeouts in a row raise it to 10 and null is returned.
        while (true) {
            try {
                // Only InterruptedIOException is caught; an EOFException or any other read failure
                // leaves the method and reaches enableMachine's handlers.
                o = input.readObject();
                iResponses++;
            } catch(InterruptedIOException intioe ){
                // read timed out: it counts as a null read, then read again
                iResponses++;
            }
            // done after ten null or timed-out reads, on a non-response object or on a response carrying info
            if (o == null && iResponses > 9
                || o != null && (!(o instanceof rsResponse) || ((rsResponse)o).info() != null)) {
                // Returns on a non-rsResponse object, on an rsResponse whose info is not null, or
                // after more than nine null or timed-out reads.
                return o;
            }
            // a response without info: wait for the next one
            if (o != null) {
                // An rsResponse without info is dropped and the counter restarts, so each new
                // response grants a fresh run of ten reads.
                o = null;
                iResponses = 0;
            }
        }
    } // end getSecondaries
} // end VSXPManagerS
