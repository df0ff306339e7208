/*
 * Builds an HTML page that checks three framework services in turn and reports, in one table row
 * each, whether each answered: the request registry, the database and the message log. Each check
 * runs in its own try block, so a failing service turns only its own row into a failure text and
 * the later checks still run. The message check writes a log message and then reads it back from
 * the CMSGS table, so it exercises both the message writer and the database. Labels and answer
 * texts come from the messages bundle in the user's locale.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Processes CORETestFunction requests: a page that asks the running
 * framework's registry, database and message log for an answer and shows
 * what answered.
 */
public class TestFunctionRequestProc implements RequestProcessor {

   public Properties serviceRequest(Context context, Properties request) {
      MessageWriter mw = NavTreeImpl.messageWriter();
      mw.traceEntry("TestFunctionRequestProc.serviceRequest");
      ResourceBundle rb = ResourceBundle.getBundle(NavTreeImpl.MESSAGESBUNDLENAME,
                                                   context.getBUILocale());
      StringBuffer out = new StringBuffer(HeraldImpl.pageHeader(rb.getString("TestFunction.Title")));
      out.append("<table border=\"1\">\n<tr><th>")
         .append(rb.getString("TestFunction.ColumnHeading.Service")).append("</th><th>")
         .append(rb.getString("TestFunction.ColumnHeading.Result")).append("</th></tr>\n");

      // the registry: the processor registered for this request
      String result;
      try {
         // Without a request property, the registry is asked for this processor's own name.
         String name = request.getProperty("request", "CORETestFunction");
         RequestProcessor rp =
            ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getRequestProcessor(name);
         // The inner answer fills the registry text with the class name and the request name, and
         // the outer answer wraps it in the answered text. A null processor from the registry
         // makes getClass throw, and the catch turns that into the failed row.
         result = answer(rb, "TestFunction.answered", answer(rb, "TestFunction.registryAnswer",
                                                             rp.getClass().getName(), name), null);
      } catch (Exception e) {
         result = answer(rb, "TestFunction.failed", e.toString(), null);
      }
      row(out, rb.getString("TestFunction.Registry"), result);

      // the database: the settings table
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         Vector rows = db.dbQuery(vector("CSWCS"), vector("I_CFG_KEY"));
         result = answer(rb, "TestFunction.answered", answer(rb, "TestFunction.databaseAnswer",
                                                             Integer.toString(rows.size()), "CSWCS"), null);
      } catch (Exception e) {
         result = answer(rb, "TestFunction.failed", e.toString(), null);
      } finally {
         if (db != null)
            db.dbDrop();
         // Cleared so that the finally of the message check does not drop this handle a second
         // time if getDatabase there throws.
         db = null;
      }
      row(out, rb.getString("TestFunction.Database"), result);

      // the messages: a message written to the log and read back from it
      try {
         // The current time makes the logged text differ from earlier runs, so the lookup matches
         // this run's message.
         Object[] args = new Object[] {Long.toString(System.currentTimeMillis())};
         mw.writeMsg("TestFunction.logged", args);
         String text = mw.format("TestFunction.logged", args);
         // The id is the text before the first space and the rest is the message body. Text
         // without a space makes substring throw, and the row fails.
         String id = text.substring(0, text.indexOf(' '));
         db = APIFactory.getDatabase(true);
         Vector vals = vector(id);
         vals.addElement(text.substring(text.indexOf(' ') + 1));
         Vector cols = vector("I_MSGID");
         cols.addElement("X_MESSAGE");
         // Looks in CMSGS for a row whose I_MSGID and X_MESSAGE equal the id and the body. No row
         // means the written message did not reach the table.
         Vector rows = db.dbQuery(vector("CMSGS"), vector("I_MSGID"), cols, null, vals);
         result = rows.size() > 0
            ? answer(rb, "TestFunction.answered", answer(rb, "TestFunction.messagesAnswer", id, null), null)
            : answer(rb, "TestFunction.failed", answer(rb, "TestFunction.notLogged", id, null), null);
      } catch (Exception e) {
         result = answer(rb, "TestFunction.failed", e.toString(), null);
      } finally {
         if (db != null)
            db.dbDrop();
      }
      row(out, rb.getString("TestFunction.Messages"), result);

      out.append("</table>\n</body></html>\n");
      Properties reply = new Properties();
      reply.put("content", out.toString());
      reply.put("contentType", "text/html");
      reply.put("status", "200");
      mw.traceExit("TestFunctionRequestProc.serviceRequest");
      return reply;
   }

   private static String answer(ResourceBundle rb, String key, String arg0, String arg1) {
      // Apostrophes are doubled so MessageFormat prints them instead of treating them as quote
      // marks. arg1 is used only where the bundle text has {1}.
      return MessageFormat.format(rb.getString(key).replace("'", "''"), new Object[] {arg0, arg1});
   }

   private static void row(StringBuffer out, String service, String result) {
      // Only the result is escaped, since it may hold exception text. The service label is
      // inserted exactly as it comes from the bundle.
      out.append("<tr><td>").append(service).append("</td><td>")
         .append(HeraldImpl.escape(result)).append("</td></tr>\n");
   }

   private static Vector vector(String item) {
      Vector v = new Vector(2);
      v.addElement(item);
      return v;
   }
}
