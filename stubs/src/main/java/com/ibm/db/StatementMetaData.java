package com.ibm.db;

import java.util.Vector;

/**
 * Stands in for the data access beans' statement description (com.ibm.db): the SQL text, its
 * result columns (name, Java class, SQL type) and the table that updates go to.
 */
public class StatementMetaData {

   private String sql;
   Vector columns = new Vector();
   Vector tables = new Vector();

   public void setSQL(String sql) {
      this.sql = sql;
   }

   public String getSQL() {
      return sql;
   }

   public void addColumn(String name, Class type, int sqlType) {
      columns.addElement(name);
   }

   public void addTable(String name) {
      tables.addElement(name);
   }
}
