/*
 * Tests the two schedule pages, VSSXACDataCollect for asset collection and VSSXPDataCollect for
 * performance collection. It calls their request processors directly with a Context and also
 * drives a Jetty server over HTTP. Setup writes TST9001 and TST9002, at indexes 9001 and 9002,
 * into VMPDX and VCLUA, so every server list contains them. choose turns a server-list reply into
 * the VerifyList form, and applet builds the Finish request of the schedule applet. The assertions
 * check the JSP chosen, the context attributes and the VSCHT rows. Task ids come from newId so
 * repeated runs do not collide.
 */
package COM.ibm.storage.storwatch.vsx;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.coreimpl.StorWatchMain;
import COM.ibm.storage.storwatch.coreimpl.RoleImpl;
import COM.ibm.storage.storwatch.coreimpl.RoleMgrImpl;
import COM.ibm.storage.storwatch.coreimpl.SignOnClient;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.BeforeClass;
import org.junit.Test;

public class VSXDataCollectionTest {

   /** The two storage servers of the tests, as discovery leaves them in VMPDX and VCLUA. */
   static final int[] VSM = {9001, 9002};
   /**
    * Paired by position with VSM; choose and first recognize these servers by the TST9 prefix.
    */
   static final String[] SN = {"TST9001", "TST9002"};

   /**
    * ac serves the asset pages and p the performance pages; both are looked up once in start.
    */
   static RequestProcessor ac, p;

   @BeforeClass
   public static void start() throws Exception {
      StorWatchServlet.createSchema();
      StorWatchServlet.startApplications();
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      ac = reg.getRequestProcessor("VSSXACDataCollect");
      p = reg.getRequestProcessor("VSSXPDataCollect");
      Database db = APIFactory.getDatabase(true);
      for (int i = 0; i < VSM.length; i++) {
         // Deletes rows of earlier runs before inserting, so each index is inserted only once.
         db.dbDelete("VMPDX", v("I_VSM_IDX"), null, v(VSM[i]));
         db.dbDelete("VCLUA", v("I_VSM_IDX"), null, v(VSM[i]));
         db.dbInsert("VMPDX", v("I_VSM_IDX", "I_VSM_SN"), v(VSM[i], SN[i]));
         db.dbInsert("VCLUA", v("I_VSM_IDX", "I_TASK_SEQ_FIRST", "I_CLU_NO", "I_CLU_IP", "I_CLU_PORT_NO"),
                     v(VSM[i], 1, 1, "127.0.0.1", "80"));
      }
      db.dbDrop();
   }

   static Vector v(Object... items) {
      return new Vector(Arrays.asList(items));
   }

   static Properties props(String... kv) {
      Properties props = new Properties();
      for (int i = 0; i < kv.length; i += 2)
         props.put(kv[i], kv[i + 1]);
      return props;
   }

   static Context user(String userid, String... authorities) {
      Context ctx = new Context();
      ctx.setUserid(userid);
      // Sets authorities directly without signing on. The tests show that VSA allows adding
      // schedules and that VSU alone is refused.
      ctx.setAuthorities(v((Object[]) authorities));
      return ctx;
   }

   /** A new task id, so that runs on a used test home do not meet. */
   static String newId(String prefix) {
      // Base 36 shortens the id. For example, a remainder of 12345678 gives P7clzi.
      return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
   }

   /** What the server list page submits with the test servers chosen (pw null: none chosen). */
   static Properties choose(Properties list, String panel, String pw) {
      Properties form = props("panel", panel, "subpanel", "VerifyList",
                              "numservers", list.getProperty("numservers"));
      // Copies the passed-through fields of the list reply, except those ending in panel, which
      // the form sets itself.
      for (int j = 0; j < VSXDataCollection.PASSED.length; j++)
         if (list.getProperty(VSXDataCollection.PASSED[j]) != null && !VSXDataCollection.PASSED[j].endsWith("panel"))
            form.put(VSXDataCollection.PASSED[j], list.getProperty(VSXDataCollection.PASSED[j]));
      int n = Integer.parseInt(list.getProperty("numservers"));
      for (int i = 1; i <= n; i++) {
         // Entry fields are numbered from 1 to numservers, so each ENTRY name gets the entry
         // number appended.
         for (int j = 0; j < VSXDataCollection.ENTRY.length; j++)
            form.put(VSXDataCollection.ENTRY[j] + i, list.getProperty(VSXDataCollection.ENTRY[j] + i));
         // Selects only the test servers, each with the same password and verification. An empty
         // pw selects them without a password, which the change path uses to keep the stored one.
         if (pw != null && list.getProperty("server" + i).startsWith("TST9")) {
            form.put("select" + i, "Y");
            form.put("userid" + i, "essuser");
            form.put("password" + i, pw);
            form.put("verify" + i, pw);
         }
      }
      return form;
   }

