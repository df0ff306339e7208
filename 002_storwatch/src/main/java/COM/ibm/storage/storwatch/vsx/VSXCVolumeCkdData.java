/*
 * Holds one volume's values from a CUI connectivity record. The values are set once through the
 * constructor and read through getters, and there are no setters. Two getters reshape what they
 * return: getVolGigabytes gives hundredths of a gigabyte, and getVolSsaLoopId gives the loop id as
 * a one-character String.
 */
package COM.ibm.storage.storwatch.vsx;

/**
 * Volume data storage for CUI generated connectivity records (volumes).
 */
public class VSXCVolumeCkdData {

    private static final String copyright = "(c) Copyright Example Corporation 1999, 2002";

    private int    volCuiNo;
    /**
     * The empty-string initializers on this field and the next ones are replaced by whatever the
     * constructor is given.
     */
    private String volAddress="";
    private int    pavAddrNum;
    private String volType="";
    private String volFormat="";
    private int    volCylinders;
    private double volGigabytes;
    private int    storageType;
    private int    volClustNo;
    private int    volSlotNo;
    /**
     * Kept as a one-element char array; the constructor fills slot 0, and the getter builds a new
     * String from it on each call.
     */
    private char[] volLoopId =new char[1];
    private int    volGroupNo;
    private int    volDiskNo;
    private int    volNumber;

    /**
     * Volume data storage for CUI generated connectivity records (volumes).
     */
    public VSXCVolumeCkdData(
	int volCuiNo,
	String volAddress,
	int pavAddrNum,
	String volType,
	String volFormat,
	int    volCylinders,
	double    volGigabytes,
	int    storageType,
	int    volClustNo,
	int    volSlotNo,
	char   volLoopId,
	int    volGroupNo,
	int    volDiskNo,
	int    volNumber) {
	this.volCuiNo     =volCuiNo;
	this.volAddress   =volAddress;
	this.pavAddrNum   =pavAddrNum;
	this.volType     =volType;
	this.volFormat   =volFormat;
	this.volCylinders=volCylinders;
	this.volGigabytes=volGigabytes;
	this.storageType   =storageType;
	this.volClustNo   =volClustNo;
	this.volSlotNo   =volSlotNo;
	this.volLoopId[0]  =volLoopId;
	this.volGroupNo   =volGroupNo;
	this.volDiskNo   =volDiskNo;
	this.volNumber   =volNumber;
    }
	public int    getCuiImageNo()  { return volCuiNo; }
	public String getVolAddress(){ return volAddress; }
	public String getVolType()   { return volType; }
	public String getVolFormat() { return volFormat; }
	public int    getPavAddrNum(){ return pavAddrNum; }
	/**
	 * Returns the storageType value unchanged.
	 */
	public int    getIfRaid()    { return storageType; }
	public int    getVolCylinders(){return volCylinders;}
	/**
	 * Rounded to the nearest hundredth and returned as an int; for example, 3.456 gives 345.6,
	 * which rounds to 346, and 12.5 gives 1250.
	 */
	public int    getVolGigabytes(){
	// gigabytes in hundredths, rounded
	return((int)Math.round(volGigabytes*100));
	}
	public int    getVolClustNo(){ return volClustNo; }
	public int    getVolSlotNo() { return volSlotNo; }
	/**
	 * Returns a new one-character String each time, for example "A" for a loop id of 'A'.
	 */
	public String getVolSsaLoopId(){ return new String(volLoopId); }
	public int    getVolGroupNo(){ return volGroupNo; }
	public int    getVolDiskNo() { return volDiskNo; }
	public int    getVolNumber() { return volNumber; }

} // class

// end VSXCVolumeCkdData
