package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * For tests: does the users-and-roles part of CoreApplication.initialize
 * (which cannot join the build yet): registers the sign-on, user, role and
 * active-user request processors and the Core authorities, and writes the
 * Manager and End User roles when missing. Named in core.applications, it
 * also serves a manual start with the test classes.
 */
public class UserAdminSetup implements Application {

   static final Object[][] reqProcs = {
      {"CORESignOn",              new SignOnRequestProc()},
      {"CORESignOff",             new SignOffRequestProc()},
      {"COREActiveUsers",         new ActiveUsersRequestProc()},
      {"COREForceOffActiveUsers", new ForceOffActiveUsersRequestProc()},
      {"COREAddRole",             new AddRoleRequestProc()},
      {"COREDefineRole",          new DefineRoleRequestProc()},
      {"COREDeleteRoles",         new DeleteRolesRequestProc()},
      {"COREDeleteUser",          new DeleteUserRequestProc()},
      {"COREModifyRole",          new ModifyRoleRequestProc()},
      {"COREModifyUser",          new ModifyUserRequestProc()},
      {"COREUserAuth",            new UserAuthRequestProc()},
      {"COREViewRole",            new ViewRoleRequestProc()},
      {"COREViewUser",            new ViewUserRequestProc()},
      {"COREAddUser",             new AddUserRequestProc()},
   };

   public String info(Locale locale) {
      return getClass().getName();
   }

   public void addNavTreeItems(NavTreeDrawer drawer, Context context) {
   }

   public void initialize() {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      for (int i = 0; i < reqProcs.length; i++) {
         try {
            reg.addRequestProc((String) reqProcs[i][0], (RequestProcessor) reqProcs[i][1]);
         } catch (Exception e) {
         }
      }
      String bundle = "COM.ibm.storage.storwatch.core.resources.UserAuthorities";
      try {
         reg.addUserAuthorities(bundle, "UserAuthorities.authorities", "UserAuthorities.descriptions");
      } catch (Exception e) {
      }
      Locale locale = APIFactory.getInstalledLocale();
      String[] a = ResourceBundle.getBundle(bundle, locale).getStringArray("UserAuthorities.authorities");
      ResourceBundle rolesRB = ResourceBundle.getBundle(
         "COM.ibm.storage.storwatch.core.resources.UserRoles", locale);
      try {
         Database db = APIFactory.getDatabase(true);
         RoleMgrImpl roles = new RoleMgrImpl();
         String m = rolesRB.getString("UserRoles.Manager");
         if (roles.read(m, db) == null)
            roles.write(new RoleImpl(m, m, a[2] + "," + a[3] + "," + a[4] + "," + a[5] + "," + a[6]), db, null);
         String e = rolesRB.getString("UserRoles.EndUser");
         if (roles.read(e, db) == null)
            roles.write(new RoleImpl(e, e, a[6]), db, null);
         db.dbDrop();
      } catch (Exception ex) {
         throw new IllegalStateException(ex.toString());
      }
   }

   public void terminate() {
   }

   /** Makes (or remakes) the user with this password and roles. */
   static void user(String userid, String password, String roles) throws Exception {
      Database db = APIFactory.getDatabase(true);
      new UserMgrImpl().delete(userid, db);
      new UserMgrImpl().write(userid, password, roles, db);
      db.dbDrop();
   }
}