   /** What the schedule applet sends on Finish. */
   static Properties applet(String req, String param, String isNew, String creator, String id, String window) {
      // Interval ONE starting today. The cycle length 15 and the window length become the
      // schedule's parms as 15,window, for example 15,90.
      return props("request", req, "panel", "AddEditConfirm", "param", param, "isNew", isNew, "creator", creator,
                   "TaskId", id, "Description", "Nightly " + id,
                   "StartDate", new SimpleDateFormat("M/d/yyyy").format(new Date()), "ExpireDate", "1/1/9999",
                   "StartTime", "23:30", "TaskInterval", "ONE", "Private", "N", "Trace", "Y",
                   "cycleLength", "15", "windowLength", window);
   }

   /** The VSCHT rows of the schedule: vsm index and cluster. */
   static Vector servers(String id, String creator, String type) throws Exception {
      Database db = APIFactory.getDatabase(true);
      // Matches the schedule's rows by task id, creator and type.
      Vector rows = db.dbQuery(v("VSCHT"), v("I_VSM_IDX", "I_CLU_NO"), v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE"),
                               null, v(id, creator, type));
      db.dbDrop();
      return rows;
   }

   static String jsp(Properties rp) {
      String name = rp.getProperty("JSPname");
      // Strips the directory, so a JSPname of a/b/PDCstart.jsp compares as PDCstart.jsp.
      return name.substring(name.lastIndexOf('/') + 1);
   }

   static String attr(Context ctx, String name) {
      // Reads attributes the processors leave in the context for the JSP, such as HA_Message,
      // FromFunc and isNew.
      return (String) ctx.getAttrs().get(name);
   }

