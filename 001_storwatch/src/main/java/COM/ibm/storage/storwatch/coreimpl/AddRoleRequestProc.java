package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREAddRole: adds the posted role (roleid, rolename, auth.&lt;authority&gt;
 * for each authority granted, from the registered authorities); a role id
 * that is empty, holds a comma or is taken is refused. An empty name is
 * the role id.
 */
public class AddRoleRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      // Trimmed, so " R1 " and "R1" are the same id. An absent parameter becomes empty and is
      // refused below.
      String roleid = in.getProperty("roleid", "").trim();
      RoleMgrImpl roleMgr = new RoleMgrImpl();
      String msg;
      if (roleid.length() == 0 || roleid.indexOf(',') >= 0) {
         msg = mw.format("UserAdmin.noRoleid");
      } else if (roleMgr.read(roleid, db) != null) {
         msg = mw.format("UserAdmin.duplicateRole", new Object[] {roleid});
      } else {
         roleMgr.write(posted(ctx, in, roleid), db, ctx);
         msg = mw.format("UserAdmin.roleAdded", new Object[] {roleid});
      }
      // Lists the roles in every branch, so the page shows them after a refusal as well.
      listRoles(ctx, db, mw, page);
      return msg;
   }

   /** The role of this id with the posted name and authorities. */
   static RoleImpl posted(Context ctx, Properties in, String roleid) {
      String name = in.getProperty("rolename", "").trim();
      // Row 0 of the registered authorities holds the codes that may be granted.
      String[] codes = authorities(ctx)[0];
      Vector choices = new Vector();
      for (int i = 0; i < codes.length; i++)
         choices.addElement(codes[i]);
      // A blank name becomes the id: roleid "OPS" with an empty rolename gives a role named "OPS".
      return new RoleImpl(roleid, name.length() == 0 ? roleid : name, selected(in, "auth.", choices));
   }
}
