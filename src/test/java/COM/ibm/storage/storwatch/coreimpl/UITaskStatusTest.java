/*
 * Exercises the task-status request processor registered under CORETaskStatus. The class setup
 * creates the schema and registers two task types: TSTW loops until it is cancelled, and TSTF
 * throws from run. Each test then starts or schedules tasks and checks the HTML content that show
 * returns. The first test follows a run from the listing through cancellation, then shows the
 * summary page of a failed run. The second adds a public and a private schedule of another user
 * and checks which one the scheduled panel lists. Every test uses the static processor that
 * register fetches, so register must run before show.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.TaskSummaryHelper;
import java.io.PrintWriter;
import java.sql.Date;
import java.util.Properties;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class UITaskStatusTest {

   /** Runs until it is cancelled. */
   public static class WaitingTask implements ScheduledTask {
      /**
       * Volatile so that the loop in run, on the scheduler's thread, sees the flag that cancel
       * sets from another thread.
       */
      volatile boolean cancelled;
      public void init(Schedule sched) {
      }
      public void run() {
         // Polls every 20 ms and swallows interrupts, so only cancel ends the loop. That keeps the
         // run Running until the test cancels it.
         while (!cancelled)
            try {
               Thread.sleep(20);
            } catch (InterruptedException e) {
            }
      }
      public void cancel() {
         cancelled = true;
      }
   }

   public static class FailingTask implements ScheduledTask {
      public void init(Schedule sched) {
      }
      public void run() {
         // Throws on each run, so every TSTF run ends as FAILED and this message text reaches the
         // summary page.
         throw new IllegalStateException("device gone");
      }
      public void cancel() {
      }
   }

   public static class Summary implements TaskSummaryHelper {
      public void addSummaryInfo(Context cx, Integer seqNum, PrintWriter pw) {
         // Writes a marker that holds the run's sequence number, which the summary test looks for
         // to prove the helper was called for that run.
         pw.println("<p>summary of run " + seqNum + "</p>");
      }
   }

   static RequestProcessor status;

   @BeforeClass
   public static void register() throws Exception {
      StorWatchServlet.createSchema();
      // TSTW gets this class as its UI processor under the name CORETaskStatus, which is how
      // status is looked up below. TSTF gets only the summary helper.
      SchedulingImplTest.register("TSTW", WaitingTask.class, null, "CORETaskStatus", new UITaskStatus());
      SchedulingImplTest.register("TSTF", FailingTask.class, Summary.class, null, null);
      status = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getRequestProcessor("CORETaskStatus");
   }

   static String show(String... keysAndValues) {
      Properties in = new Properties();
      in.put("request", "CORETaskStatus");
      // Reads the arguments two at a time as key and value, so callers must pass an even number of
      // strings.
      for (int i = 0; i < keysAndValues.length; i += 2)
         in.put(keysAndValues[i], keysAndValues[i + 1]);
      Properties out = status.serviceRequest(SchedulingImplTest.user("ann"), in);
      // Error pages also come back with status 200, so failures are recognized by the message in
      // the content.
      assertEquals("200", out.getProperty("status"));
      return out.getProperty("content");
   }

   static Schedule sched(String id, String type) {
      Schedule s = ((SchedulingAPI) APIFactory.getAPI("SchedulingAPI")).getNewSchedule();
      s.setId(id);
      s.setType(type);
      s.setCreator("ann");
      return s;
   }

   @Test
   public void runsAreListedCancelledAndSummarized() throws Exception {
      // Keeps the last eight digits of the clock, so this run's id differs from runs that earlier
      // executions left on the same database.
      String id = "W" + (System.currentTimeMillis() % 100000000);
      Integer waiting = Scheduler.startTask(sched(id, "TSTW"));
      String page = show();
      // The listing links each running task to TaskCancel by its sequence number. The closing
      // quote keeps seq 12 from matching seq 123.
      assertTrue(page, page.contains("panel=TaskCancel&seq=" + waiting + "\""));
      assertTrue(page, page.contains("Running"));
      assertTrue(show("panel", "TaskCancel", "seq", waiting.toString()).contains("The task has been scheduled for cancellation"));
      // waitForRun returns the run's row, and element 1 holds its status. The status must reach
      // CANCELLED before the second cancel request.
      assertEquals(Scheduler.CANCELLED, DatabasePurgeTaskTest.waitForRun(id).elementAt(1));
      // Cancelling a run that has already ended is refused.
      assertTrue(show("panel", "TaskCancel", "seq", waiting.toString()).contains("Task cancellation failed"));

      id = "F" + (System.currentTimeMillis() % 100000000);
      Integer failed = Scheduler.startTask(sched(id, "TSTF"));
      assertEquals(Scheduler.FAILED, DatabasePurgeTaskTest.waitForRun(id).elementAt(1));
      page = show("panel", "TaskSummary", "seq", failed.toString());
      assertTrue(page, page.contains("Task Summary Information") && page.contains("Failed"));
      assertTrue(page, page.contains("<p>summary of run " + failed + "</p>"));
      assertTrue(page, page.contains("HSWC0862E") && page.contains("device gone"));
      // A sequence number of -1 matches no run, so the panel answers with an error message inside
      // a normal reply.
      assertTrue(show("panel", "TaskSummary", "seq", "-1").contains("HSWC0850E"));
   }

   @Test
   public void scheduledTasksShowTheirNextStartWithoutOthersPrivateOnes() throws Exception {
      SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      Context bob = SchedulingImplTest.user("bob");
      // Removes schedules left by an aborted earlier execution, so addSchedule does not meet
      // duplicates.
      api.deleteSchedule(bob, "BOBPUB", "TSTS", "bob");
      api.deleteSchedule(bob, "BOBPRIV", "TSTS", "bob");
      Schedule pub = sched("BOBPUB", "TSTS");
      pub.setCreator("bob");
      pub.setActivationDate(Date.valueOf("2030-01-01"));
      pub.setIntervalType("EVN");
      // Every 2 days from 2030-01-01: the next start listed is the activation date itself, and the
      // expiry, never set, shows as 01/01/9999.
      pub.setEveryNth(new Integer(2));
      api.addSchedule(bob, pub);
      Schedule priv = sched("BOBPRIV", "TSTS");
      priv.setCreator("bob");
      // This private schedule of bob must stay hidden from ann, the user that show sends requests
      // as.
      priv.setPrivate(true);
      api.addSchedule(bob, priv);
      try {
         String page = show("panel", "TaskScheduled");
         assertTrue(page, page.contains("Tasks that are Scheduled"));
         assertTrue(page, page.contains("<td>BOBPUB</td><td>TSTS</td><td>bob</td><td>01/01/2030</td>"));
         assertTrue(page, page.contains("<td>Every 2 days</td><td>01/01/9999</td><td>01/01/2030</td>"));
         assertFalse(page, page.contains("BOBPRIV"));
      } finally {
         api.deleteSchedule(bob, "BOBPUB", "TSTS", "bob");
         api.deleteSchedule(bob, "BOBPRIV", "TSTS", "bob");
      }
   }
}
