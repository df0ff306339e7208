package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The scheduler: a daemon thread that wakes every core.Scheduler.sleepInterval
 * ms and starts the tasks whose schedules are due. Each run gets a sequence
 * number (counter I_SCHH_TASK_SEQ) and a CSCHH row with its type, schedule,
 * user, start, end and status; the task registered for the schedule's type
 * is created, given the schedule (with the run's sequence number) and run on
 * its own thread. Then the schedule's next start is computed.
 */
public class Scheduler implements Runnable, DBConst {

   /**
    * These statuses go into C_SCHD_TASK_STATUS of CSCHH. A run is RUNNING from its insert until
    * ended() writes one of the other three.
    */
   static final String RUNNING = "RUNNING";
   static final String COMPLETE = "COMPLETE";
   static final String FAILED = "FAILED";
   static final String CANCELLED = "CANCELLED";

   /**
    * Volatile because run() reads it on the scheduler thread, while start() and stop() set it
    * under the class lock.
    */
   private static volatile Thread thread;
   /** The running tasks by their run's sequence number. */
   private static Hashtable running = new Hashtable();
   /** The sequence numbers of the runs whose cancel was asked for. */
   private static Vector cancelled = new Vector();
   private static MessageWriter mw = writer(null);

   static MessageWriter writer(Schedule sched) {
      return ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "CORE", SchedulingImpl.BUNDLE, sched);
   }

   /** Starts the scheduler thread, unless it runs already. */
   public static synchronized void start() {
      if (thread != null)
         return;
      thread = new Thread(new Scheduler(), "StorWatch scheduler");
      thread.setDaemon(true);
      thread.start();
   }

   /** Stops the scheduler thread; running tasks go on. */
   public static synchronized void stop() {
      Thread t = thread;
      thread = null;
      if (t != null)
         t.interrupt();
   }

   static long sleepInterval() {
      try {
         // This is read on every pass, so a changed setting applies from the next wait. A value
         // that is not a number gives 300000 ms (5 minutes).
         return Long.parseLong(StorWatchServlet.getProperty("core.Scheduler.sleepInterval", "300000").trim());
      } catch (NumberFormatException e) {
         return 300000;
      }
   }

   public void run() {
      mw.writeMsg("Scheduler.started", new Object[] {String.valueOf(sleepInterval())});
      // The loop ends once stop() has cleared or replaced the field. An interrupt only cuts the
      // sleep short and sends it back to this check without starting tasks.
      while (thread == Thread.currentThread()) {
         try {
            Thread.sleep(sleepInterval());
         } catch (InterruptedException e) {
            continue;
         }
         startDueTasks();
      }
   }

   /** Starts the tasks whose next start has come. */
   static void startDueTasks() {
      Vector tables = new Vector();
      tables.addElement(SchedulingImpl.TABLE);
      Vector whereCols = new Vector();
      whereCols.addElement(SchedulingImpl.NEXT_START);
      Vector ops = new Vector();
      ops.addElement("<=");
      Vector whereVals = new Vector();
      whereVals.addElement(new Timestamp(System.currentTimeMillis()));
      Vector rows;
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // Only schedules whose next start is at or before now are due.
         rows = db.dbQuery(tables, SchedulingImpl.columns(), whereCols, ops, whereVals);
      } catch (DBException e) {
         mw.writeException(e);
         // When the query fails nothing starts this pass; the due schedules are tried again at the
         // next wake.
         return;
      } finally {
         if (db != null)
            db.dbDrop();
      }
      // The rows are used after the connection is dropped, and each due schedule is started on its
      // own.
      for (int i = 0; i < rows.size(); i++)
         startTask(SchedulingImpl.toSchedule((Vector) rows.elementAt(i)));
   }

   /**
    * Records a run of the schedule, sets the schedule's next start and runs
    * the task on its own thread.
    * @return the run's sequence number; null when the type has no task
    *         registered (the schedule stays due) or the run could not be recorded
    */
   static Integer startTask(Schedule sched) {
      mw.traceEntry("Scheduler.startTask", new Object[] {sched.getId(), sched.getType()});
      Class taskClass;
      try {
         // The task class is looked up before anything is written. An unregistered type leaves no
         // CSCHH row and keeps its next start, so it is tried again on every pass.
         taskClass = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getScheduledTask(sched.getType());
      } catch (RegistrationException e) {
         mw.trace(e.getMessage());
         return null;
      }
      long now = System.currentTimeMillis();
      Integer seq;
      Database db = null;
      try {
         // The new sequence number, the CSCHH row and the new next start go through one connection
         // and are committed together by dbCommit.
         db = APIFactory.getDatabase(false);
         seq = ((IndexGenerationAPI) APIFactory.getAPI("IndexGenerationAPI")).getNextIndex("I_SCHH_TASK_SEQ", db);
         Vector cols = new Vector();
         Vector vals = new Vector();
         cols.addElement("I_SCHH_TASK_SEQ");
         vals.addElement(seq);
         cols.addElement("C_SCHD_TASK_TYPE");
         vals.addElement(sched.getType());
         cols.addElement("I_SCHD_TASK");
         vals.addElement(sched.getId());
         cols.addElement("I_USER");
         vals.addElement(sched.getCreator());
         cols.addElement("D_SCHD_TASK_START");
         vals.addElement(new Timestamp(now));
         cols.addElement("C_SCHD_TASK_STATUS");
         vals.addElement(RUNNING);
         db.dbInsert("CSCHH", cols, vals);
         Vector setCols = new Vector();
         setCols.addElement(SchedulingImpl.NEXT_START);
         Vector setVals = new Vector();
         // This is counted from now, so the run just recorded is not due again. An EVN schedule at
         // 02:00 every day that started at 02:03 gets 02:00 of the next day. A null result means
         // no further start.
         setVals.addElement(nextStart(sched, now));
         db.dbUpdate(SchedulingImpl.TABLE, setCols, setVals, SchedulingImpl.keyColumns(), null,
            SchedulingImpl.keyValues(sched.getId(), sched.getType(), sched.getCreator()));
         db.dbCommit(true);
      } catch (DBException e) {
         mw.writeException(e);
         return null;
      } finally {
         if (db != null)
            db.dbDrop();
      }
      // Set before init so the task gets its run's sequence number.
      sched.setSeqNum(seq);
      try {
         ScheduledTask task = (ScheduledTask) taskClass.newInstance();
         task.init(sched);
         // The task is put in running before its thread starts. Otherwise a task that ends at once
         // could be removed by ended() before being added, and stay listed as running.
         running.put(seq, task);
         new TaskThread(task, sched).start();
      } catch (Throwable t) {
         writer(sched).writeMsg("Scheduler.notStarted",
            new Object[] {sched.getId(), sched.getType(), t.toString()});
         ended(seq, FAILED);
      }
      mw.traceExit("Scheduler.startTask", seq);
      return seq;
   }

   /**
    * Asks the running task of the run to cancel.
    * @return false when the run is not running
    */
   public static boolean cancel(Integer seq) {
      ScheduledTask task = (ScheduledTask) running.get(seq);
      if (task == null)
         return false;
      // Recorded before task.cancel(), so a task that returns at once is still found as cancelled
      // by its TaskThread.
      cancelled.addElement(seq);
      task.cancel();
      return true;
   }

   /** Records the end and status of the run. */
   static void ended(Integer seq, String status) {
      // After this, cancel() on the run returns false.
      running.remove(seq);
      cancelled.removeElement(seq);
      Vector setCols = new Vector();
      setCols.addElement("D_SCHD_TASK_COMPLT");
      setCols.addElement("C_SCHD_TASK_STATUS");
      Vector setVals = new Vector();
      setVals.addElement(new Timestamp(System.currentTimeMillis()));
      setVals.addElement(status);
      Vector whereCols = new Vector();
      whereCols.addElement("I_SCHH_TASK_SEQ");
      Vector whereVals = new Vector();
      whereVals.addElement(seq);
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         db.dbUpdate("CSCHH", setCols, setVals, whereCols, null, whereVals);
      } catch (DBException e) {
         mw.writeException(e);
      } finally {
         if (db != null)
            db.dbDrop();
      }
   }

   /** Runs one task; a task that keeps its failure in a public field killingExp has failed too. */
   static class TaskThread extends Thread {
      ScheduledTask task;
      Schedule sched;

      TaskThread(ScheduledTask task, Schedule sched) {
         super("StorWatch task " + sched.getType() + " " + sched.getId());
         this.task = task;
         this.sched = sched;
      }

      public void run() {
         Throwable failure = null;
         try {
            task.run();
            // killingExp is read only when run() returns normally. A class without that public
            // field, or with null in it, completes.
            failure = (Throwable) task.getClass().getField("killingExp").get(task);
         } catch (NoSuchFieldException e) {
         } catch (Throwable t) {
            failure = t;
         }
         String status = COMPLETE;
         // A cancel that was asked for wins over a failure, and no failure message is written for
         // it.
         if (cancelled.contains(sched.getSeqNum()))
            status = CANCELLED;
         else if (failure != null) {
            status = FAILED;
            writer(sched).writeMsg("Scheduler.failed",
               new Object[] {sched.getId(), sched.getType(), failure.toString()});
         }
         ended(sched.getSeqNum(), status);
      }
   }

   /**
    * The first start of the schedule later than the time after (ms), or
    * null when it starts no more. The starts are at the start time on the
    * start date (ONE); on every nth day from the start date (EVN); on the
    * days of the week (DWK, days array 0 = Sunday to 6 = Saturday) or of the
    * month (DMO, 0 = day 1 to 30 = day 31, 31 = the last day) from the start
    * date on. No start falls on or after the expire date.
    */
   static Timestamp nextStart(Schedule sched, long after) {
      if (sched.getActivationDate() == null || sched.getStartTime() == null)
         return null;
      Calendar c = Calendar.getInstance();
      // The date comes from the activation date and the hour and minute from the start time.
      // Seconds and milliseconds are zero, in the default time zone.
      c.setTime(sched.getStartTime());
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);
      c.setTime(sched.getActivationDate());
      c.set(Calendar.HOUR_OF_DAY, hour);
      c.set(Calendar.MINUTE, minute);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      String interval = sched.getIntervalType();
      String days = sched.getDaysArray() == null ? "" : sched.getDaysArray();
      if ("EVN".equals(interval)) {
         // At least 1, so the loop moves on. Activation Monday 02:00 with n 3 and after Thursday
         // 02:00 gives Sunday 02:00, since a start equal to after is not later.
         int n = Math.max(1, sched.getEveryNth() == null ? 1 : sched.getEveryNth().intValue());
         while (c.getTimeInMillis() <= after)
            c.add(Calendar.DATE, n);
      } else if ("DWK".equals(interval) || "DMO".equals(interval)) {
         // A start date in the past is moved to the date of after, keeping the hour and minute, so
         // the day loop makes no pass over old days.
         if (c.getTimeInMillis() <= after) {
            Calendar a = Calendar.getInstance();
            a.setTimeInMillis(after);
            c.set(a.get(Calendar.YEAR), a.get(Calendar.MONTH), a.get(Calendar.DATE));
         }
         for (int i = 0; ; i++, c.add(Calendar.DATE, 1)) {
            // About 13 months of days are looked at. A days array with no 'Y' on any day that
            // comes up gives null.
            if (i > 400)
               return null;
            if (c.getTimeInMillis() <= after)
               continue;
            int day = "DWK".equals(interval) ? c.get(Calendar.DAY_OF_WEEK) - 1 : c.get(Calendar.DATE) - 1;
            // A days array shorter than the day's index does not start on that day.
            if (day < days.length() && days.charAt(day) == 'Y')
               break;
            // Index 31 stands for the last day of each month, e.g. 30 April, or 28 February in a
            // common year.
            if ("DMO".equals(interval) && days.length() > 31 && days.charAt(31) == 'Y'
                && c.get(Calendar.DATE) == c.getActualMaximum(Calendar.DATE))
               break;
         }
      } else if (c.getTimeInMillis() <= after) {
         return null;
      }
      java.sql.Date expire = sched.getExpireDate() == null ? NEVER_EXPIRES : sched.getExpireDate();
      // An expire date compares by its own time in ms, and a start on or after it is dropped.
      if (c.getTimeInMillis() >= expire.getTime())
         return null;
      return new Timestamp(c.getTimeInMillis());
   }
}
