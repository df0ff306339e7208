package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.NavTreeAPI;
import COM.ibm.storage.storwatch.core.NavTreeContainerItem;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.SWUtil;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.SchedulingException;
import COM.ibm.storage.storwatch.core.jspresources.SWBundle;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The storage-server application: it registers its request processors,
 * scheduled tasks, helpers and authorities with the core and adds its
 * items to the navigation tree.
 */
public class VsxApplication implements Application {

   /**
    * This bundle serves the collection items, the authorities and the message writer; the report
    * items read VSXUtil.MESSAGES instead.
    */
   static final String MESSAGES = "COM.ibm.storage.storwatch.vsx.resources.UIVSXMessages";

   /** The level of the storage-server tables that storwatch.sql creates. */
   static final String DB_LEVEL = "1.0.0";
   /** The key of that level in CSWCS. */
   static final String LEVEL_KEY = "db." + VSXDbUpgrades.COMPONENT + ".level";

   /** The data-collection schedule panels and their request names. */
   static final Object[][] collectionProcs = {
      {"VSSXACDataCollect", new VSXACDataCollection()},
      {"VSSXPDataCollect",  new VSXPDataCollection()}
   };

   /**
    * Static, so shared by all instances. It stays false until checkDBLevel succeeds.
    */
   private static boolean dbUpgraded;

   private MessageWriter mw;
   RegistrationAPI regAPI = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");

