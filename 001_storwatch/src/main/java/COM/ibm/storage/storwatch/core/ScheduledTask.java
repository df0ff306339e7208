package COM.ibm.storage.storwatch.core;

/**
 * A task that the scheduler creates for a schedule of its type and runs on its own thread.
 */
public interface ScheduledTask extends Runnable {

   void init(Schedule sched);

   void run();

   /**
    * May be called from another thread while run is still going.
    */
   void cancel();
}
