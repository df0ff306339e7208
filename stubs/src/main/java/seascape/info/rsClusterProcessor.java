/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** One cluster (processor complex) of the storage server. */
public class rsClusterProcessor implements Serializable {
   private static final long serialVersionUID = 1L;

   private short cluster;
   private String serialNumber;
   private int ram, nvs, ps;
   private Vector codeLevels = new Vector();

   public rsClusterProcessor(short cluster, String serialNumber, int ram, int nvs, int ps) {
      this.cluster = cluster;
      this.serialNumber = serialNumber;
      this.ram = ram;
      this.nvs = nvs;
      this.ps = ps;
   }

   /** The cluster number, 0-origin. */
   public short cluster() { return cluster; }
   public String serialNumber() { return serialNumber; }
   /** Cache memory in MB. */
   public int amountOfRAM() { return ram; }
   /** Non-volatile storage in MB. */
   public int amountOfNVS() { return nvs; }
   /** Number of power supplies. */
   public int amountOfPS() { return ps; }

   public int numberOfCodeLevels() { return codeLevels.size(); }
   public rsCodeLevel codeLevel(int i) { return (rsCodeLevel) codeLevels.elementAt(i); }
   public void addCodeLevel(rsCodeLevel l) { codeLevels.addElement(l); }
}
