/*
 * Builds an HTML report of every table and column in the database with their remarks, read from
 * JDBC metadata and not from queries. Headings come from the nav tree bundle in the BUI locale,
 * while log and error messages use the installed locale. On a database or SQL failure, the
 * herald's error line takes the place of the table. The reply always carries the full page with
 * status 200.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Processes CORETableComments requests: the tables and columns of the
 * database with their remarks, read from the database's metadata.
 */
public class DatabaseCommentsProc implements RequestProcessor {

   public Properties serviceRequest(Context context, Properties request) {
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "CORE", "COM.ibm.storage.storwatch.core.resources.CoreMessages");
      mw.traceEntry("DatabaseCommentsProc.serviceRequest");
      // Headings and title use the user's BUI locale; the MessageWriter above uses the installed
      // locale.
      ResourceBundle rb = ResourceBundle.getBundle(NavTreeImpl.MESSAGESBUNDLENAME,
                                                   context.getBUILocale());
      StringBuffer out = new StringBuffer(HeraldImpl.pageHeader(rb.getString("DBTables.ReportTitle")));
      StringBuffer table = new StringBuffer("<table border=\"1\">\n<tr>");
      String[] headings = {"Table", "TblDesc", "Column", "Type", "ColDesc"};
      for (int i = 0; i < headings.length; i++)
         table.append("<th>").append(rb.getString("DBTables.ColumnHeading." + headings[i]))
            .append("</th>");
      table.append("</tr>\n");
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // The prepared "VALUES 1" statement is never executed; it only gives access to the
         // handle's connection for the metadata.
         DatabaseMetaData md = db.dbPrepStatement("VALUES 1").getConnection().getMetaData();
         // Lists every table in every schema; views and system tables are left out by the "TABLE"
         // type filter.
         ResultSet tables = md.getTables(null, null, "%", new String[] {"TABLE"});
         while (tables.next()) {
            String name = tables.getString("TABLE_NAME");
            String remarks = tables.getString("REMARKS");
            // Columns are limited to the current table's schema, so a table of the same name in
            // another schema does not add its columns.
            ResultSet cols = md.getColumns(null, tables.getString("TABLE_SCHEM"), name, "%");
            // first is true only for a table's first column row, so the table name and remarks
            // appear once and the following rows leave those cells blank.
            for (boolean first = true; cols.next(); first = false) {
               table.append("<tr><td>").append(first ? name : "").append("</td><td>")
                  .append(first ? HeraldImpl.escape(remarks) : "").append("</td><td>")
                  .append(cols.getString("COLUMN_NAME")).append("</td><td>")
                  .append(cols.getString("TYPE_NAME")).append("</td><td>")
                  .append(HeraldImpl.escape(cols.getString("REMARKS"))).append("</td></tr>\n");
            }
            cols.close();
         }
         tables.close();
         // The table is appended only when the whole metadata walk succeeded; after a failure,
         // only the error line comes after the header.
         out.append(table).append("</table>\n");
      } catch (DBException e) {
         out.append(errorLine(mw, e));
      } catch (SQLException e) {
         out.append(errorLine(mw, e));
      } finally {
         if (db != null)
            db.dbDrop();
      }
      // The body is closed on every path, including after an error.
      out.append("</body></html>\n");

      Properties reply = new Properties();
      reply.put("content", out.toString());
      reply.put("contentType", "text/html");
      reply.put("status", "200");
      mw.traceExit("DatabaseCommentsProc.serviceRequest");
      return reply;
   }

   /** Logs DBTables.DBException and returns it as the page's message line. */
   private static String errorLine(MessageWriter mw, Exception e) {
      // Writes the failure to the message log and also shows the same formatted text in the herald
      // at severity 3. A NavTreeException from setSeverity is ignored, so the line is still
      // produced.
      mw.writeMsg("DBTables.DBException", new Object[] {e.getMessage()});
      HeraldAPI herald = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
      herald.setMessage(mw.format("DBTables.DBException", new Object[] {e.getMessage()}));
      try {
         herald.setSeverity(3);
      } catch (NavTreeException ne) {
      }
      return herald.genHeraldHTML();
   }
}
