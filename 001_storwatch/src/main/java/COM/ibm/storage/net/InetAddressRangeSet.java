package COM.ibm.storage.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * A set of IPv4 address ranges, each given as one address ("127.0.0.1")
 * or as first and last address ("10.1.1.1-10.1.1.20").
 */
public class InetAddressRangeSet {

   private Vector ranges = new Vector();   // long[] {first, last}

   /**
    * @exception IllegalArgumentException when the text is not an address or a
    *            range whose first address is not above its last
    */
   public void addRange(String rangeText) {
      String text = rangeText.trim();
      int dash = text.indexOf('-');
      long first = toLong(dash < 0 ? text : text.substring(0, dash).trim());
      long last = dash < 0 ? first : toLong(text.substring(dash + 1).trim());
      if (last < first)
         throw new IllegalArgumentException(rangeText);
      ranges.addElement(new long[] {first, last});
   }

   private static long toLong(String addr) {
      // The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and is refused.
      String[] parts = addr.split("\\.", -1);
      if (parts.length != 4)
         throw new IllegalArgumentException(addr);
      long value = 0;
      for (int i = 0; i < 4; i++) {
         int octet;
         try {
            octet = Integer.parseInt(parts[i]);
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException(addr);
         }
         if (octet < 0 || octet > 255)
            throw new IllegalArgumentException(addr);
         value = value * 256 + octet;
      }
      return value;
   }

   /** Every address of the set, range by range. */
   public Vector getAddresses() throws UnknownHostException {
      Vector addrs = new Vector();
      for (int i = 0; i < ranges.size(); i++) {
         long[] r = (long[]) ranges.elementAt(i);
         for (long a = r[0]; a <= r[1]; a++)
            addrs.addElement(InetAddress.getByAddress(new byte[] {
               (byte) (a >> 24), (byte) (a >> 16), (byte) (a >> 8), (byte) a}));
      }
      return addrs;
   }

   public boolean contains(InetAddress addr) {
      byte[] b = addr.getAddress();
      // A 16-byte IPv6 address is never in the set.
      if (b.length != 4)
         return false;
      // The masks undo byte sign extension, and the first one is a long so a top octet of 128 or
      // more stays positive.
      long a = ((b[0] & 0xffL) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
      for (int i = 0; i < ranges.size(); i++) {
         long[] r = (long[]) ranges.elementAt(i);
         if (a >= r[0] && a <= r[1])
            return true;
      }
      return false;
   }
}
