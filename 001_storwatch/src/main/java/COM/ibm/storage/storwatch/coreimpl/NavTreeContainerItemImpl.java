/*
 * Nests entries under one navigation tree entry. addItem accepts only entries not yet placed
 * anywhere. genHTML writes the entry's own link and help links as the summary of an open details
 * element, followed by each child's HTML in insertion order.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.NavTreeContainerItem;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A navigation tree entry that holds other entries; it is shown open.
 */
public class NavTreeContainerItemImpl extends NavTreeItemImpl implements NavTreeContainerItem {

   Vector items = new Vector();

   NavTreeContainerItemImpl(String id) {
      super(id);
   }

   public void addItem(NavTreeItem item) throws NavTreeException {
      // take marks the child as placed, so adding it again here or to a drawer is refused.
      items.addElement(NavTreeDrawerImpl.take(item));
   }

   void genHTML(StringBuffer out, ResourceBundle rb) {
      out.append("<li class=\"").append(isTask ? "task" : "page")
         .append("\"><details open><summary>");
      genLink(out);
      genHelpLinks(out, rb);
      out.append("</summary>\n<ul>\n");
      for (int i = 0; i < items.size(); i++)
         ((NavTreeItemImpl) items.elementAt(i)).genHTML(out, rb);
      out.append("</ul></details></li>\n");
   }
}
