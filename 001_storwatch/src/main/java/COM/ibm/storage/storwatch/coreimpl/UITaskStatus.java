/*
 * Renders the task status pages as HTML text built in a StringWriter and returned as the content
 * of a 200 reply. report reads the panel and opens one database handle. listRuns, summary or
 * listSchedules use that handle to query CSCHH, CMSGS or the schedule table and print rows, and
 * report drops it at the end whatever happens. The bundles and date format are stored in instance
 * fields at the start of report and read by the small formatting helpers, so those helpers work
 * only after report has set them. Rows link back to this processor by URL with a panel and a seq.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.TaskSummaryHelper;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The request processor CORETaskStatus. Without a panel it shows the runs
 * of the scheduled tasks (CSCHH), with a cancel link on each running one;
 * panel=TaskCancel&seq=n cancels a run, panel=TaskSummary&seq=n shows a run's
 * CSCHH data, the summary of its type's TaskSummaryHelper and its messages,
 * and panel=TaskScheduled lists the schedules with their next start.
 */
public class UITaskStatus implements RequestProcessor {

   static final String URL = "/servlet/StorWatch?request=CORETaskStatus";
   /**
    * One string of comma-separated columns, passed as a single select item. Rows come back in this
    * order, so index 1 is the task, 2 the type, 4 the status, 5 the start and 6 the completion.
    */
   static final String RUN_COLS = "I_SCHH_TASK_SEQ, I_SCHD_TASK, C_SCHD_TASK_TYPE, I_USER, "
      + "C_SCHD_TASK_STATUS, D_SCHD_TASK_START, D_SCHD_TASK_COMPLT";

