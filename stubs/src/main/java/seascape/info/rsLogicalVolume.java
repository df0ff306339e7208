/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/**
 * A fixed-block logical volume: SCSI hosts reach it through its LUNs, fibre
 * hosts through its volume sets.
 */
public class rsLogicalVolume implements Serializable {
   private static final long serialVersionUID = 1L;

   private int volumeNumber;
   private rsVolumeSize volumeSize;
   private rsVolumeType volumeType;
   private String lunSerialNumber;
   private Vector luns = new Vector();
   private Vector volumeSets = new Vector();

   public rsLogicalVolume(int volumeNumber, rsVolumeSize volumeSize, rsVolumeType volumeType, String lunSerialNumber) {
      this.volumeNumber = volumeNumber;
      this.volumeSize = volumeSize;
      this.volumeType = volumeType;
      this.lunSerialNumber = lunSerialNumber;
   }

   public int volumeNumber() { return volumeNumber; }
   public rsVolumeSize volumeSize() { return volumeSize; }
   public rsVolumeType volumeType() { return volumeType; }
   public String lunSerialNumber() { return lunSerialNumber; }
   public int numberOfLuns() { return luns.size(); }
   public rsScsiLun lun(int i) { return (rsScsiLun) luns.elementAt(i); }
   public void addLun(rsScsiLun l) { luns.addElement(l); }
   public int numberOfVolumeSets() { return volumeSets.size(); }
   public rsVolumeSet volumeSet(int i) { return (rsVolumeSet) volumeSets.elementAt(i); }
   public void addVolumeSet(rsVolumeSet s) { volumeSets.addElement(s); }
}
