/*
 * Builds the status page as one HTML string: a header, then the section each registered helper
 * writes, in the order the registration API returns them, or a note when there is none. The page
 * goes back as content with status 200, so the front controller writes it directly instead of
 * forwarding to a JSP.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.StatusDisplayHelper;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Processes COREStatus requests: the Status page, into which each
 * registered StatusDisplayHelper writes its section.
 */
public class StatusRequestProc implements RequestProcessor {

   public Properties serviceRequest(Context context, Properties request) {
      MessageWriter mw = NavTreeImpl.messageWriter();
      mw.traceEntry("StatusRequestProc.serviceRequest");
      // Page text follows the session's browser locale, not the installed one.
      ResourceBundle rb = ResourceBundle.getBundle(NavTreeImpl.MESSAGESBUNDLENAME,
                                                   context.getBUILocale());
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      pw.println(HeraldImpl.pageHeader(rb.getString("Status.Title")));
      StatusDisplayHelper[] helpers =
         ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getStatusDisplayHelpers();
      if (helpers.length == 0)
         pw.println("<p>" + rb.getString("Status.none") + "</p>");
      for (int i = 0; i < helpers.length; i++) {
         helpers[i].addStatusInfo(context, pw);
         // Flushing after each helper moves its output into the StringWriter before the next one
         // writes.
         pw.flush();
      }
      pw.println("</body></html>");
      pw.flush();

      Properties reply = new Properties();
      reply.put("content", sw.toString());
      reply.put("contentType", "text/html");
      reply.put("status", "200");
      mw.traceExit("StatusRequestProc.serviceRequest");
      return reply;
   }
}
