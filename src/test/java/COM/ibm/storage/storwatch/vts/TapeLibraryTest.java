/*
 * Tests tape-library collection against a small HTTP server that serves a data file from
 * stubs/data, with the file's ids replaced by ones unique to each test. serve writes the changed
 * file under target, starts the server and points the vts.dataSources setting at it. collect runs
 * the collection task with a fresh sequence number and reads back that run's message ids, and rows
 * reads the stored TVREAL rows of one system. One test schedules the task through the web pages
 * and the scheduler, the others call the task directly, and the last runs the database purge on
 * rows it inserts itself.
 */
package COM.ibm.storage.storwatch.vts;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.coreimpl.DatabasePurgeTask;
import COM.ibm.storage.storwatch.coreimpl.Scheduler;
import COM.ibm.storage.storwatch.coreimpl.SignOnClient;
import COM.ibm.storage.storwatch.coreimpl.StorWatchMain;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.util.Properties;
import java.util.Vector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import tapelibrary.TapeLibrary;

/**
 * Tape-library collection against the stand-in serving stubs/data/library1.txt (with ids of
 * each test's own), and the purge of its rows by the database purge.
 */
public class TapeLibraryTest {

   /**
    * These are the 11 columns that rows selects, in order, so index 10 of a row is DATE.
    */
   static final String COLS = "PROPERTY_TYPE, LIBID, SYSTYPE, NUMAX0, VTS1ID, VNO, VCA, LEASTVCA, VBW, VBR, DATE";
   /**
    * Seconds since the epoch modulo 10^7, times 10, plus 10^8: at a time whose seconds end in
    * 1234567 this gives 112345670, and it always lies between 100000000 and 199999990. Each run
    * thus numbers its schedules from its own base, and ++seq gives every collect or purge in the
    * run a new number.
    */
   static int seq = (int) (System.currentTimeMillis() / 1000 % 10000000) * 10 + 100000000;
   /**
    * A new value for each test, as JUnit makes a new instance per test method; it suffixes the
    * file name and the library, server and task ids so rows and files of different tests and runs
    * do not mix.
    */
   String u = "" + (System.nanoTime() / 1000 % 10000000);
   TapeLibrary library;
   File file;

   @BeforeClass
   public static void start() throws Exception {
      StorWatchServlet.createSchema();
      StorWatchServlet.startApplications();
   }

   /**
    * Runs after every test; the null checks cover tests that never call serve and so have no
    * server or file.
    */
   @After
   public void stopLibrary() {
      if (library != null)
         library.stop();
      if (file != null)
         file.delete();
   }

   /**
    * The Database API takes raw Vectors of column names and values, so rows are built and compared
    * this way.
    */
   static Vector v(Object... items) {
      Vector v = new Vector();
      for (int i = 0; i < items.length; i++)
         v.addElement(items[i]);
      return v;
   }

   /** Serves the description of stubs/data with these replacements (pairs) as the only configured library. */
   void serve(String name, String... replace) throws Exception {
      // The path is relative to the working directory. Replacements apply in order, each pair to
      // the text the earlier pairs left, so an odd count of strings fails on the missing partner.
      String text = new String(Files.readAllBytes(new File("stubs/data/" + name).toPath()), "UTF-8");
      for (int i = 0; i < replace.length; i += 2)
         text = text.replace(replace[i], replace[i + 1]);
      file = new File("target/library-" + u + ".txt");
      Files.write(file.toPath(), text.getBytes("UTF-8"));
      library = new TapeLibrary(file.getPath());
      // The number start(0) returns becomes the port in the data-source URL.
      StorWatchServlet.getSettings().setProperty("vts.dataSources",
         "http://127.0.0.1:" + library.start(0) + "/statistics.xml");
   }

   /**
    * Each query opens its own connection and drops it even when the statement fails.
    */
   static Vector query(String sql, Object... vals) throws Exception {
      Database db = APIFactory.getDatabase(true);
      try {
         return db.dbQuery(db.dbPrepStatement(sql), v(vals));
      } finally {
         db.dbDrop();
      }
   }

