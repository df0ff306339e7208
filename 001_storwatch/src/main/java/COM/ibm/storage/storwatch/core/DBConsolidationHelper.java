package COM.ibm.storage.storwatch.core;

import java.sql.Date;

/**
 * Called by the database purge task to purge and roll up an application's own tables.
 */
public interface DBConsolidationHelper {

   /**
    * Works through the given handle and reports failures as DBException.
    */
   void consolidateDB(Date asOfPurgeDate, Date asOfEndDate, Date asOfPerfSamplePurgeDate,
                      Schedule sched, Database db) throws DBException;
}
