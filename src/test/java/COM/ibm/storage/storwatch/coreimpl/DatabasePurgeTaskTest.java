/*
 * Runs a DBC schedule from start to finish. DatabasePurgeTask is registered for the type, together
 * with a consolidation helper that records its arguments. Two messages, 8 and 2 days old, are
 * seeded, and a one-time schedule starting a minute ago is added. The test then starts due tasks
 * and polls CSCHH until the newest run leaves RUNNING. It checks the run's status and its logged
 * messages, the helper's arguments, which message survived, the removed reorganization file and
 * the cleared next start.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBConsolidationHelper;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabasePurgeTaskTest {

   /**
    * Each helper call appends "<schedule id> <purge date> <end date>", so the test can find the
    * entry for its own schedule.
    */
   static Vector consolidated = new Vector();

   /**
    * Registered as the consolidation helper, so the purge task calls it during the run.
    */
   static class Helper implements DBConsolidationHelper {
      public void consolidateDB(java.sql.Date purge, java.sql.Date end, java.sql.Date perf, Schedule sched,
                                Database db) {
         consolidated.addElement(sched.getId() + " " + purge + " " + end);
      }
   }

   @BeforeClass
   public static void register() throws Exception {
      StorWatchServlet.createSchema();
      SchedulingImplTest.register("DBC", DatabasePurgeTask.class, null, null, null);
      ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).addDBConsolidationHelper(new Helper());
   }

   /** The newest run of the schedule: sequence number, status and end, once it has ended. */
   static Vector waitForRun(String id) throws Exception {
      Database db = APIFactory.getDatabase(true);
      try {
         // Up to 200 polls, 100 ms apart (about 20 seconds). The newest run comes first, and the
         // method returns as soon as that run is no longer RUNNING.
         for (int i = 0; i < 200; i++) {
            Vector rows = db.dbQuery(DatabaseImplTest.v("CSCHH"),
               DatabaseImplTest.v("I_SCHH_TASK_SEQ", "C_SCHD_TASK_STATUS", "D_SCHD_TASK_COMPLT"),
               "WHERE I_SCHD_TASK = '" + id + "' ORDER BY I_SCHH_TASK_SEQ DESC");
            if (rows.size() > 0 && !Scheduler.RUNNING.equals(((Vector) rows.elementAt(0)).elementAt(1)))
               return (Vector) rows.elementAt(0);
            Thread.sleep(100);
         }
      } finally {
         db.dbDrop();
      }
      // Reached only on timeout. The return statement after it satisfies the compiler.
      fail("no run of " + id + " ended");
      return null;
   }

   /**
    * Collects the message IDs logged under the given run number.
    */
   static Vector messagesOfRun(Object seq) throws Exception {
      Database db = APIFactory.getDatabase(true);
      Vector rows = db.dbQuery(DatabaseImplTest.v("CMSGS"), DatabaseImplTest.v("I_MSGID"),
         DatabaseImplTest.v("I_SCHH_TASK_SEQ"), null, DatabaseImplTest.v(seq));
      db.dbDrop();
      Vector ids = new Vector();
      for (int i = 0; i < rows.size(); i++)
         ids.addElement(((Vector) rows.elementAt(i)).elementAt(0));
      return ids;
   }

   @Test
   public void aDueDbcSchedulePurgesOldMessagesAndCallsTheHelpers() throws Exception {
      long day = 24L * 3600 * 1000;
      long now = System.currentTimeMillis();
      Database db = APIFactory.getDatabase(true);
      db.dbDelete("CMSGS", DatabaseImplTest.v("I_MSGID"), null, DatabaseImplTest.v("TESTOLD"));
      db.dbDelete("CMSGS", DatabaseImplTest.v("I_MSGID"), null, DatabaseImplTest.v("TESTNEW"));
      // TESTOLD is issued 8 days ago and TESTNEW 2 days ago. With these schedule parameters, only
      // TESTNEW is expected to survive.
      db.dbInsert("CMSGS", DatabaseImplTest.v("D_ISSUED", "I_MSGID", "X_MESSAGE", "I_COMPONENT", "C_MSGTYPE"),
                  DatabaseImplTest.v(new Timestamp(now - 8 * day), "TESTOLD", "old", "CORE", "I"));
      db.dbInsert("CMSGS", DatabaseImplTest.v("D_ISSUED", "I_MSGID", "X_MESSAGE", "I_COMPONENT", "C_MSGTYPE"),
                  DatabaseImplTest.v(new Timestamp(now - 2 * day), "TESTNEW", "new", "CORE", "I"));

      SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      // The ID varies between runs. For example, now = 1234567890123 gives now % 100000000 =
      // 67890123 and the ID "P67890123".
      String id = "P" + (now % 100000000);
      Schedule s = api.getNewSchedule();
      s.setId(id);
      s.setType("DBC");
      s.setCreator("ann");
      s.setDescription("purge");
      s.setParms("NO,NO,1W,30");
      // The start time lies a minute in the past, so startDueTasks finds the schedule due.
      s.setStartTime(new Time(now - 60000));
      api.addSchedule(SchedulingImplTest.user("ann"), s);
      // as the server runs, on AIX, so that the purge reorganizes the table (stubs/bin/db2)
      String os = System.getProperty("os.name");
      // The real os.name is saved first and restored in the finally block, so later tests see the
      // actual system.
      System.setProperty("os.name", "AIX");
      try {
         Scheduler.startDueTasks();
         Vector run = waitForRun(id);
         assertEquals(Scheduler.COMPLETE, run.elementAt(1));
         assertNotNull(run.elementAt(2));
         Vector ids = messagesOfRun(run.elementAt(0));
         assertTrue(ids.toString(), ids.contains("HSWC0880I") && ids.contains("HSWC0881I"));
         // The helper must have been called with this schedule's ID and the two dates that the
         // task passed to it.
         assertTrue(consolidated.toString(), consolidated.contains(id + " 9999-01-01 9999-01-01"));

         Vector left = db.dbQuery(DatabaseImplTest.v("CMSGS"), DatabaseImplTest.v("I_MSGID"),
                                  "WHERE I_MSGID LIKE 'TEST%'");
         // Only the 2-day-old test message is left after the purge.
         assertEquals(1, left.size());
         assertEquals("TESTNEW", ((Vector) left.elementAt(0)).elementAt(0));
         // the reorganization's command file, which holds the database password, is gone
         assertFalse(new java.io.File(System.getProperty("storwatch.home"), "StorWatchConfig/reorg.txt").exists());
         // a one-time schedule starts no more
         assertEquals(0, db.dbQuery(DatabaseImplTest.v("CSCHD"), DatabaseImplTest.v("I_SCHD_TASK"),
            "WHERE I_SCHD_TASK = '" + id + "' AND D_SCHD_NEXT_START IS NOT NULL").size());
      } finally {
         System.setProperty("os.name", os);
         // The schedule is deleted in the finally block so that later runs do not find it.
         api.deleteSchedule(SchedulingImplTest.user("ann"), id, "DBC", "ann");
         db.dbDrop();
      }
   }
}
