/*
 * Serves the user-administration pages: serviceRequest checks the caller's authority, opens a
 * database, hands it to the subclass's serve, and wraps the message that serve returns and the
 * HTML it appended into one reply page. The static helpers build that HTML: listUsers, listRoles
 * and listSessions write tables whose rows link or post back to the servlet under a request name,
 * and userForm and roleForm write the add or change forms, each between formStart and formEnd.
 * Values from the user and role rows are escaped with esc, and selected reads back the check boxes
 * that checkbox wrote.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.net.URLCode;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * The common part of the user, role and active-user request processors:
 * only a user with the user-administration authority is served, and the
 * reply is a generated page with the message of the request at its top.
 */
abstract class UserAdminRequestProc implements RequestProcessor {

   /**
    * The resource bundle whose UserAdmin.* keys messageWriter formats for every page text and
    * message here.
    */
   static final String BUNDLE = "COM.ibm.storage.storwatch.core.resources.UserAdminMessages";
   /** The authority of core.resources.UserAuthorities that these functions need. */
   static final String ADMIN_AUTHORITY = "COA";
   /**
    * Every form action and link targets this path; the request parameter chooses the processor
    * that serves it.
    */
   static final String SERVLET = "/servlet/StorWatch";

   public Properties serviceRequest(Context ctx, Properties in) {
      // A new message writer is made on each call, in the caller's locale.
      MessageWriter mw = messageWriter(ctx);
      String method = getClass().getName() + ".serviceRequest";
      mw.traceEntry(method);
      StringBuffer page = new StringBuffer();
      String msg;
      // Without the authority no database is opened, serve is not called, and the page carries
      // only the notAuthorized message.
      if (!ctx.hasAuth(ADMIN_AUTHORITY)) {
         msg = mw.format("UserAdmin.notAuthorized");
      } else {
         Database db = null;
         try {
            // Any exception from opening the database or from serve is logged and becomes the
            // dbError message; whatever serve had already appended to page still goes into the
            // reply.
            db = APIFactory.getDatabase(true);
            msg = serve(ctx, in, db, mw, page);
         } catch (Exception e) {
            mw.writeException(e);
            msg = mw.format("UserAdmin.dbError", new Object[] {e.getMessage()});
         } finally {
            // The database is dropped whether serve returned or threw; the null check covers
            // getDatabase itself failing.
            if (db != null)
               db.dbDrop();
         }
      }
      Properties out = new Properties();
      // The message is escaped and bolded above the page; a null message, serve's usual result on
      // success, adds nothing. The page goes in unescaped because the helpers escape the values
      // they write.
      out.put("content", "<html><head><title>StorWatch</title></head><body>\n"
              + (msg == null ? "" : "<p><b>" + esc(msg) + "</b></p>\n") + page + "</body></html>");
      out.put("contentType", "text/html");
      // The status is 200 even for a missing authority or a database error; the outcome shows only
      // in the message.
      out.put("status", "200");
      mw.traceExit(method, msg);
      return out;
   }

   /** Serves the request: writes its page and returns its message, or null. */
   abstract String serve(Context ctx, Properties in, Database db, MessageWriter mw,
                         StringBuffer page) throws Exception;

   /**
    * Looks up the MessagesAPI and makes a writer for the CORE component with BUNDLE, in the
    * context's locale.
    */
   static MessageWriter messageWriter(Context ctx) {
      return ((MessagesAPI) APIFactory.getAPI("MessagesAPI"))
         .createMessageWriter(ctx.getBUILocale(), "CORE", BUNDLE);
   }

   /** The list of users with the form that adds one. */
   static void listUsers(Database db, MessageWriter mw, StringBuffer page) throws Exception {
      page.append("<h2>").append(mw.format("UserAdmin.authorizeUsers")).append("</h2>\n<table border=\"1\"><tr><th>")
          .append(mw.format("UserAdmin.userid")).append("</th><th>").append(mw.format("UserAdmin.roles"))
          .append("</th><th></th></tr>\n");
      // Each row is {user id, roles}, ordered by id; the roles column is shown as stored, a comma
      // list of role ids.
      Vector users = new UserMgrImpl().readAll(db);
      for (int i = 0; i < users.size(); i++) {
         Vector user = (Vector) users.elementAt(i);
         String id = (String) user.elementAt(0);
         // Each user gets view, modify and delete links, each passing the id as the userid
         // parameter.
         page.append("<tr><td>").append(esc(id)).append("</td><td>").append(esc((String) user.elementAt(1)))
             .append("</td><td>").append(link("COREViewUser", "userid", id, mw.format("UserAdmin.view")))
             .append(' ').append(link("COREModifyUser", "userid", id, mw.format("UserAdmin.modify")))
             .append(' ').append(link("COREDeleteUser", "userid", id, mw.format("UserAdmin.delete")))
             .append("</td></tr>\n");
      }
      page.append("</table>\n<h3>").append(mw.format("UserAdmin.add")).append("</h3>\n");
      // A null userid and empty roles give the add form with no role box checked.
      userForm(null, "", db, mw, page);
   }

