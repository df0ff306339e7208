/*
 * Creates the database schema, then starts an embedded Jetty server once for the whole class and
 * keeps its port in static state that post and the tests share. The tests send form posts to the
 * BasicPropertiesUpdate servlet and check what it writes to the settings file, which saved reads
 * fresh from disk on every call. The last test follows the redirect that DisplayDBTableComments
 * returns to the generated table page.
 */
package COM.ibm.storage.storwatch.core.config;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.SpaceMonitorSubmitTest;
import COM.ibm.storage.storwatch.coreimpl.StorWatchMain;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigServletsTest {

   static Server server;
   static int port;
   /**
    * Localized page texts come from this bundle, so the assertions stay independent of the
    * wording.
    */
   static ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.jspresources.ConfigResources");

   @BeforeClass
   public static void start() throws Exception {
      StorWatchServlet.createSchema();
      // Port 0 lets the operating system choose a free port, and the line after it reads back the
      // port that the first connector actually bound.
      server = StorWatchMain.createServer(0);
      server.start();
      port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
   }

   @AfterClass
   public static void stop() throws Exception {
      server.stop();
   }

   static Properties saved() throws Exception {
      Properties p = new Properties();
      // Reads the file the servlet wrote, not the in-memory settings, so the assertions see what
      // was persisted.
      FileInputStream in = new FileInputStream(StorWatchServlet.getSettingsFilename());
      p.load(in);
      in.close();
      return p;
   }

   static String post(String alias) throws Exception {
      // The form encodes the password as pw%25secret, so the servlet receives a literal
      // "pw%secret". With an interval of 5, the test expects 300000 to be saved, which is 5 × 60
      // 000.
      return SpaceMonitorSubmitTest.call(port, "/servlet/BasicPropertiesUpdate", "dbuid="
         + StorWatchServlet.getProperty("core.dbUser") + "&dbupw=pw%25secret&dbalias=" + alias + "&SchedSleepInterval1=5");
   }

   @Test
   public void settingsAreSavedWithThePasswordEncrypted() throws Exception {
      String page = post(StorWatchServlet.getProperty("core.dbAlias"));
      assertTrue(page, page.contains(rb.getString("config.config.sucess")));
      Properties p = saved();
      // The stored password must carry the "{enc}" prefix, and the next assertion checks that the
      // clear text appears nowhere in the file.
      assertTrue(p.getProperty("core.dbUserPW"), p.getProperty("core.dbUserPW").startsWith("{enc}"));
      assertFalse(p.toString().contains("pw%secret"));
      assertEquals("300000", p.getProperty("core.Scheduler.sleepInterval"));
      // The clear password is still available in memory under the "._clr" key.
      assertEquals("pw%secret", StorWatchServlet.getProperty("core.dbUserPW._clr"));
   }

   @Test
   public void aMissingAliasIsRefused() throws Exception {
      // The alias is read before the refused post, so the last assertion can show that the file
      // was not rewritten with an empty alias.
      String alias = saved().getProperty("core.dbAlias");
      String page = post("");
      assertTrue(page, page.contains(MessageFormat.format(rb.getString("config.config.missingParm"),
                                                          rb.getString("config.config.dbalias.lable"))));
      assertEquals(alias, saved().getProperty("core.dbAlias"));
   }

   @Test
   public void tableCommentsReportListsTheTables() throws Exception {
      String page = SpaceMonitorSubmitTest.call(port, "/servlet/DisplayDBTableComments", null);
      // The servlet answers with a script redirect instead of the table itself, and the second
      // call fetches the page it points to.
      assertTrue(page, page.contains("window.location = '/StorWatch/selrivik/DBTables.html'"));
      page = SpaceMonitorSubmitTest.call(port, "/StorWatch/selrivik/DBTables.html", null);
      assertTrue(page, page.contains("<th>" + rb.getString("DBTables.ColumnHeading.TblDesc") + "</th>"));
      assertTrue(page, page.contains("<td>CSWCS</td>"));
   }
}
