package COM.ibm.storage.storwatch.core;

/**
 * The message line shown at the top of a page.
 */
public interface HeraldAPI {

   void setMessage(String message);

   /** 1 information, 2 warning, 3 error, 4 severe error. */
   void setSeverity(int severity) throws NavTreeException;

   void setObjectid(String objectid);

   /**
    * Builds the message line from the values set before this call.
    */
   String genHeraldHTML();
}
