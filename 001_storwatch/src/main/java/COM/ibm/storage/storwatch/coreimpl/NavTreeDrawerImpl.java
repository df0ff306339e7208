/*
 * Collects an application's top-level entries and writes them as one collapsible details section
 * of the navigation page. Every entry passes through take, which lets each entry be placed only
 * once across drawers and containers. genHTML writes the heading, then the entries in order, then
 * a single help-index link when any top-level entry has one.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * One application's part of the navigation tree. It is headed by the
 * subtitle of its first entry (else the given name) and shown closed
 * unless the application opens it.
 */
public class NavTreeDrawerImpl implements NavTreeDrawer {

   private String name;
   private Vector items = new Vector();
   private boolean open;

   NavTreeDrawerImpl(String name) {
      this.name = name;
   }

   public void addItem(NavTreeItem item) throws NavTreeException {
      items.addElement(take(item));
   }

   public void setDrawerOpen() {
      open = true;
   }

   /** The entry, marked as placed; an entry can be placed once. */
   static NavTreeItemImpl take(NavTreeItem item) throws NavTreeException {
      // Objects of another implementation are refused, as are entries already placed. The message
      // names the entry's id, or the object itself when it is not a NavTreeItemImpl.
      if (!(item instanceof NavTreeItemImpl) || ((NavTreeItemImpl) item).added)
         throw new NavTreeException(NavTreeImpl.messageWriter().format("NavTree.notAdded",
            new Object[] {item instanceof NavTreeItemImpl ? ((NavTreeItemImpl) item).id : item}));
      ((NavTreeItemImpl) item).added = true;
      return (NavTreeItemImpl) item;
   }

   void genHTML(StringBuffer out, ResourceBundle rb) {
      String heading = name;
      String helpIndex = null;
      for (int i = 0; i < items.size(); i++) {
         NavTreeItemImpl item = (NavTreeItemImpl) items.elementAt(i);
         // Only the first entry's subtitle can replace the drawer name; if the first entry has
         // none, a later entry's subtitle is ignored.
         if (i == 0 && item.subtitle != null)
            heading = item.subtitle;
         // The first non-null helpIndexURL among the top-level entries wins; nested children are
         // not searched.
         if (helpIndex == null)
            helpIndex = item.helpIndexURL;
      }
      out.append(open ? "<details open>" : "<details>").append("<summary class=\"drawer\">")
         .append(HeraldImpl.escape(heading)).append("</summary>\n<ul>\n");
      for (int i = 0; i < items.size(); i++)
         ((NavTreeItemImpl) items.elementAt(i)).genHTML(out, rb);
      out.append("</ul>\n");
      if (helpIndex != null) {
         // The same bundle text serves as both the link text and its tooltip.
         String text = rb.getString("NavTree.HelpIndex");
         NavTreeItemImpl.helpLink(out, helpIndex, text, text);
      }
      out.append("</details>\n");
   }
}
