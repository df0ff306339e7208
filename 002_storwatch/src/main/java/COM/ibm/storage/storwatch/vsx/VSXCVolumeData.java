/*
 * Holds one logical volume's size, type, physical location and serial number, plus the hosts that
 * can reach it. Each SCSI host is added by addLogicalVolumeHost or updateLogicalVolumeHosts, which
 * append a trimmed name, an "F" daisy-chain mark and a port table in one step. Every later lookup
 * finds the host's index with indexOf on the trimmed name and reads the other two vectors at that
 * index. updateHost can switch a mark to "T", and the count getters summarise the marks and ports.
 * Fibre Channel hosts are kept apart, as WWN keys in a Hashtable.
 */
package COM.ibm.storage.storwatch.vsx;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One logical volume's location and the hosts that can reach it. lvHostList and lvHostMultiPort
 * are parallel by index, one "T"/"F" mark per host; lvHostPortList is also parallel by that index,
 * one port set per host.
 */
public class VSXCVolumeData
{
  private static final String copyright = "(c) Copyright Example Vendor 1999, 2002";
  /**
   * Shared value stored under every port key; the getters only read how many keys a port table
   * has.
   */
  private static Integer constantOne = new Integer(1);
  private String lvSerialNumber = "";
  private double lvSize;
  private String lvType = "";
  private int storageType;
  private int clusterNo;
  private int slotNo;
  /**
   * One-character loop id held as a char array so getVolumeSsaLoopId can build a trimmed String
   * from it.
   */
  private char[] loopId = new char[1];
  private int groupNo;
  private int diskNo;
  private int volNo;
  private Vector lvHostList           = new Vector();
  private Vector lvHostMultiPort      = new Vector();
  private Vector lvHostPortList       = new Vector();
  /**
   * Fibre Channel hosts keyed by WWN, separate from the SCSI host vectors; the stored value is
   * never read by the getters.
   */
  private Hashtable lvFcHostHash      = new Hashtable();

  public VSXCVolumeData( double lvSize, String lvType, int storageType, int cluster, int slot, 
      char loopChar, int groupNo, int diskNo, int volumeNo, String serialnum )
  {
    this.lvSize  = lvSize;
    this.lvType  = lvType;
    
    this.storageType = storageType;
    this.clusterNo = cluster;
    
    this.slotNo = slot;
    this.loopId[0] = loopChar;
    this.groupNo = groupNo;
    this.diskNo = diskNo;
    
    this.volNo = volumeNo;
    
    this.lvSerialNumber = serialnum;
  }
  
  public void addLUNSerialNumber( String lunSerNum )
  {
    // Replaces the serial number given to the constructor.
    lvSerialNumber = lunSerNum;
  }
  
  /**
   * Adds the host with an empty port table; its ports are added later by
   * updateLogicalVolumeHosts.
   */
  public void addLogicalVolumeHost( String hostName )
  {
    // Names are trimmed here to match the trimmed lookups elsewhere; adding the same name twice
    // makes two entries, and indexOf lookups then reach only the first.
    lvHostList.addElement( hostName.trim() );
    
    lvHostMultiPort.addElement( "F" );
    lvHostPortList.addElement( new Hashtable() );
  }
  
  
  /**
   * Records one port for a host, adding the host first if it is unknown; returns true only when
   * the host was already listed. Ports are Hashtable keys, so a repeat leaves the count unchanged:
   * ports 1, 2, 1 give getHostPortCount 2.
   */
  public boolean updateLogicalVolumeHosts( String hostName, int hostPort )
  {
    boolean dup = false;
    
    int index = lvHostList.indexOf( hostName.trim() );
    if ( index >= 0 )                              // in list
    {
      Hashtable hostPortHT = (Hashtable)( lvHostPortList.elementAt(index) );
      hostPortHT.put( new Integer(hostPort), constantOne );
      dup = true;                                       // host already known
    }   
    else             // new host
    { 
      lvHostList.addElement( hostName.trim() );
      lvHostMultiPort.addElement( "F" );             // F  
      
      Hashtable htb = new Hashtable();
      htb.put( new Integer(hostPort), constantOne );
      lvHostPortList.addElement( htb );    
    }  
    return dup;
  }
  
