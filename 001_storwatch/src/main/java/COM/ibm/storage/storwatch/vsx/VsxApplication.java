package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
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
      registerCollection();
   }

   /** The management-scope service type of the storage server (core.resources.ManagementScope). */
   static final String STORAGE_SERVER_SERVICE = "VSX";

   /**
    * Registers the asset/capacity collection task (VAC), the discovery helper of the
    * storage-server service type and the status section.
    */
   private void registerCollection() {
      RegistrationAPI regAPI = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      try {
         regAPI.addScheduledTask("VAC", VSXACDataCollectionTask.class);
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }
      try {
         regAPI.addDiscoveryHelper(STORAGE_SERVER_SERVICE, new VSXDiscovery());
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }
      regAPI.addStatusDisplayHelper(new VSXStatusDisplayHelper());
   }

   public void terminate() {
   }
}
