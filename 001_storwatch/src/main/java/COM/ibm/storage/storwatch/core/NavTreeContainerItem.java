package COM.ibm.storage.storwatch.core;

/**
 * A navigation tree entry that holds other entries.
 */
public interface NavTreeContainerItem extends NavTreeItem {

   /**
    * Nests an entry below this one; a refused entry throws NavTreeException.
    */
   void addItem(NavTreeItem item) throws NavTreeException;
}
