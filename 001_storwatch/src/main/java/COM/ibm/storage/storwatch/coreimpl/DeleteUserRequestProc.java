/*
 * Deletes the posted user if it exists, reports the result and lists the users again.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;

/**
 * COREDeleteUser: deletes the user.
 */
public class DeleteUserRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      // The id is used as posted, without trimming.
      String userid = in.getProperty("userid", "");
      UserMgrImpl users = new UserMgrImpl();
      String msg;
      // An unknown user id is only reported; nothing is deleted.
      if (users.read(userid, db) == null) {
         msg = mw.format("UserAdmin.noSuchUser", new Object[] {userid});
      } else {
         users.delete(userid, db);
         msg = mw.format("UserAdmin.userDeleted", new Object[] {userid});
      }
      listUsers(db, mw, page);
      return msg;
   }
}
