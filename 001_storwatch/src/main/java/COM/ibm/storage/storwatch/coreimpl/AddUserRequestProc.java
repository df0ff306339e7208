package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREAddUser: adds the posted user (userid, password, role.&lt;role id&gt;
 * for each role held); a user id that is empty or taken and an empty
 * password are refused.
 */
public class AddUserRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      // Only the user id is trimmed, so a blank-only id counts as empty while spaces in a password
      // are kept.
      String userid = in.getProperty("userid", "").trim();
      String password = in.getProperty("password", "");
      UserMgrImpl users = new UserMgrImpl();
      String msg;
      if (userid.length() == 0) {
         msg = mw.format("UserAdmin.noUserid");
      } else if (password.length() == 0) {
         msg = mw.format("UserAdmin.noPassword");
      } else if (users.read(userid, db) != null) {
         msg = mw.format("UserAdmin.duplicateUser", new Object[] {userid});
      } else {
         users.write(userid, password, selected(in, "role.", roleIds(db)), db);
         msg = mw.format("UserAdmin.userAdded", new Object[] {userid});
      }
      // The user list is rebuilt whether the add succeeded or was refused.
      listUsers(db, mw, page);
      return msg;
   }

   /** The ids of the defined roles. */
   static Vector roleIds(Database db) throws Exception {
      Vector roles = new RoleMgrImpl().readAll(db);
      Vector ids = new Vector();
      for (int i = 0; i < roles.size(); i++)
         ids.addElement(((RoleImpl) roles.elementAt(i)).getId());
      return ids;
   }
}
