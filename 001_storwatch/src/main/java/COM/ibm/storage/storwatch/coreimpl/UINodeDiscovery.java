/*
 * Drives the node discovery schedule pages, chosen by the panel request value, around one
 * ScheduleBean kept in the session as schedule. Getting a schedule fills that bean and shows the
 * applet. AddEditConfirm rebuilds the bean from the applet's fields and shows a confirm page, and
 * NDAddSched or NDEditSched then stores the session bean through the SchedulingAPI. A branch
 * either names a JSP or leaves it unset, and an unset JSP shows the list of NDT schedules with the
 * branch's message. Failures are caught and become text in HA_Message with a severity in
 * HA_Severity.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduleBean;
import COM.ibm.storage.storwatch.core.SchedulingAPI;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * CORENodeDiscovery ("Schedule Node Discovery"): lists, adds, changes, shows
 * and deletes the schedules of node discovery (type NDT), with the Schedule
 * applet, as the collection schedule pages do. panel is NDstart (list),
 * NewSched, GetSched (subject "creator taskid"), AddEditConfirm (what the
 * applet sends), ViewConfirm, DeleteConfirm (subject), NDAddSched,
 * NDEditSched or NDDeleteSched (taskid, Creator).
 */
public class UINodeDiscovery implements RequestProcessor {

   static final String TYPE = "NDT";
   /**
    * A fixed path for the JSPs, joined with each page name into JSPname.
    */
   static final String TEMPLATE = "/StorWatch/Apps/Core/template/";
   static final String MGR_DATE = "M/d/yyyy";

