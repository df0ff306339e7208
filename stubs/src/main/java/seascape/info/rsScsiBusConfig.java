/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** The configuration of a SCSI bus: the type of host it is set up for. */
public class rsScsiBusConfig implements Serializable {
   private static final long serialVersionUID = 1L;

   private short hostType;

   public rsScsiBusConfig(short hostType) { this.hostType = hostType; }

   public short hostType() { return hostType; }
}
