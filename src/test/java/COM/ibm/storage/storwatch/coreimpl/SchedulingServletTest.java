/*
 * Tests database-purge scheduling from end to end through an embedded Jetty server and a signed-on
 * HTTP client. The test walks the COREDBConsolidation panels as the applet does, schedules a
 * one-time purge at the current minute, and waits for the scheduler to run it. It then checks the
 * run on the CORETaskStatus pages and deletes the schedule. The scheduler's sleep interval is
 * shortened while the server runs and put back in the finally block.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.net.URLCode;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class SchedulingServletTest {

   /**
    * Set by the test before any get; every request goes through it, so the session cookie carries
    * over.
    */
   static SignOnClient client;

   static String get(int port, Properties query) throws Exception {
      // The query string is built from the properties by URLCode.genQueryString, and any status
      // other than 200 fails the test.
      String page = client.send("GET", URLCode.genQueryString(query));
      assertEquals(200, client.status);
      return page;
   }

   static Properties q(String... keysAndValues) {
      Properties p = new Properties();
      // Arguments are taken as key/value pairs; an odd count makes the last key read past the end
      // of the array and throw.
      for (int i = 0; i < keysAndValues.length; i += 2)
         p.put(keysAndValues[i], keysAndValues[i + 1]);
      return p;
   }

   @Test
   public void aPurgeScheduledForNowThroughTheAppletsRequestRunsAndShowsInTaskStatus() throws Exception {
      StorWatchServlet.createSchema();
      // DBC tasks run DatabasePurgeTask with no summary helper; registrations from earlier tests
      // in the JVM stay as they are.
      SchedulingImplTest.register("DBC", DatabasePurgeTask.class, null, "COREDBConsolidation", new UIDbConsolidation());
      SchedulingImplTest.register(null, null, null, "CORETaskStatus", new UITaskStatus());
      Properties settings = StorWatchServlet.getSettings();
      String interval = settings.getProperty("core.Scheduler.sleepInterval");
      // A 200 ms sleep lets the scheduler pick up the due schedule quickly.
      settings.setProperty("core.Scheduler.sleepInterval", "200");
      // Port 0 binds a free port, read back from the first connector.
      Server server = StorWatchMain.createServer(0);
      server.start();
      // Keeps ids apart across runs, for example a clock of 1234567890123 ms gives "S67890123".
      String id = "S" + (System.currentTimeMillis() % 100000000);
      try {
         int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
         client = SignOnClient.signedOn(port);
         assertTrue(get(port, q("request", "COREDBConsolidation", "panel", "NewSched")).contains("name=\"perfDays\""));
         // The chosen rollup, purge, message-purge and performance-days values are joined as
         // "NO,NO,1W,30" into the applet's "param".
         String page = get(port, q("request", "COREDBConsolidation", "panel", "SchedApplet", "isNew", "Y",
            "rollup", "NO", "purge", "NO", "msgPurge", "1W", "perfDays", "30"));
         assertTrue(page, page.contains("<applet code=\"COM.ibm.storage.storwatch.coreclient.Schedule.class\""));
         assertTrue(page, page.contains("<param name=\"param\" value=\"NO,NO,1W,30\">"));

         // The start date and time are the current date and minute, with interval ONE, so the
         // schedule is due at once.
         Date now = new Date();
         page = get(port, q("request", "COREDBConsolidation", "panel", "AddEditConfirm", "isNew", "Y",
            "creator", "", "param", "NO,NO,1W,30", "TaskId", id, "Description", "Purge now",
            "StartDate", new SimpleDateFormat("M/d/yyyy").format(now), "ExpireDate", "1/1/9999",
            "StartTime", new SimpleDateFormat("HH:mm").format(now), "TaskInterval", "ONE",
            "Private", "N", "Trace", "N"));
         assertTrue(page, page.contains("HSWC0871I") && page.contains("Purge now"));
         // ViewConfirm shows the message-purge code 1W as "1 week".
         assertTrue(get(port, q("request", "COREDBConsolidation", "panel", "ViewConfirm", "subject", "tester " + id))
            .contains("1 week"));

         // Waits until the purge task has run under this id; the first element of the result is
         // the run's sequence number.
         String seq = DatabasePurgeTaskTest.waitForRun(id).elementAt(0).toString();
         page = get(port, q("request", "CORETaskStatus"));
         assertTrue(page, page.contains("&panel=TaskSummary&seq=" + seq + "\">" + id + "</a>"));
         assertTrue(page, page.contains("Completed"));
         page = get(port, q("request", "CORETaskStatus", "panel", "TaskSummary", "seq", seq));
         assertTrue(page, page.contains("HSWC0880I The database purge task " + id + " started."));

         // The delete confirm page must offer the DBCDeleteSched panel, and that delete answers
         // HSWC0873I.
         page = get(port, q("request", "COREDBConsolidation", "panel", "DeleteConfirm", "subject", "tester " + id));
         assertTrue(page, page.contains("value=\"DBCDeleteSched\""));
         assertTrue(get(port, q("request", "COREDBConsolidation", "panel", "DBCDeleteSched", "taskid", id,
            "Creator", "tester")).contains("HSWC0873I"));
      } finally {
         // The server is stopped and the interval restored even on failure; the schedule is then
         // deleted as creator "tester" so no due purge stays behind.
         server.stop();
         settings.setProperty("core.Scheduler.sleepInterval", interval);
         ((SchedulingAPI) APIFactory.getAPI("SchedulingAPI")).deleteSchedule(null, id, "DBC", "tester");
      }
   }
}
