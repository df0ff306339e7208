package com.ibm.servlet.connmgr;

import java.sql.Connection;

/**
 * Stands in for the web application server's connection manager JDBC connection
 * (com.ibm.servlet.connmgr): holds a JDBC connection, closed on release.
 */
public class IBMJdbcConn extends IBMConnection {

   private Connection conn;

   public IBMJdbcConn(Connection conn) {
      this.conn = conn;
   }

   public Connection getJdbcConnection() {
      return conn;
   }

   public void releaseIBMConnection() throws Exception {
      conn.close();
   }
}
