package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.UserAssistanceAPI;
import java.util.Vector;

/**
 * Registers an application's help with the help index
 * (/StorWatch/Apps/sw_Help.jsp), which lists the help topics of each
 * registered application.
 */
public class UserAssistanceImpl implements UserAssistanceAPI {

   private static Vector applications = new Vector();

   public void addUserAssistanceItems(String appName) {
      // Locking makes the contains check and the add one step, so a name registered twice, even
      // concurrently, is kept once.
      synchronized (applications) {
         if (!applications.contains(appName))
            applications.addElement(appName);
      }
   }

   /** The names of the applications whose help is registered, in the order of registration. */
   public static Vector getApplications() {
      // A copy is returned, so callers can iterate while other threads register.
      return (Vector) applications.clone();
   }
}
