package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.MessageWriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import seascape.info.rsAdapterCard;
import seascape.info.rsClusterProcessor;
import seascape.info.rsControlUnit;
import seascape.info.rsDiskArray;
import seascape.info.rsDiskDriveModule;
import seascape.info.rsDiskGroup;
import seascape.info.rsDiskJbodGroup;
import seascape.info.rsEsconAdapter;
import seascape.info.rsFCAdapter;
import seascape.info.rsFCPort;
import seascape.info.rsHostData;
import seascape.info.rsIOBay;
import seascape.info.rsLogicalRank;
import seascape.info.rsLogicalRankCkd;
import seascape.info.rsLogicalSubSystem;
import seascape.info.rsLogicalVolume;
import seascape.info.rsLogicalVolumeCkd;
import seascape.info.rsScsiAdapter;
import seascape.info.rsScsiBusConfig;
import seascape.info.rsScsiId;
import seascape.info.rsScsiLun;
import seascape.info.rsScsiPort;
import seascape.info.rsSeascape;
import seascape.info.rsSsaAdapter;
import seascape.info.rsSsaLoop;
import seascape.info.rsVolumeSet;
import seascape.info.rsVolumeSize;

/**   Contains the capacity information for the VSExpert report.
 **/

public class VSXCapacityInfoData {


	private static final String copyright="(c) Copyright IBM Corporation 1999, 2002";

    /**
     * This field is static, so constructing another instance replaces the writer used by all
     * instances.
     */
    private static MessageWriter messageWriter = null;

    /**
     * These are column indexes into the per-CUI CKD stats table. volSumStatNo is the column count.
     */
    static final int totVols = 0;
    static final int totVolCyls = 1;
    static final int totRaidVolCyls = 2;
    static final int totNonRaidVolCyls = 3;
    static final int volSumStatNo = 4;

    private String errmsg = "";
    private StringBuffer errbuf;

    // GUI variables
    private int snNumberOfClusters;
    private int snNumberOfBays;
    private int snNumberOfLSSs;
    private int snNumberOfHosts;
    private double snFBTotalCapacity;
    private double snFBAssignedCapacity;
    private long snFBPendingCapacity;
    private double snFBFreeCapacity;
    private double snFBRaidCapacity;
    private double snCKDAssignedCapacity;
    private double snCKDTotalCapacity;
    private double snCKDFreeCapacity;
    private double snCKDRaidCapacity;
    private double snUnformattedCapacity;
    private double snUndefinedCapacity;
    private double snRaidRawCapacity;
    private double snJbodRawCapacity;
    private long snTotalRawCapacity;
    private int snNumberOfCUIs;
    private int snNumberOfLogicalVolumes;
    private int snNumberOfCkdVolumes;
    private int snNumberOfScsiAdapters;
    private int snNumberOfEsconAdapters;
    private int snNumberOfSsaAdapters;
    private int snNumberOfRanks;
    private int snFreeRanks;
    private int snNonRaidGroups;
    private int snRaidGroups;
    private int snRaid5Groups;
    private int snRaid10Groups;
    private int snNumberOfDDMs;
    private Vector logicalVolumeList = new Vector(); // Vector of SCSI logical volumes
    private Vector clusterList = new Vector(); // Vector of clusters
    private Vector ckdVolumeList = new Vector(); // Vector of ckd logical volumes
    private Vector cuiList = new Vector(); // Vector of CKD logical subsystems
    private Hashtable hostTable = new Hashtable(); // hash of host data by host name key
    private Hashtable ddmProfile = new Hashtable(); // profile of DDM types keyed by rpm + rounded capacity

     // FC
    private int snNumberOfFcHosts;
    private int snNumberOfFcAdapters;
    private int snNumberOfFiconAdapters;
    private int snNumberOfScsiHosts;
    private Hashtable hostFcTable = new Hashtable(); // hash of host data by host name key
    private Vector fcPortList = new Vector(); // Vector of FC Port data

    private boolean shark1_1Code = true;
    /**
     * ficon_support is reset on every extraction, while shark_silvertip is only ever set to true.
     */
    private boolean ficon_support = false;
    private boolean shark_silvertip = false;



    public VSXCapacityInfoData(MessageWriter mw)
    {

	messageWriter = mw;
	errbuf = new StringBuffer(500);
    }