   /**
    * Built again with every instance, because serviceRequest makes a new instance per request.
    */
   private MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
      APIFactory.getInstalledLocale(), "CORE", "COM.ibm.storage.storwatch.core.resources.TaskStatusMessages");

   private ResourceBundle rb;
   private ResourceBundle srb;
   /**
    * Set from the Date.pattern bundle text in report, which must happen before date() is called.
    */
   private SimpleDateFormat dateFormat;
   private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

   /** Serves the request on a new instance, whose fields hold the request's labels and formats. */
   public Properties serviceRequest(Context ctx, Properties in) {
      // A fresh instance keeps one request's bundles and date format from being replaced by
      // another request's while it renders.
      return new UITaskStatus().report(ctx, in);
   }

   Properties report(Context ctx, Properties in) {
      mw.traceEntry("UITaskStatus.serviceRequest", new Object[] {in.getProperty("panel")});
      rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.TaskStatusMessages",
                                    ctx.getBUILocale());
      srb = ResourceBundle.getBundle(SchedulingImpl.BUNDLE, ctx.getBUILocale());
      // The date pattern comes from the bundle, so dates follow the user's locale, while times
      // always use HH:mm:ss.
      dateFormat = new SimpleDateFormat(rb.getString("Date.pattern"));
      String panel = in.getProperty("panel", "");
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      pw.println("<html><head><title>" + rb.getString("TaskStatus.ReportTitle") + "</title>");
      pw.println("<link rel=\"stylesheet\" href=\"/StorWatch/styles/sw_Style_borders.css\"></head><body>");
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         if (panel.equals("TaskScheduled")) {
            listSchedules(ctx, db, pw);
         } else if (panel.equals("TaskSummary")) {
            // A missing or non-numeric seq throws NumberFormatException, which prints the
            // cancel-failure text.
            summary(ctx, db, new Integer(in.getProperty("seq")), pw);
         } else {
            if (panel.equals("TaskCancel")) {
               // The cancel result picks the text, and the run list follows so the user sees the
               // new status.
               boolean ok = Scheduler.cancel(new Integer(in.getProperty("seq")));
               pw.println("<p>" + rb.getString(ok ? "TaskStatus.CancelOK" : "TaskStatus.CancelFail") + "</p>");
            }
            listRuns(db, pw);
         }
      } catch (DBException e) {
         mw.writeException(e);
         pw.println("<p>" + esc(e.getMessage()) + "</p>");
      } catch (NumberFormatException e) {
         pw.println("<p>" + rb.getString("TaskStatus.CancelFail") + "</p>");
      } finally {
         // Dropped in finally, so the handle is released after a database error or a number error
         // as well.
         if (db != null)
            db.dbDrop();
      }
      pw.println("</body></html>");
      pw.flush();
      Properties out = new Properties();
      out.put("content", sw.toString());
      out.put("contentType", "text/html");
      out.put("status", "200");
      mw.traceExit("UITaskStatus.serviceRequest");
      return out;
   }

   /** The runs, newest first. */
   void listRuns(Database db, PrintWriter pw) throws DBException {
      pw.println("<h2>" + rb.getString("TaskStatus.ReportTitle") + "</h2>");
      pw.println("<p>" + rb.getString("TaskStatus.ReportDate") + " " + date(new Date()) + " "
                 + time(new Date()) + "</p>");
      // Runs are listed newest first by sequence number.
      Vector rows = db.dbQuery(v("CSCHH"), v(RUN_COLS), "ORDER BY I_SCHH_TASK_SEQ DESC");
      pw.println("<table border=\"1\"><tr>" + th("Cancel") + th("TaskID") + th("TaskType") + th("User")
                 + th("TaskStatus") + th("StartDate") + th("StartTime") + th("EndDate") + th("EndTime") + "</tr>");
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         Object seq = row.elementAt(0);
         pw.print("<tr><td>");
         // Only runs whose status equals Scheduler.RUNNING get a cancel link.
         if (Scheduler.RUNNING.equals(row.elementAt(4)))
            pw.print("<a href=\"" + URL + "&panel=TaskCancel&seq=" + seq + "\">"
                     + rb.getString("TaskStatus.ColumnHeading.Cancel") + "</a>");
         // The task id is escaped and links to the run's summary. seq is a number and goes into
         // the URL unchanged.
         pw.print("</td><td><a href=\"" + URL + "&panel=TaskSummary&seq=" + seq + "\">"
                  + esc(row.elementAt(1)) + "</a></td>");
         // The start and completion timestamps each fill a date column and a time column. A run
         // without a completion gives two empty cells.
         pw.println(td(row.elementAt(2)) + td(row.elementAt(3)) + td(status(row.elementAt(4)))
                    + td(date(row.elementAt(5))) + td(time(row.elementAt(5)))
                    + td(date(row.elementAt(6))) + td(time(row.elementAt(6))) + "</tr>");
      }
      pw.println("</table>");
   }

   /** The run's CSCHH data, its type's summary and its messages. */
   void summary(Context ctx, Database db, Integer seq, PrintWriter pw) throws DBException {
      pw.println("<h2>" + rb.getString("TaskStatus.CSCHHTitle") + "</h2>");
      // Selects the one CSCHH row whose I_SCHH_TASK_SEQ equals seq. When there is no row, the
      // no-log text is printed and the method stops.
      Vector rows = db.dbQuery(v("CSCHH"), v(RUN_COLS), v("I_SCHH_TASK_SEQ"), null, v(seq));
      if (rows.size() == 0) {
         pw.println("<p>" + rb.getString("TaskStatus.NoLog") + "</p>");
         return;
      }
      Vector row = (Vector) rows.elementAt(0);
      pw.println("<table border=\"1\">");
      pw.println("<tr>" + th("TaskID") + td(row.elementAt(1)) + "</tr>");
      pw.println("<tr>" + th("TaskType") + td(row.elementAt(2)) + "</tr>");
      pw.println("<tr>" + th("User") + td(row.elementAt(3)) + "</tr>");
      pw.println("<tr>" + th("TaskStatus") + td(status(row.elementAt(4))) + "</tr>");
      pw.println("<tr>" + th("StartDate") + td(date(row.elementAt(5))) + "</tr>");
      pw.println("<tr>" + th("StartTime") + td(time(row.elementAt(5))) + "</tr>");
      pw.println("<tr>" + th("EndDate") + td(date(row.elementAt(6))) + "</tr>");
      pw.println("<tr>" + th("EndTime") + td(time(row.elementAt(6))) + "</tr>");
      pw.println("</table>");
      try {
         // The helper class is registered per task type. If one exists, a new instance adds its
         // own summary to the page, which needs a no-argument constructor.
         Class helper = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI"))
            .getTaskSumHelper((String) row.elementAt(2));
         if (helper != null)
            ((TaskSummaryHelper) helper.newInstance()).addSummaryInfo(ctx, seq, pw);
      } catch (Exception e) {
         // A helper that cannot be found, made or run is only traced, so the message list still
         // follows.
         mw.traceException(e);
      }
      pw.println("<h3>" + rb.getString("LogsView.ReportTitle") + "</h3>");
      // Fetches the messages logged for this run, matched by its sequence number.
      Vector msgs = db.dbQuery(v("CMSGS"), v("D_ISSUED", "I_MSGID", "X_MESSAGE"),
         v("I_SCHH_TASK_SEQ"), null, v(seq));
      pw.println("<table border=\"1\"><tr><th>" + rb.getString("LogsView.ColumnHeading.DateIssued")
                 + "</th><th>" + rb.getString("LogsView.ColumnHeading.TimeIssued")
                 + "</th><th>" + rb.getString("LogsView.ColumnHeading.Message") + "</th></tr>");
      for (int i = 0; i < msgs.size(); i++) {
         Vector msg = (Vector) msgs.elementAt(i);
         // The D_ISSUED value fills both the date and the time cell. The message cell holds the
         // id, a space, then the text.
         pw.println("<tr>" + td(date(msg.elementAt(0))) + td(time(msg.elementAt(0)))
                    + td(msg.elementAt(1) + " " + msg.elementAt(2)) + "</tr>");
      }
      pw.println("</table>");
   }

   /** The schedules of all types, without the private schedules of other users. */
   void listSchedules(Context ctx, Database db, PrintWriter pw) throws DBException {
      pw.println("<h2>" + rb.getString("TaskStatus.ReportTitle2") + "</h2>");
      pw.println("<p>" + rb.getString("TaskStatus.ReportDate") + " " + date(new Date()) + " "
                 + time(new Date()) + "</p>");
      // The user id is bound to the ? placeholder. The extra NEXT_START column follows the
      // schedule columns in each row.
      PreparedStatement ps = db.dbPrepStatement("SELECT " + String.join(",", SchedulingImpl.COLS) + ","
         + SchedulingImpl.NEXT_START + " FROM " + SchedulingImpl.TABLE
         + " WHERE F_SCHD_PRIVATE = 'N' OR I_USER = ? ORDER BY C_SCHD_TASK_TYPE, I_SCHD_TASK");
      // Without a user id the empty string is bound, so only public schedules, plus any with an
      // empty I_USER, are listed.
      Vector rows = db.dbQuery(ps, v(ctx.getUserid() == null ? "" : ctx.getUserid()));
      try {
         // The statement is closed once its rows are read, and a failure to close does not stop
         // the page.
         ps.close();
      } catch (java.sql.SQLException e) {
      }
      pw.println("<table border=\"1\"><tr>" + th("TaskID") + th("TaskType") + th("User") + th("StartDate")
                 + th("StartTime") + th("Interval") + th("ExpireDate") + th("NextStartDate")
                 + th("NextStartTime") + th("Private") + th("Trace") + "</tr>");
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         // The row's first COLS.length values become a Schedule.
         Schedule s = SchedulingImpl.toSchedule(row);
         Object next = row.elementAt(SchedulingImpl.COLS.length);
         pw.println("<tr>" + td(s.getId()) + td(s.getType()) + td(s.getCreator())
                    + td(date(s.getActivationDate())) + td(time(s.getStartTime())) + td(interval(s))
                    + td(date(s.getExpireDate())) + td(date(next)) + td(time(next))
                    + td(srb.getString(s.isPrivate() ? "Yes" : "No"))
                    + td(srb.getString(s.isTrace() ? "Yes" : "No")) + "</tr>");
      }
      pw.println("</table>");
   }

   String interval(Schedule s) {
      String text = srb.getString("Interval." + s.getIntervalType());
      // Only the EVN interval text takes the every-nth count as {0}; for example, an every-nth of
      // 3 puts 3 into that text.
      return "EVN".equals(s.getIntervalType()) ? MessageFormat.format(text, new Object[] {s.getEveryNth()}) : text;
   }

   String status(Object code) {
      // A code without a Status.<code> key in the scheduling bundle throws
      // MissingResourceException.
      return code == null ? "" : srb.getString("Status." + code);
   }

   String date(Object d) {
      // The value must be a Date or a subclass of Date, such as a database timestamp, and null
      // gives an empty cell.
      return d == null ? "" : dateFormat.format((Date) d);
   }

   String time(Object d) {
      return d == null ? "" : timeFormat.format((Date) d);
   }

   String th(String column) {
      return "<th>" + rb.getString("TaskStatus.ColumnHeading." + column) + "</th>";
   }

   static String td(Object value) {
      return "<td>" + esc(value) + "</td>";
   }

   /** The value as HTML text. */
   static String esc(Object value) {
      if (value == null)
         return "";
      // & is replaced first so the entities made by the later replacements are not escaped again.
      // For example, a<b&c becomes a&lt;b&amp;c.
      return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
         .replace("\"", "&quot;");
   }

   /**
    * Each argument becomes one element, so v(RUN_COLS) is a one-element vector.
    */
   static Vector v(Object... items) {
      Vector vec = new Vector();
      for (int i = 0; i < items.length; i++)
         vec.addElement(items[i]);
      return vec;
   }
}
