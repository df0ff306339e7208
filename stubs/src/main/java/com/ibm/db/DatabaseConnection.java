package com.ibm.db;

import java.sql.Connection;

/**
 * Stands in for the data access beans' connection (com.ibm.db): the JDBC connection that the
 * statements run on.
 */
public class DatabaseConnection {

   private Connection conn;

   public DatabaseConnection(Connection conn) {
      this.conn = conn;
   }

   public Connection getConnection() {
      return conn;
   }
}
