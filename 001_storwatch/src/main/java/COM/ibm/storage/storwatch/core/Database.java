package COM.ibm.storage.storwatch.core;

import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.Vector;

/**
 * A database handle. Rows come back as a Vector of row Vectors, with the
 * columns in the order requested. Where-columns, operators (null for "=")
 * and values are parallel Vectors joined with AND; values are bound as parameters.
 */
public interface Database {

   Vector dbQuery(Vector tables, Vector cols) throws DBException;

   /**
    * Rows come back in the same Vector-of-rows form as the other queries.
    */
   Vector dbQuery(Vector tables, Vector cols, String tail) throws DBException;

   /**
    * whereCols, ops and whereVals must have the same length.
    */
   Vector dbQuery(Vector tables, Vector cols, Vector whereCols, Vector ops, Vector whereVals)
      throws DBException;

   /**
    * Values are bound to the statement's parameters in Vector order.
    */
   Vector dbQuery(PreparedStatement pstmt, Vector vals) throws DBException;

   Vector dbDQuery(Vector tables, Vector cols) throws DBException;

   Vector dbDQuery(Vector tables, Vector cols, String tail) throws DBException;

   int dbInsert(String table, Vector cols, Vector vals) throws DBException;

   /**
    * Takes an id returned by dbPInsert; dbDropPstmt releases it.
    */
   int dbInsert(int pstmtId, Vector vals) throws DBException;

   int dbInsert(PreparedStatement pstmt, Vector vals) throws DBException;

   int dbPInsert(String table, Vector cols) throws DBException;

   void dbDropPstmt(int pstmtId) throws DBException;

   PreparedStatement dbPrepStatement(String sql) throws DBException;

   int dbUpdate(String sql) throws DBException;

   int dbUpdate(String table, Vector setCols, Vector setVals, Vector whereCols, Vector ops,
                Vector whereVals) throws DBException;

   int dbDelete(String table) throws DBException;

   int dbDelete(Vector tables, String tail) throws DBException;

   int dbDelete(String table, Vector whereCols, Vector ops, Vector whereVals) throws DBException;

   /**
    * Ends the transaction of a handle opened with autoCommit false.
    */
   void dbCommit(boolean commit) throws DBException;

   void dbDrop();

   boolean executeScript(String scriptName, Properties script, PrintWriter out, String dbType);

   void setMessageWriter(MessageWriter mw);
}
