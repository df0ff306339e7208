package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.MessageWriter;

/**
 * Capacity data of one CKD control unit image: its space in GB and cylinders and,
 * per volume type, the volumes and cylinders on RAID and non-RAID ranks.
 */
public class VSXCCuiData {

    private int imageNumber;
    private String ssid;
    private short emulationType;
    private boolean pavEnabled;

    private double totalGB, assignedGB, freeGB;
    private long totalCyl, assignedCyl, freeCyl, raidCyl;
    private int[][] stats = new int[0][4];   // per type: volumes, cylinders, RAID cylinders, non-RAID cylinders
    private String[] types = new String[0];
    private int numTypes;

    public VSXCCuiData(int imageNumber, String ssid, short emulationType, boolean pavEnabled) {
        this.imageNumber = imageNumber;
        this.ssid = ssid;
        this.emulationType = emulationType;
        this.pavEnabled = pavEnabled;
    }

    /** Sets the totals; stats and types are null (and numTypes 0) for an image without volumes. */
    public void addCapacityStats(double totGB, long totCyl, double asgGB, long asgCyl, double frGB, long frCyl,
                                 long rdCyl, int[][] typeStats, String[] typeNames, int numTypes, MessageWriter mw) {
        mw.traceEntry(getClass().getName() + ".addCapacityStats");
        totalGB = totGB;
        totalCyl = totCyl;
        assignedGB = asgGB;
        assignedCyl = asgCyl;
        freeGB = frGB;
        freeCyl = frCyl;
        raidCyl = rdCyl;
        // A null typeStats keeps the previous arrays, which start out empty. numTypes is taken as
        // given, so it must not exceed the rows of stats, or getTotalVolumes and the per-type
        // getters index past them.
        if (typeStats != null) {
            stats = typeStats;
            types = typeNames;
        }
        this.numTypes = numTypes;
        mw.traceExit(getClass().getName() + ".addCapacityStats");
    }

    public int getImageNumber() { return imageNumber; }
    public String getSsid() { return ssid; }
    public short getEmulationType() { return emulationType; }
    /** 1 if parallel access volumes are enabled, else 0. */
    public int getPavEnabled() { return pavEnabled ? 1 : 0; }
    /**
     * GB values are kept as doubles and rounded only when read, so 2.5 reads as 3 and 2.4 as 2.
     */
    public long getTotalGB() { return Math.round(totalGB); }
    public long getTotalCyl() { return totalCyl; }
    public long getTotalRaidCyl() { return raidCyl; }
    public long getAssignedCyl() { return assignedCyl; }
    public long getFreeCyl() { return freeCyl; }
    public long getAssignedGB() { return Math.round(assignedGB); }
    public long getFreeGB() { return Math.round(freeGB); }
    public int getMaxVolumeTypes() { return numTypes; }
    /**
     * type is an index from 0 to numTypes - 1 into the arrays set by addCapacityStats.
     */
    public int getNextTypeTotalVols(int type) { return stats[type][0]; }
    public int getNextTypeTotalCyls(int type) { return stats[type][1]; }
    public int getNextTypeRaidCyls(int type) { return stats[type][2]; }
    public int getNextTypeNonRaidCyls(int type) { return stats[type][3]; }
    public String getNextVolumeType(int type) { return types[type]; }

    /**
     * The sum of the volume counts of the first numTypes types; 0 when numTypes is 0.
     */
    public int getTotalVolumes() {
        int vols = 0;
        for (int i = 0; i < numTypes; i++)
            vols += stats[i][0];
        return vols;
    }
}
