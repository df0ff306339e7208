/*
 * Handles a role change in two passes on the same role id, going back to the role list with an
 * error message when the id is not found. Without a save parameter it shows the role's current
 * settings in the form; with save, it writes what was posted and lists the roles again.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;

/**
 * COREModifyRole: shows the form that changes the role's name and
 * authorities; with save posted, stores them.
 */
public class ModifyRoleRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      String roleid = in.getProperty("roleid", "");
      RoleMgrImpl roleMgr = new RoleMgrImpl();
      RoleImpl role = roleMgr.read(roleid, db);
      if (role == null) {
         listRoles(ctx, db, mw, page);
         return mw.format("UserAdmin.noSuchRole", new Object[] {roleid});
      }
      if (in.getProperty("save") == null) {
         roleForm(ctx, role, mw, page);
         // A null message means no message line, so the form alone makes up the page.
         return null;
      }
      roleMgr.write(AddRoleRequestProc.posted(ctx, in, roleid), db, ctx);
      listRoles(ctx, db, mw, page);
      return mw.format("UserAdmin.roleModified", new Object[] {roleid});
   }
}