   public Properties serviceRequest(Context ctx, Properties parms) {
      // Made per request in the user's locale, so the formatted messages appear in the user's
      // language.
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         ctx.getBUILocale(), "CORE", NodeDiscoveryTask.BUNDLE);
      String panel = parms.getProperty("panel", "NDstart");
      mw.traceEntry("UINodeDiscovery.serviceRequest", new Object[] {panel});
      SchedulingAPI sAPI = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      Date now = new Date();
      // The current date and time go to the page on every request, whatever the panel.
      ctx.setAttr("mgrDate", format(MGR_DATE, now));
      ctx.setAttr("mgrTime", format("HH:mm", now));
      Properties rp = new Properties();
      String message = null;
      try {
         if (panel.equals("NewSched")) {
            ctx.setSessionValue("schedule", defaultSchedule(ctx));
            ctx.setSessionValue("NDBean", ndBean(mw, "UINodeDiscovery.addTitle"));
            ctx.setAttr("isNew", "Y");
            rp.put("JSPname", TEMPLATE + "NDSchedule.jsp");
         } else if (panel.equals("GetSched") || panel.equals("ViewConfirm") || panel.equals("DeleteConfirm")) {
            StringTokenizer st = new StringTokenizer(parms.getProperty("subject", ""));
            Schedule sched = null;
            // subject must be exactly two blank-separated tokens, creator then task id. Anything
            // else leaves sched null and shows the no-task message on the list.
            if (st.countTokens() == 2) {
               String creator = st.nextToken();
               sched = sAPI.getSchedule(ctx, st.nextToken(), TYPE, creator);
            }
            if (sched == null) {
               message = mw.format("UINodeDiscovery.NoTask");
            } else {
               ScheduleBean bean = beanFromSchedule(sched);
               ctx.setSessionValue("schedule", bean);
               if (panel.equals("GetSched")) {
                  ctx.setSessionValue("NDBean", ndBean(mw, "UINodeDiscovery.editTitle"));
                  ctx.setAttr("isNew", "N");
                  rp.put("JSPname", TEMPLATE + "NDSchedule.jsp");
               } else {
                  // ViewConfirm and DeleteConfirm go straight to the confirm page with their panel
                  // as FromFunc.
                  confirm(ctx, bean, panel, rp);
               }
            }
         } else if (panel.equals("AddEditConfirm")) {
            ScheduleBean bean = beanFromParms(ctx, parms);
            ctx.setSessionValue("schedule", bean);
            // An empty task id keeps the user on the applet page with the bean they sent.
            if (bean.getId().length() == 0) {
               message = mw.format("UINodeDiscovery.NoTaskId");
               ctx.setAttr("isNew", parms.getProperty("isNew", "Y"));
               rp.put("JSPname", TEMPLATE + "NDSchedule.jsp");
            } else {
               // param becomes FromFunc on the confirm page, with NewSched when it is absent.
               confirm(ctx, bean, parms.getProperty("param", "NewSched"), rp);
            }
         } else if (panel.equals("NDAddSched") || panel.equals("NDEditSched")) {
            // This is the bean stored by AddEditConfirm. Without one, the null bean throws and the
            // generic catch reports Failed.
            ScheduleBean bean = (ScheduleBean) ctx.getSessionValue("schedule");
            if (panel.equals("NDAddSched")) {
               // An add is refused when the current user already has an NDT schedule with this id.
               if (sAPI.getSchedule(ctx, bean.getId(), TYPE, ctx.getUserid()) != null) {
                  message = mw.format("UINodeDiscovery.Exist", new Object[] {bean.getId()});
                  ctx.setAttr("isNew", "Y");
                  rp.put("JSPname", TEMPLATE + "NDSchedule.jsp");
               } else {
                  Schedule sched = sAPI.getNewSchedule();
                  // The creator is the current user, whatever creator the bean carries.
                  sched.setCreator(ctx.getUserid());
                  sched.setType(TYPE);
                  sched.setId(bean.getId());
                  sAPI.addSchedule(ctx, bean.toSchedule(sched));
                  message = mw.format("UINodeDiscovery.TaskAdded", new Object[] {bean.getId()});
               }
            } else {
               // An edit looks the schedule up by the bean's creator and updates it with the
               // bean's values only if it still exists.
               Schedule sched = sAPI.getSchedule(ctx, bean.getId(), TYPE, bean.getCreator());
               if (sched == null) {
                  message = mw.format("UINodeDiscovery.NoTask");
               } else {
                  sAPI.updateSchedule(ctx, bean.toSchedule(sched));
                  message = mw.format("UINodeDiscovery.TaskModified", new Object[] {bean.getId()});
               }
            }
         } else if (panel.equals("NDDeleteSched")) {
            String id = parms.getProperty("taskid", "").trim();
            sAPI.deleteSchedule(ctx, id, TYPE, parms.getProperty("Creator", "").trim());
            message = mw.format("UINodeDiscovery.TaskDeleted", new Object[] {id});
         }
      } catch (ParseException e) {
         message = mw.format("UINodeDiscovery.BadDate", new Object[] {e.getMessage()});
      } catch (Exception e) {
         mw.traceException(e);
         message = mw.format("UINodeDiscovery.Failed", new Object[] {e.getMessage()});
      }
      ctx.setAttr("HA_Message", message == null ? mw.format("UINodeDiscovery.Ready") : message);
      ctx.setAttr("HA_Severity", message == null || message.startsWith("I", 8) ? "0" : "3");
      // Branches that set no page, such as add, edit, delete and a missing schedule, end on the
      // list.
      if (rp.get("JSPname") == null)
         listTask(ctx, sAPI, rp, mw);
      mw.traceExit("UINodeDiscovery.serviceRequest");
      return rp;
   }

   /** The list of the NDT schedules (Schedule[] "schedules"). */
   void listTask(Context ctx, SchedulingAPI sAPI, Properties rp, MessageWriter mw) {
      // Listing resets the session schedule to a fresh default, dropping any bean being edited.
      ctx.setSessionValue("schedule", defaultSchedule(ctx));
      Schedule[] list = null;
      try {
         list = sAPI.getSchedules(ctx, TYPE);
      } catch (Exception e) {
         mw.traceException(e);
         ctx.setAttr("HA_Message", mw.format("UINodeDiscovery.Failed", new Object[] {e.getMessage()}));
         ctx.setAttr("HA_Severity", "3");
      }
      // A failed query still gives the page an empty array, and its failure text replaces the
      // message set by serviceRequest.
      rp.put("schedules", list == null ? new Schedule[0] : list);
      rp.put("JSPname", TEMPLATE + "NDstart.jsp");
   }

   void confirm(Context ctx, ScheduleBean bean, String from, Properties rp) throws ParseException {
      // Shows the bean's activation and expire dates in the bean's own date pattern. Each must be
      // stored as M/d/yyyy text, or parse throws and the request reports BadDate.
      SimpleDateFormat display = new SimpleDateFormat(bean.getDatePattern());
      ctx.setAttr("displayStartDate", display.format(parse(MGR_DATE, bean.getActivationDate())));
      ctx.setAttr("displayExpireDate", display.format(parse(MGR_DATE, bean.getExpireDate())));
      ctx.setAttr("FromFunc", from);
      rp.put("JSPname", TEMPLATE + "NDConfirm.jsp");
   }

   static NodeDiscoveryBean ndBean(MessageWriter mw, String titleKey) {
      // Fills the applet page's titles and labels with text in the user's locale.
      NodeDiscoveryBean nd = new NodeDiscoveryBean();
      nd.setTitle1(mw.format(titleKey));
      nd.setRelatedTasks(mw.format("UINodeDiscovery.related"));
      nd.setViewTaskStatus(mw.format("UINodeDiscovery.ViewTaskStatus"));
      return nd;
   }

   /** A new task: today, now, once, never expiring. */
   static ScheduleBean defaultSchedule(Context ctx) {
      ScheduleBean bean = new ScheduleBean();
      Date now = new Date();
      bean.setActivationDate(new java.sql.Date(now.getTime()));
      bean.setStartTime(new Time(now.getTime()));
      bean.setTimeZone();
      bean.setDatePattern();
      bean.setLocalDatePattern();
      bean.setCreator(ctx.getUserid());
      bean.setType(TYPE);
      return bean;
   }

   /** The schedule as the Schedule applet sends it. */
   static ScheduleBean beanFromParms(Context ctx, Properties p) throws ParseException {
      ScheduleBean bean = defaultSchedule(ctx);
      bean.setId(p.getProperty("TaskId", "").trim());
      bean.setDescription(p.getProperty("Description", "").trim());
      // creator comes from the form when present and from the current user otherwise; the add step
      // ignores it.
      bean.setCreator(p.getProperty("creator", ctx.getUserid()));
      // StartDate and StartTime are required. An empty value fails parse and the request ends with
      // BadDate.
      bean.setActivationDate(new java.sql.Date(parse(MGR_DATE, p.getProperty("StartDate", "")).getTime()));
      bean.setStartTime(new Time(parse("HH:mm", p.getProperty("StartTime", "")).getTime()));
      // A missing expire date takes the far-future value, which matches never expiring. Parsing
      // and then formatting stores a zero-padded month or day without its zeros.
      bean.setExpireDate(format(MGR_DATE, parse(MGR_DATE, p.getProperty("ExpireDate", "1/1/9999"))));
      bean.setIntervalType(p.getProperty("TaskInterval", "ONE"));
      // A blank EveryEF counts as 0. Other text that is not a number throws and is reported as
      // Failed.
      bean.setEveryNth(new Integer(p.getProperty("EveryEF", "0").trim().length() == 0 ? "0" : p.getProperty("EveryEF", "0").trim()));
      // A missing DAYSARRAY keeps the value of the default bean.
      bean.setDaysArray(p.getProperty("DAYSARRAY", bean.getDaysArray()));
      bean.setPrivate("Y".equals(p.getProperty("Private")));
      bean.setTrace("Y".equals(p.getProperty("Trace")));
      return bean;
   }

   static ScheduleBean beanFromSchedule(Schedule sched) {
      ScheduleBean bean = new ScheduleBean().fromSchedule(sched);
      bean.setTimeZone();
      bean.setDatePattern();
      bean.setLocalDatePattern();
      return bean;
   }

   static Date parse(String pattern, String text) throws ParseException {
      SimpleDateFormat f = new SimpleDateFormat(pattern);
      f.setLenient(false);
      try {
         return f.parse(text.trim());
      } catch (ParseException e) {
         // The new exception's message is the rejected text, so BadDate can show the user what was
         // wrong.
         throw new ParseException(text, e.getErrorOffset());
      }
   }

   static String format(String pattern, Date date) {
      return new SimpleDateFormat(pattern).format(date);
   }
}
