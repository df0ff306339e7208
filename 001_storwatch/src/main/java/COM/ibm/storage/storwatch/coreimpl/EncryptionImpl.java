/*
 * Encrypts and decrypts text with an AES key that all instances share. The key is loaded from
 * storwatch.key in the home directory, or generated and written there when that file is missing,
 * and then cached for the life of the class. Strings are converted as UTF-8, and Base64 helpers
 * carry ciphertext as text.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.EncryptionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored passwords with AES, under a key made at first use and
 * kept in storwatch.key in the home directory.
 */
public class EncryptionImpl implements EncryptionAPI {

   /**
    * Cached after the first successful load or generation.
    */
   private static SecretKey key;

   /**
    * Synchronized so that concurrent first calls load or create the key only once.
    */
   private static synchronized SecretKey getKey() throws EncryptionException {
      if (key != null)
         return key;
      File keyFile = new File(new PathNameImpl().getHomePath(), "storwatch.key");
      try {
         if (keyFile.exists()) {
            // The file's length sets the key length; the raw bytes are used as the key as they
            // are.
            byte[] raw = new byte[(int) keyFile.length()];
            FileInputStream in = new FileInputStream(keyFile);
            in.read(raw);
            in.close();
            key = new SecretKeySpec(raw, "AES");
         } else {
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            // A new key is 128 bits, so the file holds 16 bytes.
            gen.init(128);
            key = gen.generateKey();
            // Creates the home directory if it is missing, so the key file can be written.
            keyFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(keyFile);
            out.write(key.getEncoded());
            out.close();
         }
      } catch (Exception e) {
         // Any file or provider failure reaches callers as an EncryptionException.
         throw new EncryptionException(e.toString());
      }
      return key;
   }

   public byte[] encrypt(String clear) throws EncryptionException {
      try {
         Cipher c = Cipher.getInstance("AES");
         c.init(Cipher.ENCRYPT_MODE, getKey());
         return c.doFinal(clear.getBytes("UTF-8"));
      } catch (EncryptionException e) {
         throw e;
      } catch (Exception e) {
         throw new EncryptionException(e.toString());
      }
   }

   public String decrypt(byte[] encrypted) throws EncryptionException {
      try {
         Cipher c = Cipher.getInstance("AES");
         c.init(Cipher.DECRYPT_MODE, getKey());
         // A wrong key or damaged data fails in doFinal and comes back as an EncryptionException.
         return new String(c.doFinal(encrypted), "UTF-8");
      } catch (EncryptionException e) {
         throw e;
      } catch (Exception e) {
         throw new EncryptionException(e.toString());
      }
   }

   public String base64Encode(byte[] data) {
      return Base64.getEncoder().encodeToString(data);
   }

   public byte[] base64Decode(String text) throws EncryptionException {
      try {
         return Base64.getDecoder().decode(text);
      } catch (IllegalArgumentException e) {
         // Malformed Base64 text is reported as an EncryptionException.
         throw new EncryptionException(e.getMessage());
      }
   }
}
