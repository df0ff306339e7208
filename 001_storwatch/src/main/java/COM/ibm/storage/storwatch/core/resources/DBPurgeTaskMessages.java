/*
 * Messages the database purge task writes as it starts, finishes or is cancelled, with the task
 * named in {0} of the first two and the inactive nodes listed in removeNodeListStr. A Monitor DB
 * file error rides along.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
 * Messages of the database purge task (scheduled task type DBC).
 */
public class DBPurgeTaskMessages extends ListResourceBundle {

   static final Object[][] contents = {
      {"DatabasePurgeTask.started", "HSWC0880I The database purge task {0} started."},
      {"DatabasePurgeTask.finished", "HSWC0881I The database purge task {0} finished."},
      {"DatabasePurgeTask.taskCancelled", "HSWC0882W The database purge task was cancelled."},
      {"DatabasePurgeTask.removeNodeListStr", "HSWC0883I Inactive nodes to remove: {0}"},
      {"DBmon.FileAccessDeny", "HSWC0703E Monitor DB: Failed to create file {0}."},
   };

   public Object[][] getContents() {
      return contents;
   }
}
