package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;

/**
 * COREActiveUsers: lists the signed-on sessions, with the selection for
 * forcing them off.
 */
public class ActiveUsersRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page) {
      // Only lists the sessions. The null return leaves the message line empty.
      listSessions(mw, page);
      return null;
   }
}
