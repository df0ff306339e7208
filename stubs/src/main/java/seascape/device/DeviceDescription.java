/*
 * Part of the storage-server stand-in (see StorageServer): reads a device description
 * (a properties file, e.g. stubs/data/server1.properties, whose comments explain the
 * keys) and builds the configuration the storage server reports, as seascape.info
 * objects. Capacities follow from the modules: a RAID 5 array keeps two modules for
 * parity and spare, a RAID 10 array mirrors half of them, a JBOD rank is one module;
 * CKD space is counted in cylinders of the volume's track format. The performance
 * statistics of a cluster follow from its volumes' sizes and the perf.* keys.
 */
package seascape.device;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import seascape.info.*;

public class DeviceDescription {

   /** Bytes per cylinder: 15 tracks of 47476 (3380) or 56664 (3390) bytes. */
   static final double[] CYLINDER_BYTES = {0, 15 * 47476.0, 15 * 56664.0};

   private Properties props = new Properties();

   public DeviceDescription(String file) throws IOException {
      InputStream in = new FileInputStream(file);
      try {
         props.load(in);
      } finally {
         in.close();
      }
   }

   public String get(String key) {
      String v = props.getProperty(key);
      return v == null ? null : v.trim();
   }

   public String get(String key, String dflt) {
      String v = get(key);
      return v == null ? dflt : v;
   }

   /** The meta tags of the storage server's first page: its service type, identity and the cluster of this address. */
   public Properties metaTags() {
      Properties tags = new Properties();
      tags.put("ServiceType", "Storage Server");
      tags.put("MachineType", get("machineType"));
      tags.put("MachineModel", get("modelNumber"));
      tags.put("SerialNumber", get("serialNumber"));
      tags.put("LocalClusterId", "0" + get("localCluster", "0"));
      return tags;
   }