   @Test
   public void performanceScheduleIsAddedViewedChangedAndDeleted() throws Exception {
      SchedulingAPI sched = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
      Context ctx = user("vsxadmin", "VSA", "VSU");
      String id = newId("P");
      assertEquals("PDCstart.jsp", jsp(p.serviceRequest(ctx, props("panel", "PDCstart"))));

      Properties list = p.serviceRequest(ctx, props("panel", "NewSched", "subpanel", "ListServers"));
      assertEquals("VSXDServerList.jsp", jsp(list));
      // Selecting both test servers with a password leads to the schedule page, and the session
      // bean counts 2 selected.
      assertEquals("PDCSchedule.jsp", jsp(p.serviceRequest(ctx, choose(list, "NewSched", "secret"))));
      assertEquals(2, ((VSXServersBean) ctx.getSessionValue("serversBean")).getNumSelected());
      assertEquals("PDCConfirm.jsp", jsp(p.serviceRequest(ctx, applet("VSSXPDataCollect", "NewSched", "Y", "vsxadmin", id, "90"))));
      assertEquals("NewSched", attr(ctx, "FromFunc"));
      // PDCAddSched stores the schedule from the session state that the earlier steps built, so
      // these calls must come in this order.
      assertEquals("PDCstart.jsp", jsp(p.serviceRequest(ctx, props("panel", "PDCAddSched"))));
      assertTrue(attr(ctx, "HA_Message"), attr(ctx, "HA_Message").startsWith("HSWV6002I"));
      assertEquals("15,90", sched.getSchedule(ctx, id, "VPD", "vsxadmin").getParms());
      assertEquals(2, servers(id, "vsxadmin", "VPD").size());
      Database db = APIFactory.getDatabase(true);
      // Reads the second server's stored password to show it is encrypted and base64-encoded
      // rather than held in clear.
      String stored = (String) ((Vector) db.dbQuery(v("VCLUA"), v("I_CLU_PASSWORD"), v("I_VSM_IDX"), null, v(VSM[1])).elementAt(0)).elementAt(0);
      db.dbDrop();
      EncryptionAPI enc = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
      assertNotEquals("secret", stored);
      assertEquals("secret", enc.decrypt(enc.base64Decode(stored)));

      // subject is the creator and the task id, separated by a space.
      assertEquals("PDCConfirm.jsp", jsp(p.serviceRequest(ctx, props("panel", "ViewConfirm", "subject", "vsxadmin " + id))));
      VSXServersBean viewed = (VSXServersBean) ctx.getSessionValue("serversBean");
      assertEquals(2, viewed.getNumSelected());
      assertEquals(SN[0], viewed.getServers(0));
      assertEquals("essuser", viewed.getUserid(0));

      // change: keep only the first server, with its stored password, and a longer window
      list = p.serviceRequest(ctx, props("panel", "GetSched", "subpanel", "ListServers", "subject", "vsxadmin " + id));
      Properties form = choose(list, "GetSched", "");
      for (int i = 1; i <= Integer.parseInt(list.getProperty("numservers")); i++) {
         // On the change path, the list shows the schedule's servers already selected.
         assertEquals(list.getProperty("server" + i).startsWith("TST9") ? "Y" : "", list.getProperty("selected" + i));
         if (SN[1].equals(list.getProperty("server" + i)))
            form.remove("select" + i);
      }
      assertEquals("PDCSchedule.jsp", jsp(p.serviceRequest(ctx, form)));
      assertEquals("N", attr(ctx, "isNew"));
      p.serviceRequest(ctx, applet("VSSXPDataCollect", "GetSched", "N", "vsxadmin", id, "120"));
      p.serviceRequest(ctx, props("panel", "PDCEditSched"));
      assertTrue(attr(ctx, "HA_Message"), attr(ctx, "HA_Message").startsWith("HSWV6003I"));
      assertEquals("15,120", sched.getSchedule(ctx, id, "VPD", "vsxadmin").getParms());
      // Only the first server's VSCHT row remains.
      assertEquals(v(v(VSM[0], 1)), servers(id, "vsxadmin", "VPD"));

      p.serviceRequest(ctx, props("panel", "DeleteConfirm", "subject", "vsxadmin " + id));
      assertEquals("DeleteConfirm", attr(ctx, "FromFunc"));
      // Deleting removes both the schedule and its VSCHT rows.
      p.serviceRequest(ctx, props("panel", "PDCDeleteSched", "taskid", id, "Creator", "vsxadmin"));
      assertTrue(attr(ctx, "HA_Message"), attr(ctx, "HA_Message").startsWith("HSWV6004I"));
      assertNull(sched.getSchedule(ctx, id, "VPD", "vsxadmin"));
      assertEquals(0, servers(id, "vsxadmin", "VPD").size());
   }