   public VsxApplication() {
      mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "VSSX", MESSAGES);
   }

   /** Whether the database level check at initialization found the tables at the current level. */
   public static boolean isDBUpgraded() {
      return dbUpgraded;
   }

   public String info(Locale locale) {
      return getClass().getName();
   }

   /**
    * Adds the storage-server items to the application's drawer.
    */
   public void addNavTreeItems(NavTreeDrawer drawer, Context context) {
      mw.traceEntry("VsxApplication.addNavTreeItems");
      ResourceBundle rb = SWBundle.getBundle(MESSAGES, context.getBUILocale());
      NavTreeAPI nav = (NavTreeAPI) APIFactory.getAPI("NavTreeAPI");
      // A failure in the collection items is logged, and the report items are still added.
      try {
         addCollectionNavItems(drawer, nav, rb);
      } catch (NavTreeException e) {
         mw.writeException(e);
      }
      addReportNavItems(drawer, context);
      mw.traceExit("VsxApplication.addNavTreeItems");
   }

   /**
    * Registers the storage-server parts with the core and checks the level
    * of the storage-server tables.
    */
   public void initialize() {
      mw.traceEntry("VsxApplication.initialize");
      // Registration runs first and checkDBLevel last. A database error is caught there, so it
      // only leaves isDBUpgraded false.
      registerCollectionUIs();
      registerCollection();
      registerPerformance();
      addReportRequests();
      registerAuthorities();
      checkDBLevel();
      mw.traceExit("VsxApplication.initialize");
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
         // Separate tries, so a failing task registration does not stop the discovery helper.
         regAPI.addScheduledTask("VAC", VSXACDataCollectionTask.class);
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }
      try {
         regAPI.addDiscoveryHelper(STORAGE_SERVER_SERVICE, new VSXDiscovery());
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }
      // Outside any try: a runtime exception here leaves initialize before the remaining steps.
      regAPI.addStatusDisplayHelper(new VSXStatusDisplayHelper());
   }

   /**
    * Registers the performance data collection (VPD) and data preparation (VPR) tasks
    * and, with them, the purge of the storage-server tables as a database purge helper.
    */
   private void registerPerformance() {
      // One try covers all three, so a RegistrationException from one skips those after it.
      try {
         regAPI.addScheduledTask("VPD", VSXPerformanceTask.class);
         regAPI.addScheduledTask("VPR", VSXRollupTask.class);
         regAPI.addDBConsolidationHelper(new VSXDatabasePurgeTask());
      } catch (RegistrationException e) {
         // registered by an earlier initialization
         mw.trace(e.getMessage());
      }
      // The data preparation has no schedule page: from the first start on, it runs every
      // night at 00:30.
      try {
         SchedulingAPI sAPI = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
         // Added only when no VPR schedule exists, so a restart neither duplicates it nor
         // overwrites changes made to it.
         if (sAPI.getSchedule(null, "VPR", "VPR", "") == null) {
            Schedule prep = sAPI.getNewSchedule();
            // Activation is the next day: if the application starts at 00:10, the first run comes
            // about 24 h 20 min later, not 20 min.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            prep.setActivationDate(new java.sql.Date(tomorrow.getTime().getTime()));
            prep.setStartTime(java.sql.Time.valueOf("00:30:00"));
            prep.setId("VPR");
            prep.setType("VPR");
            // Formatted once, in the installed locale, when the schedule is created; later text
            // changes do not reach the stored schedule.
            prep.setDescription(mw.format("VsxApplication.DataPreparation"));
            prep.setIntervalType("EVN");
            prep.setEveryNth(new Integer(1));
            sAPI.addSchedule(null, prep);
         }
      } catch (SchedulingException e) {
         // No schedule is added then; the check repeats on the next initialize.
         mw.writeException(e);
      }
   }

   /** Registers the report and graph request names of VSXReportRequestProc. */
   private void addReportRequests() {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      RequestProcessor rp = new VSXReportRequestProc();
      String[] names = VSXReportRequestProc.names();
      for (int i = 0; i < names.length; i++) {
         try {
            // One try per name, so a name already registered does not stop the rest.
            reg.addRequestProc(names[i], rp);
         } catch (Exception e) {
            // already registered by an earlier start
         }
      }
   }

   /** The report entry pages: capacity summary, SCSI and FC hosts, performance. */
   private void addReportNavItems(NavTreeDrawer drawer, Context context) {
      ResourceBundle rb = ResourceBundle.getBundle(VSXUtil.MESSAGES, context.getBUILocale());
      // Column 0 is the bundle key of the label; column 1 is both the item id and the request
      // name.
      String[][] items = {{"VSXReports.nav.capacity", "VSXCSeacmtop"}, {"VSXReports.nav.scsihosts", "VSXCSeacmhst"},
         {"VSXReports.nav.fchosts", "VSXCSeacmfchst"}, {"VSXReports.nav.performance", "VSXPerfRIntro"}};
      try {
         NavTreeAPI nav = (NavTreeAPI) APIFactory.getAPI("NavTreeAPI");
         NavTreeContainerItem reports = nav.createContainerItem("VSXReports");
         reports.setLabel(rb.getString("VSXReports.nav.reports"));
         reports.setTitle(rb.getString("VSXReports.nav.reports"));
         // The container opens the same request as the capacity item.
         reports.setFilenameURL("/servlet/StorWatch?request=VSXCSeacmtop");
         reports.nonTask();
         drawer.addItem(reports);
         for (int i = 0; i < items.length; i++) {
            NavTreeItem item = nav.createItem(items[i][1]);
            // A missing key throws MissingResourceException, which the catch below does not take.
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

   /** The data-collection container with the asset/capacity and the performance schedule panels. */
   private void addCollectionNavItems(NavTreeDrawer drawer, NavTreeAPI nav, ResourceBundle rb)
      throws NavTreeException {
      String subtitle = rb.getString("VsxApplication.subtitle");
      NavTreeContainerItem dc = nav.createContainerItem("VSXDataCollection");
      String label = rb.getString("VsxApplication.DataCollection");
      dc.setLabel(label);
      dc.setTitle(label);
      dc.setSubtitle(subtitle);
      dc.setFilenameURL("/StorWatch/Apps/Vsx/template/DataCollection.jsp");
      dc.nonTask();
      drawer.addItem(dc);

      NavTreeItem ac = nav.createItem("VSXACDataCollect");
      label = rb.getString("VsxApplication.ACDataCollection");
      ac.setLabel(label);
      ac.setTitle(label);
      ac.setSubtitle(subtitle);
      // The request name VSSXACDataCollect differs from the item id VSXACDataCollect and must
      // match the name in collectionProcs.
      ac.setFilenameURL("/servlet/StorWatch?request=VSSXACDataCollect&panel=ACDCstart");
      ac.task();
      dc.addItem(ac);

      NavTreeItem p = nav.createItem("VSXPDataCollect");
      label = rb.getString("VsxApplication.PDataCollection");
      p.setLabel(label);
      p.setTitle(label);
      p.setSubtitle(subtitle);
      p.setFilenameURL("/servlet/StorWatch?request=VSSXPDataCollect&panel=PDCstart");
      p.task();
      dc.addItem(p);
   }

   /** Registers the data-collection schedule panels; a name registered before is left as it is. */
   private void registerCollectionUIs() {
      for (int i = 0; i < collectionProcs.length; i++) {
         try {
            regAPI.addRequestProc((String) collectionProcs[i][0], (RequestProcessor) collectionProcs[i][1]);
         } catch (RegistrationException e) {
            mw.trace(e.getMessage());
         }
      }
   }

   /** Registers the authorities VSA and VSU of the application's bundle. */
   private void registerAuthorities() {
      try {
         regAPI.addUserAuthorities(MESSAGES, "VsxApplication.authorities", "VsxApplication.descriptions");
      } catch (RegistrationException e) {
         mw.trace(e.getMessage());
      }
   }

   /**
    * Checks the level of the storage-server tables in CSWCS, after running the
    * upgrades to the current level. Tables without a stored level were
    * created by this program's schema, so that level is stored for them.
    */
   private void checkDBLevel() {
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         if (readDBLevel(db) == null) {
            Vector cols = new Vector(2);
            cols.addElement("I_CFG_KEY");
            cols.addElement("X_CFG_DATA");
            Vector vals = new Vector(2);
            vals.addElement(LEVEL_KEY);
            vals.addElement(DB_LEVEL);
            db.dbInsert("CSWCS", cols, vals);
         }
         VSXDbUpgrades.upgrade(new String[] {DB_LEVEL});
         // The level is read again after the upgrade. compareVersion gives 2 when DB_LEVEL is
         // later, so a stored "0.9.0" leaves the flag false, while "1.0.0" or later sets it.
         dbUpgraded = SWUtil.compareVersion(readDBLevel(db), DB_LEVEL) != 2;
      } catch (DBException e) {
         VSXUtil.logException(e, mw);
         dbUpgraded = false;
      } finally {
         // The connection is dropped on success and on failure.
         if (db != null)
            db.dbDrop();
      }
   }

   /** The level of the storage-server tables stored in CSWCS, or null. */
   static String readDBLevel(Database db) throws DBException {
      Vector tables = new Vector(1);
      tables.addElement("CSWCS");
      Vector cols = new Vector(1);
      cols.addElement("X_CFG_DATA");
      Vector where = new Vector(1);
      where.addElement("I_CFG_KEY");
      Vector vals = new Vector(1);
      vals.addElement(LEVEL_KEY);
      Vector rows = db.dbQuery(tables, cols, where, null, vals);
      // If several rows hold the key, only the first is read.
      return rows.size() == 0 ? null : (String) ((Vector) rows.elementAt(0)).elementAt(0);
   }
}