   /** The form that adds a user (userid null) or changes one. */
   static void userForm(String userid, String roles, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      // A null userid gives COREAddUser with an editable id field; otherwise COREModifyUser
      // carries save=1 and the id as hidden fields, so the id is shown but cannot be edited.
      formStart(userid == null ? "COREAddUser" : "COREModifyUser", page);
      if (userid == null) {
         page.append(mw.format("UserAdmin.userid")).append(": <input name=\"userid\"><br>\n")
             .append(mw.format("UserAdmin.password"));
      } else {
         page.append("<input type=\"hidden\" name=\"save\" value=\"1\">")
             .append("<input type=\"hidden\" name=\"userid\" value=\"").append(esc(userid)).append("\">")
             .append(mw.format("UserAdmin.userid")).append(": ").append(esc(userid)).append("<br>\n")
             .append(mw.format("UserAdmin.newPassword"));
      }
      page.append(": <input type=\"password\" name=\"password\"><br>\n")
          .append(mw.format("UserAdmin.roles")).append(":<br>\n");
      // The role ids that RoleImpl.split takes from roles decide which boxes start checked; each
      // box is named role.<role id>, the names that selected with the prefix "role." reads back.
      Vector held = RoleImpl.split(roles);
      Vector all = new RoleMgrImpl().readAll(db);
      for (int i = 0; i < all.size(); i++) {
         RoleImpl role = (RoleImpl) all.elementAt(i);
         checkbox("role." + role.getId(), held.contains(role.getId()), role.getName(), page);
      }
      formEnd(mw.format(userid == null ? "UserAdmin.add" : "UserAdmin.save"), page);
   }

   /** The list of roles, with the selection for deleting, and the form that adds one. */
   static void listRoles(Context ctx, Database db, MessageWriter mw, StringBuffer page) throws Exception {
      page.append("<h2>").append(mw.format("UserAdmin.defineRoles")).append("</h2>\n");
      // One form wraps the whole table, so every checked sel.<role id> box is posted together to
      // COREDeleteRoles.
      formStart("COREDeleteRoles", page);
      page.append("<table border=\"1\"><tr><th></th><th>").append(mw.format("UserAdmin.roleid"))
          .append("</th><th>").append(mw.format("UserAdmin.roleName")).append("</th><th>")
          .append(mw.format("UserAdmin.authorities")).append("</th><th></th></tr>\n");
      Vector roles = new RoleMgrImpl().readAll(db);
      for (int i = 0; i < roles.size(); i++) {
         RoleImpl role = (RoleImpl) roles.elementAt(i);
         page.append("<tr><td>");
         checkbox("sel." + role.getId(), false, "", page);
         page.append("</td><td>").append(esc(role.getId())).append("</td><td>").append(esc(role.getName()))
             .append("</td><td>").append(esc(role.getAuthorities())).append("</td><td>")
             .append(link("COREViewRole", "roleid", role.getId(), mw.format("UserAdmin.view"))).append(' ')
             .append(link("COREModifyRole", "roleid", role.getId(), mw.format("UserAdmin.modify")))
             .append("</td></tr>\n");
      }
      page.append("</table>\n");
      // The delete form is closed before the add form starts, because HTML forms cannot be nested.
      formEnd(mw.format("UserAdmin.delete"), page);
      page.append("<h3>").append(mw.format("UserAdmin.add")).append("</h3>\n");
      roleForm(ctx, null, mw, page);
   }

