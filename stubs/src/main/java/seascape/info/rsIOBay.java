/*
 * Stand-in for the storage server's configuration classes (seascape.info): the
 * object graph the storage server sends as its configuration. Built by the
 * stand-in device program (seascape.device.StorageServer) from a device description.
 */
package seascape.info;

import java.io.Serializable;
import java.util.Vector;

/** A host bay with its host adapter cards. */
public class rsIOBay implements Serializable {
   private static final long serialVersionUID = 1L;

   private short bayNumber;
   private Vector cards = new Vector();

   public rsIOBay(short bayNumber) { this.bayNumber = bayNumber; }

   public short bayNumber() { return bayNumber; }
   public int numberOfAdapterCards() { return cards.size(); }
   public rsAdapterCard adapterCard(int i) { return (rsAdapterCard) cards.elementAt(i); }
   public void addAdapterCard(rsAdapterCard c) { cards.addElement(c); }
}
