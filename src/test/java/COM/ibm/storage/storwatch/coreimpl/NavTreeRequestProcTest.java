/*
 * Tests the navigation-tree request processor, the rules for placing tree items, and the herald
 * HTML. serve registers a processor by name, runs it with a fresh Context and requires status
 * "200", then returns the page content. The first test adds TestApp to the servlet's shared
 * application list only for one request, so the page gets one extra drawer whose HTML the test
 * finds by position. The other two tests call NavTreeAPI and HeraldAPI directly and check the
 * message codes of the exceptions they throw.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.NavTreeAPI;
import COM.ibm.storage.storwatch.core.NavTreeContainerItem;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Locale;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;

public class NavTreeRequestProcTest {

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   /** Registers the processor as CoreApplication does and returns what the registry serves. */
   static RequestProcessor proc(String name, RequestProcessor rp) throws Exception {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      // A name registered by an earlier test of the same run makes addRequestProc throw, and that
      // is ignored. The lookup below then returns whatever the registry holds, which may be that
      // earlier processor rather than rp.
      try {
         reg.addRequestProc(name, rp);
      } catch (Exception e) {
      }
      return reg.getRequestProcessor(name);
   }

   static String serve(String name, RequestProcessor rp, Properties in) throws Exception {
      // The processor gets its own name under "request", as a servlet query would carry it.
      in.put("request", name);
      Properties out = proc(name, rp).serviceRequest(new Context(), in);
      // Every call through serve must report status "200"; only the "content" page is returned to
      // the caller.
      assertEquals("200", out.getProperty("status"));
      return out.getProperty("content");
   }

   /** An application with a drawer holding a container with one task. */
   static class TestApp implements Application {
      public String info(Locale locale) {
         return "test";
      }

      /**
       * Builds one container "box" holding one task "run", then opens the drawer. NavTreeException
       * is wrapped in a RuntimeException because this method declares no checked exception.
       */
      public void addNavTreeItems(NavTreeDrawer drawer, Context context) {
         NavTreeAPI nav = (NavTreeAPI) APIFactory.getAPI("NavTreeAPI");
         try {
            NavTreeContainerItem box = nav.createContainerItem("box");
            box.setLabel("Box");
            box.setSubtitle("Test Drawer");
            box.setFieldhelpURL("/help/field/box.html");
            box.setHelpIndexURL("/help/index.jsp");
            box.setFilenameURL("/StorWatch/box.jsp");
            // nonTask makes the box render as li class "page"; task below makes "run" render as li
            // class "task", as the first test's asserts expect.
            box.nonTask();
            drawer.addItem(box);
            NavTreeItem run = nav.createItem("run");
            // The angle brackets here and the "&" in the URL below check escaping: the page must
            // contain "Run &lt;it&gt;" and "&amp;x=1".
            run.setLabel("Run <it>");
            run.setTitle("Run it");
            run.setHelpTopicsURL("/help/hdi/run.html");
            run.setFilenameURL("/servlet/StorWatch?request=TESTRun&x=1");
            run.task();
            box.addItem(run);
            drawer.setDrawerOpen();
         } catch (NavTreeException e) {
            throw new RuntimeException(e);
         }
      }

      public void initialize() {
      }

      public void terminate() {
      }
   }

   @Test
   public void eachApplicationFillsItsDrawer() throws Exception {
      TestApp app = new TestApp();
      // The application list is shared, so the app is removed in the finally block even when serve
      // fails; otherwise later tree pages would carry its drawer.
      StorWatchServlet.getApplications().addElement(app);
      String page;
      try {
         page = serve("CORENavTree", new NavTreeRequestProc(), new Properties());
      } finally {
         StorWatchServlet.getApplications().removeElement(app);
      }
      // Each fragment must be found after the one before it, which fixes the order drawer, box,
      // task, help index. A missing fragment gives -1 and breaks the chain: for example, drawer
      // 10, box 50 and run -1 fail "run > box".
      int drawer = page.indexOf("<details open><summary class=\"drawer\">Test Drawer</summary>");
      int box = page.indexOf("<li class=\"page\"><details open><summary>"
                             + "<a href=\"/StorWatch/box.jsp\" target=\"bottom\">Box</a>"
                             + " <a class=\"help\" href=\"/help/field/box.html\" target=\"help\"");
      int run = page.indexOf("<li class=\"task\"><a href=\"/servlet/StorWatch?request=TESTRun&amp;x=1\""
                             + " target=\"bottom\" title=\"Run it\">Run &lt;it&gt;</a>"
                             + " <a class=\"help\" href=\"/help/hdi/run.html\" target=\"help\"");
      // The box's help-index link is expected after the task link, at the end of the box.
      int index = page.indexOf("href=\"/help/index.jsp\" target=\"help\"");
      assertTrue(page, drawer >= 0 && box > drawer && run > box && index > run);
   }

   @Test
   public void anItemIsPlacedOnceAndNeedsAnId() throws Exception {
      NavTreeAPI nav = (NavTreeAPI) APIFactory.getAPI("NavTreeAPI");
      NavTreeItem item = nav.createItem("once");
      // The item is first placed in a drawer, so adding it to a second parent must be refused with
      // HSWC1811E.
      NavTreeDrawer drawer = new NavTreeDrawerImpl("test");
      drawer.addItem(item);
      try {
         nav.createContainerItem("box").addItem(item);
         fail();
      } catch (NavTreeException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC1811E"));
      }
      try {
         // An empty id is refused with HSWC1810E.
         nav.createItem("");
         fail();
      } catch (NavTreeException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC1810E"));
      }
   }

   @Test
   public void heraldShowsItsMessageAndRefusesABadSeverity() throws Exception {
      HeraldAPI herald = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
      // Each getAPI("HeraldAPI") call yields a different object, so settings made on one herald do
      // not reach another.
      assertNotSame(herald, APIFactory.getAPI("HeraldAPI"));
      // A herald with no message set renders as the empty string.
      assertEquals("", herald.genHeraldHTML());
      try {
         // Severity 5 is refused, while 3 is accepted and rendered as the class "severity3" with
         // an "Error:" prefix; the message is escaped and the object id becomes the div's id.
         herald.setSeverity(5);
         fail();
      } catch (NavTreeException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC1812E"));
      }
      herald.setMessage("disk <full>");
      herald.setSeverity(3);
      herald.setObjectid("MCViewRecent");
      assertEquals("<div class=\"herald severity3\" id=\"MCViewRecent\"><b>Error:</b> disk &lt;full&gt;</div>\n",
                   herald.genHeraldHTML());
   }
}
