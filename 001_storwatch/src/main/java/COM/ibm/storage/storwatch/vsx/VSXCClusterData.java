package COM.ibm.storage.storwatch.vsx;

/**
 * Asset data of one cluster of a storage server: its serial number, number and memory.
 */
public class VSXCClusterData {

    private String serialNumber;
    private short cluster;
    private int ram, nvs, ps;

    /** cluster is the storage server's 0-origin cluster number. */
    public VSXCClusterData(String serialNumber, short cluster, int ram, int nvs, int ps) {
        this.serialNumber = serialNumber;
        // Kept 0-origin as given; getClusterId adds 1, so cluster 0 is stored as I_CLU_NO 1.
        this.cluster = cluster;
        this.ram = ram;
        this.nvs = nvs;
        this.ps = ps;
    }

    /** The cluster number as the database keeps it (I_CLU_NO), 1-origin. */
    public int getClusterId() { return cluster + 1; }
    public int getClusterRam() { return ram; }
    public int getClusterNvs() { return nvs; }
    public int getClusterPs() { return ps; }
}
