/*
 * Handles a user change in two passes on the same user id. An unknown id goes back to the user
 * list with an error message. Without a save parameter it fills the form from the stored record.
 * With save, it writes the posted password and roles and lists the users again with a
 * confirmation.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREModifyUser: shows the form that changes the user's password and
 * roles; with save posted, stores them (an empty password keeps the old one).
 */
public class ModifyUserRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      String userid = in.getProperty("userid", "");
      UserMgrImpl users = new UserMgrImpl();
      Vector user = users.read(userid, db);
      if (user == null) {
         listUsers(db, mw, page);
         return mw.format("UserAdmin.noSuchUser", new Object[] {userid});
      }
      if (in.getProperty("save") == null) {
         userForm(userid, (String) user.elementAt(2), db, mw, page);
         return null;
      }
      String password = in.getProperty("password", "");
      // The roles written are chosen by selected from the role ids read from the database, using
      // the posted role. parameters; an empty password is passed on as null.
      users.write(userid, password.length() == 0 ? null : password,
                  selected(in, "role.", AddUserRequestProc.roleIds(db)), db);
      listUsers(db, mw, page);
      return mw.format("UserAdmin.userModified", new Object[] {userid});
   }
}
