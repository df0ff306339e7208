/*
 * Stores, reads and deletes schedules as rows of one table keyed by task id, type and creator.
 * Each public method opens its own database handle and drops it in a finally block, and database
 * failures come back as SchedulingException with a formatted message. columns(), values() and
 * toSchedule() must agree on the order of COLS, because values are matched to columns by position
 * and rows are read back by index. Adding and updating both append the computed next start as one
 * extra column, which queries never read back. getSchedules filters private schedules by the
 * caller's user id after the query.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.SchedulingException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Vector;

/**
 * Keeps the schedules in the table CSCHD, one row per task id, type and
 * creator, with the time of the task's next start (null when it starts no
 * more). A private schedule is listed to its creator only.
 */
public class SchedulingImpl implements SchedulingAPI, DBConst {

   static final String TABLE = "CSCHD";
   static final String BUNDLE = "COM.ibm.storage.storwatch.core.resources.SchedulingMessages";
   /**
    * The order of these names fixes the positions used by values() and toSchedule(), so adding or
    * moving a column means shifting both.
    */
   static final String[] COLS = {"I_SCHD_TASK", "C_SCHD_TASK_TYPE", "I_USER", "X_SCHD_DESC",
      "X_SCHD_PARMS", "D_SCHD_ACTIVATE", "T_SCHD_START", "C_SCHD_INTERVAL", "X_SCHD_DAYS",
      "N_SCHD_EVERY", "D_SCHD_EXPIRE", "F_SCHD_PRIVATE", "F_SCHD_TRACE"};
   /**
    * Written on add and update but not part of COLS, so query() never returns it and toSchedule()
    * needs no slot for it.
    */
   static final String NEXT_START = "D_SCHD_NEXT_START";

