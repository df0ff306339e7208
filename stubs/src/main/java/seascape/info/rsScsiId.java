/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** A SCSI id on a port: the storage server's target id, or a host's initiator id. */
public class rsScsiId implements Serializable {
   private static final long serialVersionUID = 1L;

   private rsScsiPort owner;
   private rsHostData host;

   /** host null for the target id. */
   public rsScsiId(rsScsiPort owner, rsHostData host) {
      this.owner = owner;
      this.host = host;
   }

   public rsScsiPort owner() { return owner; }
   public boolean isInitiatorId() { return host != null; }
   public rsHostData host() { return host; }
}
