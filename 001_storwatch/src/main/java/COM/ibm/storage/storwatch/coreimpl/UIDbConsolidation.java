/*
 * Drives the pages of the database purge schedules through the panel request value, keeping the
 * schedule being edited as the session value schedule between steps. A new or chosen schedule goes
 * first to the parameters page, whose four values are checked and joined into a comma-separated
 * parms string. That string then travels to the Schedule applet page. The applet's fields come
 * back to addOrEdit, which checks them and adds or updates the schedule through the SchedulingAPI.
 * Every outcome ends on a JSP named by page, and a SchedulingException from any step returns to
 * the list with its message.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduleBean;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.SchedulingException;
import java.sql.Time;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The request processor COREDBConsolidation (Purge Database): lists, adds,
 * edits, views and deletes the schedules of the database purge task (type
 * DBC). Adding or editing first asks for the four purge values
 * (rollup,purge,msgPurge,perfDays, the schedule's parameters), then shows the
 * Schedule applet, whose Finish (panel=AddEditConfirm) stores the schedule.
 */
public class UIDbConsolidation implements RequestProcessor, DBConst {

   static final String TYPE = "DBC";
   static final String BUNDLE = "COM.ibm.storage.storwatch.core.resources.UIDbConsolidation";
   static final String MGR_DATE = "M/d/yyyy";
   /**
    * The parms order is rollup, purge, msgPurge, perfDays. parmsPage falls back to these four when
    * a stored string does not split into exactly four values.
    */
   static final String DEFAULT_PARMS = "NO,NO,1W,30";

