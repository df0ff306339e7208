/*
 * Deletes the role ids checked on the form, but only when no user holds any of them. It checks
 * every user's held roles against the selection first and stops at the first conflict, which names
 * the role and the user. After that it lists the roles again.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREDeleteRoles: deletes the selected roles (sel.&lt;role id&gt;). When a
 * user still holds one of them, none is deleted.
 */
public class DeleteRolesRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      // The checked role ids, limited to the defined roles and split into a Vector.
      Vector sel = RoleImpl.split(selected(in, "sel.", AddUserRequestProc.roleIds(db)));
      String msg = null;
      Vector users = new UserMgrImpl().readAll(db);
      // Both loops stop at the first conflict, so only one role and user pair is reported.
      for (int i = 0; i < users.size() && msg == null; i++) {
         Vector user = (Vector) users.elementAt(i);
         Vector held = RoleImpl.split((String) user.elementAt(1));
         for (int j = 0; j < sel.size() && msg == null; j++) {
            if (held.contains(sel.elementAt(j)))
               msg = mw.format("UserAdmin.roleInUse", new Object[] {sel.elementAt(j), user.elementAt(0)});
         }
      }
      // With nothing selected, no role is deleted and noneSelected is reported.
      if (sel.size() == 0) {
         msg = mw.format("UserAdmin.noneSelected");
      } else if (msg == null) {
         RoleMgrImpl roleMgr = new RoleMgrImpl();
         for (int j = 0; j < sel.size(); j++)
            roleMgr.delete((String) sel.elementAt(j), db);
         // The message counts the selected roles, each of which was deleted.
         msg = mw.format("UserAdmin.rolesDeleted", new Object[] {new Integer(sel.size())});
      }
      listRoles(ctx, db, mw, page);
      return msg;
   }
}
