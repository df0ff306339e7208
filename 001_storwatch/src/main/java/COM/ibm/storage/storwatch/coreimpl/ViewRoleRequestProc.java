/*
 * Shows one role for COREViewRole: reads it by the posted roleid, lists the registered authorities
 * it holds with their descriptions, and links back to the role page. An unknown or missing id gets
 * the role list and a noSuchRole message instead.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREViewRole: shows the role's name and its authorities with their descriptions.
 */
public class ViewRoleRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      String roleid = in.getProperty("roleid", "");
      RoleImpl role = new RoleMgrImpl().read(roleid, db);
      // A missing roleid defaults to "", which finds no role, so the reply falls back to the full
      // role list.
      if (role == null) {
         listRoles(ctx, db, mw, page);
         return mw.format("UserAdmin.noSuchRole", new Object[] {roleid});
      }
      page.append("<h2>").append(mw.format("UserAdmin.roleid")).append(": ").append(esc(roleid))
          .append("</h2>\n<p>").append(mw.format("UserAdmin.roleName")).append(": ").append(esc(role.getName()))
          .append("</p>\n<p>").append(mw.format("UserAdmin.authorities")).append(":</p>\n<ul>\n");
      String[][] auths = authorities(ctx);
      Vector held = role.getAuthorityVector();
      // Walking the registered authorities rather than the held ones keeps registration order and
      // leaves out held ids that are no longer registered.
      for (int i = 0; i < auths[0].length; i++) {
         if (held.contains(auths[0][i]))
            page.append("<li>").append(esc(auths[0][i] + " " + auths[1][i])).append("</li>\n");
      }
      page.append("</ul>\n<p>").append(link("COREDefineRole", "roleid", roleid,
                                            mw.format("UserAdmin.defineRoles"))).append("</p>\n");
      return null;
   }
}
