package com.ibm.db;

import java.util.Vector;

/**
 * Stands in for the data access beans' statement result (com.ibm.db): the rows a statement
 * returned, each an Object[] in the order of the statement's columns.
 */
public class StatementResult {

   Vector rows;

   StatementResult(Vector rows) {
      this.rows = rows;
   }

   public int getNumRows() {
      return rows.size();
   }
}
