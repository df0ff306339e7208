package COM.ibm.storage.storwatch.coreimpl;

/**
 * Constants shared by the database code.
 */
public interface DBConst {

   /** The expire date of a schedule, or a purge date, that is never reached (1/1/9999). */
   java.sql.Date NEVER_EXPIRES = java.sql.Date.valueOf("9999-01-01");
}