   /** The form that adds a role (role null) or changes one; the choices are the registered authorities. */
   static void roleForm(Context ctx, RoleImpl role, MessageWriter mw, StringBuffer page) {
      // Mirrors userForm: a null role gives COREAddRole with an editable id; otherwise
      // COREModifyRole with save=1 and the id hidden, and the current name filled in.
      formStart(role == null ? "COREAddRole" : "COREModifyRole", page);
      if (role == null) {
         page.append(mw.format("UserAdmin.roleid")).append(": <input name=\"roleid\"><br>\n");
      } else {
         page.append("<input type=\"hidden\" name=\"save\" value=\"1\">")
             .append("<input type=\"hidden\" name=\"roleid\" value=\"").append(esc(role.getId())).append("\">")
             .append(mw.format("UserAdmin.roleid")).append(": ").append(esc(role.getId())).append("<br>\n");
      }
      page.append(mw.format("UserAdmin.roleName")).append(": <input name=\"rolename\" value=\"")
          .append(role == null ? "" : esc(role.getName())).append("\"><br>\n")
          .append(mw.format("UserAdmin.authorities")).append(":<br>\n");
      // Two parallel arrays: row 0 holds the authority ids and row 1 their descriptions, matched
      // by index.
      String[][] auths = authorities(ctx);
      // With no role the held list is empty, so every auth.<authority id> box starts unchecked.
      Vector held = role == null ? new Vector() : role.getAuthorityVector();
      for (int i = 0; i < auths[0].length; i++)
         checkbox("auth." + auths[0][i], held.contains(auths[0][i]), auths[0][i] + " " + auths[1][i], page);
      formEnd(mw.format(role == null ? "UserAdmin.add" : "UserAdmin.save"), page);
   }

   /** The signed-on sessions, with the selection for forcing them off. */
   static void listSessions(MessageWriter mw, StringBuffer page) {
      page.append("<h2>").append(mw.format("UserAdmin.activeUsers")).append("</h2>\n");
      formStart("COREForceOffActiveUsers", page);
      page.append("<table border=\"1\"><tr><th></th><th>").append(mw.format("UserAdmin.session"))
          .append("</th><th>").append(mw.format("UserAdmin.userid")).append("</th><th>")
          .append(mw.format("UserAdmin.signedOnAt")).append("</th></tr>\n");
      // Each entry is an Object array of session id, the session's Context and its sign-on Date.
      Vector sessions = SignOnRequestProc.getSignedOn();
      for (int i = 0; i < sessions.size(); i++) {
         Object[] s = (Object[]) sessions.elementAt(i);
         page.append("<tr><td>");
         checkbox("sel." + s[0], false, "", page);
         page.append("</td><td>").append(s[0]).append("</td><td>").append(esc(((Context) s[1]).getUserid()))
             .append("</td><td>").append(esc(((Date) s[2]).toString())).append("</td></tr>\n");
      }
      page.append("</table>\n");
      formEnd(mw.format("UserAdmin.forceOff"), page);
   }

   /** The registered authorities and their descriptions in the user's locale. */
   static String[][] authorities(Context ctx) {
      // The descriptions come back in the caller's locale, as the page shows them.
      return ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI"))
         .getAuthoritiesAndDescriptions(ctx.getBUILocale());
   }

   /** The comma list of the choices whose check box (prefix + choice) was posted. */
   static String selected(Properties in, String prefix, Vector choices) {
      // The result follows the order of choices, not the order posted, and only the presence of a
      // property counts, not its value. Example: choices A, B, C with role.A and role.C posted
      // give "A,C"; none posted gives "".
      StringBuffer csv = new StringBuffer();
      for (int i = 0; i < choices.size(); i++) {
         if (in.getProperty(prefix + choices.elementAt(i)) != null)
            csv.append(csv.length() > 0 ? "," : "").append(choices.elementAt(i));
      }
      return csv.toString();
   }

   /**
    * A null value becomes "", so rows with empty columns still render.
    */
   static String esc(String s) {
      if (s == null)
         return "";
      // The ampersand is replaced first so the entities added by the later replacements are not
      // escaped again. Example: a<"b" becomes a&lt;&quot;b&quot;.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   static String link(String request, String name, String value, String label) {
      // The value is URL-encoded for the query and then escaped for the attribute, and the
      // separator between parameters is written as &amp;.
      return "<a href=\"" + SERVLET + "?request=" + request + "&amp;" + name + "=" + esc(URLCode.encode(value))
         + "\">" + label + "</a>";
   }

   static void formStart(String request, StringBuffer page) {
      // Each form posts to SERVLET with a hidden request field naming its processor; formEnd must
      // follow to add the button and close the form.
      page.append("<form method=\"post\" action=\"").append(SERVLET).append("\">")
          .append("<input type=\"hidden\" name=\"request\" value=\"").append(request).append("\">\n");
   }

   static void formEnd(String button, StringBuffer page) {
      page.append("<input type=\"submit\" value=\"").append(button).append("\"></form>\n");
   }

   /**
    * Name and label are escaped; the checked attribute is written only when checked is true.
    */
   static void checkbox(String name, boolean checked, String label, StringBuffer page) {
      page.append("<input type=\"checkbox\" name=\"").append(esc(name)).append("\"")
          .append(checked ? " checked" : "").append("> ").append(esc(label)).append("<br>\n");
   }
}