  /**
   * Can only set a host's mark to "T"; passing false leaves the current mark as it is. An unknown
   * host raises a plain Exception.
   */
  public void updateHost( String hostName, boolean multiPort ) throws Exception
  {
    int index = lvHostList.indexOf( hostName.trim() );
    if ( index < 0 )              // not in list  - a problem
      throw new Exception();
   
    if ( multiPort )              // daisy-chained
      lvHostMultiPort.setElementAt("T", index);    
  }
    
  public void updateFcHostList( String wwn )  throws Exception
  {
    Integer value = new Integer(0);
    lvFcHostHash.put( wwn, value );   
  }
  
    
  public String getLunSerialNumber()
  {
    return lvSerialNumber;
  }
  
  public int getLogicalVolumeSize()
  {
    // Math.round returns a long that is cast to int: a size of 1.237 becomes 123.7, which rounds
    // to 124.
    return (int)( Math.round( lvSize * 100.0 ) );   // scale to hundredths
  }
  
  public String getLogicalVolumeType()
  {
    return lvType;
  }
  
  
  public Vector getHostList()
  {
    // Returns the field itself, so a caller's change alters this object's host list without
    // touching the parallel vectors.
    return lvHostList;
  }  
  
  
  public int getVolumeStorType()
  {
    return storageType;
  }
  
  public int getVolumeClusterNum()
  {
    return clusterNo;
  }
  
  public int getVolumeSlotNum()
  {
    return slotNo;
  }
  
  public String getVolumeSsaLoopId()
  {
    // The trim drops a whitespace loop character.
    return (new String( loopId )).trim();
  }
  
  public int getVolumeDiskGrp()
  {
    return groupNo;
  }
  
  public int getVolumeDiskNum()
  {
    return diskNo;
  }
  
  public int getVolumeNum()
  {
    return volNo;
  }
  
  public int getVolumeDaisyHosts()
  {
    int retVal = 0;    
    
    int dim = lvHostMultiPort.size();   
    // Counts the "T" marks; the backward order of the loop does not affect the total.
    for ( int i = (dim-1); i >= 0; i-- )
    {
       String val = (String)( lvHostMultiPort.elementAt(i) );
       if ( val.equals("T") ) retVal++;
    }   
    return retVal; 
  }
  
  public int getHostPortCount( String hostName ) throws Exception
  {
    int index = lvHostList.indexOf( hostName.trim() );
    if ( index < 0 )              // not in list  - a problem
      throw new Exception();
    
    // Each host's port table sits at the same index as its name.
    Hashtable htb = (Hashtable)( lvHostPortList.elementAt(index) );
    if ( htb == null )
      throw new Exception();
    else
      return htb.size();  
  }
  
  public boolean getHostDaisyStatus( String hostName ) throws Exception    // F - not dc   T - dc
  {
    boolean retVal = false;
    
    int index = lvHostList.indexOf( hostName.trim() ); 
    if ( index < 0 )              // not in list  - a problem
      throw new Exception();
   
    String daisyMark = (String)( lvHostMultiPort.elementAt(index) );
    if ( daisyMark.equals("T") )
      retVal = true;
      
    return retVal; 
  }  
  
  public Vector getFcHostList()
  {
    // Copies the WWN keys into a new Vector; their order follows Hashtable enumeration, not the
    // order in which they were added.
    Vector retVal = new Vector();
    
    Enumeration names = lvFcHostHash.keys();
    while ( names.hasMoreElements() )
    {
      String aName = (String)names.nextElement();
      retVal.addElement(aName);      
    }
    return retVal;
  }
  
  public short getNumberOfScsiHosts()
  {
    // Counts list entries, a name added twice included, narrowed to short.
    return (short)( lvHostList.size() );
  }
  
  public short getNumberOfFcHosts()
  {
    return (short)( lvFcHostHash.size() );
  }
}
