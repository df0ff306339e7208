/*
 * Holds the settings an application gives one navigation entry and writes the entry as an HTML
 * list item. The container subclass reuses genLink and genHelpLinks, and the drawer reuses
 * helpLink. The added flag is set only through the drawer's take, which stops an entry being
 * placed twice. Labels, titles, URLs and help texts are escaped before output.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.NavTreeItem;
import java.util.ResourceBundle;

/**
 * An entry of the navigation tree: a label that opens its page in the work
 * area, with links to its help.
 */
public class NavTreeItemImpl implements NavTreeItem {

   String id;
   String label;
   String title;
   String subtitle;
   String fieldhelpURL;
   String helpIndexURL;
   String helpTopicsURL;
   String filenameURL;
   /**
    * Chooses the list item's CSS class: task when set, page otherwise.
    */
   boolean isTask;
   /** Set when the entry is put into a drawer or a container. */
   boolean added;

   NavTreeItemImpl(String id) {
      this.id = id;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public void setFieldhelpURL(String url) {
      fieldhelpURL = url;
   }

   public void setHelpIndexURL(String url) {
      helpIndexURL = url;
   }

   public void setHelpTopicsURL(String url) {
      helpTopicsURL = url;
   }

   public void setFilenameURL(String url) {
      filenameURL = url;
   }

   public void task() {
      isTask = true;
   }

   public void nonTask() {
      isTask = false;
   }

   /** Writes the entry as a list item: its page link, then its help links. */
   void genHTML(StringBuffer out, ResourceBundle rb) {
      out.append("<li class=\"").append(isTask ? "task" : "page").append("\">");
      genLink(out);
      genHelpLinks(out, rb);
      out.append("</li>\n");
   }

   void genLink(StringBuffer out) {
      // Without a label the id is shown. Without a page URL the text is written plain, with no
      // link.
      String text = HeraldImpl.escape(label != null ? label : id);
      if (filenameURL == null) {
         out.append(text);
      } else {
         out.append("<a href=\"").append(HeraldImpl.escape(filenameURL))
            .append("\" target=\"bottom\"");
         if (title != null)
            out.append(" title=\"").append(HeraldImpl.escape(title)).append("\"");
         out.append(">").append(text).append("</a>");
      }
   }

   void genHelpLinks(StringBuffer out, ResourceBundle rb) {
      // Each help link is written only when its URL is set. Its texts come from the caller's
      // bundle, where a missing key makes getString throw MissingResourceException.
      if (fieldhelpURL != null)
         helpLink(out, fieldhelpURL, rb.getString("NavTree.FieldHelp"),
                  rb.getString("NavTree.FieldHelpTitle"));
      if (helpTopicsURL != null)
         helpLink(out, helpTopicsURL, rb.getString("NavTree.HelpTopics"),
                  rb.getString("NavTree.HelpTopicsTitle"));
   }

   static void helpLink(StringBuffer out, String url, String text, String title) {
      // The help opens in the window named help, apart from the work area.
      out.append(" <a class=\"help\" href=\"").append(HeraldImpl.escape(url))
         .append("\" target=\"help\" title=\"").append(HeraldImpl.escape(title)).append("\">")
         .append(HeraldImpl.escape(text)).append("</a>");
   }
}
