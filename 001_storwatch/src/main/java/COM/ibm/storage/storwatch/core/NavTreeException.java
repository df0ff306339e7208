package COM.ibm.storage.storwatch.core;

/**
 * Thrown when a navigation tree item or the message line is given a value it cannot take.
 */
public class NavTreeException extends Exception {

   /**
    * Only a message is carried; no underlying cause is kept.
    */
   public NavTreeException(String message) {
      super(message);
   }
}
