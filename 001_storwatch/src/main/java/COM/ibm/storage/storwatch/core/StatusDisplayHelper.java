package COM.ibm.storage.storwatch.core;

import java.io.PrintWriter;

/**
 * Writes an application's section of the Status page.
 */
public interface StatusDisplayHelper {

   /**
    * cx gives the session's user and locale for writing the section.
    */
   void addStatusInfo(Context cx, PrintWriter pw);
}
