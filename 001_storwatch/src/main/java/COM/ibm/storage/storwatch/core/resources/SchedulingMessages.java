/*
 * English messages of the scheduler and of schedule changes, plus the texts Task Status shows for
 * run states and intervals. The Interval keys end in the codes ONE, EVN, DWK and DMO, which the
 * purge panels' interval hint also lists. Interval.EVN takes the day count, so 3 reads "Every 3
 * days".
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the schedules and the scheduler, and the texts of run states
 * and schedule intervals shown by Task Status.
 */
public class SchedulingMessages extends ListResourceBundle {

   /**
    * Scheduling.exists and Scheduling.notFound identify a task by three values: its id, its type
    * and its user.
    */
   static final Object[][] contents = {
      {"Scheduler.started", "HSWC0860I The scheduler started; it looks for due tasks every {0} ms."},
      {"Scheduler.notStarted", "HSWC0861E The task {0} of type {1} could not be started: {2}"},
      {"Scheduler.failed", "HSWC0862E The task {0} of type {1} ended with an error: {2}"},
      {"Scheduling.exists", "HSWC0863E The task {0} of type {1} of user {2} already exists."},
      {"Scheduling.notFound", "HSWC0864E The task {0} of type {1} of user {2} does not exist."},
      {"Scheduling.dbError", "HSWC0865E The schedules could not be accessed: {0}"},

      {"Status.RUNNING", "Running"},
      {"Status.COMPLETE", "Completed"},
      {"Status.FAILED", "Failed"},
      {"Status.CANCELLED", "Cancelled"},
      {"Interval.ONE", "Once"},
      {"Interval.EVN", "Every {0} days"},
      {"Interval.DWK", "Days of the week"},
      {"Interval.DMO", "Days of the month"},
      {"Yes", "Yes"},
      {"No", "No"},
   };

   public Object[][] getContents() {
      return contents;
   }
}