   @Test
   public void panelsRefuseWithTheirMessages() throws Exception {
      Context viewer = user("vsxviewer", "VSU");
      // Without VSA, the panel returns the start page with HSWV6005E.
      Properties rp = p.serviceRequest(viewer, props("panel", "NewSched", "subpanel", "ListServers"));
      assertEquals("PDCstart.jsp", jsp(rp));
      assertTrue(attr(viewer, "HA_Message"), attr(viewer, "HA_Message").startsWith("HSWV6005E"));
      // the add panels that the confirm pages post need the authority too
      viewer = user("vsxviewer", "VSU");
      assertEquals("PDCstart.jsp", jsp(p.serviceRequest(viewer, props("panel", "PDCAddSched"))));
      assertTrue(attr(viewer, "HA_Message"), attr(viewer, "HA_Message").startsWith("HSWV6005E"));
      viewer = user("vsxviewer", "VSU");
      assertEquals("ACDCstart.jsp", jsp(ac.serviceRequest(viewer, props("panel", "ACDCAddSched"))));
      assertTrue(attr(viewer, "HA_Message"), attr(viewer, "HA_Message").startsWith("HSWV6005E"));

      Context ctx = user("vsxadmin", "VSA", "VSU");
      Properties list = ac.serviceRequest(ctx, props("panel", "NewSched", "subpanel", "ListServers"));
      // With no server selected, the list is shown again with HSWV6011E and the same entry count.
      rp = ac.serviceRequest(ctx, choose(list, "NewSched", null));
      assertEquals("VSXDServerList.jsp", jsp(rp));
      assertTrue(rp.getProperty("message"), rp.getProperty("message").startsWith("HSWV6011E"));
      assertEquals(list.getProperty("numservers"), rp.getProperty("numservers"));

      Properties form = choose(list, "NewSched", "secret");
      // Changes every verify field so password and verification differ, which gives HSWV6014E. The
      // selection is kept on the redisplayed list.
      for (Enumeration e = form.keys(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         if (key.startsWith("verify"))
            form.put(key, "other");
      }
      rp = ac.serviceRequest(ctx, form);
      assertTrue(rp.getProperty("message"), rp.getProperty("message").startsWith("HSWV6014E"));
      assertEquals("Y", rp.getProperty("selected" + first(list)));
   }

   /** The entry number of the first test server on the list. */
   static int first(Properties list) {
      // Expects a test server on the list. Past the last entry getProperty yields null and the
      // call throws NullPointerException.
      for (int i = 1;; i++)
         if (list.getProperty("server" + i).startsWith("TST9"))
            return i;
   }

   @Test
   public void assetScheduleIsAddedThroughItsPages() throws Exception {
      Database db = APIFactory.getDatabase(true);
      // The role grants both VSA and VSU, so the page user can add schedules.
      new RoleMgrImpl().write(new RoleImpl("VsxUsers", "VsxUsers", "VSA,VSU"), db, null);
      db.dbDrop();
      String id = newId("A");
      Server server = StorWatchMain.createServer(0);
      server.start();
      try {
         // The client is signed on as pageuser with the VsxUsers role.
         Page page = new Page(SignOnClient.signedOn(((ServerConnector) server.getConnectors()[0]).getLocalPort(),
                                                    "pageuser", "VsxUsers"));
         assertTrue(page.get(props("request", "VSSXACDataCollect", "panel", "ACDCstart")).contains("HSWV6000I"));

         String html = page.get(props("request", "VSSXACDataCollect", "panel", "NewSched", "subpanel", "ListServers"));
         Properties form = new Properties();
         // Copies every hidden or text input of the list page into the form, as a browser
         // submitting it would.
         Matcher m = Pattern.compile("type=\"(?:hidden|text)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
         while (m.find())
            form.put(m.group(1), m.group(2));
         form.putAll(props("request", "VSSXACDataCollect", "panel", "NewSched", "subpanel", "VerifyList"));
         for (int i = 0; i < SN.length; i++) {
            // Finds the entry number the page gave each test server, then selects that entry with
            // its own password, pw0 or pw1.
            m = Pattern.compile("name=\"server(\\d+)\" value=\"" + SN[i] + "\"").matcher(html);
            assertTrue(html, m.find());
            form.putAll(props("select" + m.group(1), "Y", "userid" + m.group(1), "essuser",
                              "password" + m.group(1), "pw" + i, "verify" + m.group(1), "pw" + i));
         }
         html = page.get(form);
         // The next page embeds the schedule applet and tells it which processor to post back to.
         assertTrue(html, html.contains("code=\"COM.ibm.storage.storwatch.coreclient.Schedule.class\""));
         assertTrue(html, html.contains("name=\"uiProcessor\" value=\"VSSXACDataCollect\""));
         assertTrue(html, html.contains(SN[1]));

         // The asset schedule is sent with a window length of 0.
         html = page.get(applet("VSSXACDataCollect", "NewSched", "Y", "pageuser", id, "0"));
         assertTrue(html, html.contains("Nightly " + id) && html.contains("value=\"ACDCAddSched\""));
         html = page.get(props("request", "VSSXACDataCollect", "panel", "ACDCAddSched"));
         assertTrue(html, html.contains("HSWV6002I") && html.contains("pageuser " + id));
      } finally {
         server.stop();
      }
      // Checked after the server stops: both test servers were stored for the schedule.
      assertEquals(2, servers(id, "pageuser", "VAC").size());
   }

   /** A browser session on the test server. */
   static class Page {
      SignOnClient client;

      Page(SignOnClient client) {
         this.client = client;
      }

      String get(Properties query) throws Exception {
         StringBuffer q = new StringBuffer();
         for (Enumeration e = query.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // Joins the parameters as key=value with & between them and URL-encodes the values in
            // UTF-8. The order follows the Properties enumeration.
            q.append(q.length() == 0 ? "" : "&").append(key).append('=')
             .append(URLEncoder.encode(query.getProperty(key), "UTF-8"));
         }
         // Sends the whole query as a GET through the signed-on client.
         return client.send("GET", q.toString());
      }
   }
}
