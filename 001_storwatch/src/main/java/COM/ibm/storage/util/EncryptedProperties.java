/*
 * Keeps secrets readable in memory but encrypted on disk through the core's EncryptionAPI. put
 * adds the encrypted twin of each clear entry, load rebuilds the clear entries from the encrypted
 * ones, and store writes only the non-clear entries. The clear and encrypted entries live side by
 * side in the table.
 */
package COM.ibm.storage.util;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties whose secret values are stored encrypted. A value put under
 * key + CLR_SUFFIX is the clear text of key: it is saved encrypted under
 * key (marked with ENC_PREFIX) and, after load, read again under key + CLR_SUFFIX.
 */
public class EncryptedProperties extends Properties {

   /**
    * Putting "p._clr" = "s" also stores "p" = "{enc}" followed by the Base64 of the encrypted "s".
    */
   public static final String CLR_SUFFIX = "._clr";
   static final String ENC_PREFIX = "{enc}";

   private static EncryptionAPI crypt() {
      return (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
   }

   public synchronized Object put(Object key, Object value) {
      String k = key.toString();
      // A null value skips encryption and reaches Hashtable.put, which throws
      // NullPointerException.
      if (k.endsWith(CLR_SUFFIX) && value != null) {
         try {
            EncryptionAPI ec = crypt();
            super.put(k.substring(0, k.length() - CLR_SUFFIX.length()),
                      ENC_PREFIX + ec.base64Encode(ec.encrypt(value.toString())));
         } catch (Exception e) {
            // Thrown before super.put, so on failure neither the clear nor the encrypted entry is
            // stored.
            throw new IllegalArgumentException(e.getMessage());
         }
      }
      return super.put(key, value);
   }

   public synchronized void load(InputStream in) throws IOException {
      super.load(in);
      for (Enumeration e = keys(); e.hasMoreElements();) {
         String k = e.nextElement().toString();
         String v = getProperty(k);
         // Only values with the prefix are decrypted; plain values get no clear twin.
         if (v.startsWith(ENC_PREFIX)) {
            try {
               EncryptionAPI ec = crypt();
               super.put(k + CLR_SUFFIX, ec.decrypt(ec.base64Decode(v.substring(ENC_PREFIX.length()))));
            } catch (Exception ex) {
               // Entries loaded and decrypted before the failure stay in the table.
               throw new IOException("cannot decrypt " + k + ": " + ex.getMessage());
            }
         }
      }
   }

   /** Saves every value but the clear ones. */
   public synchronized void save(OutputStream out, String header) {
      try {
         store(out, header);
      } catch (IOException e) {
      }
   }

   public synchronized void store(OutputStream out, String header) throws IOException {
      // Copied into a plain Properties so the clear entries stay out of the stream and writing
      // does not go back through this class.
      Properties stored = new Properties();
      for (Enumeration e = keys(); e.hasMoreElements();) {
         String k = e.nextElement().toString();
         if (!k.endsWith(CLR_SUFFIX))
            stored.put(k, getProperty(k));
      }
      stored.store(out, header);
   }
}
