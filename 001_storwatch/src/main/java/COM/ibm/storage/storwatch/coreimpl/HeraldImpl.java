package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.NavTreeException;
import java.util.ResourceBundle;

/**
 * The message line shown at the top of a page: a message with its
 * severity, and the id of the object it is about. A new instance is made
 * for each APIFactory.getAPI("HeraldAPI").
 */
public class HeraldImpl implements HeraldAPI {

   private String message;
   /**
    * Information until setSeverity is called.
    */
   private int severity = 1;
   private String objectid;

   public void setMessage(String message) {
      this.message = message;
   }

   /** 1 information, 2 warning, 3 error, 4 severe error; any other value is refused. */
   public void setSeverity(int severity) throws NavTreeException {
      // The value also picks the CSS class and the Herald.severity.<n> bundle key, so it must stay
      // from 1 to 4.
      if (severity < 1 || severity > 4)
         throw new NavTreeException(NavTreeImpl.messageWriter().format("Herald.badSeverity",
            new Object[] {Integer.toString(severity)}));
      this.severity = severity;
   }

   public void setObjectid(String objectid) {
      this.objectid = objectid;
   }

   /** The message line as HTML; empty when no message is set. */
   public String genHeraldHTML() {
      // Without a message this returns nothing, so callers can append the result unconditionally.
      if (message == null || message.length() == 0)
         return "";
      ResourceBundle rb = ResourceBundle.getBundle(NavTreeImpl.MESSAGESBUNDLENAME,
                                                   APIFactory.getInstalledLocale());
      StringBuffer out = new StringBuffer("<div class=\"herald severity" + severity + "\"");
      if (objectid != null)
         out.append(" id=\"").append(escape(objectid)).append("\"");
      out.append("><b>").append(rb.getString("Herald.severity." + severity)).append(":</b> ")
         .append(escape(message)).append("</div>\n");
      return out.toString();
   }

   /** The text with the HTML special characters written as entities. */
   static String escape(String text) {
      // Null becomes empty so callers can pass optional values.
      if (text == null)
         return "";
      StringBuffer out = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         // Double quotes are escaped so the result fits in double-quoted attributes. For example,
         // a<"b" becomes a&lt;&quot;b&quot;.
         if (c == '&')
            out.append("&amp;");
         else if (c == '<')
            out.append("&lt;");
         else if (c == '>')
            out.append("&gt;");
         else if (c == '"')
            out.append("&quot;");
         else
            out.append(c);
      }
      return out.toString();
   }

   /** The start of a Core page up to its heading. */
   static String pageHeader(String title) {
      // The title is inserted as given, so callers pass text already fit for HTML.
      return "<html><head><title>" + title + "</title>\n"
         + "<link href=\"/StorWatch/styles/sw_Style_borders.css\" rel=\"stylesheet\""
         + " type=\"text/css\">\n</head><body>\n<h2>" + title + "</h2>\n";
   }
}
