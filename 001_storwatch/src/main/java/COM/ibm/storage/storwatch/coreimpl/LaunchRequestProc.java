/*
 * Builds the CORELaunch page as an HTML reply. It queries each node's active services from that
 * node's most recent discovery run and writes one table row per service, with a link built from
 * protocol, address and port. A database failure is turned into an error message line on the page
 * instead. The connection is dropped in the finally block, and the page is always closed and
 * returned with status 200.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Processes CORELaunch requests: links to the web interfaces of the
 * discovered nodes, one per active service of each node's latest discovery
 * (CNODE, CSRVH), labelled with the management scope's service names.
 */
public class LaunchRequestProc implements RequestProcessor {

   /** The active services of each node's latest discovery run. */
   static final String SERVICES_SQL =
      "SELECT N.I_HOST_NAME, N.I_IP_ADDR, S.C_SERVICE_TYPE, S.N_PORT, S.C_PROTOCOL"
      + " FROM CNODE N, CSRVH S WHERE N.I_NODE_ENTITY = S.I_NODE_ENTITY"
      + " AND S.C_SERV_TYPE_STATUS = ? AND S.I_SCHH_TASK_SEQ ="
      + " (SELECT MAX(I_SCHH_TASK_SEQ) FROM CSRVH WHERE I_NODE_ENTITY = N.I_NODE_ENTITY)"
      + " ORDER BY N.I_HOST_NAME, N.I_IP_ADDR, S.N_PORT";

   public Properties serviceRequest(Context context, Properties request) {
      MessageWriter mw = NavTreeImpl.messageWriter();
      mw.traceEntry("LaunchRequestProc.serviceRequest");
      ResourceBundle rb = ResourceBundle.getBundle(NavTreeImpl.MESSAGESBUNDLENAME,
                                                   context.getBUILocale());
      // The management scope supplies the display names of the service type codes in each row.
      ManagementScopeAPI scope = (ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI");
      StringBuffer out = new StringBuffer(HeraldImpl.pageHeader(rb.getString("Launch.Title")));
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         Vector status = new Vector(1);
         // The query's single parameter is the status code AC, so services recorded with any other
         // status are left out.
         status.addElement("AC");
         Vector rows = db.dbQuery(db.dbPrepStatement(SERVICES_SQL), status);
         // With no rows the page shows only a note rather than an empty table.
         if (rows.size() == 0) {
            out.append("<p>").append(rb.getString("Launch.none")).append("</p>\n");
         } else {
            out.append("<table border=\"1\">\n<tr><th>")
               .append(rb.getString("Launch.ColumnHeading.Node")).append("</th><th>")
               .append(rb.getString("Launch.ColumnHeading.Service")).append("</th><th>")
               .append(rb.getString("Launch.ColumnHeading.Link")).append("</th></tr>\n");
            for (int i = 0; i < rows.size(); i++) {
               Vector row = (Vector) rows.elementAt(i);
               String host = (String) row.elementAt(0);
               String addr = (String) row.elementAt(1);
               String code = (String) row.elementAt(2);
               // A null protocol column falls back to http so that the link always has a scheme.
               String protocol = row.elementAt(4) == null ? "http" : (String) row.elementAt(4);
               // The label is the scope's locale-specific label for the code, then its stored
               // description, and the raw code is used when both are null.
               String label = scope.getBuiLabel(code, context.getBUILocale());
               if (label == null)
                  label = scope.getSTDescription(code, db);
               String url = protocol.trim() + "://" + addr.trim() + ":" + row.elementAt(3) + "/";
               // A node is shown as "host (address)", or by address alone when it has no host
               // name. Every cell and the href are escaped.
               out.append("<tr><td>")
                  .append(HeraldImpl.escape(host == null ? addr : host + " (" + addr + ")"))
                  .append("</td><td>").append(HeraldImpl.escape(label == null ? code : label))
                  .append("</td><td><a href=\"").append(HeraldImpl.escape(url))
                  .append("\" target=\"_blank\">").append(HeraldImpl.escape(url))
                  .append("</a></td></tr>\n");
            }
            out.append("</table>\n");
         }
      } catch (DBException e) {
         // The failure is both written through the message writer and shown on the page as a
         // herald line.
         mw.writeMsg("Launch.DBException", new Object[] {e.getMessage()});
         HeraldAPI herald = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
         herald.setMessage(mw.format("Launch.DBException", new Object[] {e.getMessage()}));
         try {
            // Severity 3 is the error level, which lies inside the accepted 1 to 4 range, so the
            // exception cannot arise here and is ignored.
            herald.setSeverity(3);
         } catch (NavTreeException ne) {
         }
         out.append(herald.genHeraldHTML());
      } finally {
         if (db != null)
            db.dbDrop();
      }
      // The closing tags come after the try, so the page is complete whether the query succeeded
      // or failed.
      out.append("</body></html>\n");

      Properties reply = new Properties();
      reply.put("content", out.toString());
      reply.put("contentType", "text/html");
      reply.put("status", "200");
      mw.traceExit("LaunchRequestProc.serviceRequest");
      return reply;
   }
}
