/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;

/**
 * The performance statistics settings of a storage server: whether it sends
 * statistics, to which receiver address and port, and every how many seconds.
 */
public class rsStatsConfig implements Serializable, Cloneable {
   private static final long serialVersionUID = 1L;

   private boolean active;
   private String receiver = "";
   private int portNumber;
   private int frequency;

   public boolean isActive() { return active; }
   public String receiver() { return receiver; }
   public int portNumber() { return portNumber; }
   /** Seconds between two sends. */
   public int frequency() { return frequency; }

   public void setActive(boolean active) { this.active = active; }
   public void setReceiver(String receiver) { this.receiver = receiver; }
   public void setPortNumber(int portNumber) { this.portNumber = portNumber; }
   public void setFrequency(int frequency) { this.frequency = frequency; }

   public Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         throw new InternalError(e.toString());
      }
   }
}
