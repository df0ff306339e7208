/*
 * Runs the NavBar and Schedule applets in an AppletHost on an off-screen AWT, with applet
 * parameters read from files under stubs/applets, and checks what the host records: the last
 * document shown, as URL plus target frame, and the last status text. One test clicks through the
 * navigation tree; the other submits the schedule form empty, with an expire date equal to the
 * start, and valid.
 */
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.coreclient.Schedule;
import applethost.AppletHost;
import com.ibm.webrunner.widget.DatePicker;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppletsTest {

   /** AWT runs on an off-screen toolkit, so no display is needed. */
   @BeforeClass
   public static void offScreen() throws Exception {
      // Must come before any Frame or applet is created.
      OffScreenAWT.install();
   }

   static Properties params(String file) throws Exception {
      Properties p = new Properties();
      // Relative path, so tests must run from the project root.
      FileInputStream in = new FileInputStream("stubs/applets/" + file);
      p.load(in);
      in.close();
      return p;
   }

   static void click(JohnNav nav, int row) {
      // y = row * ROW + 5 falls inside the row: row 3 gives 59, which JohnNav maps back to row 3
      // while top is 0. nodeAt ignores x.
      nav.handleEvent(new Event(nav, 0, Event.MOUSE_DOWN, 5, row * JohnNode.ROW + 5, 0, 0));
   }

   @Test
   public void navigationBarOpensContainersAndShowsPages() throws Exception {
      NavBar bar = new NavBar();
      // The file URI of a directory ends in "/", so the tree's relative links resolve beneath it.
      URL codeBase = new File("001_storwatch/src/main/webapp/").toURI().toURL();
      AppletHost host = new AppletHost(bar, codeBase, params("navbar.properties"));
      Frame frame = host.show(300, 400);
      click(bar.nav, 1);   // Manage StorWatch: opens and shows its page
      // The host records the URL, a space and the target; "bottom" is JohnNav's work-area frame.
      assertEquals(codeBase + "StorWatch/Apps/Core/template/ManageStorWatch.jsp bottom", host.lastDocument);
      click(bar.nav, 3);   // its second child
      assertEquals(codeBase + "StorWatch/Apps/Core/template/Admin.jsp bottom", host.lastDocument);
      // Closing the container removes its children from the visible rows, so row 3 now holds the
      // next top-level node.
      click(bar.nav, 1);   // closes again: row 3 is now Help
      click(bar.nav, 3);
      assertEquals(codeBase + "StorWatch/Apps/Core/help/swHelpIntro.jsp bottom", host.lastDocument);
      frame.dispose();
   }

   @Test
   public void scheduleAppletSubmitsOnlyValidFields() throws Exception {
      Properties p = params("schedule.properties");
      // Today's date in the server's M/d/yyyy form.
      p.put("mgrDate", new SimpleDateFormat("M/d/yyyy").format(new Date()));
      Schedule empty = new Schedule();
      AppletHost host = new AppletHost(empty, new URL("http://127.0.0.1/StorWatch/"), p);
      Frame frame = host.show(640, 480);
      empty.actionPerformed(new ActionEvent(empty, ActionEvent.ACTION_PERFORMED, "Finish"));
      frame.dispose();
      // The message comes first so a failure shows the actual status; no document means nothing
      // was submitted.
      assertTrue(host.lastStatus, host.lastStatus.startsWith("HSWC0350E"));
      assertNull(host.lastDocument);

      p.put("taskId", "T1");
      p.put("desc", "Nightly");
      Schedule early = new Schedule();
      host = new AppletHost(early, new URL("http://127.0.0.1/StorWatch/"), p);
      frame = host.show(640, 480);
      // the user unchecks "never expire" and enters the start date as expire date
      DatePicker expire = null;
      // Keeps the last DatePicker found, so the test depends on the expire picker coming after the
      // start picker.
      for (Component c : early.getComponents()) {
         if (c instanceof Checkbox && ((Checkbox) c).getLabel().startsWith("Never expire")) {
            ((Checkbox) c).setState(false);
            early.itemStateChanged(new ItemEvent((Checkbox) c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.DESELECTED));
         }
         if (c instanceof DatePicker)
            expire = (DatePicker) c;   // the second picker is the expire date
      }
      // Expire equals today, and the message asks for at least one day after the start, hence
      // HSWC0364E.
      expire.setDateString(new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
      early.actionPerformed(new ActionEvent(early, ActionEvent.ACTION_PERFORMED, "Finish"));
      frame.dispose();
      assertTrue(host.lastStatus, host.lastStatus.startsWith("HSWC0364E"));
      assertNull(host.lastDocument);

      // Same parameters, but "Never expire" stays checked, so ExpireDate is sent as 1/1/9999,
      // URL-encoded as 1%2F1%2F9999.
      Schedule valid = new Schedule();
      host = new AppletHost(valid, new URL("http://127.0.0.1/StorWatch/"), p);
      frame = host.show(640, 480);
      valid.actionPerformed(new ActionEvent(valid, ActionEvent.ACTION_PERFORMED, "Finish"));
      frame.dispose();
      String doc = host.lastDocument;
      // The applet builds the servlet URL with an explicit port, 80, taken from the code base's
      // default.
      assertTrue(doc, doc.startsWith("http://127.0.0.1:80/servlet/StorWatch?"));
      assertTrue(doc, doc.endsWith(" bottom"));
      for (String field : new String[] {"request=VSSXACDataCollect", "panel=AddEditConfirm", "TaskId=T1",
            "Description=Nightly", "ExpireDate=1%2F1%2F9999", "TaskInterval=ONE", "Private=N", "Trace=N"})
         assertTrue(field, doc.contains(field));
   }
}
