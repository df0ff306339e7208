/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A host known to the storage server: SCSI-attached (with its initiator ids) or fibre-attached. */
public class rsHostData implements Serializable {
   private static final long serialVersionUID = 1L;

   private String name;
   private short hostType;
   private boolean fibre;
   private String wwpn;
   private short fcCapability;
   private Vector interfaces = new Vector();

   public rsHostData(String name, short hostType, boolean fibre, String wwpn, short fcCapability) {
      this.name = name;
      this.hostType = hostType;
      this.fibre = fibre;
      this.wwpn = wwpn;
      this.fcCapability = fcCapability;
   }

   public String displayName() { return name; }
   public String hostname() { return name; }
   /** Whether the name was confirmed by the host itself; the stand-in hosts are entered by hand. */
   public boolean isHostnameValidated() { return false; }
   public short hostType() { return hostType; }
   public boolean isFibreAttached() { return fibre; }
   public String wwpn() { return wwpn; }
   public short fcCapability() { return fcCapability; }
   public int numberOfInterfaces() { return interfaces.size(); }
   public Object hostInterface(int i) { return interfaces.elementAt(i); }
   public void addInterface(Object o) { interfaces.addElement(o); }
}
