package com.ibm.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Stands in for the data access beans' select statement (com.ibm.db): runs the query of its
 * description and keeps its rows in a SelectResult.
 */
public class SelectStatement extends Statement {

   private SelectResult result;

   public void execute() throws DataException {
      try {
         PreparedStatement ps = connection.getConnection().prepareStatement(metaData.getSQL());
         ResultSet rs = ps.executeQuery();
         int n = metaData.columns.size();
         Vector rows = new Vector();
         while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++)
               row[i] = rs.getObject((String) metaData.columns.elementAt(i));
            rows.addElement(row);
         }
         rs.close();
         ps.close();
         result = new SelectResult(this, rows);
      } catch (SQLException e) {
         throw new DataException(e.getMessage(), e);
      }
   }

   public SelectResult getResult() {
      return result;
   }
}