   /** The TVREAL rows of the system (COLS), physical before virtual. */
   static Vector rows(String sysid) throws Exception {
      // PROPERTY_TYPE sorts alphabetically, so gemini and physical rows come before virtual ones.
      return query("SELECT " + COLS + " FROM TVREAL WHERE SYSID = ? ORDER BY PROPERTY_TYPE", sysid);
   }

   /** Runs the collection task as the scheduler does; returns the message ids of the run. */
   static Vector collect() throws Exception {
      Schedule sched = new Schedule();
      sched.setId("tapes");
      sched.setType("TDC");
      sched.setSeqNum(new Integer(++seq));
      TDataCollectTask task = new TDataCollectTask();
      task.init(sched);
      task.run();
      Vector ids = new Vector();
      // The run's messages are found by its sequence number alone, which is why each call takes a
      // new one.
      Vector rows = query("SELECT I_MSGID FROM CMSGS WHERE I_SCHH_TASK_SEQ = ?", sched.getSeqNum());
      for (int i = 0; i < rows.size(); i++)
         ids.addElement(((Vector) rows.elementAt(i)).elementAt(0));
      return ids;
   }

   @Test
   public void aCollectionScheduledOnItsPageStoresOnePhysicalAndOneVirtualRowOfTheHour() throws Exception {
      String lib = "L" + u, vts = "V" + u, id = "T" + u;
      serve("library1.txt", "L0001", lib, "V0001", vts);
      Properties settings = StorWatchServlet.getSettings();
      String interval = settings.getProperty("core.Scheduler.sleepInterval");
      Server server = StorWatchMain.createServer(0);
      server.start();
      try {
         SignOnClient c = SignOnClient.signedOn(((ServerConnector) server.getConnectors()[0]).getLocalPort());
         assertTrue(c.get("CORENavTree").contains("request=VTSDataCollect"));
         String page = c.post("request=VTSDataCollect&panel=AddSched&TaskId=" + id + "&Description=tapes&TaskInterval=ONE");
         assertTrue(page, page.contains("HSWT0300I") && page.contains(settings.getProperty("vts.dataSources")));
         // With a 200 ms sleep and a restart, the scheduler picks up the new schedule within the
         // short wait below.
         settings.setProperty("core.Scheduler.sleepInterval", "200");
         Scheduler.stop();
         Scheduler.start();
         Vector run = null;
         // Polls every 200 ms, at most 100 times (about 20 s), until a history row exists whose
         // status is no longer RUNNING.
         for (int i = 0; i < 100 && (run == null || "RUNNING".equals(((Vector) run.elementAt(0)).elementAt(0))); i++) {
            Thread.sleep(200);
            run = query("SELECT C_SCHD_TASK_STATUS FROM CSCHH WHERE I_SCHD_TASK = ? AND C_SCHD_TASK_TYPE = 'TDC'", id);
            run = run.size() == 0 ? null : run;
         }
         assertEquals("COMPLETE", ((Vector) run.elementAt(0)).elementAt(0));

         // Going through toString and back drops the time of day, so the value equals the stored
         // DATE.
         Date today = Date.valueOf(new Date(System.currentTimeMillis()).toString());
         Vector rows = rows(lib);
         assertEquals(1, rows.size());
         // The physical row has no VNO, VCA, LEASTVCA, VBW or VBR; these figures appear only in
         // the virtual row below.
         assertEquals(v("physical", lib, "T10", 2, vts, null, null, null, null, null, today),
                      new Vector(((Vector) rows.elementAt(0)).subList(0, 11)));
         rows = rows(vts);
         assertEquals(1, rows.size());
         assertEquals(v("virtual", lib, "T10", 2, vts, 26, 300, 300, 200.0, 100.0, today),
                      new Vector(((Vector) rows.elementAt(0)).subList(0, 11)));
         // a second read of the same hour's statistics replaces the rows
         assertTrue(collect().contains("HSWT0104I"));
         assertEquals(1, rows(lib).size());
         assertEquals(1, rows(vts).size());

         assertTrue(c.post("request=VTSDataCollect&panel=DeleteSched&taskid=" + id + "&Creator=tester").contains("HSWT0301I"));
      } finally {
         // Restores the sleep interval and deletes the schedule through the API whether or not the
         // page deletion ran.
         settings.setProperty("core.Scheduler.sleepInterval", interval);
         ((SchedulingAPI) APIFactory.getAPI("SchedulingAPI")).deleteSchedule(null, id, "TDC", "tester");
         server.stop();
      }
   }

