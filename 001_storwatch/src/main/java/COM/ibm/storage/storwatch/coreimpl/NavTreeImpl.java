/*
 * Creates plain and container entries for the navigation tree after checking that the id is
 * neither null nor empty. It also supplies the CORE message writer that the navigation classes use
 * for their error texts. Each messageWriter call asks the MessagesAPI for a new writer bound to
 * the installed locale and the core message bundle.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.NavTreeAPI;
import COM.ibm.storage.storwatch.core.NavTreeContainerItem;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;

/**
 * Creates the entries of the navigation tree, to be retrieved from the
 * APIFactory as "NavTreeAPI".
 */
public class NavTreeImpl implements NavTreeAPI {

   /**
    * The request processors load their page texts from the same bundle in the user's locale.
    */
   static final String MESSAGESBUNDLENAME =
      "COM.ibm.storage.storwatch.core.resources.UICoreMessages";

   public NavTreeItem createItem(String id) throws NavTreeException {
      checkId(id);
      return new NavTreeItemImpl(id);
   }

   public NavTreeContainerItem createContainerItem(String id) throws NavTreeException {
      checkId(id);
      return new NavTreeContainerItemImpl(id);
   }

   private static void checkId(String id) throws NavTreeException {
      if (id == null || id.length() == 0)
         throw new NavTreeException(messageWriter().format("NavTree.noId"));
   }

   static MessageWriter messageWriter() {
      return ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "CORE", MESSAGESBUNDLENAME);
   }
}
