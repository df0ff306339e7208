package com.ibm.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Stands in for the data access beans' select result (com.ibm.db): a cursor over the rows read,
 * whose current row can be changed and written back to the statement's table (an update of the
 * row that still holds the values read).
 */
public class SelectResult extends StatementResult {

   private SelectStatement stmt;
   private int current;
   private Object[] changed;

   SelectResult(SelectStatement stmt, Vector rows) {
      super(rows);
      this.stmt = stmt;
   }

   private int column(String name) throws DataException {
      int i = stmt.metaData.columns.indexOf(name);
      if (i < 0)
         throw new DataException("Column " + name + " is not in the statement", null);
      if (current >= rows.size())
         throw new DataException("There is no current row", null);
      return i;
   }

   public Object getColumnValue(String name) throws DataException {
      int i = column(name);
      return changed != null ? changed[i] : ((Object[]) rows.elementAt(current))[i];
   }

   public void setColumnValue(String name, Object value) throws DataException {
      int i = column(name);
      if (changed == null)
         changed = (Object[]) ((Object[]) rows.elementAt(current)).clone();
      changed[i] = value;
   }

   /** Writes the changed values of the current row to the statement's table. */
   public void updateRow() throws DataException {
      if (changed == null)
         return;
      if (stmt.metaData.tables.size() != 1)
         throw new DataException("An update needs exactly one table", null);
      Object[] row = (Object[]) rows.elementAt(current);
      Vector cols = stmt.metaData.columns;
      StringBuffer sql = new StringBuffer("UPDATE " + stmt.metaData.tables.elementAt(0) + " SET ");
      for (int i = 0; i < cols.size(); i++)
         sql.append(i > 0 ? ", " : "").append(cols.elementAt(i)).append(" = ?");
      for (int i = 0; i < cols.size(); i++)
         sql.append(i > 0 ? " AND " : " WHERE ").append(cols.elementAt(i))
            .append(row[i] == null ? " IS NULL" : " = ?");
      try {
         PreparedStatement ps = stmt.connection.getConnection().prepareStatement(sql.toString());
         int p = 1;
         for (int i = 0; i < cols.size(); i++)
            ps.setObject(p++, changed[i]);
         for (int i = 0; i < cols.size(); i++)
            if (row[i] != null)
               ps.setObject(p++, row[i]);
         int n = ps.executeUpdate();
         ps.close();
         if (n != 1)
            throw new DataException("The row was changed or deleted since it was read", null);
      } catch (SQLException e) {
         throw new DataException(e.getMessage(), e);
      }
      rows.setElementAt(changed, current);
      changed = null;
   }

   /** True when the current row is the last one. */
   public boolean isEnd() {
      return current >= rows.size() - 1;
   }

   public void nextRow() throws DataException {
      changed = null;
      current++;
   }

   public void close() throws DataException {
      rows = new Vector();
      changed = null;
   }
}
