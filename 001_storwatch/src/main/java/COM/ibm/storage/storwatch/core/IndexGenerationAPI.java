package COM.ibm.storage.storwatch.core;

/**
 * Hands out the next value of a named counter inside the caller's transaction.
 */
public interface IndexGenerationAPI {

   /**
    * Uses the caller's handle, so the counter change is committed with the caller's work.
    */
   Integer getNextIndex(String counterName, Database db) throws DBException;
}
