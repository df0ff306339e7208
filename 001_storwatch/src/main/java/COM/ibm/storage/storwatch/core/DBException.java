package COM.ibm.storage.storwatch.core;

/**
 * Thrown by the database services; the message holds the database engine's text.
 */
public class DBException extends Exception {

   /**
    * Without a message, getMessage returns null.
    */
   public DBException() {
      super();
   }

   public DBException(String message) {
      super(message);
   }
}
