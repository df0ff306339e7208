package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.NavTreeAPI;
import COM.ibm.storage.storwatch.core.NavTreeContainerItem;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Locale;
import java.util.ResourceBundle;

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
      addReportNavItems(drawer, context);
   }

   public void initialize() {
      addReportRequests();
   }

   /** Registers the report and graph request names of VSXReportRequestProc. */
   private void addReportRequests() {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      RequestProcessor rp = new VSXReportRequestProc();
      String[] names = VSXReportRequestProc.names();
      for (int i = 0; i < names.length; i++) {
         try {
            reg.addRequestProc(names[i], rp);
         } catch (Exception e) {
            // already registered by an earlier start
         }
      }
   }

   /** The report entry pages: capacity summary, SCSI and FC hosts, performance. */
   private void addReportNavItems(NavTreeDrawer drawer, Context context) {
      ResourceBundle rb = ResourceBundle.getBundle(VSXUtil.MESSAGES, context.getBUILocale());
      String[][] items = {{"VSXReports.nav.capacity", "VSXCSeacmtop"}, {"VSXReports.nav.scsihosts", "VSXCSeacmhst"},
         {"VSXReports.nav.fchosts", "VSXCSeacmfchst"}, {"VSXReports.nav.performance", "VSXPerfRIntro"}};
      try {
         NavTreeAPI nav = (NavTreeAPI) APIFactory.getAPI("NavTreeAPI");
         NavTreeContainerItem reports = nav.createContainerItem("VSXReports");
         reports.setLabel(rb.getString("VSXReports.nav.reports"));
         reports.setTitle(rb.getString("VSXReports.nav.reports"));
         reports.setFilenameURL("/servlet/StorWatch?request=VSXCSeacmtop");
         reports.nonTask();
         drawer.addItem(reports);
         for (int i = 0; i < items.length; i++) {
            NavTreeItem item = nav.createItem(items[i][1]);
            item.setLabel(rb.getString(items[i][0]));
            item.setTitle(rb.getString(items[i][0]));
            item.setFilenameURL("/servlet/StorWatch?request=" + items[i][1]);
            item.task();
            reports.addItem(item);
         }
      } catch (NavTreeException e) {
         // the items added so far stay in the drawer
      }
   }

   public void terminate() {
   }
}