   /**
    * Made once per instance in the installed locale, not the user's locale, and used here only for
    * tracing.
    */
   private MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
      APIFactory.getInstalledLocale(), "CORE", BUNDLE);

   public Properties serviceRequest(Context ctx, Properties in) {
      mw.traceEntry("UIDbConsolidation.serviceRequest", new Object[] {in.getProperty("panel")});
      ResourceBundle rb = ResourceBundle.getBundle(BUNDLE, ctx.getBUILocale());
      SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      // A missing or unknown panel falls through to the final else and shows the list.
      String panel = in.getProperty("panel", "DBCstart");
      String user = ctx.getUserid() == null ? "" : ctx.getUserid();
      Properties out;
      try {
         if (panel.equals("NewSched")) {
            ScheduleBean bean = new ScheduleBean();
            bean.fromSchedule(api.getNewSchedule());
            bean.setType(TYPE);
            bean.setCreator(user);
            ctx.setSessionValue("schedule", bean);
            // Y marks the flow as an add. It is carried through the pages as isNew and decides
            // between addSchedule and updateSchedule.
            out = parmsPage(ctx, "Y", DEFAULT_PARMS, null);
         } else if (panel.equals("GetSched")) {
            Schedule sched = selected(ctx, api, in);
            if (sched == null)
               return listTask(ctx, api, rb.getString("DBC.noneSelected"));
            ctx.setSessionValue("schedule", new ScheduleBean().fromSchedule(sched));
            out = parmsPage(ctx, "N", sched.getParms(), null);
         } else if (panel.equals("SchedApplet")) {
            String isNew = in.getProperty("isNew", "Y");
            String perfDays = in.getProperty("perfDays", "").trim();
            // The joined string keeps the user's choices, so the parameters page can show them
            // again if perfDays is refused.
            String parms = in.getProperty("rollup", "NO") + "," + in.getProperty("purge", "NO") + ","
               + in.getProperty("msgPurge", "1W") + "," + perfDays;
            try {
               // perfDays must be a whole number of zero or more; an empty field, text or -5 all
               // land in the catch. For example, an empty field gives parms NO,NO,1W, which still
               // splits into four values, so the page redisplays with perfDays blank.
               if (Integer.parseInt(perfDays) < 0)
                  throw new NumberFormatException();
            } catch (NumberFormatException e) {
               return parmsPage(ctx, isNew, parms, rb.getString("DBC.badPerfDays"));
            }
            out = schedulePage(ctx, isNew, parms, null);
         } else if (panel.equals("AddEditConfirm")) {
            out = addOrEdit(ctx, api, rb, in, user);
         } else if (panel.equals("ViewConfirm") || panel.equals("DeleteConfirm")) {
            Schedule sched = selected(ctx, api, in);
            if (sched == null)
               return listTask(ctx, api, rb.getString("DBC.noneSelected"));
            ctx.setSessionValue("schedule", new ScheduleBean().fromSchedule(sched));
            // The same view page serves both panels, and mode tells the page which of the two
            // asked.
            ctx.setAttr("mode", panel);
            out = page("DBCView.jsp");
         } else if (panel.equals("DBCDeleteSched")) {
            String id = in.getProperty("taskid", "");
            api.deleteSchedule(ctx, id, TYPE, in.getProperty("Creator", ""));
            out = listTask(ctx, api, MessageFormat.format(rb.getString("DBC.deleted"), new Object[] {id}));
         } else {
            out = listTask(ctx, api, null);
         }
      } catch (SchedulingException e) {
         mw.traceException(e);
         // A null api makes listTask skip the query, so the page shows an empty list together with
         // the exception text.
         out = listTask(ctx, null, e.getMessage());
      }
      mw.traceExit("UIDbConsolidation.serviceRequest", out.getProperty("JSPname"));
      return out;
   }

   /** Stores the schedule that the applet sent, or shows the applet again with the message of what is wrong. */
   Properties addOrEdit(Context ctx, SchedulingAPI api, ResourceBundle rb, Properties in, String user) {
      String isNew = in.getProperty("isNew", "Y");
      ScheduleBean bean = new ScheduleBean();
      bean.setType(TYPE);
      // An edit keeps the creator sent back with the form, because schedules are looked up by id,
      // type and creator.
      bean.setCreator(isNew.equals("Y") ? user : in.getProperty("creator", ""));
      bean.setParms(in.getProperty("param", DEFAULT_PARMS));
      // Every applet field is copied even when one fails, so the redisplayed applet keeps what the
      // user entered.
      String error = setScheduleBeanParm(bean, in, rb);
      if (error == null) {
         try {
            // Id, type and creator are set on a fresh Schedule before toSchedule copies the bean's
            // other fields into it.
            Schedule sched = api.getNewSchedule();
            sched.setId(bean.getId());
            sched.setType(bean.getType());
            sched.setCreator(bean.getCreator());
            bean.toSchedule(sched);
            if (isNew.equals("Y")) {
               api.addSchedule(ctx, sched);
               return listTask(ctx, api, MessageFormat.format(rb.getString("DBC.added"), new Object[] {bean.getId()}));
            }
            api.updateSchedule(ctx, sched);
            return listTask(ctx, api, MessageFormat.format(rb.getString("DBC.changed"), new Object[] {bean.getId()}));
         } catch (SchedulingException e) {
            error = e.getMessage();
         } catch (ParseException e) {
            // A ParseException while building or storing the schedule is shown as the bad-date
            // message.
            error = rb.getString("DBC.badDate");
         }
      }
      // The bean goes back into the session because schedulePage reads the applet's values from
      // there.
      ctx.setSessionValue("schedule", bean);
      return schedulePage(ctx, isNew, bean.getParms(), error);
   }

   /** The schedules of type DBC (session value DBCSchedules) with the message, if any. */
   Properties listTask(Context ctx, SchedulingAPI api, String message) {
      // Starts empty, so the page gets an empty list when api is null or the query fails.
      Schedule[] scheds = new Schedule[0];
      try {
         if (api != null)
            scheds = api.getSchedules(ctx, TYPE);
      } catch (SchedulingException e) {
         message = e.getMessage();
      }
      ctx.setSessionValue("DBCSchedules", scheds);
      ctx.setAttr("message", message);
      return page("DBCstart.jsp");
   }

   /** The schedule named by subject ("creator taskid"), or null. */
   Schedule selected(Context ctx, SchedulingAPI api, Properties in) throws SchedulingException {
      String subject = in.getProperty("subject", "");
      // The last space splits the creator from the task id, so a creator may contain spaces but a
      // task id may not. For example, "a b t1" gives creator "a b" and id "t1"; a subject with no
      // space gives null.
      int sp = subject.lastIndexOf(' ');
      if (sp < 0)
         return null;
      return api.getSchedule(ctx, subject.substring(sp + 1), TYPE, subject.substring(0, sp));
   }

   /** The page of the four purge values of the parameters. */
   Properties parmsPage(Context ctx, String isNew, String parms, String message) {
      String[] names = {"rollup", "purge", "msgPurge", "perfDays"};
      // A limit of -1 keeps trailing empty values, so a blank last field still counts as one of
      // the four.
      String[] values = (parms == null ? "" : parms).split(",", -1);
      if (values.length != 4)
         values = DEFAULT_PARMS.split(",");
      for (int i = 0; i < names.length; i++)
         ctx.setAttr(names[i], values[i].trim());
      ctx.setAttr("isNew", isNew);
      ctx.setAttr("message", message);
      return page("DBCParms.jsp");
   }

   /** The page of the Schedule applet for the session's schedule bean. */
   Properties schedulePage(Context ctx, String isNew, String parms, String message) {
      ScheduleBean bean = (ScheduleBean) ctx.getSessionValue("schedule");
      // Without a bean in the session, a new DBC schedule is made so the page still has one to
      // show.
      if (bean == null) {
         bean = new ScheduleBean().fromSchedule(((SchedulingAPI) APIFactory.getAPI("SchedulingAPI")).getNewSchedule());
         bean.setType(TYPE);
         ctx.setSessionValue("schedule", bean);
      }
      // The parms string is set on the bean so the applet page carries it. addOrEdit reads it back
      // from param, using DEFAULT_PARMS when it is absent.
      bean.setParms(parms);
      Date now = new Date();
      ctx.setAttr("isNew", isNew);
      // Gives the server's current date in M/d/yyyy and its time in HH:mm.
      ctx.setAttr("mgrDate", new SimpleDateFormat(MGR_DATE).format(now));
      ctx.setAttr("mgrTime", new SimpleDateFormat("HH:mm").format(now));
      ctx.setAttr("message", message);
      return page("DBCSchedule.jsp");
   }

   static Properties page(String jsp) {
      Properties out = new Properties();
      // The page path is the Core template URL from the PathNameAPI plus the JSP name, and every
      // panel reports its page this way.
      out.put("JSPname", ((PathNameAPI) APIFactory.getAPI("PathNameAPI")).getTemplateURL("Core") + "/" + jsp);
      return out;
   }

   /**
    * Puts the fields that the Schedule applet sends (TaskId, Description,
    * StartDate, ExpireDate, StartTime, TaskInterval, EveryEF, DAYSARRAY,
    * Private, Trace) into the bean.
    * @return the message of the first field that the applet's checks would
    *         refuse, or null when all are right
    */
   static String setScheduleBeanParm(ScheduleBean bean, Properties in, ResourceBundle rb) {
      String error = null;
      bean.setId(in.getProperty("TaskId", "").trim());
      // Only the first failing check sets error, because each later check tests error == null
      // first. Every field is still copied into the bean.
      if (bean.getId().length() == 0)
         error = rb.getString("DBC.noTaskId");
      bean.setDescription(in.getProperty("Description", ""));
      if (error == null && bean.getDescription().trim().length() == 0)
         error = rb.getString("DBC.noDescription");
      Date start = parse(MGR_DATE, in.getProperty("StartDate"));
      Date expire = parse(MGR_DATE, in.getProperty("ExpireDate"));
      if (start != null)
         bean.setActivationDate(new java.sql.Date(start.getTime()));
      if (expire != null)
         bean.setExpireDate(new SimpleDateFormat(MGR_DATE).format(expire));
      // Both dates must parse. A date that does not parse is left unset on the bean and gives the
      // bad-date message.
      if (start == null || expire == null) {
         if (error == null)
            error = rb.getString("DBC.badDate");
      } else {
         // Expire must be at least one day after start: an expire date on the start day is
         // refused, while the next day passes.
         Calendar dayAfterStart = Calendar.getInstance();
         dayAfterStart.setTime(start);
         dayAfterStart.add(Calendar.DATE, 1);
         if (error == null && expire.before(dayAfterStart.getTime()))
            error = rb.getString("DBC.expireBeforeStart");
      }
      // Parsing is strict HH:mm, so 25:00 or 9.30 give null and the bad-time message.
      Date time = parse("HH:mm", in.getProperty("StartTime"));
      if (time != null)
         bean.setStartTime(new Time(time.getTime()));
      else if (error == null)
         error = rb.getString("DBC.badTime");
      bean.setIntervalType(in.getProperty("TaskInterval", "ONE"));
      try {
         // An empty or non-numeric EveryEF becomes 0 instead of an error.
         bean.setEveryNth(new Integer(in.getProperty("EveryEF", "0").trim()));
      } catch (NumberFormatException e) {
         bean.setEveryNth(new Integer(0));
      }
      bean.setDaysArray(in.getProperty("DAYSARRAY", "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"));
      // Only an exact Y turns these flags on, so a missing field means off.
      bean.setPrivate("Y".equals(in.getProperty("Private")));
      bean.setTrace("Y".equals(in.getProperty("Trace")));
      return error;
   }

   /** The date or time of the text in the pattern, or null when it is not one. */
   static Date parse(String pattern, String text) {
      SimpleDateFormat df = new SimpleDateFormat(pattern);
      // Strict parsing refuses values such as month 13 or day 30 in month 2 instead of rolling
      // them into another date.
      df.setLenient(false);
      try {
         // A missing text is parsed as empty, which fails and returns null.
         return df.parse(text == null ? "" : text.trim());
      } catch (ParseException e) {
         return null;
      }
   }
}
