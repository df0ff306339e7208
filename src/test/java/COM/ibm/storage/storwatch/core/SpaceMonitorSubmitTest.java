/*
 * Starts a Jetty server with the StorWatch schema and then drives the database space monitor over
 * HTTP. One test reads the figures from monitorDatabase.jsp and saves two sets of thresholds
 * through SpaceMonitorSubmit. The other sends blank, non-numeric, inconsistent and over-long
 * thresholds and looks for the matching messages. Expected texts are built from the page's
 * resource bundle with MessageFormat, so the tests follow its wording.
 */
package COM.ibm.storage.storwatch.core;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.coreimpl.DatabaseImpl;
import COM.ibm.storage.storwatch.coreimpl.OsFileSystem;
import COM.ibm.storage.storwatch.coreimpl.StorWatchMain;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpaceMonitorSubmitTest {

   static Server server;
   static int port;
   static ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.jspresources.MonitorDatabase");

   @BeforeClass
   public static void start() throws Exception {
      StorWatchServlet.createSchema();
      // Port 0 lets the system pick a free port; start reads the port it got once the server is
      // running.
      server = StorWatchMain.createServer(0);
      server.start();
      // as CoreApplication.initialize does, run as on AIX (stubs/bin first on PATH)
      String os = System.getProperty("os.name");
      System.setProperty("os.name", "AIX");
      // The real os.name is restored in finally, even if dbInstallInfor throws, so later code sees
      // the true platform.
      try {
         new OsFileSystem().dbInstallInfor();
      } finally {
         System.setProperty("os.name", os);
      }
      port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
   }

   @AfterClass
   public static void stop() throws Exception {
      server.stop();
   }

   /** Posts the form query (null: GETs the page) and returns the page. */
   public static String call(int port, String path, String form) throws Exception {
      // A null form sends a GET; writing a body after setDoOutput turns the request into a POST.
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
      if (form != null) {
         c.setDoOutput(true);
         c.getOutputStream().write(form.getBytes("UTF-8"));
      }
      // Any status other than 200 fails the test before the body is read.
      assertEquals(200, c.getResponseCode());
      return new String(c.getInputStream().readAllBytes(), "UTF-8");
   }

   static String submit(String wp, String cp, String wm, String cm) throws Exception {
      // Values are concatenated without URL encoding; the tests pass only digits, letters and
      // empty strings.
      return call(port, "/servlet/SpaceMonitorSubmit",
                  "warningp=" + wp + "&criticalp=" + cp + "&warningm=" + wm + "&criticalm=" + cm);
   }

   static long figure(String page, String id) {
      // Takes the integer in the element with that id, so id="size">123< gives 123; a missing id
      // fails with the id as the message.
      Matcher m = Pattern.compile("id=\"" + id + "\">(-?\\d+)<").matcher(page);
      assertTrue(id, m.find());
      return Long.parseLong(m.group(1));
   }

   @Test
   public void figuresAreShownAndThresholdsSaved() throws Exception {
      String page = call(port, "/StorWatch/Apps/Core/template/monitorDatabase.jsp", null);
      File db = new File(DatabaseImpl.getDatabasePath());
      assertTrue(page, page.contains("id=\"location\">" + db.getPath() + "<"));
      assertTrue(figure(page, "size") >= 0);
      // Capacity must match within 1 MB. Free space may differ by up to 100 MB because the disk
      // changes between rendering the page and this check.
      assertEquals(db.getTotalSpace() / 1048576, figure(page, "capacity"), 1);
      assertEquals(db.getUsableSpace() / 1048576, figure(page, "freeSpace"), 100);
      // the command file that held the database password is gone
      assertFalse(new File(System.getProperty("storwatch.home"), "StorWatchConfig/ckdbmon.db2").exists());

      // Two saves with different values show that the second replaces the first rather than being
      // ignored.
      page = submit("70", "85", "60", "30");
      assertTrue(page, page.contains("name=\"warningp\" value=\"70\"") && page.contains("name=\"criticalp\" value=\"85\"")
                 && page.contains("name=\"warningm\" value=\"60\"") && page.contains("name=\"criticalm\" value=\"30\""));
      page = submit("80", "90", "50", "20");
      assertTrue(page, page.contains("name=\"warningp\" value=\"80\"") && page.contains("name=\"criticalm\" value=\"20\""));
      // A page without the severity3 marker shows no error.
      assertFalse(page, page.contains("severity3"));
   }

   @Test
   public void blankLettersAndWarningAboveCriticalAreRefused() throws Exception {
      // A blank warning percentage is refused with the notBlank message for that field.
      String page = submit("", "90", "50", "20");
      assertTrue(page, page.contains(MessageFormat.format(rb.getString("spaceMonitor.notBlank"),
                                                          rb.getString("spaceMonitor.space_wp"), "")));
      page = submit("80", "90", "50", "2x");
      assertTrue(page, page.contains(MessageFormat.format(rb.getString("spaceMonitor.invalnum"), " '2x' ",
                                                          rb.getString("spaceMonitor.space_cm"))));
      // A warning percentage of 95 above the critical 90 is refused with the greater message.
      page = submit("95", "90", "50", "20");
      assertTrue(page, page.contains(MessageFormat.format(rb.getString("spaceMonitor.greater"),
                                                          rb.getString("spaceMonitor.wp") + " ", rb.getString("spaceMonitor.cp"))));
      // After the refusal the form shows 80, not the refused 95.
      assertTrue(page, page.contains("name=\"warningp\" value=\"80\""));
      // a value longer than the threshold column is not saved, and the page says so
      page = submit("0000000000000000000000085", "90", "50", "20");
      assertTrue(page, page.contains(MessageFormat.format(rb.getString("spaceMonitor.exception"), "")));
      assertTrue(page, page.contains("name=\"warningp\" value=\"80\""));
   }
}