   /**
    * One writer serves every call on this object and uses the installed locale, not a session's.
    */
   private MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
      APIFactory.getInstalledLocale(), "CORE", BUNDLE);

   /** A schedule that starts once, today at the current minute, and never expires. */
   public Schedule getNewSchedule() {
      Schedule sched = new Schedule();
      Calendar now = Calendar.getInstance();
      sched.setActivationDate(new java.sql.Date(now.getTime().getTime()));
      // Seconds are set to zero, so a schedule made at 10:42:37 starts at 10:42:00.
      sched.setStartTime(new Time(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0));
      sched.setExpireDate(NEVER_EXPIRES);
      return sched;
   }

   public void addSchedule(Context context, Schedule sched) throws SchedulingException {
      mw.traceEntry("SchedulingImpl.addSchedule", new Object[] {sched.getId(), sched.getType()});
      // A row with the same three keys is looked for first, so a duplicate is reported as
      // Scheduling.exists before any insert; the check and the insert use separate database
      // handles.
      if (getSchedule(context, sched.getId(), sched.getType(), sched.getCreator()) != null)
         throw new SchedulingException(mw.format("Scheduling.exists",
            new Object[] {sched.getId(), sched.getType(), sched.getCreator()}));
      Vector cols = columns();
      cols.addElement(NEXT_START);
      Vector vals = values(sched);
      // Long.MIN_VALUE is passed as the earlier time, as in updateSchedule, and the result goes
      // last so that vals lines up with cols plus NEXT_START.
      vals.addElement(Scheduler.nextStart(sched, Long.MIN_VALUE));
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         db.dbInsert(TABLE, cols, vals);
      } catch (DBException e) {
         throw dbError(e);
      } finally {
         // db stays null when getDatabase throws, and then there is nothing to drop.
         if (db != null)
            db.dbDrop();
      }
      mw.traceExit("SchedulingImpl.addSchedule");
   }

   /** Stores the schedule's values and starts it anew from its start date and time. */
   public void updateSchedule(Context context, Schedule sched) throws SchedulingException {
      mw.traceEntry("SchedulingImpl.updateSchedule", new Object[] {sched.getId(), sched.getType()});
      Vector cols = columns();
      cols.addElement(NEXT_START);
      Vector vals = values(sched);
      vals.addElement(Scheduler.nextStart(sched, Long.MIN_VALUE));
      int n;
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // Rows are matched on the three key columns; the key columns are also written again, with
         // the same values.
         n = db.dbUpdate(TABLE, cols, vals, keyColumns(), null,
            keyValues(sched.getId(), sched.getType(), sched.getCreator()));
      } catch (DBException e) {
         throw dbError(e);
      } finally {
         if (db != null)
            db.dbDrop();
      }
      // A count of zero means no row had those keys; the exception is raised only after the handle
      // is dropped.
      if (n == 0)
         throw new SchedulingException(mw.format("Scheduling.notFound",
            new Object[] {sched.getId(), sched.getType(), sched.getCreator()}));
      mw.traceExit("SchedulingImpl.updateSchedule");
   }

   public void deleteSchedule(Context context, String id, String type, String creator)
      throws SchedulingException {
      mw.traceEntry("SchedulingImpl.deleteSchedule", new Object[] {id, type, creator});
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // The deleted row count is not checked, so deleting a schedule that does not exist raises
         // no exception.
         db.dbDelete(TABLE, keyColumns(), null, keyValues(id, type, creator));
      } catch (DBException e) {
         throw dbError(e);
      } finally {
         if (db != null)
            db.dbDrop();
      }
      mw.traceExit("SchedulingImpl.deleteSchedule");
   }

   /** The schedule, or null when there is none. */
   public Schedule getSchedule(Context context, String id, String type, String creator)
      throws SchedulingException {
      Vector rows = query(keyColumns(), keyValues(id, type, creator));
      // addSchedule refuses duplicate keys, so at most one row is expected; any further row is
      // ignored.
      return rows.size() == 0 ? null : toSchedule((Vector) rows.elementAt(0));
   }

   /** The schedules of the type, without the private schedules of other users. */
   public Schedule[] getSchedules(Context context, String type) throws SchedulingException {
      Vector keyCols = new Vector();
      keyCols.addElement("C_SCHD_TASK_TYPE");
      Vector keyVals = new Vector();
      keyVals.addElement(type);
      Vector rows = query(keyCols, keyVals);
      Vector list = new Vector();
      for (int i = 0; i < rows.size(); i++) {
         Schedule sched = toSchedule((Vector) rows.elementAt(i));
         // For example, user bob gets every public schedule of the type plus the private ones he
         // created, and no one else's private ones.
         if (!sched.isPrivate() || sched.getCreator().equals(context.getUserid()))
            list.addElement(sched);
      }
      // An empty result gives a zero-length array, not null.
      Schedule[] scheds = new Schedule[list.size()];
      list.copyInto(scheds);
      return scheds;
   }

   /**
    * keyCols and keyVals are passed side by side, so they must have the same length and order, as
    * keyColumns() and keyValues() give them.
    */
   private Vector query(Vector keyCols, Vector keyVals) throws SchedulingException {
      Vector tables = new Vector();
      tables.addElement(TABLE);
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // The return value is computed before finally runs, so the handle is dropped only after
         // the rows are read.
         return db.dbQuery(tables, columns(), keyCols, null, keyVals);
      } catch (DBException e) {
         throw dbError(e);
      } finally {
         if (db != null)
            db.dbDrop();
      }
   }

   /**
    * Returns the wrapped exception rather than throwing it, so that callers write throw dbError(e)
    * and the compiler sees the path end; the original exception is traced first.
    */
   private SchedulingException dbError(DBException e) {
      mw.traceException(e);
      return new SchedulingException(mw.format("Scheduling.dbError", new Object[] {e.getMessage()}));
   }

   /**
    * A new Vector on each call, because add and update append NEXT_START to it; a shared one would
    * grow on every call.
    */
   static Vector columns() {
      Vector cols = new Vector();
      for (int i = 0; i < COLS.length; i++)
         cols.addElement(COLS[i]);
      return cols;
   }

   static Vector keyColumns() {
      Vector cols = new Vector();
      cols.addElement("I_SCHD_TASK");
      cols.addElement("C_SCHD_TASK_TYPE");
      cols.addElement("I_USER");
      return cols;
   }

   /**
    * Same order as keyColumns() and as the first three entries of COLS.
    */
   static Vector keyValues(String id, String type, String creator) {
      Vector vals = new Vector();
      vals.addElement(id);
      vals.addElement(type);
      vals.addElement(creator);
      return vals;
   }

   /** The values of the schedule in the order of COLS. */
   static Vector values(Schedule sched) {
      Vector vals = keyValues(sched.getId(), sched.getType(), sched.getCreator());
      vals.addElement(sched.getDescription());
      vals.addElement(sched.getParms());
      vals.addElement(sched.getActivationDate());
      vals.addElement(sched.getStartTime());
      vals.addElement(sched.getIntervalType());
      vals.addElement(sched.getDaysArray());
      vals.addElement(sched.getEveryNth());
      // A null expiry is stored as NEVER_EXPIRES, so every stored row has an expire date.
      vals.addElement(sched.getExpireDate() == null ? NEVER_EXPIRES : sched.getExpireDate());
      // Flags are stored as Y or N; toSchedule reads anything but Y as false.
      vals.addElement(sched.isPrivate() ? "Y" : "N");
      vals.addElement(sched.isTrace() ? "Y" : "N");
      return vals;
   }

   /** The schedule of a row read with the columns of COLS. */
   static Schedule toSchedule(Vector row) {
      Schedule sched = new Schedule();
      sched.setId((String) row.elementAt(0));
      sched.setType((String) row.elementAt(1));
      sched.setCreator((String) row.elementAt(2));
      sched.setDescription((String) row.elementAt(3));
      sched.setParms((String) row.elementAt(4));
      sched.setActivationDate((java.sql.Date) row.elementAt(5));
      sched.setStartTime((Time) row.elementAt(6));
      sched.setIntervalType((String) row.elementAt(7));
      sched.setDaysArray((String) row.elementAt(8));
      sched.setEveryNth((Integer) row.elementAt(9));
      sched.setExpireDate((java.sql.Date) row.elementAt(10));
      // Anything but the exact string Y, null included, reads as false.
      sched.setPrivate("Y".equals(row.elementAt(11)));
      sched.setTrace("Y".equals(row.elementAt(12)));
      return sched;
   }
}
