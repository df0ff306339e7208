package COM.ibm.storage.storwatch.core;

import java.io.PrintWriter;

/**
 * Writes the summary of one run of a scheduled task type for Task Status.
 */
public interface TaskSummaryHelper {

   /**
    * seqNum selects the run, the value set by setSeqNum during that run.
    */
   void addSummaryInfo(Context cx, Integer seqNum, PrintWriter pw);
}
