/*
 * Declares storage of schedules. getNewSchedule hands out a blank one to fill. Add, update, delete
 * and lookup each take the caller's Context, and a single schedule is keyed by id, type and
 * creator together.
 */
package COM.ibm.storage.storwatch.core;

/**
 * Keeps the schedules of the scheduled tasks.
 */
public interface SchedulingAPI {

   Schedule getNewSchedule();

   void addSchedule(Context context, Schedule sched) throws SchedulingException;

   void updateSchedule(Context context, Schedule sched) throws SchedulingException;

   void deleteSchedule(Context context, String id, String type, String creator)
      throws SchedulingException;

   Schedule getSchedule(Context context, String id, String type, String creator)
      throws SchedulingException;

   Schedule[] getSchedules(Context context, String type) throws SchedulingException;
}