   /** The sorted suffixes of the keys that start with prefix. */
   private Vector keys(String prefix) {
      Vector v = new Vector();
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
         String k = (String) e.nextElement();
         if (k.startsWith(prefix))
            v.addElement(k.substring(prefix.length()));
      }
      Collections.sort(v);
      return v;
   }

   private static String[] fields(String value, String sep) {
      StringTokenizer t = new StringTokenizer(value, sep);
      String[] f = new String[t.countTokens()];
      for (int i = 0; i < f.length; i++)
         f[i] = t.nextToken().trim();
      return f;
   }

   private static short sh(String s) {
      return Short.parseShort(s);
   }

   /** The configuration the storage server reports. */
   public rsSeascape build() {
      rsSeascape s = new rsSeascape(new rsVPD(get("serialNumber"), get("machineType"), get("modelNumber"),
                                              get("interfaceVersion"), get("dateOfManufacture")),
                                    get("wwnn"), sh(get("fcAccessMode", "0")));

      for (int i = 0; get("cluster." + i) != null; i++) {
         String[] f = fields(get("cluster." + i), ",");
         rsClusterProcessor c = new rsClusterProcessor((short) i, f[0], Integer.parseInt(f[1]),
                                                       Integer.parseInt(f[2]), Integer.parseInt(f[3]));
         for (int j = 4; j < f.length; j++) {
            int eq = f[j].indexOf('=');
            c.addCodeLevel(new rsCodeLevel(f[j].substring(0, eq), f[j].substring(eq + 1)));
         }
         s.addCluster(c);
      }
      for (int i = 0; get("expansion." + i) != null; i++) {
         String[] f = fields(get("expansion." + i), ",");
         s.addExpansionFrame(new rsExpansionFrame(f[0], f[1]));
      }

      // device adapters, their loops and disk groups
      Vector adapters = new Vector();
      for (int i = 0; get("da." + i) != null; i++) {
         String[] f = fields(get("da." + i), ",");
         rsSsaAdapter a = new rsSsaAdapter(sh(f[0]), sh(f[1]));
         adapters.addElement(a);
         s.addDeviceAdapter(a);
      }
      Hashtable loops = new Hashtable();
      Hashtable groups = new Hashtable();
      Vector names = keys("group.");
      for (int i = 0; i < names.size(); i++) {
         String name = (String) names.elementAt(i);
         String[] at = fields(name, ".");
         String[] f = fields(get("group." + name), ",");
         rsSsaAdapter a = (rsSsaAdapter) adapters.elementAt(Integer.parseInt(at[0]));
         String loopKey = at[0] + "." + at[1];
         rsSsaLoop loop = (rsSsaLoop) loops.get(loopKey);
         if (loop == null) {
            loop = new rsSsaLoop(at[1].charAt(0), a);
            loops.put(loopKey, loop);
            a.addSsaLoop(loop);
         }
         rsDiskGroup g;
         if (f[0].equals("raid5"))
            g = new rsDiskArray(loop, a.clusterAffinity(), 1);
         else if (f[0].equals("raid10"))
            g = new rsDiskArray(loop, a.clusterAffinity(), 3);
         else if (f[0].equals("jbod"))
            g = new rsDiskJbodGroup(loop, a.clusterAffinity());
         else
            g = new rsDiskGroup(loop, a.clusterAffinity());
         for (int d = Integer.parseInt(f[1]); d > 0; d--)
            g.addDdm(new rsDiskDriveModule(Double.parseDouble(f[2]), Integer.parseInt(f[3])));
         loop.addDiskGroup(g);
         groups.put(name, g);
      }

      // host bays, their cards and fibre-channel ports
      Hashtable fcPorts = new Hashtable();
      for (int b = 0; b < 16; b++) {
         if (get("bay." + b) == null)
            continue;
         rsIOBay bay = new rsIOBay((short) b);
         String[] cards = fields(get("bay." + b), ",");
         for (int c = 0; c < cards.length; c++) {
            String[] f = fields(cards[c], "/");
            short slot = sh(f[1]), aff = sh(f[2]);
            if (f[0].equals("escon"))
               bay.addAdapterCard(new rsEsconAdapter(slot, aff));
            else if (f[0].equals("scsi"))
               bay.addAdapterCard(new rsScsiAdapter(slot, aff));
            else {
               rsFCAdapter fc = new rsFCAdapter(slot, aff);
               for (int p = 0; p < f[3].length(); p++) {
                  // the port name: the node name with bay, slot and port in its last four digits
                  String wwpn = get("wwnn").substring(0, 12) + Integer.toHexString(b) + Integer.toHexString(slot)
                     + "0" + p;
                  rsFCPort port = new rsFCPort(f[3].charAt(p), sh(f[4]), wwpn.toUpperCase(), f[5].equals("Y"));
                  fc.addFCPort(port);
                  fcPorts.put(b + "/" + slot + "/" + f[3].charAt(p), port);
               }
               bay.addAdapterCard(fc);
            }
         }
         s.addBay(bay);
      }

      // hosts: a SCSI host has an initiator id on its port's bus, where the target id serves the LUNs
      Hashtable hosts = new Hashtable();
      Hashtable scsiPorts = new Hashtable();
      names = keys("host.");
      for (int i = 0; i < names.size(); i++) {
         String name = (String) names.elementAt(i);
         String[] f = fields(get("host." + name), ",");
         rsHostData h;
         if (f[0].equals("scsi")) {
            h = new rsHostData(name, sh(f[1]), false, "", (short) -1);
            rsScsiPort port = (rsScsiPort) scsiPorts.get(f[2]);
            if (port == null) {
               port = new rsScsiPort(new rsScsiBusConfig(sh(f[1])));
               port.addScsiId(new rsScsiId(port, null));
               scsiPorts.put(f[2], port);
            }
            rsScsiId id = new rsScsiId(port, h);
            port.addScsiId(id);
            h.addInterface(id);
         } else {
            h = new rsHostData(name, sh(f[1]), true, f[2], sh(f[3]));
            ((rsFCPort) fcPorts.get(f[4])).addHost(h);
         }
         hosts.put(name, h);
         s.addHost(h);
      }

      // logical subsystems, ranks and volumes
      Vector types = new Vector();
      for (int l = 0; get("lss." + l) != null; l++) {
         String[] f = fields(get("lss." + l), ",");
         rsSsaAdapter a = (rsSsaAdapter) adapters.elementAt(Integer.parseInt(f[1]));
         boolean ckd = f[0].equals("ckd");
         rsLogicalSubSystem lss = ckd
            ? new rsControlUnit(l, a, f[2], Integer.parseInt(f[3]), sh(f[4]), f[5].equals("Y"))
            : new rsLogicalSubSystem(l, a);
         int num = 0; // volumes are numbered within their LSS
         for (int r = 0; get("rank." + l + "." + r) != null; r++) {
            String[] rf = fields(get("rank." + l + "." + r), ",");
            rsDiskGroup g = (rsDiskGroup) groups.get(rf[0]);
            String[] at = fields(rf[0], ".");
            double module = g.ddm(0).capacity();
            boolean jbod = g instanceof rsDiskJbodGroup;
            int disk = jbod ? Integer.parseInt(rf[1]) : 0;
            int rankType = jbod ? 0 : ((rsDiskArray) g).rankType();
            double gb = jbod ? module
               : rankType == 3 ? module * (g.numberOfDdms() / 2) : module * (g.numberOfDdms() - 2);
            if (jbod)
               ((rsDiskJbodGroup) g).addItem(g.ddm(disk));
            String rankName = at[0] + at[1] + at[2] + (jbod ? "-" + disk : "");
            rsLogicalRank rank = ckd
               ? new rsLogicalRankCkd(rankName, g, sh(at[2]), jbod, disk, 2, rankType,
                                      new rsVolumeSize(gb, (float) Math.floor(gb * 1e9 / CYLINDER_BYTES[2])))
               : new rsLogicalRank(rankName, g, sh(at[2]), jbod, disk, 0, rankType, new rsVolumeSize(gb, 0));
            for (int v = 0; get("vol." + l + "." + r + "." + v) != null; v++) {
               String[] vf = fields(get("vol." + l + "." + r + "." + v), ",");
               if (ckd) {
                  if (!types.contains(vf[0]))
                     types.addElement(vf[0]);
                  short format = (short) (vf[0].startsWith("3380") ? 1 : 2);
                  int cyl = Integer.parseInt(vf[1]);
                  rank.addVolume(new rsLogicalVolumeCkd(num++,
                     new rsVolumeSize(cyl * CYLINDER_BYTES[format] / 1e9, cyl),
                     new rsVolumeType((short) types.indexOf(vf[0]), vf[0], format), vf[2], Integer.parseInt(vf[3])));
               } else {
                  rsLogicalVolume vol = new rsLogicalVolume(num++, new rsVolumeSize(Double.parseDouble(vf[0]), 0),
                                                            new rsVolumeType((short) 0, vf[1], (short) 0), vf[2]);
                  addHosts(vol, vf.length > 3 ? fields(vf[3], " ") : new String[0], hosts);
                  rank.addVolume(vol);
               }
            }
            lss.addLogicalRank(rank);
         }
         s.addLSS(lss);
      }
      return s;
   }

   /** A counter value as the storage server keeps it: an unsigned 32-bit number. */
   private static long counter(double n) {
      return (long) n & 0xFFFFFFFFL;
   }

   /**
    * The statistics the cluster (0-origin) sends after the server has run the given
    * seconds: for each volume of the LSSs of its device adapters, requests at perf.ioPerGB
    * per second and GB, perf.readPct % of them reads, perf.seqPct % sequential, perf.hitPct %
    * of the reads cache hits (every write is a hit), the read misses staged and the writes
    * destaged, CKD normal reads in record mode at perf.recordPct %; for each rank, these
    * stages and destages as disk requests of 8 sectors taking perf.responseMs each.
    */
   public rsStatsPackage statistics(rsSeascape s, int cluster, double seconds, int interval) {
      double ioPerGB = Double.parseDouble(get("perf.ioPerGB", "2"));
      double read = Double.parseDouble(get("perf.readPct", "70")) / 100;
      double seq = Double.parseDouble(get("perf.seqPct", "20")) / 100;
      double hit = Double.parseDouble(get("perf.hitPct", "90")) / 100;
      double record = Double.parseDouble(get("perf.recordPct", "10")) / 100;
      double ms = Double.parseDouble(get("perf.responseMs", "6"));
      rsClusterProcessor c = s.cluster(cluster);
      rsStatsPackage p = new rsStatsPackage(get("serialNumber"), c.cluster(), get("address", "127.0.0.1"),
                                            c.serialNumber(), new Date(), interval, 512);
      for (int l = 0; l < s.numberOfLSSs(); l++) {
         rsLogicalSubSystem lss = s.lss(l);
         if (lss.ssaAdapter().clusterAffinity() != cluster + 1)
            continue;
         for (int r = 0; r < lss.numberOfLogicalRanks(); r++) {
            rsLogicalRank rank = lss.logicalRank(r);
            double stages = 0, destages = 0;
            for (int v = 0; v < rank.numberOfVolumes(); v++) {
               rsLogicalVolume vol = rank.volume(v);
               double io = ioPerGB * vol.volumeSize().gigaBytes() * seconds;
               double[] req = {io * read * (1 - seq), io * (1 - read) * (1 - seq), io * read * seq, io * (1 - read) * seq};
               long[] reqs = new long[4], hits = new long[4];
               for (int i = 0; i < 4; i++) {
                  reqs[i] = counter(req[i]);
                  hits[i] = counter(i % 2 == 0 ? req[i] * hit : req[i]);
               }
               double recordReads = lss instanceof rsControlUnit ? req[0] * record : 0;
               stages += (req[0] + req[2]) * (1 - hit);
               destages += req[1] + req[3];
               p.addCacheStats(new rsCacheStats(lss.logicalAddress(), rank.strRankName, vol.volumeNumber(), reqs, hits,
                  counter(req[0] * (1 - hit)), counter(req[2] * (1 - hit)), counter(req[1] + req[3]),
                  counter(recordReads), counter(recordReads * (1 - hit))));
            }
            p.addRankStats(new rsRankStats(lss.logicalAddress(), rank.strRankName,
               rank.isJbod() ? 1 : rank.diskGroup().numberOfDdms(), counter(stages * 8), counter(destages * 8),
               counter(stages), counter(destages), counter(stages * ms), counter(destages * ms)));
         }
      }
      return p;
   }

   /** SCSI hosts reach the volume through a LUN on their port; fibre hosts through its volume set. */
   private static void addHosts(rsLogicalVolume vol, String[] names, Hashtable hosts) {
      Vector ports = new Vector();
      rsVolumeSet set = null;
      for (int i = 0; i < names.length; i++) {
         rsHostData h = (rsHostData) hosts.get(names[i]);
         if (h.isFibreAttached()) {
            if (set == null) {
               set = new rsVolumeSet();
               vol.addVolumeSet(set);
            }
            set.addHost(h);
         } else {
            rsScsiPort port = ((rsScsiId) h.hostInterface(0)).owner();
            if (!ports.contains(port)) {
               ports.addElement(port);
               vol.addLun(new rsScsiLun(vol.lunSerialNumber(), port.scsiId(0)));
            }
         }
      }
   }
}
