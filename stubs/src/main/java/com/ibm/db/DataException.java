package com.ibm.db;

import java.sql.SQLException;

/**
 * Stands in for the data access beans' exception (com.ibm.db): a data access failure, with the
 * database's SQLException when the database caused it.
 */
public class DataException extends Exception {

   private SQLException sqlException;

   public DataException(String msg, SQLException sqlException) {
      super(msg);
      this.sqlException = sqlException;
   }

   public SQLException getSQLException() {
      return sqlException;
   }
}
