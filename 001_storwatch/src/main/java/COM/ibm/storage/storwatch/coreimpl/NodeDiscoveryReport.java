/*
 * Writes the summary section of a node discovery run to the given writer for the task status page.
 * It reads the run's counts from CDSTT, the per-type service counts from CDSSD and the active
 * services from CSRVH, each keyed by the run's sequence number. Service types are labelled through
 * the management scope. A run with no CDSTT row gets only a note, and a database error is traced
 * and its message written in place of the rest.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.TaskSummaryHelper;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Task Status summary of a node discovery run: its counts (CDSTT), the
 * services found per type (CDSSD) and the services it recorded (CSRVH).
 */
public class NodeDiscoveryReport implements TaskSummaryHelper {

   public void addSummaryInfo(Context cx, Integer seqNum, PrintWriter pw) {
      // The writer uses the user's locale and the discovery bundle, so every heading and note
      // below comes from that bundle.
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         cx.getBUILocale(), "CORE", NodeDiscoveryTask.BUNDLE);
      mw.traceEntry("NodeDiscoveryReport.addSummaryInfo", new Object[] {seqNum});
      ManagementScopeAPI ms = (ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI");
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // The four columns are read in the same order as the keys array below, so column i is
         // shown under NodeDiscoveryReport.<keys[i]>; for example, Q_ADDR_TRIED appears under
         // NodeDiscoveryReport.tried.
         Vector rows = db.dbQuery(v("CDSTT"), v("Q_ADDR_TRIED", "Q_NODES_FOUND", "Q_SERV_FOUND", "Q_NODES_INACTIVE"),
                                  v("I_SCHH_TASK_SEQ"), null, v(seqNum));
         pw.println("<h3>" + mw.format("NodeDiscoveryReport.title") + "</h3>");
         if (rows.size() == 0) {
            pw.println("<p>" + mw.format("NodeDiscoveryReport.none") + "</p>");
            // Returning inside the try still runs the finally block, so the connection is dropped
            // and the exit is traced.
            return;
         }
         Vector counts = (Vector) rows.elementAt(0);
         String[] keys = {"tried", "nodes", "services", "inactive"};
         pw.println("<table border=\"1\">");
         for (int i = 0; i < keys.length; i++)
            pw.println("<tr><th align=\"left\">" + mw.format("NodeDiscoveryReport." + keys[i])
                       + "</th><td>" + counts.elementAt(i) + "</td></tr>");
         // The per-type counts are appended as further rows of the same table, one per CDSSD row.
         rows = db.dbQuery(v("CDSSD"), v("C_SERVICE_TYPE", "Q_SERV_FOUND"), v("I_SCHH_TASK_SEQ"), null, v(seqNum));
         for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.elementAt(i);
            pw.println("<tr><th align=\"left\">" + label(ms, (String) row.elementAt(0), cx, db)
                       + "</th><td>" + row.elementAt(1) + "</td></tr>");
         }
         pw.println("</table>");

         // The node entity of each service row is looked up in this map to print its address.
         Hashtable addrs = NodeGroupRequestProc.addresses(db);
         // Only services the run recorded with status AC are listed.
         rows = db.dbQuery(v("CSRVH"), v("I_NODE_ENTITY", "C_SERVICE_TYPE", "N_PORT"),
                           v("I_SCHH_TASK_SEQ", "C_SERV_TYPE_STATUS"), null, v(seqNum, "AC"));
         // When the run recorded no active services, the second table is left out.
         if (rows.size() > 0) {
            pw.println("<table border=\"1\"><tr><th>" + mw.format("NodeDiscoveryReport.address") + "</th><th>"
                       + mw.format("NodeDiscoveryReport.port") + "</th><th>"
                       + mw.format("NodeDiscoveryReport.type") + "</th></tr>");
            for (int i = 0; i < rows.size(); i++) {
               Vector row = (Vector) rows.elementAt(i);
               pw.println("<tr><td>" + addrs.get(row.elementAt(0)) + "</td><td>" + row.elementAt(2) + "</td><td>"
                          + label(ms, (String) row.elementAt(1), cx, db) + "</td></tr>");
            }
            pw.println("</table>");
         }
      } catch (DBException e) {
         mw.traceException(e);
         // The database message takes the place of whatever part of the report had not yet been
         // written.
         pw.println("<p>" + e.getMessage() + "</p>");
      } finally {
         if (db != null)
            db.dbDrop();
         mw.traceExit("NodeDiscoveryReport.addSummaryInfo");
      }
   }

   /** The label of a service type in the user's locale, a custom type's display name, or the code. */
   static String label(ManagementScopeAPI ms, String code, Context cx, Database db) throws DBException {
      // Tries the scope's locale-specific label first, then the stored description, and uses the
      // raw code when both are null.
      String label = ms.getBuiLabel(code, cx.getBUILocale());
      if (label == null)
         label = ms.getSTDescription(code, db);
      return label == null ? code : label;
   }

   /**
    * Delegates to DefineMgmtScopeRequestProc.v, which lets the query arguments above be written as
    * inline lists.
    */
   static Vector v(Object... items) {
      return DefineMgmtScopeRequestProc.v(items);
   }
}
