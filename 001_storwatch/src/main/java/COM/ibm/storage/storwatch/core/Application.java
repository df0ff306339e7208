package COM.ibm.storage.storwatch.core;

import java.util.Locale;

/**
 * An application of the StorWatch server. It is created with its public
 * no-argument constructor and notified of startup and shutdown events.
 */
public interface Application {

   String info(Locale locale);

   /**
    * Adds this application's entries to its drawer of the tree for that session.
    */
   void addNavTreeItems(NavTreeDrawer drawer, Context context);

   void initialize();

   void terminate();
}