    /**
    *This method extracts the configuration data from the rsSeascape object into
    *summary information in the Capacity Information Summary table and the Logical Volume table.
    ***/
    public void extractCapacityData(rsSeascape Seascape)throws Exception {

       int fcCards;
       int esconCards;
       int ficonCards;
       int scsiCards;
	// Timing for the whole extraction starts here and is printed after traceExit.
	System.gc();
	long exCap_Time = System.currentTimeMillis();

	messageWriter.traceEntry(this.getClass().getName()+".extractCapacityData");

        try {

	    // look at the interface level of the code for this FBM
	    String intVersion = Seascape.vpd().interfaceVersion();

	    // set booleans for logic that is code level dependent
	    ficon_support = false;
		// May as well check for RAID5/RAID10 at the same time
	    if (VSXUtil.compareVersion( "2.0" , intVersion, messageWriter) ==2){
		shark1_1Code = true;
		if (VSXUtil.compareVersion( "2.2" , intVersion, messageWriter) ==2){
		    ficon_support = true;
		} // if code at FICON level
		int silvertipCompare = VSXUtil.compareVersion( "3.0" , intVersion, messageWriter);
		if (silvertipCompare ==2 || silvertipCompare ==0){
		    shark_silvertip = true;
		}
	    } else {
		shark1_1Code = false;
	    }

	    System.out.println ("  AC Debug: intVersion is" + intVersion + ", ficon support is " + ficon_support + ", silvertip is " + shark_silvertip);
			
	    // Get cluster/bay/lss counts

	    snNumberOfClusters = Seascape.numberOfClusters();
	    snNumberOfBays = Seascape.numberOfBays();
	    snNumberOfLSSs = Seascape.numberOfLSSs();
	    snNumberOfHosts = Seascape.numberOfHosts();

	    Object[] objs = new Object[] { new Integer(snNumberOfBays), new Integer(snNumberOfLSSs), new Integer(snNumberOfHosts)};
	    messageWriter.trace("CapacityInfoData.top", objs);

		// process the hosts
		    String currHostName;
		    boolean rsHostValidated = false;

		    for (int currhost = snNumberOfHosts-1; currhost >= 0 ; currhost--) {
			    messageWriter.trace("CapacityInfoData.hostStart", new Object[] {new Integer(currhost)});
			    rsHostData currHost = Seascape.host(currhost);

				// The name must be chosen the same way here as in every later lookup, because host
				// names are the keys of hostTable and hostFcTable.
				if (shark1_1Code) {
				    currHostName = currHost.displayName();
				} else {
				    currHostName = currHost.hostname();
				} // if 2.0 or higher level code

			    short currHostCapability = -1;
			    String currHostWwpn = "";
			    String dataString2="";
			    short currHostType = -1; // taken from the fibre host or from any SCSI interface

			    if (currHost.isFibreAttached()) {
				    currHostWwpn = currHost.wwpn();
				    currHostCapability = currHost.fcCapability();
				    currHostType = currHost.hostType();
			    }

			    // The wwpn is traced only when it has exactly 16 characters. Non-fibre hosts keep
			    // an empty string.
			    if (currHostWwpn.length() == 16) {
				dataString2 = "Fibre wwpn="+currHostWwpn;
			    }
			    objs = new Object[] { currHostName, dataString2};

			    messageWriter.trace("CapacityInfoData.hostName", objs);

			// search for the host type of any SCSI interface
			for ( int currInterface = currHost.numberOfInterfaces() -1; currInterface>=0; currInterface--) {
			    if (currHost.hostInterface(currInterface) instanceof rsScsiId) {
				rsScsiId myCurrHostInterface = (rsScsiId) currHost.hostInterface(currInterface);
				rsScsiBusConfig myCurrBusConfig =   myCurrHostInterface.owner().busConfig();
				if (myCurrBusConfig != null) {
				    currHostType = myCurrBusConfig.hostType();
				    break;
				}
			    }

			}

			// host type 15 is a host without a server
			if ((currHostType >= 0 ) && (currHostType !=  15)  && !currHostName.equals("Anonymous")) {


			    if (currHost.isHostnameValidated()) {
				rsHostValidated = true;
			    } else {
				rsHostValidated = false;
			    }


			    objs = new Object[] {currHostName, new Integer(currHostType), new Boolean (rsHostValidated).toString()};

			    messageWriter.trace("CapacityInfoData.hostInfo", objs);

			    Object mapInfoObj = null;
			    int ctct = -1;
			    short hostAttachFlag = 1; // SCSI attached

			    // A fibre host goes into both hostFcTable and hostTable, and each gets its own
			    // VSXCHostData object. A host is counted as either FC or SCSI, never both.
			    if (currHost.isFibreAttached()) {

				hostAttachFlag = 2; // fibre channel attached
				hostFcTable.put(currHostName, new VSXCHostData(  currHostName, currHostType,rsHostValidated,
				messageWriter, currHostCapability, currHostWwpn, hostAttachFlag));
			    snNumberOfFcHosts++;
			    } else {

			    snNumberOfScsiHosts++; // fc/scsi host are mutually exclusive
			    }

				hostTable.put(currHostName, new VSXCHostData(  currHostName, currHostType,rsHostValidated, messageWriter,
				currHostCapability,currHostWwpn, hostAttachFlag));

			} // if host type valid and not NoServer
		    } // end for currhost, processing hosts

 // end processing hosts

	    // Get LSS Data
	    for (int currlss = snNumberOfLSSs-1; currlss >= 0 ; currlss--) {

		rsLogicalSubSystem currLSS = Seascape.lss(currlss);
			messageWriter.trace("CapacityInfoData.start", new Object[] {new Integer(currlss)});
		if ( currLSS instanceof rsControlUnit ) {
		    snNumberOfCUIs++;  // increment means only set once per LSS.
		    rsControlUnit currCUI = (rsControlUnit) currLSS;
		    String currCuiSsid = currCUI.ssid();
		    int currCuiImage = currCUI.imageNumber();
		    short currCuiEmulation = currCUI.emulationType();
		    messageWriter.trace("CapacityInfoData.newCui", new Object[] {new Integer(currCuiImage), currCuiSsid, new Integer(currCuiEmulation)});

		    VSXCCuiData currCuiDataRec = new VSXCCuiData(currCuiImage, currCuiSsid, currCuiEmulation, currCUI.isPavEnabled());

		    cuiList.addElement(currCuiDataRec); // add this CUI
		    double ckdCapacityGB = 0.0;
		    double ckdCapacityCyls = 0.0;
		    double ckdASD = 0.0;
		    double ckdASC = 0.0;
		    double ckdFSD = 0.0;
		    double ckdFSC = 0.0;
		    double ckdRSD = 0.0;
		    double ckdRSC = 0.0;

		    int[][] currStats = null; // do this 1 time
		    String[] currTypes = null; // do this in 1 place

		    int  currCtcCount = 0;

		    for (int currrank =  currCUI.numberOfLogicalRanks()-1;  currrank >= 0; currrank-- ) {
			rsLogicalRank currHddLogicalRank = currCUI.logicalRank(currrank);

			if (currHddLogicalRank instanceof rsLogicalRankCkd) {


			    rsLogicalRankCkd currRankCkd = (rsLogicalRankCkd) currHddLogicalRank;
			    rsVolumeSize currFreeSpace = currRankCkd.freeSpace();
			    rsVolumeSize currCapacity = currRankCkd.capacity();
			    ckdFSD = ckdFSD + currFreeSpace.gigaBytes();
			    ckdFSC = ckdFSC + currFreeSpace.cylinders();
			    ckdCapacityGB = ckdCapacityGB + currCapacity.gigaBytes();
			    ckdCapacityCyls = ckdCapacityCyls + currCapacity.cylinders();

			    // RAID capacity includes only non-JBOD ranks. Free, total and cylinder totals
			    // include every CKD rank.
			    if (currRankCkd.isJbod() != true){
				ckdRSD = ckdRSD + currCapacity.gigaBytes();
				ckdRSC = ckdRSC + currCapacity.cylinders();
				messageWriter.trace("CapacityInfoData.rankTypeR");
			    } else {
				messageWriter.trace("CapacityInfoData.rankTypeNR");
			    } // end if JBOD
				if (currRankCkd.trackFormat() == 1 || currRankCkd.trackFormat() == 2) {
			    }
			// 0 = JBOD, 1 = RAID 5 (default), 2 = RAID 10
			int rankType = 1;
                	if (currRankCkd.isJbod()) {
                    	    rankType = 0;
                	} else if (shark_silvertip){
				if (currRankCkd.rankType() ==  1) {
					rankType = 1;
				}
				if (currRankCkd.rankType() ==  3) {
					rankType = 2;
				}
		
			}

			System.out.println("rank is type "+rankType );

                    	objs = new Object[] { new Integer(currRankCkd.numberOfVolumes()),new Integer(currrank)};
                	messageWriter.trace("CapacityInfoData.cuiVolNum", objs);
			VSXCVolumeCkdData currVolRec = null;  // this volume will go into the CKD volume vector
			    if ( currRankCkd.numberOfVolumes() > 0) {

				snNumberOfCkdVolumes += currRankCkd.numberOfVolumes();

				// The stats table is created once per CUI, by the first rank that has volumes. A
				// CUI with no volumes passes null arrays and a count of 0 to addCapacityStats.
				if (currStats == null) {
				    // First time initialization of stats...
				    rsLogicalVolumeCkd dummyVol = (rsLogicalVolumeCkd) currRankCkd.volume(0);
				    dummyVol.volumeType();
				    currCtcCount = 5;
				    currStats = new int[currCtcCount][4];
				    currTypes = new String[currCtcCount];
				    for (int i=0;i<currCtcCount;i++) {
					for (int j=0;j<4;j++) {
					    currStats[i][j]=0;
					}
					currTypes[i]="";
				    }
				}
				for (int currvol = currRankCkd.numberOfVolumes()-1;currvol >= 0 ;currvol-- ) {
				    rsLogicalVolumeCkd currVolCkd = (rsLogicalVolumeCkd) currRankCkd.volume(currvol);
				    String addLvPhysicalAdr = currVolCkd.volumeAddress();
				    int cav = currVolCkd.numberOfPavs();
				    short addLvVolumeTypeId = currVolCkd.volumeType().typeId();
				    String addLvVolumeType = currVolCkd.volumeType().typeString();
				    short addLvCTK =  currVolCkd.volumeType().trackFormat();

				String ConvType = "";

				if (addLvCTK == 1) {
				    ConvType = "3380";
				}

				if (addLvCTK == 2) {
				    ConvType = "3390";
				}

				    int addLvQuantity =  Math.round(currVolCkd.volumeSize().cylinders());
				    double addLvGigabytes = currVolCkd.volumeSize().gigaBytes();
				    short cGroupNum = currRankCkd.groupNumber();
				    int cDiskGroupNum = 0;
				    int diskNum = currVolCkd.volumeNumber();
				    rsDiskGroup myDG = currRankCkd.diskGroup();
				    short cAffinity = myDG.affinity();
				    rsSsaLoop myLoop = myDG.owner();
				    char Loop = myLoop.loopIndicator();
				    rsAdapterCard myAdapterCard = myLoop.owner(cAffinity);
				    short adapNum = myAdapterCard.slot();
				    short clusterNum = myAdapterCard.clusterAffinity();

				    if (clusterNum == 1){
					clusterNum = 1;
				    }

				    if (clusterNum == 2){
					clusterNum = 2;
				    }

				    // The volume type id indexes a 5-row table, so ids must fall in 0..4. Columns
				    // 0 to 3 follow totVols, totVolCyls, totRaidVolCyls and totNonRaidVolCyls.
				    currStats[addLvVolumeTypeId][0]++;
				    currStats[addLvVolumeTypeId][1]+=addLvQuantity;
				    currTypes[addLvVolumeTypeId] = addLvVolumeType;

				    if (currRankCkd.isJbod() ){
					currStats[addLvVolumeTypeId][3]+=addLvQuantity;
					// JBOD volumes record the rank's disk number plus one, so 0 means a volume not
					// on a JBOD rank.
					cDiskGroupNum = currRankCkd.diskNumber();
					cDiskGroupNum++;
				    } else {
					currStats[addLvVolumeTypeId][2]+=addLvQuantity;
				    }

				    // Detail is traced for every tenth volume only, so large configurations do not
				    // flood the trace.
				    if ((currvol%10)==0) {
					objs = new Object[] { addLvPhysicalAdr,addLvVolumeType, new Integer(addLvQuantity)};
					messageWriter.trace("CapacityInfoData.ckdStat", objs);
					objs = null;
				    }

					    currVolRec = new VSXCVolumeCkdData( currCUI.imageNumber(),addLvPhysicalAdr, cav, addLvVolumeType, ConvType, addLvQuantity, addLvGigabytes,
					    rankType, clusterNum, (short) adapNum, Loop, (short)cGroupNum, cDiskGroupNum , diskNum );

				    ckdVolumeList.addElement(currVolRec);
				    ckdASC += addLvQuantity;
				    ckdASD += addLvGigabytes;
			    } // for all vols
			} // if volume count
		    } //  end if ckd rank
		}  //  end ckd rank loop


		// Cylinder sums are accumulated as doubles and rounded only here, once per CUI.
		currCuiDataRec.addCapacityStats(ckdCapacityGB,Math.round(ckdCapacityCyls),ckdASD,Math.round(ckdASC),ckdFSD,Math.round(ckdFSC),Math.round(ckdRSC),currStats, currTypes,currCtcCount, messageWriter);

		snCKDFreeCapacity += ckdFSD;
		snCKDTotalCapacity += ckdCapacityGB;
		snCKDAssignedCapacity += ckdASD;
		snCKDRaidCapacity += ckdRSD;

	       messageWriter.trace("CapacityInfoData.endCui");

	    	objs = new Object[] { new Double(ckdCapacityGB), new Double(ckdASD), new Double(ckdFSD), new Double(ckdRSD)};
	    	messageWriter.trace("CapacityInfoData.CuiSum", objs);

	    	} else {   // if not a ckd lss

			int currrank1 = 0;
			currrank1 = currLSS.numberOfLogicalRanks() - 1;
			messageWriter.trace("CapacityInfoData.newScsiLss", new Object[] {new Integer(currlss), new Integer(currLSS.numberOfLogicalRanks())});
		    for (; currrank1 >= 0 ; currrank1--) {
			 rsLogicalRank currHddFBLogicalRank = currLSS.logicalRank(currrank1);
			    snNumberOfLogicalVolumes += currHddFBLogicalRank.numberOfVolumes();
			    int currvol = 0;
			    currvol = currHddFBLogicalRank.numberOfVolumes()-1;
			    rsVolumeSize currFBAssignedSpace = currHddFBLogicalRank.assignedSpace();
			    rsVolumeSize currFBFreeSpace = currHddFBLogicalRank.freeSpace();
			    rsVolumeSize currFBCapacity = currHddFBLogicalRank.capacity();

			    // FB capacity totals include only ranks with track format 0, but their volumes are
			    // listed whatever the format.
			    if (currHddFBLogicalRank.trackFormat() == 0) {
				snFBAssignedCapacity += currFBAssignedSpace.gigaBytes();  // running total for the entire ESS

				snFBFreeCapacity += currFBFreeSpace.gigaBytes();
				snFBTotalCapacity += currFBCapacity.gigaBytes();

				if (currHddFBLogicalRank.isJbod() != true){
				    snFBRaidCapacity+= currFBCapacity.gigaBytes();

				    messageWriter.trace("CapacityInfoData.rankTypeR");
				} else {

				    messageWriter.trace("CapacityInfoData.rankTypeNR");
				} // end if JBOD

			    } // if fb format

			// 0 = JBOD, 1 = RAID 5 (default), 2 = RAID 10
			int rankType = 1;
                	if (currHddFBLogicalRank.isJbod()) {
                    	    rankType = 0;
                	} else if (shark_silvertip){
				if (currHddFBLogicalRank.rankType() ==  1) {
					rankType = 1;
				}
				if (currHddFBLogicalRank.rankType() ==  3) {
					rankType = 2;
				}	
			}

			System.out.println("rank is type "+rankType );

				objs = new Object[] { new Integer(currrank1), new Integer(currHddFBLogicalRank.numberOfVolumes()), new Double(currFBAssignedSpace.gigaBytes()),
				new Double( currFBFreeSpace.gigaBytes()), new Double(currFBCapacity.gigaBytes())};
				messageWriter.trace("CapacityInfoData.rankStat", objs);
				objs = null;

			    while ( currvol >= 0)   {
                    		rsLogicalVolume currHddLogicalVolume = currHddFBLogicalRank.volume(currvol);
                   		double addLvGigabytes1 =  currHddLogicalVolume.volumeSize().gigaBytes();
                    		String alv_type = currHddLogicalVolume.volumeType().typeString();
                    		short cGroupNum2 = currHddFBLogicalRank.groupNumber();
                    		int diskNum2 = currHddLogicalVolume.volumeNumber();
                    		int cDiskGroupNum2 = 0;
                    		rsDiskGroup myDG2 = currHddFBLogicalRank.diskGroup();
                    		short cAffinity2 = myDG2.affinity();
                    		rsSsaLoop myLoop2 = myDG2.owner();
                    		char Loop2 = myLoop2.loopIndicator();
                    		rsAdapterCard myAdapterCard2 = myLoop2.owner(cAffinity2);
                    		short adapNum2 = myAdapterCard2.slot();
                    		short clusterNum2 = myAdapterCard2.clusterAffinity();
								boolean jbod = true;

				    if (clusterNum2 == 1){
					clusterNum2 = 1;
				    }
				    if (clusterNum2 == 2){
					clusterNum2 = 2;
				    }
				    if (currHddFBLogicalRank.isJbod() ){
                        		jbod = false;
                        		cDiskGroupNum2 = currHddFBLogicalRank.diskNumber();
                        		cDiskGroupNum2++;
                    		}

		    if ((currvol%10)==0) {
			    objs = new Object[] { new Integer(cGroupNum2),new Integer(cDiskGroupNum2), new Integer(diskNum2), alv_type, new Boolean(jbod).toString()};
			    messageWriter.trace("CapacityInfoData.fbVolStat1", objs);
			     	 char[] tempStrAry = {Loop2};
				objs = new Object[] {  new Integer(clusterNum2),new Integer(adapNum2), new String(tempStrAry)};
                       	    messageWriter.trace("CapacityInfoData.fbVolStat2", objs);

			     objs = null; tempStrAry = null;
		    } // if volume%10


				    String lsNumberT = currHddLogicalVolume.lunSerialNumber();
				    VSXCVolumeData currFbVolData = new VSXCVolumeData(addLvGigabytes1, alv_type, rankType, clusterNum2, (short) adapNum2, Loop2, cGroupNum2, cDiskGroupNum2, diskNum2, lsNumberT);
				    logicalVolumeList.addElement(currFbVolData);

					// 2 loops, first thru volsets, use host to find vd connected

						int vsetCnt = currHddLogicalVolume.numberOfVolumeSets();
						if (vsetCnt > 0 ) {
						    for (int currVSet = vsetCnt -1; currVSet >= 0; currVSet--) {
							rsVolumeSet currHddVolumeSet =  currHddLogicalVolume.volumeSet(currVSet);

							int hostCnt = currHddVolumeSet.numberOfHosts();

							for (int currHost = hostCnt-1; currHost >= 0; currHost--) {
								rsHostData currHddHost = currHddVolumeSet.host(currHost);

								String currHddHostName;
									if (shark1_1Code) {
									    currHddHostName = currHddHost.displayName();
									} else {
									    currHddHostName = currHddHost.hostname();
									}

								 // Only volume-set hosts recorded as fibre attached in hostFcTable
								 // join the volume's FC host list.
								 if ((!currHddHostName.equals("Anonymous"))
								       && ((VSXCHostData) hostFcTable.get(currHddHostName)) != null ) {
									  currFbVolData.updateFcHostList(currHddHostName);
								}

							}
						    } //  end currVSet, all vol sets of interest
						} // if volume set count

						// add data to the FC hosts of this volume
						Vector fcParentNameList = currFbVolData.getFcHostList();
						boolean fcMultipleFlag = false;
						VSXCHostData currFCHostData = null;

						// When several FC hosts see the volume, each host's capacity update is
						// told the volume is multiply attached.
						if (fcParentNameList.size() > 1) {
						    fcMultipleFlag = true;
						}

						Enumeration fcHostIDs = fcParentNameList.elements();

						while (fcHostIDs.hasMoreElements()) {
						    String currFCParentHostName = (String) fcHostIDs.nextElement();

						    // FC hosts are looked up in hostTable, which holds every recorded
						    // host, fibre ones included.
						    currFCHostData = (VSXCHostData) hostTable.get(currFCParentHostName);
						    if (currFCHostData != null ) {
							currFCHostData.addFcAttachedVd(lsNumberT);
							(currFCHostData).updateFcHostCapacity(addLvGigabytes1, fcMultipleFlag);
						    }
						}


			    int currhostcount = 0;
			    int currentHost = currHddLogicalVolume.numberOfLuns()-1;

			    // A volume with no LUNs is handled here. Before 2.0 code, a volume with no serial
			    // number is dropped from the list. From 2.0 on, a serial is built with checkLunSn
			    // instead.
			    if (currentHost < 0) {

				if (lsNumberT == null || lsNumberT.length() == 0 ) {
				    if (!shark1_1Code) {
					messageWriter.trace("CapacityInfoData.skipVol", new Object[] {new Integer(currvol)});
					logicalVolumeList.removeElement(currFbVolData);
				    } else {
					currFbVolData.addLUNSerialNumber(VSXACCommon.checkLunSn(currlss, diskNum2, lsNumberT));
				    }
				}

				determineMixedAndShared(currFbVolData);
				// currvol must be decremented before continue, or the while loop would revisit the
				// same volume forever.
				currvol--;
				continue; // while vol
			    } else if (currentHost >= 1){
				currhostcount = 1;
			    }

			    for (; currentHost >= 0 ; currentHost--) {

				rsScsiLun currHddLun = currHddLogicalVolume.lun(currentHost);

				lsNumberT =  VSXACCommon.checkLunSn(currlss, diskNum2, currHddLun.serialNumber());
				currFbVolData.addLUNSerialNumber(lsNumberT);

				// I need the host object from the owner of this lun to find out how many hosts I connected to

				rsScsiPort currHddScsiPort = currHddLun.owner().owner();

				int currHddNumberOFScsiIDs = currHddScsiPort.numberOfScsiIds();

				Vector hostsConnectedV = new Vector();

				for (int currScsiID = currHddNumberOFScsiIDs-1; currScsiID >= 0; currScsiID--) {
				    int ctIDHosts = 0;
				    rsScsiId currHddScsiID = currHddScsiPort.scsiId(currScsiID);
				    if (currHddScsiID.isInitiatorId()){

					rsHostData myHost =  currHddScsiID.host();
								String hostname;
								if (shark1_1Code) {
									hostname = myHost.displayName();
								} else {
									hostname = myHost.hostname();
								}

								// Every initiator host behind a LUN's port must already be in
								// hostTable from the host pass. Otherwise the error text is
								// appended to errbuf and extraction stops.
								if (!hostTable.containsKey(hostname)) {
									errbuf.append(messageWriter.format ("CapacityInfoData.err.fbVolHost", new Object[] {hostname}));
									errmsg = errbuf.toString();
									throw new Exception(errmsg);
								}
								// Hosts for which updateLogicalVolumeHosts returns false are
								// collected, and only those get the daisy-chain update below.
								if (!currFbVolData.updateLogicalVolumeHosts(hostname, currentHost)) {
									if (((currvol)%10)==0) {
									    messageWriter.trace("CapacityInfoData.fbVolHost", new Object[] {hostname});
									}
					    				hostsConnectedV.addElement(hostname);
								}
				    } // if scsi id is initiator

				} // end scsi
		// because of daisy chaining the hosts are counted on the volume

				Enumeration daisyE =  hostsConnectedV.elements();
				boolean shared = false;
				// A LUN counts as shared when more than one collected host reaches it through the
				// same SCSI port.
				if (hostsConnectedV.size() > 1){
					shared = true;
				}

				while (daisyE.hasMoreElements()) {
				    String currConnectedHost = (String) daisyE.nextElement();
				    currFbVolData.updateHost(currConnectedHost, shared);

				    if (((currvol)%10)==0) {
					objs = new Object[] { currConnectedHost, new Boolean(shared).toString()};
					messageWriter.trace("CapacityInfoData.daisy.fbVolHost", objs);
				    } // if vol
				}

			    } // for each lun of the volume

			// now add hosts visiting this volume

			    Vector visitingHosts = currFbVolData.getHostList(); //visiting hosts, not luns 1st
		    System.out.println("There are :" + visitingHosts.size() + " hosts connected to :" + " log. vol. : " + currFbVolData.getLunSerialNumber());

			    boolean floaters = false;

			    // A volume reached by more than one host marks each host's capacity share as
			    // floating.
			    if (visitingHosts.size() > 1){
				floaters = true;
			    }

			    String fbLunSn =  currFbVolData.getLunSerialNumber();

			    Enumeration lunVisitHosts =  visitingHosts.elements();

			    while (lunVisitHosts.hasMoreElements()) {
					String currVisitHost = (String) lunVisitHosts.nextElement();
					int portCt = currFbVolData.getHostPortCount(currVisitHost);
					boolean daisy = currFbVolData.getHostDaisyStatus(currVisitHost);

					VSXCHostData currHostD = (VSXCHostData)hostTable.get(currVisitHost);

					if (currHostD != null ) {
					    currHostD.addLogicalVolume(fbLunSn,daisy, portCt);
					    currHostD.updateHostCapacity(addLvGigabytes1,floaters, daisy);
					} else {
					    errbuf.append(messageWriter.format("CapacityInfoData.badHash", new Object[] {"hostTable"}));
					    errmsg = errbuf.toString();
					    throw new Exception(errmsg);
					}

			    	} // end visiting host

			    determineMixedAndShared(currFbVolData);

			    currvol--; // done with this vol, process another, with host possible sharing

			} // while vol-- volumes processing

		    } // for ranks

		    	messageWriter.trace("CapacityInfoData.endFBLss");

		} // end scsi LSS

	    } // for loop LSSs


	    rsIOBay currBay;
	    rsAdapterCard currCard;
	    int aCount;
	    int fcaIndex = 0;

	    rsFCAdapter currFCCard;

	    for (int currbay = snNumberOfBays-1; currbay >= 0; currbay--) {

		// Card counts are per bay and are added to the system totals after each bay.
		fcaIndex = -1;
		esconCards = 0;
		fcCards = 0;
		ficonCards = 0;
		scsiCards = 0;
		// count up the SCSI and ESCON cards
		currBay = Seascape.bay(currbay);
		aCount = currBay.numberOfAdapterCards() -1;

		for (; aCount >= 0; aCount-- ) {

		    fcaIndex = -1;
		    currCard = currBay.adapterCard(aCount);

		    if ( currCard instanceof rsEsconAdapter ) {

			esconCards++;
		    } else  if ( currCard instanceof rsScsiAdapter ) {

			scsiCards++;
		    } else if ( currCard instanceof rsFCAdapter ) {

			currFCCard = (rsFCAdapter)currCard;
			fcCards++;  // increment count in bay and subsys

			for (int currFCPort = currFCCard.numberOfFCPorts()-1; currFCPort >= 0; currFCPort--) {

			// iterate port list
			    Vector h_name_list = new Vector();
			    Vector h_wwpn_list = new Vector();

			    rsFCPort currPort = currFCCard.fcPort(currFCPort);

			    if (ficon_support) {  // false if 2.0 code, else check the port
				if (currPort.isFiconCapable())  {

					// A FICON-capable card is counted only when the capable port is the first one
					// iterated, the highest index. Capable ports at lower indexes do not count the
					// card.
					if (currFCPort == currFCCard.numberOfFCPorts()-1) {
					    // each FICON adapter only counted 1 time
					    ficonCards ++;
					}
				    }
				}

			    // collect the hosts attached to this port

			    for (int currHost = currPort.numberOfHosts()-1; currHost >= 0; currHost--) {
				String hname;
				rsHostData currHddHost = currPort.host(currHost);

		    		// This filter reads hostname() at every code level, while the stored name
		    		// follows the code level.
		    		if (currHddHost.hostType() < 0 ||
				    currHddHost.hostType() == 15  || (currHddHost.hostname()).equals("Anonymous") ) {
					continue;
				    }

				if (shark1_1Code) {
				    hname = currHddHost.displayName();
				} else {
				    hname = currHddHost.hostname();
				} // if 2.0 or higher level code
				h_name_list.addElement(hname);
				h_wwpn_list.addElement(currHddHost.wwpn());
			    }

				int cardInBay = currCard.slot();
				short clusterAffinity =  currCard.clusterAffinity();
				short bayNum = currBay.bayNumber();
				char cport = currPort.portId();
				String sPort = new Character(cport).toString();
				short caFc_topology = currPort.topology();
				String FcWwpn = currPort.wwpn();

				// A port without a wwpn is stored with an empty string, so VSXCPortData never
				// receives null.
				if (FcWwpn == null) {
				    FcWwpn = "";
				}

				System.out.println("FC Port at Bay: " + bayNum + " Card: " + cardInBay +
				" Clust Aff: " + clusterAffinity + " topology: " + caFc_topology +
				" wwpn: " + FcWwpn + " Hosts: ");

				VSXCPortData currFcPortData = new VSXCPortData( bayNum, (short)cardInBay, sPort, clusterAffinity,caFc_topology, FcWwpn,h_wwpn_list,h_name_list );

				fcPortList.addElement(currFcPortData);
			    } // Ports processed for a card


			} // currCard
		} //  end for loop through other card type
		//
		// also tally the counts if they exist
		messageWriter.trace("CapacityInfoData.hostAdaptStat", new Object[] {new Integer(esconCards), new Integer(scsiCards), new Integer(currbay)});
		snNumberOfEsconAdapters += esconCards;
		snNumberOfScsiAdapters += scsiCards;
		snNumberOfFcAdapters += fcCards;
		snNumberOfFiconAdapters += ficonCards;

	    } // for loop across bays

	    System.out.println("\n This ESS has "+(fcPortList.size())+" FC ports");
	    System.out.println("  AC Debug:  ficon adapter count is "+snNumberOfFiconAdapters);

		// GET SSA COUNTS / Cap Totals
	    snNumberOfSsaAdapters = Seascape.numberOfDeviceAdapters();
	    int currSSAa = snNumberOfSsaAdapters -1;
	    int currLoop;
	    int currDG;
	    int currDdm;

	    for (; currSSAa >= 0; currSSAa-- ) {

		currLoop = 0;
		currDG = 0;
		currDdm = 0;

		rsSsaAdapter currSsaAdapter = (rsSsaAdapter)Seascape.deviceAdapter(currSSAa);
		int numSsaLoops = currSsaAdapter.numberOfSsaLoops()-1;

		for (currLoop = numSsaLoops; currLoop >= 0 ; currLoop--) {

		    rsSsaLoop currSsaLoop = (rsSsaLoop)currSsaAdapter.ssaLoop(currLoop);
		    int currSsaDGs = currSsaLoop.numberOfDiskGroups()-1;

		    for (currDG = currSsaDGs; currDG >= 0; currDG--) {

			rsDiskGroup currDiskGroup = currSsaLoop.diskGroup(currDG);

			short currDGA = currDiskGroup.affinity();
			short clusterAff =  currSsaAdapter.clusterAffinity();

			// A disk group is counted only from the adapter whose cluster affinity matches the
			// group's affinity. Groups seen through other adapters add nothing to the rank,
			// capacity or DDM totals.
			if (clusterAff == currDGA) {

			    snNumberOfRanks++;

            		// A group that is neither an array nor a JBOD group counts as a free rank, and
            		// its capacity is undefined space.
            		if (!(currDiskGroup instanceof rsDiskArray ) && !(currDiskGroup instanceof rsDiskJbodGroup)){
                    	    snUndefinedCapacity += currDiskGroup.capacity();
                    	    snFreeRanks++;
            		} else if (currDiskGroup instanceof rsDiskJbodGroup) {
                    	    // JBOD
                    	    double itemCapacity = currDiskGroup.capacity();  // needed for both tests
                    	    snJbodRawCapacity += itemCapacity;
                    	    snNonRaidGroups++;

                    	    double jbodCapacity = 0;  // init
                    	    rsDiskJbodGroup jbodGroup = (rsDiskJbodGroup) currDiskGroup;
                    	    int currd = jbodGroup.numberOfItems() - 1;
                    	    while (currd >= 0 ) {
                        	double itemCap = jbodGroup.item(currd).capacity();
                        	jbodCapacity += itemCap;
                        	currd--;
                    	    } // while more items

                    	    // Unformatted JBOD space is the group's capacity minus the summed
                    	    // capacity of its items. For example, 72.0 - 36.0 = 36.0.
                    	    double unFmtCap = itemCapacity - jbodCapacity;
                    	    snUnformattedCapacity += unFmtCap;

            		} else {
                    	    // RAID

                    	    snRaidGroups++;
                    	    snRaidRawCapacity += currDiskGroup.capacity();
                    	    // Before the newer code level, every RAID group is counted as RAID 5.
                    	    // With it, rank types other than 1 and 3 count in neither total.
                    	    if (shark_silvertip) {
                        	if ( currDiskGroup instanceof rsDiskArray) {
                            	    rsDiskArray currDiskArray = (rsDiskArray) currDiskGroup;
                            	    if (currDiskArray.rankType() ==  3) { // RAID 10
                                	snRaid10Groups++;
                            	    }
                            	    if (currDiskArray.rankType() == 1) { // RAID 5
                                	snRaid5Groups++;
                            	    }
                        	}
                    	    } else {  // pre silvertip
                       		snRaid5Groups++;
                    	    }
            		} // end if rank types

			int numberOfDDMs = currDiskGroup.numberOfDdms();
			snNumberOfDDMs += currDiskGroup.numberOfDdms();

			for (currDdm = numberOfDDMs-1; currDdm >= 0 ; currDdm--) {
			    // while more DDMs Counting type

			    rsDiskDriveModule currSsaDdm = (rsDiskDriveModule)currDiskGroup.ddm(currDdm);
			    int currCap = (int)Math.round(currSsaDdm.capacity());
			    int currFw = currSsaDdm.rpm();
			    // The key is the arithmetic sum of rpm and rounded capacity, not a concatenation.
			    // For example, 10000 rpm and 36 GB give "10036". Element 0 of each profile vector
			    // stores the same sum.
			    String typeKey = Integer.toString(currFw + currCap);

			    if (ddmProfile.containsKey(typeKey)) {    // if already in table
				Vector currDdmTypeV = (Vector) ddmProfile.get(typeKey);  // vector of data for this type, 1=Count
				// Element 1 holds the running count. The vector is updated in place, and put
				// stores it again under the same key.
				int DdmTypeCt = ((Integer)currDdmTypeV.elementAt(1)).intValue() + 1; // increment count by 1
				currDdmTypeV.setElementAt(new Integer(DdmTypeCt), 1); //1=Count
				ddmProfile.put(typeKey, currDdmTypeV);

			    } else { // create/add DDM to table
				Vector currDdmTypeV = new Vector(4);
				int sfw = currSsaDdm.rpm();
				currDdmTypeV.addElement(new Integer(currSsaDdm.rpm() + (int)Math.round(currSsaDdm.capacity()))); // 0=Key

				currDdmTypeV.addElement(new Integer(1)); // 1=Count
				// add Capacity 2=Capacity
				currDdmTypeV.addElement(Double.toString(currSsaDdm.capacity())); // add Capacity

				currDdmTypeV.addElement(new Integer(sfw)); // 3=rpm
				ddmProfile.put( typeKey, currDdmTypeV );  // associate Vect W/Corresp. Key
			    } // Build DDM List

			} // while more DDMs Counting type

			    } // if cluster affinity

		    } // while more disk groups for this loop

		} // while more loops for this adapter

	    } // while more adapters



		    messageWriter.trace("CapacityInfoData.ssaAdaptSum", new Object[] {new Double(snRaidRawCapacity), new Double(snJbodRawCapacity), new Double(snUndefinedCapacity), new Integer(snNumberOfDDMs)});
		    messageWriter.trace("CapacityInfoData.ssaAdaptUnform", new Object[] {new Double(snUnformattedCapacity)});
		    messageWriter.trace("CapacityInfoData.ssaAdaptDG", new Object[] {new Integer(snNumberOfRanks), new Integer(snRaidGroups), new Integer(snFreeRanks)});

	    System.out.println("AC:  no RAID 5 arrays is: "+snRaid5Groups+"     no RAID 10 arrays is: "+snRaid10Groups);

		// get Cluster Data

	    String cClsId; // cluster serial Id
	    short cClsNum; // cluster sequential value 0-n
	    int cClsRam; // megabytes of ram
	    int cClsNvs;
	    int cClsPs;

	    for (int cCt = snNumberOfClusters-1; cCt >= 0 ; cCt--) {  //clusters processing
		rsClusterProcessor currCluster = Seascape.cluster(cCt);
		cClsId = currCluster.serialNumber();
		cClsNum =  currCluster.cluster();
		cClsRam = currCluster.amountOfRAM();
		cClsNvs = currCluster.amountOfNVS();
		cClsPs = currCluster.amountOfPS();
		objs = new Object[] { cClsId, new Integer(cClsNum)};
		messageWriter.trace("CapacityInfoData.clusterStat", objs);
		VSXCClusterData currVSXCCluster = new VSXCClusterData( cClsId,(short) cClsNum, cClsRam,cClsNvs, cClsPs);
		clusterList.addElement(currVSXCCluster);

	    } // put cluster data into the cluster Vector

        } catch(ArrayIndexOutOfBoundsException aioob) {
    	    messageWriter.writeException(aioob);
	    errmsg = messageWriter.format("VSExpert.error.badcode", null);
	    throw new Exception(errmsg);
        } catch(NullPointerException npe) {
    	    messageWriter.writeException(npe);
	    errmsg = messageWriter.format("VSExpert.error.badcode", null);
	    throw new Exception(errmsg);
        } catch (Exception e) {
    	    messageWriter.writeException(e);
	    errmsg = messageWriter.format("VSExpert.error.badcode", null);
	    throw new Exception(errmsg);
        }

	messageWriter.traceExit(this.getClass().getName()+".extractCapacityData");
    	long exCap_elapsed = System.currentTimeMillis() - exCap_Time;
    	System.out.println("Millisecs time in extractCapacityData: " + exCap_elapsed);

    } // extractCapacityData

