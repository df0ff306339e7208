package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduleBean;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Converts between the schedules of the scheduler, the session's schedule
 * bean and what the schedule applet sends.
 */
public class UIUtil {

   /** The manager date format of the applet and the schedule bean. */
   static final String MGR_DATE = "M/d/yyyy";
   /** The manager time format of the applet. */
   static final String MGR_TIME = "HH:mm";

   /** The bean filled from the schedule. */
   public static ScheduleBean getBeanFromSchedule(ScheduleBean bean, Schedule sched) {
      bean.fromSchedule(sched);
      bean.setTimeZone();
      bean.setDatePattern();
      bean.setLocalDatePattern();
      return bean;
   }

   /**
    * The bean filled from what the schedule applet sent: TaskId, Description,
    * StartDate and ExpireDate (M/d/yyyy), StartTime, TaskInterval, EveryEF,
    * DAYSARRAY, Private, Trace, creator and isNew.
    */
   public static ScheduleBean setScheduleBeanParm(Context ctx, ScheduleBean bean, Properties parms,
                                                  String type) throws ParseException {
      // Strict parsing: an impossible day or month throws ParseException instead of rolling into
      // the next month.
      SimpleDateFormat date = new SimpleDateFormat(MGR_DATE);
      date.setLenient(false);
      String isNew = parms.getProperty("isNew", "Y");
      String creator = parms.getProperty("creator", "").trim();
      // A blank or missing creator falls back to the signed-on user of the context.
      if (creator.length() == 0)
         creator = ctx.getUserid();
      String interval = parms.getProperty("TaskInterval", "ONE");

      bean.setId(parms.getProperty("TaskId", "").trim());
      bean.setCreator(creator);
      bean.setType(type);
      bean.setDescription(parms.getProperty("Description", ""));
      // StartDate has no usable default: a missing one parses "" and throws ParseException.
      bean.setActivationDate(new java.sql.Date(date.parse(parms.getProperty("StartDate", "").trim()).getTime()));
      // Parsed and formatted again, so "09/01/9999" is stored as "9/1/9999"; a missing ExpireDate
      // becomes 1/1/9999.
      bean.setExpireDate(date.format(date.parse(parms.getProperty("ExpireDate", "1/1/9999").trim())));
      // A missing StartTime parses "" and throws ParseException, like StartDate.
      bean.setStartTime(new Time(new SimpleDateFormat(MGR_TIME).parse(parms.getProperty("StartTime", "").trim()).getTime()));
      bean.setIntervalType(interval);
      // EveryEF counts only for interval EVN; every other interval stores 0. A non-numeric EveryEF
      // throws NumberFormatException, not ParseException.
      bean.setEveryNth(new Integer(interval.equals("EVN") ? Integer.parseInt(parms.getProperty("EveryEF", "1").trim()) : 0));
      // Without DAYSARRAY every day flag is N.
      bean.setDaysArray(parms.getProperty("DAYSARRAY", "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"));
      // Only an exact "Y" sets these flags; "y" or "true" count as N.
      bean.setPrivate(parms.getProperty("Private", "N").equals("Y"));
      bean.setTrace(parms.getProperty("Trace", "N").equals("Y"));
      bean.setTimeZone();
      bean.setDatePattern();
      bean.setLocalDatePattern();
      // Stored on the context for the caller, "Y" when the applet sent no isNew.
      ctx.setAttr("isNew", isNew);
      return bean;
   }

   /** The schedule with the bean's description, parameters, dates and interval. */
   public static Schedule getScheduleFromBean(Schedule sched, ScheduleBean bean) throws ParseException {
      return bean.toSchedule(sched);
   }

   /** The date as M/d/yyyy, the manager date of the schedule applet. */
   public static String convertDateToString(java.sql.Date date) {
      // A new formatter for each call, because SimpleDateFormat is not thread-safe and so is not
      // shared.
      return new SimpleDateFormat(MGR_DATE).format(date);
   }

   /** The time as HH:mm, the manager time of the schedule applet. */
   public static String convertTimeToString(Time time) {
      return new SimpleDateFormat(MGR_TIME).format(time);
   }
}