   @Test
   public void aDocumentWithoutPhysicalFailsWithAMessageInTheRunsLog() throws Exception {
      // library2.txt has no physical part, so the run must log an error and store nothing for the
      // virtual server.
      serve("library2.txt", "V0002", "V" + u);
      Vector ids = collect();
      assertTrue(ids.toString(), ids.contains("HSWT0105E") && ids.contains("HSWT0101I"));
      assertEquals(0, rows("V" + u).size());
   }

   @Test
   public void aVirtualServerTheLibraryListsOtherwiseIsWarnedOfAndStored() throws Exception {
      // The VLS pair must come before the plain V0001 pair; once V0001 is replaced, the longer
      // text would no longer match.
      serve("library1.txt", "L0001", "L" + u, "VLS=V0001 SMF94CLMT", "VLS=X" + u + " SMF94CLMT", "V0001", "V" + u);
      assertTrue(collect().contains("HSWT0104I"));
      assertEquals(1, rows("V" + u).size());
      assertEquals(1, query("SELECT I_MSGID FROM CMSGS WHERE I_MSGID = 'HSWT0200W' AND X_MESSAGE LIKE ?",
                            "%\"X" + u + "\"%\"V" + u + "\"%").size());
   }

   @Test
   public void aLibraryOfControllersStoresTheirTotalsAndCountAsItsVirtualData() throws Exception {
      // Turns the virtual server into a Gem model named G plus the suffix and removes its VBW and
      // VBR figures from the text.
      serve("library1.txt", "L0001", "L" + u, "SMF94VLS=V0001 SMF94VNO", "SMF94VTSModel=Gem SMF94VLS=G" + u + " SMF94VNO",
            " SMF94VBW=51200 SMF94VBR=25600", "");
      Database db = APIFactory.getDatabase(true);
      // Inserts the GEM asset row with NUMAX0 0 only when none exists, so reruns add no
      // duplicates; the DISTINCT query at the end then proves that every GEM row now holds 2.
      if (db.dbQuery(v("TVASSET"), v("NUMAX0"), v("SYSTYPE"), null, v("GEM")).size() == 0)
         db.dbInsert("TVASSET", v("SYSTYPE", "NUMAX0"), v("GEM", 0));
      db.dbDrop();
      assertTrue(collect().contains("HSWT0104I"));
      Vector rows = rows("G" + u);
      assertEquals(v("gemini", "L" + u, "GEM", 2, null, 26, 300, 300, 7.0, 3.0),
                   new Vector(((Vector) rows.elementAt(0)).subList(0, 10)));
      assertEquals(v(v(2)), query("SELECT DISTINCT NUMAX0 FROM TVASSET WHERE SYSTYPE = 'GEM'"));
   }

   @Test
   public void aPurgeWithAPurgeDateRemovesTheOlderRows() throws Exception {
      long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
      Database db = APIFactory.getDatabase(true);
      // One row dated today and one 400 days earlier; only today's row must survive the purge.
      for (int i = 0; i < 2; i++)
         db.dbInsert("TVREAL", v("SYSID", "DATE", "PROPERTY_TYPE"), v("P" + u, new Date(now - i * 400 * day), "physical"));
      db.dbDrop();
      Schedule sched = new Schedule();
      sched.setId("purge");
      sched.setType("DBC");
      sched.setParms("NO,1Y,1W,30");
      sched.setSeqNum(new Integer(++seq));
      DatabasePurgeTask purge = new DatabasePurgeTask();
      purge.init(sched);
      purge.run();
      Vector rows = rows("P" + u);
      assertEquals(1, rows.size());
      assertEquals(Date.valueOf(new Date(now).toString()), ((Vector) rows.elementAt(0)).elementAt(10));
   }
}
