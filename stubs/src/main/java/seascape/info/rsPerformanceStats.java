/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** The performance statistics facility of a storage server, with its settings. */
public class rsPerformanceStats implements Serializable {
   private static final long serialVersionUID = 1L;

   private rsStatsConfig config;

   public rsPerformanceStats(rsStatsConfig config) { this.config = config; }

   /** The settings in force when the configuration was read. */
   public rsStatsConfig getConfigChanges() { return config; }
}
