package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;
import static COM.ibm.storage.storwatch.coreimpl.DatabaseImplTest.v;
import static COM.ibm.storage.storwatch.coreimpl.ScopeTestSupport.HELPER;
import static COM.ibm.storage.storwatch.coreimpl.ScopeTestSupport.serve;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import COM.ibm.storage.storwatch.core.TaskSummaryHelper;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.Vector;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class NodeDiscoveryTest {

   /**
    * Mutable and read by the page handler on every request, so changing it between task runs
    * changes what the page reports.
    */
   static String serviceType = "Storage Server";

   @BeforeClass
   public static void setUp() throws Exception {
      StorWatchServlet.createSchema();
      ScopeTestSupport.register();
   }

   /** A run of the registered NDT task, as the scheduler starts it. */
   static Integer runTask(Database db, int seq) throws Exception {
      // The sequence numbers used here are fixed and reused by every run of the test. Rows left
      // under this seq are deleted first so the asserts see only this run's rows.
      String[] tables = {"CSRVH", "CNGRH", "CDSTT", "CDSSD"};
      for (int i = 0; i < tables.length; i++)
         db.dbDelete(tables[i], v("I_SCHH_TASK_SEQ"), null, v(seq));
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      Schedule sched = new Schedule();
      sched.setId("disc");
      sched.setType("NDT");
      sched.setSeqNum(new Integer(seq));
      // The task class is looked up in the registry by the type "NDT", and a new instance is made
      // for each run; init must come before run.
      ScheduledTask task = (ScheduledTask) reg.getScheduledTask("NDT").newInstance();
      task.init(sched);
      task.run();
      // The seq is read back from the schedule after the run, and every assert on the run's rows
      // keys on it.
      return sched.getSeqNum();
   }

   @Test
   public void servicesAreDiscoveredRecordedAndSummarized() throws Exception {
      // Port 0 lets the system pick a free port, which is read back once the server has started.
      HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      page.createContext(NodeDiscoveryTask.INFO_PAGE, ex -> {
         // The page carries the service type from the static field, plus a machine type, model,
         // serial number and cluster id. The serial SN123 shows up in the helper's "found" call.
         byte[] body = ("<html><head><META NAME=\"ServiceType\" CONTENT=\"" + serviceType + "\">"
            + "<meta name=\"MachineType\" content=\"9999\"><meta name=\"MachineModel\" content=\"E1\">"
            + "<meta name=\"SerialNumber\" content=\"SN123\"><meta name=\"LocalClusterId\" content=\"00\">"
            + "</head></html>").getBytes("8859_1");
         ex.sendResponseHeaders(200, body.length);
         OutputStream out = ex.getResponseBody();
         out.write(body);
         out.close();
      });
      page.start();
      int port = page.getAddress().getPort();
      Context ctx = ScopeTestSupport.context();
      Database db = APIFactory.getDatabase(true);
      try {
         serve(ctx, "request", "COREDefineScope", "panel", "Save", "ranges", "127.0.0.1", "count", "2",
               "code0", "VSX", "ports0", "" + port, "code1", "VTS", "ports1", "");
         // The helper is shared, so its recorded calls are cleared and only this run's
         // pre/found/post entries remain. serviceType is reset so a rerun in the same JVM starts
         // from "Storage Server".
         HELPER.calls.clear();
         serviceType = "Storage Server";
         Integer seq = runTask(db, 1000001);

         Vector node = db.dbQuery(v("CNODE"), v("I_NODE_ENTITY"), v("I_IP_ADDR"), null, v("127.0.0.1"));
         assertEquals(1, node.size());
         Object entity = ((Vector) node.elementAt(0)).elementAt(0);
         // Exactly one CSRVH row is expected: the node's entity, code VSX, the server's port,
         // protocol http and status AC.
         assertEquals(v(v(entity, "VSX", port, "http", "AC")),
                      db.dbQuery(v("CSRVH"), v("I_NODE_ENTITY", "C_SERVICE_TYPE", "N_PORT", "C_PROTOCOL", "C_SERV_TYPE_STATUS"),
                                 v("I_SCHH_TASK_SEQ"), null, v(seq)));
         // Expected CDSTT counts: 1 address tried, 1 node found, 1 service found and 0 nodes
         // inactive.
         assertEquals(v(v(1, 1, 1, 0)), db.dbQuery(v("CDSTT"), v("Q_ADDR_TRIED", "Q_NODES_FOUND", "Q_SERV_FOUND", "Q_NODES_INACTIVE"),
                                                   v("I_SCHH_TASK_SEQ"), null, v(seq)));
         // The helper sees pre, then one found, then post. The found entry carries address:port,
         // the expectSSL value 1, serial SN123 and the seq.
         assertEquals(v("pre " + seq, "found 127.0.0.1:" + port + " 1 SN123 " + seq, "post " + seq), HELPER.calls);

         StringWriter sw = new StringWriter();
         // The NDT summary helper comes from the registry and writes HTML for one seq: a count row
         // per service type, and a row per address, port and type.
         TaskSummaryHelper report = (TaskSummaryHelper) ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI"))
            .getTaskSumHelper("NDT").newInstance();
         report.addSummaryInfo(ctx, seq, new PrintWriter(sw));
         assertTrue(sw.toString(), sw.toString().contains("<tr><th align=\"left\">Storage Server</th><td>1</td></tr>"));
         assertTrue(sw.toString(), sw.toString().contains("<tr><td>127.0.0.1</td><td>" + port + "</td><td>Storage Server</td></tr>"));

         // the next run finds a service type that is not selected for the port: the node is marked
         // inactive and keeps its group
         db.dbDelete("CNGRH", v("I_NODE_GROUP"), null, v("ndtest"));
         // The first run's group row is inserted by hand, and the asserts below expect the task to
         // add a second row under seq2.
         db.dbInsert("CNGRH", v("I_NODE_ENTITY", "I_SCHH_TASK_SEQ", "I_NODE_GROUP"), v(entity, seq, "ndtest"));
         serviceType = "Tape Library";
         Integer seq2 = runTask(db, 1000002);
         // With the unselected type the service type is stored as null and the status as IN.
         assertEquals(v(v(entity, null, "IN")), db.dbQuery(v("CSRVH"), v("I_NODE_ENTITY", "C_SERVICE_TYPE", "C_SERV_TYPE_STATUS"),
                                                           v("I_SCHH_TASK_SEQ"), null, v(seq2)));
         Vector groupRuns = db.dbQuery(v("CNGRH"), v("I_SCHH_TASK_SEQ"), v("I_NODE_GROUP"), null, v("ndtest"));
         assertEquals(2, groupRuns.size());
         assertTrue(groupRuns.contains(v(seq2)));
         sw = new StringWriter();
         report.addSummaryInfo(ctx, seq2, new PrintWriter(sw));
         // The summary for seq2 shows a zero count and no row for the address.
         assertTrue(sw.toString(), sw.toString().contains("<td>0</td></tr>"));
         assertFalse(sw.toString(), sw.toString().contains("127.0.0.1"));
         // The group rows are removed so that a rerun starts without them.
         db.dbDelete("CNGRH", v("I_NODE_GROUP"), null, v("ndtest"));
      } finally {
         // The database handle is released and the page server is stopped even when an assert
         // fails.
         db.dbDrop();
         page.stop(0);
      }
   }

   @Test
   public void discoveryIsScheduled() throws Exception {
      // Assume skips the test, rather than failing it, when SchedulingImpl.class is not on the
      // classpath.
      Assume.assumeTrue("the scheduling is not in the build", getClass().getResource("SchedulingImpl.class") != null);
      Context ctx = ScopeTestSupport.context();
      // Any nd1 schedule left from an earlier run is deleted first.
      serve(ctx, "request", "CORENodeDiscovery", "panel", "NDDeleteSched", "taskid", "nd1", "Creator", "admin");
      Properties out = serve(ctx, "request", "CORENodeDiscovery", "panel", "NewSched");
      assertEquals("/StorWatch/Apps/Core/template/NDSchedule.jsp", out.get("JSPname"));
      assertEquals("Y", out.get("attr.isNew"));
      // AddEditConfirm only shows the confirm page; the schedule is stored by the NDAddSched
      // request that follows, which answers with HSWC0640I and the "schedules" array.
      out = serve(ctx, "request", "CORENodeDiscovery", "panel", "AddEditConfirm", "param", "NewSched", "isNew", "Y",
                  "creator", "admin", "TaskId", "nd1", "Description", "Find nodes", "StartDate", "1/2/2030",
                  "StartTime", "10:30", "ExpireDate", "1/1/9999", "TaskInterval", "ONE", "Private", "N", "Trace", "N");
      assertEquals("/StorWatch/Apps/Core/template/NDConfirm.jsp", out.get("JSPname"));
      out = serve(ctx, "request", "CORENodeDiscovery", "panel", "NDAddSched");
      assertTrue(out.getProperty("attr.HA_Message"), out.getProperty("attr.HA_Message").startsWith("HSWC0640I"));
      Schedule[] list = (Schedule[]) out.get("schedules");
      Schedule sched = null;
      for (int i = 0; i < list.length; i++)
         if (list[i].getId().equals("nd1"))
            sched = list[i];
      assertEquals("Find nodes", sched.getDescription());
      // "1/2/2030" is read as month/day/year, so it becomes 2030-01-02; an expire date of
      // "1/1/9999" is stored as DBConst.NEVER_EXPIRES.
      assertEquals(java.sql.Date.valueOf("2030-01-02"), sched.getActivationDate());
      assertEquals(DBConst.NEVER_EXPIRES, sched.getExpireDate());

      // An impossible date such as month 13, day 45 is refused with HSWC0644E.
      assertTrue(serve(ctx, "request", "CORENodeDiscovery", "panel", "AddEditConfirm", "param", "NewSched",
                       "TaskId", "nd1", "StartDate", "13/45/2030", "StartTime", "10:30")
                    .getProperty("attr.HA_Message").startsWith("HSWC0644E"));
      // A blank TaskId sends the user back to NDSchedule.jsp with HSWC0646E.
      out = serve(ctx, "request", "CORENodeDiscovery", "panel", "AddEditConfirm", "param", "NewSched", "isNew", "Y",
                  "TaskId", " ", "StartDate", "1/2/2030", "StartTime", "10:30");
      assertEquals("/StorWatch/Apps/Core/template/NDSchedule.jsp", out.get("JSPname"));
      assertTrue(out.getProperty("attr.HA_Message"), out.getProperty("attr.HA_Message").startsWith("HSWC0646E"));
      // The subject is "creator id" separated by a space, and loading an existing schedule sets
      // isNew to "N".
      out = serve(ctx, "request", "CORENodeDiscovery", "panel", "GetSched", "subject", "admin nd1");
      assertEquals("N", out.get("attr.isNew"));
      // Edits nd1 to run every 2 days; NDEditSched then stores the change and answers HSWC0641I.
      serve(ctx, "request", "CORENodeDiscovery", "panel", "AddEditConfirm", "param", "GetSched", "isNew", "N",
            "creator", "admin", "TaskId", "nd1", "Description", "Changed", "StartDate", "1/2/2030",
            "StartTime", "11:00", "ExpireDate", "1/1/9999", "TaskInterval", "EVN", "EveryEF", "2");
      assertTrue(serve(ctx, "request", "CORENodeDiscovery", "panel", "NDEditSched")
                    .getProperty("attr.HA_Message").startsWith("HSWC0641I"));
      // ViewConfirm puts the schedule into the session as a ScheduleBean under "schedule".
      out = serve(ctx, "request", "CORENodeDiscovery", "panel", "ViewConfirm", "subject", "admin nd1");
      assertEquals("Changed", ((COM.ibm.storage.storwatch.core.ScheduleBean) ctx.getSessionValue("schedule")).getDescription());
      // The delete answers HSWC0642I and also leaves no nd1 behind for the next run.
      assertTrue(serve(ctx, "request", "CORENodeDiscovery", "panel", "NDDeleteSched", "taskid", "nd1", "Creator", "admin")
                    .getProperty("attr.HA_Message").startsWith("HSWC0642I"));
   }
}
