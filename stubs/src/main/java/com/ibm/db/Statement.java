package com.ibm.db;

/**
 * Stands in for the data access beans' statement (com.ibm.db): a statement description run on a
 * connection.
 */
public abstract class Statement {

   DatabaseConnection connection;
   StatementMetaData metaData;

   public void setConnection(DatabaseConnection connection) {
      this.connection = connection;
   }

   public void setMetaData(StatementMetaData metaData) {
      this.metaData = metaData;
   }

   public abstract void execute() throws DataException;
}
