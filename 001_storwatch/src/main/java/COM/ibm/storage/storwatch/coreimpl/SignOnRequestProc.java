package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.util.EncryptedProperties;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * CORESignOn: signs a user on. The posted user id and password are checked
 * against the users; the session's Context (made with the browser's locale)
 * gets the user and the authorities of the user's roles. While no user
 * exists, the administrator of the settings (core.adminUser, and
 * core.adminPW stored encrypted) is defined with the Manager role at its
 * sign-on. Without a posted user id the sign-on page is shown.
 * The signed-on sessions are kept here for Active Users.
 */
public class SignOnRequestProc implements RequestProcessor {

   public static final String SIGNON_JSP = "/StorWatch/Apps/Core/template/SignOn.jsp";

   /** The signed-on sessions, in sign-on order: {Integer number, Context, Date signed on}. */
   private static Vector signedOn = new Vector();
   private static int lastNumber;

   public Properties serviceRequest(Context ctx, Properties in) {
      MessageWriter mw = UserAdminRequestProc.messageWriter(ctx);
      mw.traceEntry("SignOnRequestProc.serviceRequest");
      Properties out = new Properties();
      out.put("JSPname", SIGNON_JSP);
      String userid = in.getProperty("userid");
      // Without a posted user id the sign-on page comes back with no message.
      if (userid == null) {
         mw.traceExit("SignOnRequestProc.serviceRequest");
         return out;
      }
      // The user id is trimmed; the password is taken as posted, and is empty when missing.
      userid = userid.trim();
      String password = in.getProperty("password", "");
      String msg;
      if (userid.length() == 0) {
         msg = mw.format("UserAdmin.noUserid");
      } else {
         Database db = null;
         try {
            db = APIFactory.getDatabase(true);
            UserMgrImpl users = new UserMgrImpl();
            // This happens only while there are no users. A sign-on with the administrator's id
            // and password first writes that user, and the check below then reads it back.
            if (users.readAll(db).size() == 0)
               addFirstAdministrator(userid, password, db);
            Vector user = users.read(userid, db);
            if (user == null || !users.checkPassword(user, password)) {
               msg = mw.format("UserAdmin.signOnFailed");
            } else {
               Vector auths = new Vector();
               // Element 2 of the user row holds its roles.
               Vector roles = RoleImpl.split((String) user.elementAt(2));
               RoleMgrImpl roleMgr = new RoleMgrImpl();
               for (int i = 0; i < roles.size(); i++) {
                  RoleImpl role = roleMgr.read((String) roles.elementAt(i), db);
                  // A role that is no longer defined adds no authorities instead of failing the
                  // sign-on.
                  Vector held = role == null ? new Vector() : role.getAuthorityVector();
                  for (int j = 0; j < held.size(); j++) {
                     // Authorities held by several roles are kept once, in the order met.
                     if (!auths.contains(held.elementAt(j)))
                        auths.addElement(held.elementAt(j));
                  }
               }
               ctx.setUserid(userid);
               ctx.setAuthorities(auths);
               signOn(ctx);
               msg = mw.format("UserAdmin.signedOn", new Object[] {userid});
               // Dropping JSPname makes the reply the content page below. The message is escaped
               // before it goes into the HTML.
               out.remove("JSPname");
               out.put("content", "<html><head><title>StorWatch</title></head><body>\n<p><b>"
                       + UserAdminRequestProc.esc(msg) + "</b></p>\n<p><a href=\"/StorWatch/index.html\" target=\"_top\">"
                       + mw.format("UserAdmin.continue") + "</a></p>\n</body></html>");
               out.put("contentType", "text/html");
               out.put("status", "200");
            }
         } catch (Exception e) {
            mw.writeException(e);
            msg = mw.format("UserAdmin.dbError", new Object[] {e.getMessage()});
         } finally {
            if (db != null)
               db.dbDrop();
         }
      }
      out.put("message", msg);
      mw.traceExit("SignOnRequestProc.serviceRequest", msg);
      return out;
   }

   /**
    * Defines the administrator named by the settings, with the Manager role,
    * when the given user id and password are the administrator's.
    */
   private void addFirstAdministrator(String userid, String password, Database db) throws Exception {
      String admin = StorWatchServlet.getProperty("core.adminUser", "");
      String adminPW = StorWatchServlet.getProperty("core.adminPW" + EncryptedProperties.CLR_SUFFIX, "");
      // An empty administrator password never defines a user, so core.adminPW must be set for the
      // first sign-on.
      if (adminPW.length() > 0 && admin.equals(userid) && adminPW.equals(password)) {
         ResourceBundle rolesRB = ResourceBundle.getBundle(
            "COM.ibm.storage.storwatch.core.resources.UserRoles", APIFactory.getInstalledLocale());
         new UserMgrImpl().write(userid, password, rolesRB.getString("UserRoles.Manager"), db);
      }
   }

   /** Adds the session to the signed-on sessions, in place of an earlier sign-on of it. */
   static synchronized void signOn(Context ctx) {
      // Removing first keeps one entry per session. A new sign-on gets a new number and moves to
      // the end.
      remove(ctx);
      signedOn.addElement(new Object[] {new Integer(++lastNumber), ctx, new Date()});
   }

   /** Ends the session's sign-on: the Context loses its user and authorities. */
   static synchronized void signOff(Context ctx) {
      remove(ctx);
      ctx.setUserid(null);
      ctx.setAuthorities(new Vector());
   }

   /**
    * Callers hold the class lock. Sessions match by identity, and the list is walked backwards so
    * removals skip no entry.
    */
   private static void remove(Context ctx) {
      for (int i = signedOn.size() - 1; i >= 0; i--) {
         if (((Object[]) signedOn.elementAt(i))[1] == ctx)
            signedOn.removeElementAt(i);
      }
   }

   /** The signed-on sessions: {Integer number, Context, Date signed on} each. */
   static synchronized Vector getSignedOn() {
      // This returns a copy, so callers can walk it without the lock; the entry arrays themselves
      // are shared.
      return (Vector) signedOn.clone();
   }

   /** Drops the Context of an ended HTTP session from the signed-on sessions. */
   public static class SessionEnd implements HttpSessionListener {

      public void sessionCreated(HttpSessionEvent e) {
      }

      public void sessionDestroyed(HttpSessionEvent e) {
         Object ctx = e.getSession().getAttribute(StorWatchServlet.CONTEXT_KEY);
         // Signing off a Context that never signed on only clears its user and authorities.
         if (ctx != null)
            signOff((Context) ctx);
      }
   }
}
