package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.MessageWriter;

import java.util.Vector;

import seascape.info.rsClusterProcessor;
import seascape.info.rsExpansionFrame;
import seascape.info.rsSeascape;
import seascape.info.rsVPD;

/**
 * The asset information of a storage server taken from its rsSeascape: the vital
 * product data, the fibre-channel node name and access mode, the clusters (with
 * their code levels) and the expansion frames.
 */
public class VSXAssetInfoData {

    private MessageWriter messageWriter;
    private rsVPD vpd;
    /**
     * Starts as "", so a server without a node name stores "" rather than null.
     */
    private String fcWwnn = "";
    private short fcAccessMode;
    private Vector clusters = new Vector();      // of rsClusterProcessor
    private Vector expansions = new Vector();    // of rsExpansionFrame

    public VSXAssetInfoData(MessageWriter mw) {
        messageWriter = mw;
    }

    /**
     * Call once per object: the cluster and frame vectors are appended to and never cleared.
     */
    public void extractAssetData(rsSeascape seascape) {
        messageWriter.traceEntry(getClass().getName() + ".extractAssetData");
        vpd = seascape.vpd();
        if (seascape.worldWideNodeName() != null)
            fcWwnn = seascape.worldWideNodeName().trim();
        fcAccessMode = seascape.fcAccessMode();
        messageWriter.trace("VSXAssetInfoData.vpdData", new Object[] {vpd.machineType(), vpd.modelNumber(),
                            vpd.serialNumber(), fcWwnn, new Short(fcAccessMode)});
        for (int i = 0; i < seascape.numberOfClusters(); i++) {
            rsClusterProcessor cluster = seascape.cluster(i);
            messageWriter.trace("VSXAssetInfoData.clusterData", new Object[] {cluster.serialNumber(),
                                new Integer(cluster.cluster() + 1)});
            clusters.addElement(cluster);
        }
        for (int i = 0; i < seascape.numberOfExpansionFrames(); i++) {
            rsExpansionFrame frame = seascape.expansionFrame(i);
            messageWriter.trace("VSXAssetInfoData.expansionData", new Object[] {frame.frameType(), frame.serialNumber()});
            expansions.addElement(frame);
        }
        messageWriter.traceExit(getClass().getName() + ".extractAssetData");
    }

    public rsVPD getVPD() { return vpd; }
    /** The fibre-channel world wide node name, or "" if the server has none. */
    public String getFcWwnn() { return fcWwnn; }
    public short getFcAccessMode() { return fcAccessMode; }
    /**
     * These are the live vectors, not copies.
     */
    public Vector getClusters() { return clusters; }
    public Vector getExpansionFrames() { return expansions; }
}
