/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/** The level of one kind of licensed code installed on a cluster. */
public class rsCodeLevel implements Serializable {
   private static final long serialVersionUID = 1L;

   private String levelType, level;

   public rsCodeLevel(String levelType, String level) {
      this.levelType = levelType;
      this.level = level;
   }

   public String levelType() { return levelType; }
   public String level() { return level; }
}
