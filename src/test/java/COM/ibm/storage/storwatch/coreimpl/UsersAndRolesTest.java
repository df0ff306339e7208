/*
 * Tests user and role administration and sign-on end to end through the request processors and the
 * user and role managers, and in one case through an embedded Jetty server. Setup creates the
 * schema and starts the applications. It then clears roles and users with T or t ids left from
 * earlier runs, writes the TOps role with COT and COU, and creates tadmin as Manager and tops as
 * TOps. Tests sign on through CORESignOn, which fills a Context with the user's authorities, then
 * drive the other CORE requests with that context and read results from the reply's content or
 * message. Several tests rely on these users, so the setup must have run.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.BeforeClass;
import org.junit.Test;

public class UsersAndRolesTest {

   @BeforeClass
   public static void setUp() throws Exception {
      StorWatchServlet.createSchema();
      StorWatchServlet.startApplications();
      Database db = APIFactory.getDatabase(true);
      // The LIKE patterns T% and t% select the test roles and users of earlier executions. dbDrop
      // afterwards releases the database handle.
      db.dbDelete("CROLE", DatabaseImplTest.v("I_ROLE"), DatabaseImplTest.v("LIKE"), DatabaseImplTest.v("T%"));
      db.dbDelete("CUSER", DatabaseImplTest.v("I_USER"), DatabaseImplTest.v("LIKE"), DatabaseImplTest.v("t%"));
      // TOps carries COT and COU but not COA; the sign-on test depends on that missing COA.
      new RoleMgrImpl().write(new RoleImpl("TOps", "Operators", "COT,COU"), db, null);
      db.dbDrop();
      SignOnClient.user("tadmin", "apw", "Manager");
      SignOnClient.user("tops", "opw", "TOps");
   }

   /** Serves the request through the registered processor; key-value pairs make its parameters. */
   static Properties call(Context ctx, String request, String... kv) throws Exception {
      Properties in = new Properties();
      in.put("request", request);
      for (int i = 0; i < kv.length; i += 2)
         in.put(kv[i], kv[i + 1]);
      // The request name selects the processor and is also passed in the parameters.
      return ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getRequestProcessor(request)
         .serviceRequest(ctx, in);
   }

   /** The page of a reply, or its message when it forwards to a JSP. */
   static String page(Properties out) {
      // Falls back to the message property when there is no content. CORESignOff, for example,
      // forwards to the sign-on JSP with only a message.
      return out.getProperty("content", out.getProperty("message"));
   }

   static Context signOn(String userid, String password) throws Exception {
      Context ctx = new Context();
      // A successful sign-on is recognized by HSWC0503I. The context passed in is the one the
      // processor fills with the userid and authorities.
      assertTrue(page(call(ctx, "CORESignOn", "userid", userid, "password", password)).contains("HSWC0503I"));
      return ctx;
   }

   @Test
   public void startupRolesHoldTheBundleAuthorities() throws Exception {
      String[][] auths = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI"))
         .getAuthoritiesAndDescriptions(java.util.Locale.getDefault());
      // Authority ids are in auths[0] and their descriptions in auths[1], index by index, so the
      // two lengths must match.
      assertTrue(Arrays.asList(auths[0]).containsAll(Arrays.asList("COS", "COC", "COA", "COM", "COD", "COT", "COU")));
      assertEquals(auths[0].length, auths[1].length);
      Database db = APIFactory.getDatabase(true);
      assertEquals("COA,COM,COD,COT,COU", new RoleMgrImpl().read("Manager", db).getAuthorities());
      assertEquals("COU", new RoleMgrImpl().read("End User", db).getAuthorities());
      // read returns null for a role that does not exist.
      assertNull(new RoleMgrImpl().read("TNone", db));
      db.dbDrop();
   }

   @Test
   public void passwordsAreStoredEncrypted() throws Exception {
      Database db = APIFactory.getDatabase(true);
      UserMgrImpl users = new UserMgrImpl();
      // Writes twice: the second write passes a null password and changes only the role. Row
      // element 1 holds the stored password, which must still check against secret.
      users.write("tenc", "secret", "TOps", db);
      users.write("tenc", null, "End User", db);
      Vector row = users.read("tenc", db);
      db.dbDrop();
      assertFalse(((String) row.elementAt(1)).contains("secret"));
      assertTrue(users.checkPassword(row, "secret"));
      // The password check is case-sensitive.
      assertFalse(users.checkPassword(row, "Secret"));
      assertEquals("End User", row.elementAt(2));
   }

   @Test
   public void signOnTakesTheAuthoritiesOfTheUsersRoles() throws Exception {
      Context ctx = signOn("tops", "opw");
      assertEquals("tops", ctx.getUserid());
      assertTrue(ctx.hasAuth("COT") && ctx.hasAuth("COU"));
      assertFalse(ctx.hasAuth("COA"));
      // tops lacks COA, so the user list is refused with HSWC0505E.
      assertTrue(page(call(ctx, "COREUserAuth")).contains("HSWC0505E"));

      Properties out = call(ctx, "CORESignOff");
      assertEquals(SignOnRequestProc.SIGNON_JSP, out.getProperty("JSPname"));
      assertTrue(page(out).startsWith("HSWC0504I"));
      // Sign-off clears the userid and the authorities held in the same context object.
      assertNull(ctx.getUserid());
      assertFalse(ctx.hasAuth("COT"));

      Context other = new Context();
      // A valid userid with another user's password fails with HSWC0501E, and a blank userid fails
      // with HSWC0502E. Neither sets a userid on the context.
      assertTrue(page(call(other, "CORESignOn", "userid", "tops", "password", "apw")).startsWith("HSWC0501E"));
      assertTrue(page(call(other, "CORESignOn", "userid", " ", "password", "opw")).startsWith("HSWC0502E"));
      assertNull(other.getUserid());
   }

   @Test
   public void theFirstAdministratorComesFromTheSettings() throws Exception {
      File file = new File(StorWatchServlet.getSettingsFilename());
      // Settings are loaded before the bytes are saved, so the finally block writes that state
      // back.
      StorWatchServlet.getSettings();
      byte[] saved = Files.readAllBytes(file.toPath());
      Database db = APIFactory.getDatabase(true);
      // Saves the whole user table so it can be restored after the test empties it.
      Vector users = db.dbQuery(DatabaseImplTest.v("CUSER"), DatabaseImplTest.v("I_USER", "X_PASSWORD", "X_ROLES"));
      try {
         // Appends the admin entries in ISO-8859-1, the encoding that Properties files use.
         Files.write(file.toPath(), (new String(saved, "8859_1")
            + "\ncore.adminUser=tfirst\ncore.adminPW._clr=first-pw\n").getBytes("8859_1"));
         StorWatchServlet.reloadSettings();
         // After the reload the clear value can still be read through getProperty, yet the next
         // assertion shows the file no longer holds it in clear.
         assertEquals("first-pw", StorWatchServlet.getProperty("core.adminPW._clr"));
         assertFalse(new String(Files.readAllBytes(file.toPath()), "8859_1").contains("first-pw"));

         // With the user table empty, sign-on accepts the administrator named in the settings, and
         // a wrong password is still refused.
         db.dbDelete("CUSER");
         assertTrue(page(call(new Context(), "CORESignOn", "userid", "tfirst", "password", "wrong"))
                    .startsWith("HSWC0501E"));
         Context ctx = signOn("tfirst", "first-pw");
         assertTrue(ctx.hasAuth("COA"));
         // Signing on as that administrator leaves exactly one user row.
         assertEquals(1, new UserMgrImpl().readAll(db).size());
      } finally {
         // Restores the settings file, reloads it and puts back every saved user row, so the other
         // tests find tadmin and tops again.
         Files.write(file.toPath(), saved);
         StorWatchServlet.reloadSettings();
         db.dbDelete("CUSER");
         for (int i = 0; i < users.size(); i++)
            db.dbInsert("CUSER", DatabaseImplTest.v("I_USER", "X_PASSWORD", "X_ROLES"), (Vector) users.elementAt(i));
         db.dbDrop();
      }
   }

   @Test
   public void usersAreAddedViewedModifiedAndDeleted() throws Exception {
      Context ctx = signOn("tadmin", "apw");
      // Makes sure tnew exists, so the delete before the add starts from the same state whatever
      // an earlier run left.
      SignOnClient.user("tnew", "x", "");
      call(ctx, "COREDeleteUser", "userid", "tnew");
      // Roles are chosen by checkbox parameters named role. followed by the role id.
      assertTrue(page(call(ctx, "COREAddUser", "userid", "tnew", "password", "npw", "role.TOps", "on"))
                 .contains("HSWC0509I"));
      // Adding the same user again gives HSWC0507E, an empty userid gives HSWC0502E, and an empty
      // password gives HSWC0506E.
      assertTrue(page(call(ctx, "COREAddUser", "userid", "tnew", "password", "npw")).contains("HSWC0507E"));
      assertTrue(page(call(ctx, "COREAddUser", "userid", "", "password", "npw")).contains("HSWC0502E"));
      assertTrue(page(call(ctx, "COREAddUser", "userid", "tnew2", "password", "")).contains("HSWC0506E"));
      assertTrue(page(call(ctx, "COREUserAuth")).contains("<td>tnew</td><td>TOps</td>"));
      assertTrue(page(call(ctx, "COREViewUser", "userid", "tnew")).contains("<td>Operators</td><td>COT,COU</td>"));
      assertTrue(page(call(ctx, "COREModifyUser", "userid", "tnew")).contains("name=\"role.TOps\" checked"));

      // An empty password on save keeps the old one, as the npw check below shows. Only End User
      // is checked, so it becomes the sole role.
      assertTrue(page(call(ctx, "COREModifyUser", "userid", "tnew", "save", "1", "password", "",
                           "role.End User", "on")).contains("HSWC0510I"));
      Database db = APIFactory.getDatabase(true);
      Vector user = new UserMgrImpl().read("tnew", db);
      assertEquals("End User", user.elementAt(2));
      assertTrue(new UserMgrImpl().checkPassword(user, "npw"));

      assertTrue(page(call(ctx, "COREDeleteUser", "userid", "tnew")).contains("HSWC0511I"));
      assertNull(new UserMgrImpl().read("tnew", db));
      db.dbDrop();
      // Viewing a deleted user gives HSWC0508E.
      assertTrue(page(call(ctx, "COREViewUser", "userid", "tnew")).contains("HSWC0508E"));
   }

   @Test
   public void rolesAreAddedViewedModifiedAndDeleted() throws Exception {
      Context ctx = signOn("tadmin", "apw");
      Database db = APIFactory.getDatabase(true);
      new RoleMgrImpl().delete("TR2", db);
      // An empty rolename leaves the name equal to the role id, and the unknown authority XX is
      // dropped, leaving COT,COU.
      assertTrue(page(call(ctx, "COREAddRole", "roleid", "TR2", "rolename", "", "auth.COT", "on", "auth.COU", "on",
                           "auth.XX", "on")).contains("HSWC0515I"));
      RoleImpl role = new RoleMgrImpl().read("TR2", db);
      assertEquals("TR2", role.getName());
      assertEquals("COT,COU", role.getAuthorities());
      assertTrue(page(call(ctx, "COREAddRole", "roleid", "TR2")).contains("HSWC0513E"));
      // A comma in a role id is refused with HSWC0512E.
      assertTrue(page(call(ctx, "COREAddRole", "roleid", "a,b")).contains("HSWC0512E"));
      assertTrue(page(call(ctx, "COREDefineRole")).contains("<td>TR2</td><td>TR2</td><td>COT,COU</td>"));
      assertTrue(page(call(ctx, "COREViewRole", "roleid", "TR2")).contains("<li>COT View status, tasks and logs</li>"));
      assertTrue(page(call(ctx, "COREModifyRole", "roleid", "TR2")).contains("name=\"auth.COU\" checked"));
      // Saving with only auth.COD checked replaces the authorities instead of adding to them.
      assertTrue(page(call(ctx, "COREModifyRole", "roleid", "TR2", "save", "1", "rolename", "Two", "auth.COD", "on"))
                 .contains("HSWC0516I"));
      assertEquals("COD", new RoleMgrImpl().read("TR2", db).getAuthorities());

      // While tholder holds TR2, deleting the role fails with HSWC0518E; an empty selection gives
      // HSWC0519E.
      SignOnClient.user("tholder", "h", "TR2");
      assertTrue(page(call(ctx, "COREDeleteRoles", "sel.TR2", "on")).contains("HSWC0518E"));
      assertTrue(page(call(ctx, "COREDeleteRoles")).contains("HSWC0519E"));
      new UserMgrImpl().delete("tholder", db);
      // The space after the count keeps 1 from matching 10 or more.
      assertTrue(page(call(ctx, "COREDeleteRoles", "sel.TR2", "on")).contains("HSWC0517I 1 "));
      assertNull(new RoleMgrImpl().read("TR2", db));
      db.dbDrop();
   }

   @Test
   public void activeUsersListsAndForcesOffSessions() throws Exception {
      Context admin = signOn("tadmin", "apw");
      Context ops = signOn("tops", "opw");
      String list = page(call(admin, "COREActiveUsers"));
      assertTrue(list.contains("<td>tadmin</td>") && list.contains("<td>tops</td>"));
      Object number = null;
      // Each entry of getSignedOn is an Object array with the session number at 0 and its Context
      // at 1. Identity comparison picks out the ops session.
      Vector sessions = SignOnRequestProc.getSignedOn();
      for (int i = 0; i < sessions.size(); i++) {
         if (((Object[]) sessions.elementAt(i))[1] == ops)
            number = ((Object[]) sessions.elementAt(i))[0];
      }
      // The session is selected by a checkbox named sel. plus its number. Forcing it off clears
      // the ops context but leaves the admin's.
      assertTrue(page(call(admin, "COREForceOffActiveUsers", "sel." + number, "on")).contains("HSWC0520I 1 "));
      assertNull(ops.getUserid());
      assertEquals("tadmin", admin.getUserid());
      assertFalse(page(call(admin, "COREActiveUsers")).contains("<td>tops</td>"));
      assertTrue(page(call(admin, "COREForceOffActiveUsers")).contains("HSWC0519E"));
   }

   @Test
   public void theServletSendsSessionsWithoutUserToSignOn() throws Exception {
      // Port 0 lets the server pick a free port, which is read back from its first connector.
      Server server = StorWatchMain.createServer(0);
      server.start();
      try {
         int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
         SignOnClient c = new SignOnClient(port);
         // Before sign-on, the servlet answers a request with the sign-on form.
         assertTrue(c.get("COREUserAuth").contains("value=\"CORESignOn\""));
         assertTrue(c.post("request=CORESignOn&userid=tadmin&password=no").contains("HSWC0501E"));
         assertTrue(c.post("request=CORESignOn&userid=tadmin&password=apw").contains("HSWC0503I"));
         // The client keeps its session between requests, so after sign-on the user list is
         // served.
         assertTrue(c.get("COREUserAuth").contains("<td>tops</td>"));
         assertTrue(c.get("CORESignOff").contains("HSWC0504I"));
         assertTrue(c.get("COREUserAuth").contains("value=\"CORESignOn\""));
      } finally {
         // Stopped in finally, so a failed assertion does not leave the server running.
         server.stop();
      }
   }
}
