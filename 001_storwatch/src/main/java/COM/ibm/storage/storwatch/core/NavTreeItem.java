package COM.ibm.storage.storwatch.core;

/**
 * An entry of the navigation tree.
 */
public interface NavTreeItem {

   /**
    * Each setter throws NavTreeException for a value the entry cannot take; task and nonTask never
    * throw.
    */
   void setLabel(String label) throws NavTreeException;

   void setTitle(String title) throws NavTreeException;

   void setSubtitle(String subtitle) throws NavTreeException;

   void setFieldhelpURL(String url) throws NavTreeException;

   void setHelpIndexURL(String url) throws NavTreeException;

   void setHelpTopicsURL(String url) throws NavTreeException;

   void setFilenameURL(String url) throws NavTreeException;

   /** The entry starts a task. */
   void task();

   /** The entry only shows a page. */
   void nonTask();
}
