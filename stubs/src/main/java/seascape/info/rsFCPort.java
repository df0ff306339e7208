/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A fibre-channel port and the hosts logged in to it. */
public class rsFCPort implements Serializable {
   private static final long serialVersionUID = 1L;

   private char portId;
   private short topology;
   private String wwpn;
   private boolean ficonCapable;
   private Vector hosts = new Vector();

   public rsFCPort(char portId, short topology, String wwpn, boolean ficonCapable) {
      this.portId = portId;
      this.topology = topology;
      this.wwpn = wwpn;
      this.ficonCapable = ficonCapable;
   }

   public char portId() { return portId; }
   public short topology() { return topology; }
   public String wwpn() { return wwpn; }
   public boolean isFiconCapable() { return ficonCapable; }
   public int numberOfHosts() { return hosts.size(); }
   public rsHostData host(int i) { return (rsHostData) hosts.elementAt(i); }
   public void addHost(rsHostData h) { hosts.addElement(h); }
}
