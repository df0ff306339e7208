/*
 * English messages and labels of signing on and off, user and role administration, and the active
 * sessions list. AddRoleRequestProc shows how they are used. It formats UserAdmin.noRoleid without
 * arguments for a role id that is empty or holds a comma. It formats UserAdmin.duplicateRole with
 * the id when the role exists, and UserAdmin.roleAdded with the id after writing the role.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
* <p>
* UserAdminMessages is the messages and labels resource bundle for sign-on,
* sign-off, user authorization, role definition and active users.
* </p>
*
* @see  ListResourceBundle
*/

public class UserAdminMessages extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

/**
* ListResourceBundle array of message keys and messages with embedded IDs
* and severity levels, then the labels of the pages.
* Use {0}, {1}, etc for positional parameter substitution at runtime.
*/
   static final Object[][] contents = {
        { "UserAdmin.signOnFailed",   "HSWC0501E The user ID or password is not correct." },
        { "UserAdmin.noUserid",       "HSWC0502E Enter a user ID." },
        { "UserAdmin.signedOn",       "HSWC0503I User {0} is signed on." },
        { "UserAdmin.signedOff",      "HSWC0504I You are signed off." },
        { "UserAdmin.notAuthorized",  "HSWC0505E You are not authorized to use this function." },
        { "UserAdmin.noPassword",     "HSWC0506E Enter a password." },
        { "UserAdmin.duplicateUser",  "HSWC0507E The user {0} already exists." },
        { "UserAdmin.noSuchUser",     "HSWC0508E The user {0} does not exist." },
        { "UserAdmin.userAdded",      "HSWC0509I The user {0} was added." },
        { "UserAdmin.userModified",   "HSWC0510I The user {0} was changed." },
        { "UserAdmin.userDeleted",    "HSWC0511I The user {0} was deleted." },
        { "UserAdmin.noRoleid",       "HSWC0512E Enter a role ID without commas." },
        { "UserAdmin.duplicateRole",  "HSWC0513E The role {0} already exists." },
        { "UserAdmin.noSuchRole",     "HSWC0514E The role {0} does not exist." },
        { "UserAdmin.roleAdded",      "HSWC0515I The role {0} was added." },
        { "UserAdmin.roleModified",   "HSWC0516I The role {0} was changed." },
        { "UserAdmin.rolesDeleted",   "HSWC0517I {0} role(s) deleted." },
        { "UserAdmin.roleInUse",      "HSWC0518E The role {0} is held by the user {1}; no role was deleted." },
        { "UserAdmin.noneSelected",   "HSWC0519E Select at least one entry." },
        { "UserAdmin.forcedOff",      "HSWC0520I {0} session(s) ended." },
        { "UserAdmin.dbError",        "HSWC0521E The user or role data could not be read or written: {0}" },
        // labels
        { "UserAdmin.signOn",         "Sign On" },
        { "UserAdmin.userid",         "User ID" },
        { "UserAdmin.password",       "Password" },
        { "UserAdmin.newPassword",    "New password (empty: unchanged)" },
        { "UserAdmin.roles",          "Roles" },
        { "UserAdmin.roleid",         "Role ID" },
        { "UserAdmin.roleName",       "Role name" },
        { "UserAdmin.authorities",    "Authorities" },
        { "UserAdmin.authorizeUsers", "Authorize Users" },
        { "UserAdmin.defineRoles",    "Define Roles" },
        { "UserAdmin.activeUsers",    "Active Users" },
        { "UserAdmin.session",        "Session" },
        { "UserAdmin.signedOnAt",     "Signed on at" },
        { "UserAdmin.add",            "Add" },
        { "UserAdmin.view",           "View" },
        { "UserAdmin.modify",         "Modify" },
        { "UserAdmin.delete",         "Delete" },
        { "UserAdmin.save",           "Save" },
        { "UserAdmin.forceOff",       "Force Off" },
        { "UserAdmin.continue",       "Continue" },
   };

   /**
    * Counts go into {0} of UserAdmin.rolesDeleted and UserAdmin.forcedOff, so deleting 3 roles
    * reads "HSWC0517I 3 role(s) deleted." UserAdmin.roleInUse names a role and the user holding
    * it, and states that no role was deleted. UserAdmin.newPassword tells the page that an empty
    * password field leaves the password unchanged.
    */
   public Object[][] getContents() {
      // Hands back the static array unchanged. Each row is a two-element key and text pair, with
      // the messages first and the page labels after them.
      return contents;
   }
}
