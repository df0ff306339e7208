package COM.ibm.storage.storwatch.core;

/**
 * Registers an application's help with the help index.
 */
public interface UserAssistanceAPI {

   /**
    * Adds the help items of the application named appName to the help index.
    */
   void addUserAssistanceItems(String appName);
}
