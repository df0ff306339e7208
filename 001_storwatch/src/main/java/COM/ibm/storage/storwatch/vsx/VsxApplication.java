package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import java.util.Locale;

/**
 * The storage-server application: it registers its request processors,
 * scheduled tasks, helpers and authorities with the core and adds its
 * items to the navigation tree.
 */
public class VsxApplication implements Application {

   private static boolean dbUpgraded;

   /** Whether the database level check at initialization found the tables at the current level. */
   public static boolean isDBUpgraded() {
      return dbUpgraded;
   }

   public String info(Locale locale) {
      return "VSX";
   }

   public void addNavTreeItems(NavTreeDrawer drawer, Context context) {
   }

   public void initialize() {
   }

   public void terminate() {
   }
}
