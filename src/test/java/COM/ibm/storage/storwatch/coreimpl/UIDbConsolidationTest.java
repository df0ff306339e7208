/*
 * Tests the COREDBConsolidation request processor by calling it directly with user ann's Context,
 * in the order the Schedule applet uses: NewSched, SchedApplet, AddEditConfirm, then GetSched, an
 * edit, ViewConfirm and DBCDeleteSched. send clears the attributes before each request and attr
 * reads them back, while session values such as the ScheduleBean under "schedule" carry state
 * between the requests of one test. The second test feeds wrong values and checks each message
 * code and the page the user is sent back to.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduleBean;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import java.sql.Date;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;

public class UIDbConsolidationTest {

   static final String TEMPLATE = "/StorWatch/Apps/Core/template/";
   static RequestProcessor rp;
   /**
    * JUnit makes a new instance per test, so each test starts with a fresh Context and empty
    * session.
    */
   Context ann = SchedulingImplTest.user("ann");

   @BeforeClass
   public static void register() throws Exception {
      StorWatchServlet.createSchema();
      SchedulingImplTest.register(null, null, null, "COREDBConsolidation", new UIDbConsolidation());
      // The registry may hold a processor registered by an earlier test class, and that instance
      // is the one used.
      rp = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getRequestProcessor("COREDBConsolidation");
   }

   /** Serves the request as the servlet does: the attributes of the reply are fresh. */
   Properties send(String... keysAndValues) {
      Properties in = new Properties();
      in.put("request", "COREDBConsolidation");
      for (int i = 0; i < keysAndValues.length; i += 2)
         in.put(keysAndValues[i], keysAndValues[i + 1]);
      // Only the attributes are cleared; the session is kept, so state set by one panel is seen by
      // the next.
      ann.getAttrs().clear();
      return rp.serviceRequest(ann, in);
   }

   String attr(String key) {
      return (String) ann.getAttrs().get(key);
   }

   /** What the Schedule applet sends on Finish. */
   Properties finish(String isNew, String id, String description, String start, String expire) {
      // The payload is fixed (parms "1Y,2Y,DAY,10", weekly DWK on mask position 0, trace on); only
      // isNew, the id, the description and the two dates vary.
      return send("panel", "AddEditConfirm", "isNew", isNew, "creator", "ann", "param", "1Y,2Y,DAY,10",
                  "TaskId", id, "Description", description, "StartDate", start, "ExpireDate", expire,
                  "StartTime", "23:30", "TaskInterval", "DWK", "EveryEF", "1",
                  "DAYSARRAY", "YNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN", "Private", "N", "Trace", "Y");
   }

   @Test
   public void scheduleIsAddedFromTheAppletThenEditedViewedAndDeleted() throws Exception {
      SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      // Removes a NIGHTLY schedule left from an earlier run.
      api.deleteSchedule(ann, "NIGHTLY", "DBC", "ann");
      assertEquals(TEMPLATE + "DBCParms.jsp", send("panel", "NewSched").getProperty("JSPname"));
      // A new schedule starts with message purge "1W".
      assertEquals("1W", attr("msgPurge"));
      assertEquals(TEMPLATE + "DBCSchedule.jsp", send("panel", "SchedApplet", "isNew", "Y", "rollup", "1Y",
         "purge", "2Y", "msgPurge", "DAY", "perfDays", "10").getProperty("JSPname"));
      // SchedApplet joins the four purge choices with commas into the session bean's parms.
      assertEquals("1Y,2Y,DAY,10", ((ScheduleBean) ann.getSessionValue("schedule")).getParms());

      // A successful add goes to DBCstart.jsp with HSWC0871I. "1/1/2030" becomes 2030-01-01,
      // "23:30" becomes 23:30:00, and "1/1/9999" becomes NEVER_EXPIRES.
      assertEquals(TEMPLATE + "DBCstart.jsp", finish("Y", "NIGHTLY", "Nightly purge", "1/1/2030", "1/1/9999").getProperty("JSPname"));
      assertTrue(attr("message"), attr("message").startsWith("HSWC0871I"));
      Schedule s = api.getSchedule(ann, "NIGHTLY", "DBC", "ann");
      assertEquals("1Y,2Y,DAY,10", s.getParms());
      assertEquals(Date.valueOf("2030-01-01"), s.getActivationDate());
      assertEquals("23:30:00", s.getStartTime().toString());
      assertEquals(DBConst.NEVER_EXPIRES, s.getExpireDate());
      assertEquals("DWK", s.getIntervalType());
      assertTrue(s.isTrace() && !s.isPrivate());
      // The session list "DBCSchedules" is refreshed and holds ann's one DBC schedule.
      assertEquals(1, ((Schedule[]) ann.getSessionValue("DBCSchedules")).length);

      // The subject "creator id" loads the stored schedule; isNew becomes "N" and the parms are
      // split back into fields, so purge is "2Y".
      send("panel", "GetSched", "subject", "ann NIGHTLY");
      assertEquals("N", attr("isNew"));
      assertEquals("2Y", attr("purge"));
      // With isNew "N" the same id is updated rather than added, answering HSWC0872I.
      finish("N", "NIGHTLY", "Weekly purge", "1/2/2030", "1/1/2031");
      assertTrue(attr("message"), attr("message").startsWith("HSWC0872I"));
      assertEquals("Weekly purge", api.getSchedule(ann, "NIGHTLY", "DBC", "ann").getDescription());

      assertEquals(TEMPLATE + "DBCView.jsp", send("panel", "ViewConfirm", "subject", "ann NIGHTLY").getProperty("JSPname"));
      // The bean holds dates as text in month/day/year form.
      assertEquals("1/1/2031", ((ScheduleBean) ann.getSessionValue("schedule")).getExpireDate());
      send("panel", "DBCDeleteSched", "taskid", "NIGHTLY", "Creator", "ann");
      assertTrue(attr("message"), attr("message").startsWith("HSWC0873I"));
      assertNull(api.getSchedule(ann, "NIGHTLY", "DBC", "ann"));
   }

   @Test
   public void wrongSchedulesAndPurgeValuesAreRefusedWithAMessage() throws Exception {
      SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      // A blank description sends the user back to DBCSchedule.jsp with HSWC0352E.
      assertEquals(TEMPLATE + "DBCSchedule.jsp", finish("Y", "REFUSED", " ", "1/1/2030", "1/1/9999").getProperty("JSPname"));
      assertTrue(attr("message"), attr("message").startsWith("HSWC0352E"));
      // An expire date equal to the start date is refused with HSWC0364E, and the bean keeps the
      // start date as typed.
      finish("Y", "REFUSED", "Purge", "1/2/2030", "1/2/2030");
      assertTrue(attr("message"), attr("message").startsWith("HSWC0364E"));
      assertEquals("1/2/2030", ((ScheduleBean) ann.getSessionValue("schedule")).getActivationDate());
      // An impossible date is refused with HSWC0365E; none of the refused schedules is stored.
      finish("Y", "REFUSED", "Purge", "13/45/2030", "1/1/9999");
      assertTrue(attr("message"), attr("message").startsWith("HSWC0365E"));
      assertNull(api.getSchedule(ann, "REFUSED", "DBC", "ann"));

      // An empty perfDays sends the user back to DBCParms.jsp with HSWC0870E, keeping the other
      // choices.
      assertEquals(TEMPLATE + "DBCParms.jsp",
                   send("panel", "SchedApplet", "isNew", "Y", "purge", "1Y", "perfDays", "").getProperty("JSPname"));
      assertTrue(attr("message"), attr("message").startsWith("HSWC0870E"));
      assertEquals("the user's choices are shown again", "1Y", attr("purge"));
      // GetSched with no subject is refused with HSWC0874E.
      send("panel", "GetSched");
      assertTrue(attr("message"), attr("message").startsWith("HSWC0874E"));
   }
}
