/*
 * Tests SchedulingAPI storage and visibility rules, and the start times computed by
 * Scheduler.nextStart. The static helpers register, user and sched are also used by other test
 * classes to register processors and tasks, make a user Context and build a schedule of type TSTS.
 * Because the schedules live in the database across runs, each test first deletes what it is about
 * to add.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.SchedulingException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import org.junit.BeforeClass;
import org.junit.Test;

public class SchedulingImplTest {

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   /** Registers as CoreApplication does; a registration of an earlier test of this run stays. */
   static void register(String type, Class task, Class helper, String request, RequestProcessor rp) {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      try {
         // Each half is tried on its own: a duplicate throws RegistrationException, which is
         // ignored, so the first registration in the JVM stays. A null type or request skips that
         // half.
         if (type != null)
            reg.addScheduledTask(type, task, helper);
      } catch (RegistrationException e) {
      }
      try {
         if (request != null)
            reg.addRequestProc(request, rp);
      } catch (RegistrationException e) {
      }
   }

   static Context user(String id) {
      Context ctx = new Context();
      ctx.setUserid(id);
      return ctx;
   }

   static Schedule sched(String id, String creator, boolean priv) {
      // Every schedule built here has type TSTS, activation date 2030-01-01 and no expire date
      // set.
      Schedule s = ((SchedulingAPI) APIFactory.getAPI("SchedulingAPI")).getNewSchedule();
      s.setId(id);
      s.setType("TSTS");
      s.setCreator(creator);
      s.setDescription("test " + id);
      s.setActivationDate(Date.valueOf("2030-01-01"));
      s.setPrivate(priv);
      return s;
   }

   @Test
   public void schedulesAreStoredAndPrivateOnesListedToTheirCreatorOnly() throws Exception {
      SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      // Leftovers from an earlier run are deleted first; the test expects these deletes to pass
      // quietly when nothing exists.
      api.deleteSchedule(user("ann"), "PUB", "TSTS", "ann");
      api.deleteSchedule(user("ann"), "PRIV", "TSTS", "ann");
      api.addSchedule(user("ann"), sched("PUB", "ann", false));
      api.addSchedule(user("ann"), sched("PRIV", "ann", true));
      try {
         // A second schedule with the same id, type and creator is refused with HSWC0863E.
         api.addSchedule(user("ann"), sched("PUB", "ann", false));
         fail();
      } catch (SchedulingException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC0863E"));
      }
      // The creator sees both of her schedules, while another user sees only the public one.
      assertEquals(2, api.getSchedules(user("ann"), "TSTS").length);
      Schedule[] bobs = api.getSchedules(user("bob"), "TSTS");
      assertEquals(1, bobs.length);
      assertEquals("PUB", bobs[0].getId());

      Schedule s = sched("PUB", "ann", false);
      // No expire date is set on this schedule, yet the schedule read back has
      // DBConst.NEVER_EXPIRES.
      s.setParms("1Y,2Y,1W,30");
      s.setIntervalType("EVN");
      s.setEveryNth(new Integer(3));
      api.updateSchedule(user("ann"), s);
      Schedule read = api.getSchedule(user("ann"), "PUB", "TSTS", "ann");
      assertEquals("1Y,2Y,1W,30", read.getParms());
      assertEquals(new Integer(3), read.getEveryNth());
      assertEquals(DBConst.NEVER_EXPIRES, read.getExpireDate());

      api.deleteSchedule(user("ann"), "PUB", "TSTS", "ann");
      assertNull(api.getSchedule(user("ann"), "PUB", "TSTS", "ann"));
      try {
         // Updating a schedule that no longer exists is refused with HSWC0864E.
         api.updateSchedule(user("ann"), s);
         fail();
      } catch (SchedulingException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC0864E"));
      }
      api.deleteSchedule(user("ann"), "PRIV", "TSTS", "ann");
   }

   /**
    * Timestamp.valueOf reads the text in the JVM's default time zone, so the expected milliseconds
    * follow that zone.
    */
   static long at(String ts) {
      return Timestamp.valueOf(ts).getTime();
   }

   static Schedule repeating(String interval, String days, int n) {
      Schedule s = sched("R", "ann", false);
      s.setActivationDate(Date.valueOf("2030-01-01"));   // a Tuesday
      s.setStartTime(Time.valueOf("10:00:00"));
      s.setIntervalType(interval);
      s.setDaysArray(days);
      s.setEveryNth(new Integer(n));
      return s;
   }

   @Test
   public void nextStartFollowsTheIntervalUntilTheExpireDate() {
      // A 32-character day mask; for DWK, position 1 selects Monday. From the activation date,
      // Tuesday 1 Jan, the first run is Monday 7 Jan at 10:00, and one second after it the next is
      // 14 Jan.
      String monday = "NYNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";
      Schedule s = repeating("DWK", monday, 0);
      // Long.MIN_VALUE sets no lower bound, so the first start on or after activation is returned.
      assertEquals(at("2030-01-07 10:00:00"), Scheduler.nextStart(s, Long.MIN_VALUE).getTime());
      assertEquals(at("2030-01-14 10:00:00"), Scheduler.nextStart(s, at("2030-01-07 10:00:01")).getTime());

      // For DMO, the last position of the mask yields the month's last day: 31 Jan, then 28 Feb
      // when asked from 10 Feb.
      s = repeating("DMO", "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNY", 0);
      assertEquals(at("2030-01-31 10:00:00"), Scheduler.nextStart(s, Long.MIN_VALUE).getTime());
      assertEquals(at("2030-02-28 10:00:00"), Scheduler.nextStart(s, at("2030-02-10 00:00:00")).getTime());

      // EVN with every 3 days gives starts on 1 Jan, 4 Jan and so on, so asking from 2 Jan gives 4
      // Jan 10:00. With the expire date set to 4 Jan the result is null, so a start on the expire
      // date itself is not returned.
      s = repeating("EVN", monday, 3);
      assertEquals(at("2030-01-04 10:00:00"), Scheduler.nextStart(s, at("2030-01-02 00:00:00")).getTime());
      s.setExpireDate(Date.valueOf("2030-01-04"));
      assertNull(Scheduler.nextStart(s, at("2030-01-02 00:00:00")));

      s = repeating("ONE", monday, 0);
      assertEquals(at("2030-01-01 10:00:00"), Scheduler.nextStart(s, Long.MIN_VALUE).getTime());
      // A one-time schedule yields its single start only while the start is later than the given
      // time; asking at exactly 10:00 already gives null.
      assertNull(Scheduler.nextStart(s, at("2030-01-01 10:00:00")));
   }
}
