/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.util.Vector;

/** A fibre-channel host adapter card with its ports. */
public class rsFCAdapter extends rsAdapterCard {
   private static final long serialVersionUID = 1L;

   private Vector ports = new Vector();

   public rsFCAdapter(short slot, short clusterAffinity) { super(slot, clusterAffinity); }

   public int numberOfFCPorts() { return ports.size(); }
   public rsFCPort fcPort(int i) { return (rsFCPort) ports.elementAt(i); }
   public void addFCPort(rsFCPort p) { ports.addElement(p); }
}
