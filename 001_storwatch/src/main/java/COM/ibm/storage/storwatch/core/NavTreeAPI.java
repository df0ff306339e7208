package COM.ibm.storage.storwatch.core;

/**
 * Creates the entries of the navigation tree.
 */
public interface NavTreeAPI {

   /**
    * The id names the entry; an id the tree cannot take throws NavTreeException.
    */
   NavTreeItem createItem(String id) throws NavTreeException;

   NavTreeContainerItem createContainerItem(String id) throws NavTreeException;
}
