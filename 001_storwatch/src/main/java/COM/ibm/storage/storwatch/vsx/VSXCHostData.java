package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.MessageWriter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Capacity data of one host of a storage server: the logical volumes it reaches
 * (by LUN serial number), how much of that space it shares with other hosts, and
 * how many of its volumes are reached over a daisy chain or by mixed attachments.
 */
public class VSXCHostData {

    private String hostName;
    private short hostType;
    private boolean validated;
    private MessageWriter messageWriter;
    private short fcCapability;
    private String fcWwpn;
    private short attached;           // 1 = SCSI, 2 = fibre channel

    private double assignedGB;
    private double sharedGB;
    /**
     * Raised both by updateHostCapacity for floaters and by updateNumberOfSharedForScsiHost.
     */
    private int sharedVolumes;
    private int daisyVolumes;
    private int fcSharedVolumes;
    private int hostsMixed;
    private Vector lunList = new Vector();          // LUN serial numbers, in the order met
    private Hashtable lunDaisy = new Hashtable();   // LUN serial -> Integer 1/0
    private Hashtable lunPorts = new Hashtable();   // LUN serial -> Integer ports

    public VSXCHostData(String name, short type, boolean validated, MessageWriter mw,
                        short fcCapability, String wwpn, short attached) {
        this.hostName = name;
        this.hostType = type;
        this.validated = validated;
        this.messageWriter = mw;
        this.fcCapability = fcCapability;
        this.fcWwpn = wwpn;
        this.attached = attached;
    }

    /** A volume reached over fibre channel. */
    public void addFcAttachedVd(String lunSerial) {
        // Fibre-attached volumes are recorded as not daisy-chained, with one port.
        addLun(lunSerial, 0, 1);
    }

    /** Adds the size of a fibre-attached volume; multiple when other fibre hosts reach it too. */
    public void updateFcHostCapacity(double gb, boolean multiple) {
        assignedGB += gb;
        if (multiple) {
            sharedGB += gb;
            fcSharedVolumes++;
        }
    }

    /** A volume reached over SCSI, through ports of this host, daisy-chained or not. */
    public void addLogicalVolume(String lunSerial, boolean daisy, int ports) {
        addLun(lunSerial, daisy ? 1 : 0, ports);
        // Counts calls, not distinct LUNs, so a LUN added twice as daisy counts twice.
        if (daisy)
            daisyVolumes++;
    }

    private void addLun(String lunSerial, int daisy, int ports) {
        // A LUN met again is not listed twice, so getNumberOfLogicalVolumes counts distinct LUNs.
        // Its daisy flag and ports are replaced by the latest call.
        if (!lunList.contains(lunSerial))
            lunList.addElement(lunSerial);
        lunDaisy.put(lunSerial, new Integer(daisy));
        lunPorts.put(lunSerial, new Integer(ports));
    }

    /** Adds the size of a SCSI-attached volume; floaters when other hosts reach it too. */
    public void updateHostCapacity(double gb, boolean floaters, boolean daisy) {
        // Every call adds the size, so a volume reported twice counts its size twice.
        assignedGB += gb;
        if (floaters) {
            sharedGB += gb;
            sharedVolumes++;
        }
    }

    /** A volume of this host is reached by more than one host over different attachments. */
    public void updateNumberOfMixed() {
        hostsMixed++;
    }

    /** A volume of this SCSI host is also reached by several fibre hosts. */
    public void updateNumberOfSharedForScsiHost() {
        sharedVolumes++;
    }

    /** A volume of this fibre host is also reached by several SCSI hosts. */
    public void updateNumberOfSharedForFcHost() {
        fcSharedVolumes++;
    }

    public String getHostName() { return hostName; }
    public short getHostType() { return hostType; }
    /** The storage server does not report host addresses. */
    public String getHostIP() { return ""; }
    public short getHostAttached() { return attached; }
    public String getHostFcWwpn() { return fcWwpn; }
    public short getHostFcCapability() { return fcCapability; }

    /** Assigned capacity in GB, rounded. */
    public long getAssignedCapacity() { return Math.round(assignedGB); }
    /** Capacity shared with other hosts in GB, rounded. */
    public long getSharedCapacity() { return Math.round(sharedGB); }
    public int getNumberOfLogicalVolumes() { return lunList.size(); }
    public int getNumberOfSharedVolumes() { return sharedVolumes; }
    public int getNumberOfDaisyVolumes() { return daisyVolumes; }
    public int getNumberOfFcSharedVolumes() { return fcSharedVolumes; }
    public int getNumberOfHostsMixed() { return hostsMixed; }
    public Vector getHostLogicalVolumeList() { return lunList; }

    /** 1 if the volume is reached over a daisy chain, else 0. */
    public int getLogicalVolumeDaisy(String lunSerial) {
        // A LUN never added reads as 0.
        Integer d = (Integer) lunDaisy.get(lunSerial);
        return d == null ? 0 : d.intValue();
    }

    /** The number of ports through which the host reaches the volume. */
    public int getLogicalVolumePorts(String lunSerial) {
        Integer p = (Integer) lunPorts.get(lunSerial);
        return p == null ? 0 : p.intValue();
    }
}
