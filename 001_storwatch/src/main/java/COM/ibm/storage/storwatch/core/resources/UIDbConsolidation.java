/*
 * English labels, input hints and messages of the database purge panels: the schedule list, the
 * purge settings, the schedule entry and its confirmation. Period labels are keyed as DBC.period
 * plus a code, from NO (never) through 5Y and the shorter DAY to 3W. The hints describe the
 * formats a schedule entered without the applet must follow.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
 * Labels and messages of the Purge Database panels (COREDBConsolidation).
 */
public class UIDbConsolidation extends ListResourceBundle {

   /**
    * The hints set the entry rules the messages below refer to. Dates are M/d/yyyy, with 1/1/9999
    * for no expiry, and times are HH:mm. The interval is ONE, EVN, DWK or DMO. The days string has
    * 32 Y/N flags, read as Sunday to Saturday for the week or as days 1 to 31 plus the month's
    * last day, so 31 days and one more make 32.
    */
   static final Object[][] contents = {
      {"DBC.title", "Purge Database"},
      {"DBC.listTitle", "Scheduled database purges"},
      {"DBC.parmsTitle", "Purge settings"},
      {"DBC.scheduleTitle", "Schedule the database purge"},
      {"DBC.viewTitle", "Database purge schedule"},
      {"DBC.deleteTitle", "Delete this database purge schedule?"},
      {"DBC.none", "No database purge is scheduled."},
      {"DBC.TaskId", "Task Id"},
      {"DBC.Description", "Description"},
      {"DBC.Creator", "Creator"},
      {"DBC.StartDate", "Start date"},
      {"DBC.StartTime", "Start time"},
      {"DBC.ExpireDate", "Expiration date"},
      {"DBC.Interval", "Interval"},
      {"DBC.Days", "Days"},
      {"DBC.EveryNth", "Every n days"},
      {"DBC.Private", "Private"},
      {"DBC.Trace", "Trace"},
      {"DBC.rollup", "Roll up data older than"},
      {"DBC.purge", "Purge data older than"},
      {"DBC.msgPurge", "Purge log messages older than"},
      {"DBC.perfDays", "Days of performance samples to keep"},
      {"DBC.period.NO", "Never"},
      {"DBC.period.6M", "6 months"},
      {"DBC.period.1Y", "1 year"},
      {"DBC.period.2Y", "2 years"},
      {"DBC.period.3Y", "3 years"},
      {"DBC.period.4Y", "4 years"},
      {"DBC.period.5Y", "5 years"},
      {"DBC.period.DAY", "1 day"},
      {"DBC.period.2D", "2 days"},
      {"DBC.period.5D", "5 days"},
      {"DBC.period.1W", "1 week"},
      {"DBC.period.2W", "2 weeks"},
      {"DBC.period.3W", "3 weeks"},
      {"DBC.Add", "Add"},
      {"DBC.Edit", "Edit"},
      {"DBC.View", "View"},
      {"DBC.Delete", "Delete"},
      {"DBC.Next", "Next >"},
      {"DBC.Finish", "Finish"},
      {"DBC.Cancel", "Cancel"},
      {"DBC.noApplet", "Your browser does not run the schedule applet; enter the schedule here."},
      {"DBC.dateHint", "(M/d/yyyy; never expires: 1/1/9999)"},
      {"DBC.timeHint", "(HH:mm)"},
      {"DBC.intervalHint", "(ONE, EVN, DWK or DMO)"},
      {"DBC.daysHint", "(32 Y/N: Sunday to Saturday, or day 1 to 31 and the last day of the month)"},

      {"DBC.noTaskId", "HSWC0350E Enter a task ID."},
      {"DBC.noDescription", "HSWC0352E Enter a description."},
      {"DBC.badTime", "HSWC0355E The start time is not valid."},
      {"DBC.expireBeforeStart", "HSWC0364E The expiration date must be at least one day after the start date."},
      {"DBC.badDate", "HSWC0365E The date is not valid."},
      {"DBC.badPerfDays", "HSWC0870E The days of performance samples to keep must be a whole number of 0 or more."},
      {"DBC.added", "HSWC0871I The database purge task {0} was scheduled."},
      {"DBC.changed", "HSWC0872I The database purge task {0} was changed."},
      {"DBC.deleted", "HSWC0873I The database purge task {0} was deleted."},
      {"DBC.noneSelected", "HSWC0874E Select a database purge task first."},
   };

   /**
    * Returns the static rows as they stand. The messages take at most one argument, the task id in
    * DBC.added, DBC.changed and DBC.deleted.
    */
   public Object[][] getContents() {
      return contents;
   }
}
