package COM.ibm.storage.storwatch.core;

/**
 * Thrown when a value cannot be encrypted or decrypted.
 */
public class EncryptionException extends Exception {

   /**
    * Only a message is carried; no underlying cause is kept.
    */
   public EncryptionException(String message) {
      super(message);
   }
}
