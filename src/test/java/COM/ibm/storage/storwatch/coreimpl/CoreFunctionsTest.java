/*
 * Tests core request processors, mostly by calling them through NavTreeRequestProcTest.serve and
 * reading the page they return. The covered pages are the status helpers, the launch links built
 * from node and service-history rows, the test function, the table comments, the error panel
 * template, and, through a started server, the JSP and help pages. The schema is created once.
 * Tests that write rows first delete their own keys, so repeated runs start from a known state.
 * The settings object and the application list belong to the whole process, and the two tests that
 * change them undo the change in finally blocks.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static COM.ibm.storage.storwatch.coreimpl.DatabaseImplTest.v;
import static COM.ibm.storage.storwatch.coreimpl.NavTreeRequestProcTest.serve;
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.StatusDisplayHelper;
import COM.ibm.storage.storwatch.core.UserAssistanceAPI;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.BeforeClass;
import org.junit.Test;

public class CoreFunctionsTest {

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   @Test
   public void statusShowsEachHelpersSection() throws Exception {
      ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).addStatusDisplayHelper(
         new StatusDisplayHelper() {
            public void addStatusInfo(Context cx, PrintWriter pw) {
               pw.print("<h3>Test section</h3>");
            }
         });
      // The status page has to include the output of every registered helper, including the
      // anonymous one added above.
      String page = serve("COREStatus", new StatusRequestProc(), new Properties());
      assertTrue(page, page.contains("<h3>Test section</h3>"));
   }

   @Test
   public void launchLinksTheActiveServicesOfEachNodesLatestRun() throws Exception {
      Database db = APIFactory.getDatabase(true);
      // Rows left from earlier runs are cleared for both test nodes. Service history is deleted
      // before the node rows.
      for (int node = 990001; node <= 990002; node++) {
         db.dbDelete("CSRVH", v("I_NODE_ENTITY"), null, v(node));
         db.dbDelete("CNODE", v("I_NODE_ENTITY"), null, v(node));
      }
      db.dbDelete("CUSRV", v("C_SERVICE_TYPE"), null, v("ZZT"));
      db.dbInsert("CUSRV", v("C_SERVICE_TYPE", "X_DISPLAY_NAME"), v("ZZT", "Test service"));
      // Node 990001 has a host name. Node 990002 has only an address, and its single history row
      // has status "IN".
      db.dbInsert("CNODE", v("I_NODE_ENTITY", "I_IP_ADDR", "I_HOST_NAME"), v(990001, "127.0.0.3", "testnode"));
      db.dbInsert("CNODE", v("I_NODE_ENTITY", "I_IP_ADDR"), v(990002, "127.0.0.4"));
      String[] cols = {"I_NODE_ENTITY", "I_SCHH_TASK_SEQ", "C_SERV_TYPE_STATUS", "C_SERVICE_TYPE", "N_PORT", "C_PROTOCOL"};
      db.dbInsert("CSRVH", v((Object[]) cols), v(990001, 1, "AC", "ZZT", 8081, "http"));
      db.dbInsert("CSRVH", v((Object[]) cols), v(990001, 2, "AC", "ZZT", 8443, "https"));
      db.dbInsert("CSRVH", v((Object[]) cols), v(990002, 2, "IN", "ZZT", 8082, "http"));
      // Releases this handle once the fixture rows are written, before the processor runs.
      db.dbDrop();

      String page = serve("CORELaunch", new LaunchRequestProc(), new Properties());
      // A row shows the host name with the address in parentheses, then the display name from
      // CUSRV, then a link that opens in a new window.
      assertTrue(page, page.contains("<tr><td>testnode (127.0.0.3)</td><td>Test service</td>"
                                     + "<td><a href=\"https://127.0.0.3:8443/\" target=\"_blank\">"));
      assertFalse(page, page.contains(":8081/"));
      assertFalse(page, page.contains("127.0.0.2"));
   }

   @Test
   public void testFunctionReportsWhatAnswered() throws Exception {
      String page = serve("CORETestFunction", new TestFunctionRequestProc(), new Properties());
      // The Registry row names the class that is registered for CORETestFunction.
      assertTrue(page, page.contains("<td>Registry</td><td>answered: "
                                     + TestFunctionRequestProc.class.getName() + " serves CORETestFunction</td>"));
      assertTrue(page, page.contains("<td>Database</td><td>answered: "));
      assertTrue(page, page.contains("<td>Messages</td><td>answered: message HSWC1814I logged</td>"));
   }

   @Test
   public void tableCommentsListTheSchema() throws Exception {
      String page = serve("CORETableComments", new DatabaseCommentsProc(), new Properties());
      // The CMSGS row has an empty comment cell, followed by the column D_ISSUED and its type.
      assertTrue(page, page.contains("<tr><td>CMSGS</td><td></td><td>D_ISSUED</td><td>TIMESTAMP</td>"));
   }

   @Test
   public void tableCommentsShowADatabaseError() throws Exception {
      // getSettings returns the live settings, so changing the alias redirects the processor's
      // connection. The finally block restores the alias even if serve throws, so later tests keep
      // a working database.
      Properties settings = StorWatchServlet.getSettings();
      String alias = settings.getProperty("core.dbAlias");
      // a database under a plain file cannot be opened
      settings.setProperty("core.dbAlias", StorWatchServlet.SETTINGS_FILE + "/db");
      String page;
      try {
         page = serve("CORETableComments", new DatabaseCommentsProc(), new Properties());
      } finally {
         settings.setProperty("core.dbAlias", alias);
      }
      // A database that cannot be opened is reported in the page as a severity-3 herald with
      // HSWC0400E, not as an exception.
      assertTrue(page, page.contains("<div class=\"herald severity3\"><b>Error:</b> HSWC0400E "));
   }

   @Test
   public void errorPanelTakesItsTokens() throws Exception {
      // Each key fills a %%name%% placeholder in ErrorPanel.template, and the assertion on the
      // rendered page checks that no placeholder is left over.
      Properties tokens = new Properties();
      tokens.put("message", "Java Exception");
      tokens.put("severity", "4");
      tokens.put("html.errmsg", "java.lang.Exception: x");
      tokens.put("herald", "<div>line</div>");
      Properties out = UILogsView.getResultHTMLProperties("ErrorPanel.template", tokens, new Context(),
                                                          NavTreeImpl.messageWriter());
      assertEquals("200", out.getProperty("status"));
      String page = out.getProperty("content");
      assertFalse(page, page.contains("%%"));
      assertTrue(page, page.contains("<div>line</div>") && page.contains("java.lang.Exception: x"));
   }

   /** The pages as a browser gets them from the started server. */
   @Test
   public void pagesAreServed() throws Exception {
      // Hands both processors to NavTreeRequestProcTest.proc under the request names the signed-on
      // client asks for later.
      NavTreeRequestProcTest.proc("CORENavTree", new NavTreeRequestProc());
      NavTreeRequestProcTest.proc("CORELogsView", new UILogsView());
      ((UserAssistanceAPI) APIFactory.getAPI("UserAssistanceAPI")).addUserAssistanceItems("Core");
      NavTreeRequestProcTest.TestApp app = new NavTreeRequestProcTest.TestApp();
      // Adds the test application to the shared list so the navigation tree shows its "Test
      // Drawer". The finally block removes it again.
      StorWatchServlet.getApplications().addElement(app);
      Server server = StorWatchMain.createServer(0);
      server.start();
      try {
         int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
         // The index frameset is fetched without signing on. Request pages go through the
         // signed-on client instead.
         assertTrue(get(port, "/StorWatch/index.html").contains("<frame name=\"bottom\""));
         SignOnClient c = SignOnClient.signedOn(port);
         assertTrue(c.get("CORENavTree").contains("Test Drawer"));
         String[] pages = {"intro", "ManageStorWatch", "DefineScope", "Admin", "dataAdmin",
                           "sizeDatabase", "ContactIBM"};
         // Every listed Core template JSP must render an <h2> heading.
         for (int i = 0; i < pages.length; i++)
            assertTrue(pages[i], get(port, "/StorWatch/Apps/Core/template/" + pages[i] + ".jsp").contains("<h2>"));
         assertTrue(get(port, "/StorWatch/Apps/Core/help/swHelpIntro.jsp").contains("sw_Help.jsp?SWtype=i"));
         // The help index escapes the ampersands in its topic links as &amp;.
         assertTrue(get(port, "/StorWatch/Apps/sw_Help.jsp?SWtype=i&SWapp=Core").contains(
            "<a href=\"/StorWatch/Apps/sw_Help.jsp?SWtype=t&amp;SWapp=Core&amp;SWfn=hdi/xxhintro.html\">Getting started</a>"));
         assertTrue(get(port, "/StorWatch/Apps/sw_Help.jsp?SWtype=t&SWapp=Core&SWfn=hdi/xxhintro.html")
                    .contains("<h2>Getting started</h2>"));
         String logs = c.get("CORELogsView");
         assertTrue(logs, logs.contains("<input type=\"hidden\" name=\"request\" value=\"CORELogsView\">")
                    && logs.contains("name=\"StartDate\" value=\""));
      } finally {
         server.stop();
         StorWatchServlet.getApplications().removeElement(app);
      }
   }

   /**
    * The expected 200 status is asserted with the path as the failure text, and the whole body is
    * then decoded as ISO-8859-1.
    */
   static String get(int port, String path) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
      assertEquals(path, 200, c.getResponseCode());
      InputStream in = c.getInputStream();
      return new String(in.readAllBytes(), "8859_1");
   }
}
