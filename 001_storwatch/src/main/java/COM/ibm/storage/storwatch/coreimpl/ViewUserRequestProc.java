/*
 * Shows one user for COREViewUser: reads the user row by the posted userid, reads each of its role
 * ids and writes a table of id, name and authorities, then links back to the user list. An unknown
 * or missing id gets the user list and a noSuchUser message instead.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREViewUser: shows the user's roles and the authorities they grant.
 */
public class ViewUserRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      String userid = in.getProperty("userid", "");
      Vector user = new UserMgrImpl().read(userid, db);
      if (user == null) {
         listUsers(db, mw, page);
         return mw.format("UserAdmin.noSuchUser", new Object[] {userid});
      }
      page.append("<h2>").append(mw.format("UserAdmin.userid")).append(": ").append(esc(userid))
          .append("</h2>\n<table border=\"1\"><tr><th>").append(mw.format("UserAdmin.roleid"))
          .append("</th><th>").append(mw.format("UserAdmin.roleName")).append("</th><th>")
          .append(mw.format("UserAdmin.authorities")).append("</th></tr>\n");
      // Element 2 of the row that read returns is the X_ROLES column, the comma list of role ids.
      Vector roles = RoleImpl.split((String) user.elementAt(2));
      RoleMgrImpl roleMgr = new RoleMgrImpl();
      for (int i = 0; i < roles.size(); i++) {
         RoleImpl role = roleMgr.read((String) roles.elementAt(i), db);
         // A role id with no role row is left out of the table without a message.
         if (role != null)
            page.append("<tr><td>").append(esc(role.getId())).append("</td><td>").append(esc(role.getName()))
                .append("</td><td>").append(esc(role.getAuthorities())).append("</td></tr>\n");
      }
      page.append("</table>\n<p>").append(link("COREUserAuth", "userid", userid,
                                               mw.format("UserAdmin.authorizeUsers"))).append("</p>\n");
      return null;
   }
}
