package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;

/**
 * COREUserAuth: lists the users and their roles, with the form that adds a user.
 */
public class UserAuthRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      listUsers(db, mw, page);
      // There is no message, so the page holds only the user list and the add form.
      return null;
   }
}
