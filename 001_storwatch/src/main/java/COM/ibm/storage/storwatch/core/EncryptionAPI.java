/*
 * Declares password encryption to bytes and back, plus Base64 so encrypted bytes can travel as
 * text.
 */
package COM.ibm.storage.storwatch.core;

/**
 * Encrypts stored passwords.
 */
public interface EncryptionAPI {

   byte[] encrypt(String clear) throws EncryptionException;

   String decrypt(byte[] encrypted) throws EncryptionException;

   String base64Encode(byte[] data);

   byte[] base64Decode(String text) throws EncryptionException;
}
