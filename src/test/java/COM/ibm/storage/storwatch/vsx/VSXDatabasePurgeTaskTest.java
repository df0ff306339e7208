/*
 * Tests the DBC database purge on the performance sample tables VPCCH and VPCRK. The test inserts
 * rows for a fresh serial, dated today and three days back, and registers the applications. It
 * then runs the purge twice, changing only the last parameter, and after each run compares the
 * days that remain. The counter and query helpers come from VSXPerformanceTaskTest, and the test
 * deletes its rows at the end.
 */
package COM.ibm.storage.storwatch.vsx;

import static COM.ibm.storage.storwatch.vsx.VSXACDataCollectionTaskTest.v;
import static COM.ibm.storage.storwatch.vsx.VSXPerformanceTaskTest.next;
import static COM.ibm.storage.storwatch.vsx.VSXPerformanceTaskTest.query;
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.coreimpl.DatabasePurgeTask;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.sql.Date;
import java.sql.Time;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** The database purge (DBC) with the storage-server helper the application registers: performance samples. */
public class VSXDatabasePurgeTaskTest {

   @BeforeClass
   public static void schema() throws Exception {
      // Builds the schema once, before any test, so the inserts and the purge find their tables.
      StorWatchServlet.createSchema();
   }

   /**
    * Runs one purge on the calling thread: a DBC Schedule with the given comma-separated
    * parameters and a fresh sequence number, init before run, then a check that the task recorded
    * no killing exception.
    */
   static void purge(String parms) throws Exception {
      Schedule sched = new Schedule();
      sched.setId("vsxpurge");
      sched.setCreator("tester");
      sched.setType("DBC");
      sched.setParms(parms);
      sched.setSeqNum(next("I_SCHH_TASK_SEQ"));
      DatabasePurgeTask task = new DatabasePurgeTask();
      task.init(sched);
      task.run();
      assertNull(task.killingExp);
   }

   /**
    * Returns a serial's PC_DATE_B values as sorted strings; a java.sql.Date prints as
    * year-month-day, so string order is day order and the lists compare equal whatever the row
    * order of the query.
    */
   static Vector days(String table, String serial) throws Exception {
      Vector days = new Vector();
      Vector rows = query(table, "PC_DATE_B", "M_MACH_SN", serial);
      for (int i = 0; i < rows.size(); i++)
         days.addElement(((Vector) rows.elementAt(i)).elementAt(0).toString());
      java.util.Collections.sort(days);
      return days;
   }

   @Test
   public void perfSampleDaysZeroKeepsTheSamplesAndOneRemovesTheOlderOnes() throws Exception {
      // "D" plus a fresh counter value gives a serial no other run shares, so the assertions and
      // the cleanup touch only these rows.
      String serial = "D" + next("I_SCHH_TASK_SEQ");
      // Printing the current time as a java.sql.Date and parsing it back drops the time of day,
      // leaving midnight today in the default time zone.
      Date today = Date.valueOf(new Date(System.currentTimeMillis()).toString());
      // 3 * 24 * 3600 * 1000 ms is three days, computed in long arithmetic.
      Date old = Date.valueOf(new Date(System.currentTimeMillis() - 3 * 24L * 3600 * 1000).toString());
      Database db = APIFactory.getDatabase(true);
      for (Date day : new Date[] {old, today}) {
         // prorated samples (P_TASK < 0), which data preparation leaves alone
         db.dbInsert("VPCCH", v("P_TASK", "M_MACH_SN", "PC_DATE_B", "PC_TIME_B"),
                     v(new Integer(-1), serial, day, Time.valueOf("00:00:00")));
         db.dbInsert("VPCRK", v("P_TASK", "M_MACH_SN", "PC_DATE_B", "PC_TIME_B"),
                     v(new Integer(-1), serial, day, Time.valueOf("00:00:00")));
      }
      db.dbDrop();
      StorWatchServlet.startApplications();

      // With 0 as the last parameter both days survive; with 1, the three-day-old rows go from
      // both tables and only today's remain.
      purge("NO,NO,1W,0");
      assertEquals(v(old.toString(), today.toString()), days("VPCCH", serial));
      assertEquals(v(old.toString(), today.toString()), days("VPCRK", serial));

      purge("NO,NO,1W,1");
      assertEquals(v(today.toString()), days("VPCCH", serial));
      assertEquals(v(today.toString()), days("VPCRK", serial));

      // A new connection is needed because the one used for the inserts was dropped; the deletes
      // match on the serial alone.
      db = APIFactory.getDatabase(true);
      db.dbDelete("VPCCH", v("M_MACH_SN"), null, v(serial));
      db.dbDelete("VPCRK", v("M_MACH_SN"), null, v(serial));
      db.dbDrop();
   }
}
