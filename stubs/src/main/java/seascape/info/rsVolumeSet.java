/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** The fibre-channel hosts that may use a volume. */
public class rsVolumeSet implements Serializable {
   private static final long serialVersionUID = 1L;

   private Vector hosts = new Vector();

   public int numberOfHosts() { return hosts.size(); }
   public rsHostData host(int i) { return (rsHostData) hosts.elementAt(i); }
   public void addHost(rsHostData h) { hosts.addElement(h); }
}