    /**
    *This method returns the number of clusters.
    ***/
    public int getNumberOfClusters() {
	return snNumberOfClusters;
    }
    /**
    *This method returns the number of bays.
    ***/
    public int getNumberOfBays() {
	return snNumberOfBays;
    }
    /**
    *This method returns the number of Logical Subsystems (LSS) (CUIs + logical devices, ex. SCSI busses).
    ***/
    public int getNumberOfLSSs() {
	return snNumberOfLSSs;
    }
    /**
    *This method returns the number of SCSI attached hosts on the system.
    ***/
    public int getNumberOfHosts() {
	int numScsiHosts = 0;
	// Returns the SCSI-attached host count only. FC hosts are reported by getNumberOfFcHosts.
	return snNumberOfScsiHosts;
    }
    /**
    *This method returns the FBA assigned capacity in gigabytes
    ***/
    public long getFBAssignedCapacity() {
	return Math.round(snFBAssignedCapacity);
    }
    /**
    *This method returns the CKD assigned capacity in gigabytes
    ***/
    public long getCKDAssignedCapacity() {
	return Math.round(snCKDAssignedCapacity);
    }
    /**
    *This method returns the pending capacity in gigabytes.
    *	Must round values before subtracting
    ***/
    public long getFBPendingCapacity() {
	// Each term is rounded before subtracting, so the result matches the rounded figures the
	// getters report. For example, total 100.4, free 30.6 and assigned 50.5 give 100 - 31 - 51 =
	// 18.
	snFBPendingCapacity = Math.round(snFBTotalCapacity) - Math.round(snFBFreeCapacity) - Math.round(snFBAssignedCapacity);
	return snFBPendingCapacity;
    }
    /**
    *This method returns the FBA free capacity in gigabytes.
    ***/
    public long getFBFreeCapacity() {
	return Math.round(snFBFreeCapacity);
    }
    /**
    *This method returns the CKD free capacity in gigabytes.
    ***/
    public long getCKDFreeCapacity() {
	return Math.round(snCKDFreeCapacity);
    }
    /**
    *This method returns the FBA RAID capacity in gigabytes
    ***/
    public long getFBRaidCapacity() {
	return Math.round(snFBRaidCapacity);
    }
    /**
    *This method returns the CKD RAID capacity in gigabytes
    ***/
    public long getCKDRaidCapacity() {
	return Math.round(snCKDRaidCapacity);
    }
    /**
    *This method returns the FBA total capacity in gigabytes.
    ***/
    public long getFBTotalCapacity() {
	return Math.round(snFBTotalCapacity);
    }
    /**
    *This method returns the CKD total capacity in gigabytes.
    ***/
    public long getCKDTotalCapacity() {
	return Math.round(snCKDTotalCapacity);
    }
    /**
    *This method returns the raw RAID capacity in gigabytes.
    ***/
    public long getRaidCapacity() {
	return Math.round(snRaidRawCapacity);
    }
    /**
    *This method returns the raw JBOD capacity in gigabytes.
    ***/
    public long getJbodCapacity() {
	return Math.round(snJbodRawCapacity);
    }
    /**
    *This method returns the raw undefined capacity in gigabytes.  (free arrays)
    ***/
    public long getUndefinedCapacity() {
	return Math.round(snUndefinedCapacity);
    }
    /**
    *This method returns the raw unformatted capacity in gigabytes.  (undefined + unformatted JBOD)
    ***/
    public long getUnformattedCapacity() {
	// This total includes the undefined free-array space as well as unformatted JBOD space. Each
	// part is rounded separately.
	return Math.round(snUnformattedCapacity) + Math.round(snUndefinedCapacity);
    }
    /**
    *This method returns the raw total capacity in gigabytes.  (RAID + JBOD + undefined)
    ***/
    public long getTotalCapacity() {
	// Each raw part is rounded before adding, so the total equals the sum of the three rounded
	// figures the getters report.
	snTotalRawCapacity = Math.round(snRaidRawCapacity) + Math.round(snJbodRawCapacity) + Math.round(snUndefinedCapacity);
	return snTotalRawCapacity;
    }
    /**
    *This method returns the number of Control Units (CUIs) on the system.
    ***/
    public int getNumberOfCUIs() {
	return snNumberOfCUIs;
    }
    /**
    *This method returns the number of ESCON adapters on the system.
    ***/
    public int getNumberOfEsconAdapters() {
	return snNumberOfEsconAdapters;
    }
    /**
    *This method returns the number of SCSI adapters on the system.
    ***/
    public int getNumberOfScsiAdapters() {
	return snNumberOfScsiAdapters;
    }
    /**
    *This method returns the number of SSA adapters (serial storage) on the system.
    ***/
    public int getNumberOfSsaAdapters() {
	return snNumberOfSsaAdapters;
    }
    /**
    *This method returns the number of ranks on the system.
    ***/
    public int getNumberOfArrays() {
	return snNumberOfRanks;
    }
    /**
    *This method returns the RAID group counts combined as 256 * RAID 10 groups + RAID 5 groups.
    ***/
    public int getNumberOfRaidGrps() {
	// Packs two counts into one int. For example, 2 RAID 10 and 3 RAID 5 groups give 515. The RAID
	// 5 count must stay below 256 for the two parts to be separable.
	int RGTotal = 256*snRaid10Groups + snRaid5Groups;
	System.out.println("number of RAID groups combined is: " +RGTotal);
	return RGTotal;
    }
    /**
    *This method returns the number of RAID 10 groups on the system.
    ***/
    public int getNumberOfRaid10Grps() {
	return snRaid10Groups;
    }
    /**
    *This method returns the number of RAID 5 groups on the system.
    ***/
    public int getNumberOfRaid5Grps() {
	return snRaid5Groups;
    }
    /**
    *This method returns the number of non-RAID groups on the system.
    ***/
    public int getNumberOfNonRaidGrps() {
	return snNonRaidGroups;
    }
    /**
    *This method returns the number of free ranks on the system.
    ***/
    public int getNumberOfFreeRanks() {
	return snFreeRanks;
    }
    /**
    *This method returns the number of disk drive modules on the system.
    ***/
    public int getNumberOfDDMs() {
	return snNumberOfDDMs;
    }
    /**
    *This method returns a vector of clusters.
    ***/
    public Vector getClusters() {
	return clusterList;
    }
    /**
    *This method returns a vector of logical volumes.
    ***/
    public Vector getLogicalVolumes() {
	return logicalVolumeList;
    }
    /**
    *This method returns a vector of CKD volumes.
    ***/
    public Vector getCkdVolumes() {
	return ckdVolumeList;
    }
    /**
    *This method returns a vector of CKD LSSs.
    ***/
    public Vector getCuis() {
	return cuiList;
    }
    /**
    *This method returns a Hashtable of Hosts.
    ***/
    public Hashtable getHosts() {
	return hostTable;
    }
    /**
    *This method returns a Hashtable of Fibre attached Hosts.
    ***/
    public Hashtable getHostsFc() {
	return hostFcTable;
    }
    /**
    *This method returns a Hashtable of DDM types.
    ***/
    public Hashtable getDDMTypes() {
	return ddmProfile;
    }
    /**
    *This method returns the number of FC Adapters.
    ***/
    public short getNumberOfFcAdapters() {
	// The count is narrowed to short. Values above 32767 would wrap.
	return (short)snNumberOfFcAdapters;
    }

//  FICON
    /**
    *This method returns the number of FICON Adapters.
    ***/
    public short getNumberOfFiconAdapters() {
	return (short)snNumberOfFiconAdapters;
    }

