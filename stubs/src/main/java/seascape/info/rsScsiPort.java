/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A SCSI port of a host adapter and the ids on its bus. */
public class rsScsiPort implements Serializable {
   private static final long serialVersionUID = 1L;

   private rsScsiBusConfig busConfig;
   private Vector ids = new Vector();

   public rsScsiPort(rsScsiBusConfig busConfig) { this.busConfig = busConfig; }

   public rsScsiBusConfig busConfig() { return busConfig; }
   public int numberOfScsiIds() { return ids.size(); }
   public rsScsiId scsiId(int i) { return (rsScsiId) ids.elementAt(i); }
   public void addScsiId(rsScsiId id) { ids.addElement(id); }
}
