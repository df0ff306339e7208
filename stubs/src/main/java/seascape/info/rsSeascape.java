/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** The configuration of one storage server. */
public class rsSeascape implements Serializable {
   private static final long serialVersionUID = 1L;

   private rsVPD vpd;
   private String wwnn;
   private short fcAccessMode;
   private Vector clusters = new Vector();
   private Vector bays = new Vector();
   private Vector hosts = new Vector();
   private Vector lsss = new Vector();
   private Vector deviceAdapters = new Vector();
   private Vector expansionFrames = new Vector();
   private rsPerformanceStats performanceStats = new rsPerformanceStats(new rsStatsConfig());
   /** The changes to make, sent as the parameters of a request. */
   private Vector actionList = new Vector();

   public rsSeascape(rsVPD vpd, String wwnn, short fcAccessMode) {
      this.vpd = vpd;
      this.wwnn = wwnn;
      this.fcAccessMode = fcAccessMode;
   }

   public rsVPD vpd() { return vpd; }
   /** The fibre-channel world wide node name (16 hex digits). */
   public String worldWideNodeName() { return wwnn; }
   public short fcAccessMode() { return fcAccessMode; }

   public int numberOfClusters() { return clusters.size(); }
   public rsClusterProcessor cluster(int i) { return (rsClusterProcessor) clusters.elementAt(i); }
   public void addCluster(rsClusterProcessor c) { clusters.addElement(c); }

   public int numberOfBays() { return bays.size(); }
   public rsIOBay bay(int i) { return (rsIOBay) bays.elementAt(i); }
   public void addBay(rsIOBay b) { bays.addElement(b); }

   public int numberOfHosts() { return hosts.size(); }
   public rsHostData host(int i) { return (rsHostData) hosts.elementAt(i); }
   public void addHost(rsHostData h) { hosts.addElement(h); }

   public int numberOfLSSs() { return lsss.size(); }
   public rsLogicalSubSystem lss(int i) { return (rsLogicalSubSystem) lsss.elementAt(i); }
   public void addLSS(rsLogicalSubSystem l) { lsss.addElement(l); }

   public int numberOfDeviceAdapters() { return deviceAdapters.size(); }
   public rsSsaAdapter deviceAdapter(int i) { return (rsSsaAdapter) deviceAdapters.elementAt(i); }
   public void addDeviceAdapter(rsSsaAdapter a) { deviceAdapters.addElement(a); }

   public int numberOfExpansionFrames() { return expansionFrames.size(); }
   public rsExpansionFrame expansionFrame(int i) { return (rsExpansionFrame) expansionFrames.elementAt(i); }
   public void addExpansionFrame(rsExpansionFrame f) { expansionFrames.addElement(f); }

   public rsPerformanceStats performanceStats() { return performanceStats; }
   public void setPerformanceStats(rsPerformanceStats p) { performanceStats = p; }
   /** Adds new statistics settings to the action list. */
   public void modifyStatsConfig(rsStatsConfig config) { actionList.addElement(config); }
   public Object getActionList() { return actionList; }
}
