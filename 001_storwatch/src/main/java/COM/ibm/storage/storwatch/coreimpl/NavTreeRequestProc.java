/*
 * Builds the navigation page. For each application the servlet reports, it creates a drawer named
 * after the application's simple class name, lets the application fill it, and appends the
 * drawer's HTML at once. The texts come from the core bundle in the user's locale, and the page is
 * returned as a text/html reply with status 200.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Processes CORENavTree requests: the navigation page, with one drawer per
 * application started, each filled by the application's addNavTreeItems.
 * Its links open their pages in the work-area frame "bottom".
 */
public class NavTreeRequestProc implements RequestProcessor {

   public Properties serviceRequest(Context context, Properties request) {
      MessageWriter mw = NavTreeImpl.messageWriter();
      mw.traceEntry("NavTreeRequestProc.serviceRequest");
      ResourceBundle rb = ResourceBundle.getBundle(NavTreeImpl.MESSAGESBUNDLENAME,
                                                   context.getBUILocale());
      StringBuffer out = new StringBuffer();
      out.append("<html><head><title>").append(rb.getString("NavTree.Title"))
         .append("</title>\n<link href=\"/StorWatch/styles/sw_Style_borders.css\" ")
         .append("rel=\"stylesheet\" type=\"text/css\">\n</head><body class=\"nav\">\n");
      Vector apps = StorWatchServlet.getApplications();
      for (int i = 0; i < apps.size(); i++) {
         Application app = (Application) apps.elementAt(i);
         String name = app.getClass().getName();
         // The part after the last dot becomes the fallback heading; a class name with no dot is
         // used whole, since lastIndexOf then returns -1.
         NavTreeDrawerImpl drawer = new NavTreeDrawerImpl(name.substring(name.lastIndexOf('.') + 1));
         // The drawer must be filled before genHTML, because its heading and help index are taken
         // from the entries present at that point.
         app.addNavTreeItems(drawer, context);
         drawer.genHTML(out, rb);
      }
      out.append("</body></html>\n");

      Properties reply = new Properties();
      reply.put("content", out.toString());
      reply.put("contentType", "text/html");
      reply.put("status", "200");
      mw.traceExit("NavTreeRequestProc.serviceRequest");
      return reply;
   }
}
