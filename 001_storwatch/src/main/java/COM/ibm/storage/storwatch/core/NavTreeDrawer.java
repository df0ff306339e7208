package COM.ibm.storage.storwatch.core;

/**
 * One application's part of the navigation tree.
 */
public interface NavTreeDrawer {

   void addItem(NavTreeItem item) throws NavTreeException;

   /**
    * Shows this drawer expanded instead of closed.
    */
   void setDrawerOpen();
}
