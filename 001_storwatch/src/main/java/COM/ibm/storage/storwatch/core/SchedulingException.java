package COM.ibm.storage.storwatch.core;

/**
 * Thrown when a schedule cannot be read, stored or removed.
 */
public class SchedulingException extends Exception {

   /**
    * Only a message is carried; no underlying cause is kept.
    */
   public SchedulingException(String message) {
      super(message);
   }
}
