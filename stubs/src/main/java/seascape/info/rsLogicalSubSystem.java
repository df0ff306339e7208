/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A logical subsystem of fixed-block (SCSI/FC) volumes, with its ranks. */
public class rsLogicalSubSystem implements Serializable {
   private static final long serialVersionUID = 1L;

   private int logicalAddress;
   private rsSsaAdapter ssaAdapter;
   private Vector ranks = new Vector();

   public rsLogicalSubSystem(int logicalAddress, rsSsaAdapter ssaAdapter) {
      this.logicalAddress = logicalAddress;
      this.ssaAdapter = ssaAdapter;
   }

   public int logicalAddress() { return logicalAddress; }
   public rsSsaAdapter ssaAdapter() { return ssaAdapter; }
   public int numberOfLogicalRanks() { return ranks.size(); }
   public rsLogicalRank logicalRank(int i) { return (rsLogicalRank) ranks.elementAt(i); }
   public void addLogicalRank(rsLogicalRank r) { ranks.addElement(r); }
}