    /**
    *This method returns a vector of FibreChannel Ports
    ***/
    public Vector getFcPorts() {
	return fcPortList;
    }
    /**
    *This method returns the number of FC Hosts.
    ***/
    public int getNumberOfFcHosts() {
	return snNumberOfFcHosts;
    }

    /**
     * Bumps counters on the hosts that see this volume. Every connected host is counted as mixed
     * when there are two or more connections in total. SCSI hosts get the shared-for-SCSI count
     * when more than one FC host connects. FC hosts get the shared-for-FC count when more than one
     * SCSI host connects.
     */
    private void determineMixedAndShared(VSXCVolumeData currFbVolData) {
	    String looknamet =  currFbVolData.getLunSerialNumber();
	    Vector scsiConnects = currFbVolData.getHostList();
	    Vector fcConnects = currFbVolData.getFcHostList();
	    VSXCHostData currScsiHostData;
	    VSXCHostData currFcHostData;

	    int tcFC = fcConnects.size();
	    int tcScsi = scsiConnects.size();

	    if (  (tcFC + tcScsi) > 1) {

		Enumeration fcHostE = fcConnects.elements();

		while (fcHostE.hasMoreElements()) {
		    String oneHost = (String) fcHostE.nextElement();
		    // FC host names are resolved in hostTable too, since it holds every recorded host.
		    // Names not found there are skipped.
		    currFcHostData = (VSXCHostData)  hostTable.get(oneHost);
		    if (currFcHostData != null ) {
			currFcHostData.updateNumberOfMixed();
		    }
		}
		Enumeration scsiHostE = scsiConnects.elements();

		while (scsiHostE.hasMoreElements()) {
		    String oneHost = (String) scsiHostE.nextElement();
		    currScsiHostData = (VSXCHostData)  hostTable.get(oneHost);
		    if (currScsiHostData != null ) {
			currScsiHostData.updateNumberOfMixed();
		    }

		}  // SCSI Hosts list
	    } //  if more than 1 connection in total

	    if (tcFC > 1) {
		Enumeration scsiHostF = scsiConnects.elements();

		while (scsiHostF.hasMoreElements()) {
		    String oneHost = (String) scsiHostF.nextElement();
		    currScsiHostData = (VSXCHostData)  hostTable.get(oneHost);
		    if (currScsiHostData != null ) {
			currScsiHostData.updateNumberOfSharedForScsiHost();
		    }
		} // scsiConnects
	    } //  more than 1 Fc conn

	    if (tcScsi > 1) {
		Enumeration fcHostF2 = fcConnects.elements();

		while (fcHostF2.hasMoreElements()) {
		    String oneHost = (String) fcHostF2.nextElement();
		    currFcHostData = (VSXCHostData)  hostTable.get(oneHost);
		    if (currFcHostData != null ) {
			currFcHostData.updateNumberOfSharedForFcHost();
		    }
		} // fcConnects

	    } //  more than 1 scsi conn

    }  // end method
} // end class
