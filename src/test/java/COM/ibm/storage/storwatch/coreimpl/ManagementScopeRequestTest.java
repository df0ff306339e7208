/*
 * Drives the COREDefineScope, CORENodeGroup and COREAgentServices processors through
 * ScopeTestSupport.serve, which takes name/value pairs. Each test then checks the output
 * properties, the rows in CSIPA, CSSTY, CNGRH and CUSRV, and the notifications that HELPER
 * recorded. Before each test, an auto-commit handle is opened and HELPER.calls is cleared, and the
 * handle is released afterwards. pagesAreServed renders the three pages through a started server
 * with a signed-on client.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;
import static COM.ibm.storage.storwatch.coreimpl.DatabaseImplTest.v;
import static COM.ibm.storage.storwatch.coreimpl.ScopeTestSupport.HELPER;
import static COM.ibm.storage.storwatch.coreimpl.ScopeTestSupport.serve;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import java.util.Properties;
import java.util.Vector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ManagementScopeRequestTest {

   /**
    * JUnit creates a new instance for every test, so every test gets a fresh context.
    */
   Context ctx = ScopeTestSupport.context();
   Database db;

   @BeforeClass
   public static void setUp() throws Exception {
      StorWatchServlet.createSchema();
      ScopeTestSupport.register();
   }

   @Before
   public void open() throws Exception {
      db = APIFactory.getDatabase(true);
      HELPER.calls.clear();
   }

   @After
   public void drop() {
      db.dbDrop();
   }

   /**
    * Finds the entry in "types" whose first element is the service code, or returns null if there
    * is none. Index 1 is the display name, index 2 the ports the type offers, and index 3 the
    * ports saved in the scope or just submitted.
    */
   static String[] type(Properties out, String code) {
      Vector types = (Vector) out.get("types");
      for (int i = 0; i < types.size(); i++)
         if (((String[]) types.elementAt(i))[0].equals(code))
            return (String[]) types.elementAt(i);
      return null;
   }

   @Test
   public void scopeIsSavedAndHelpersAreTold() throws Exception {
      // Without a panel, the request only prepares the DefineNodes page and its data.
      Properties out = serve(ctx, "request", "COREDefineScope");
      assertEquals("/StorWatch/Apps/Core/template/DefineNodes.jsp", out.get("JSPname"));
      assertEquals("80,443", type(out, "VSX")[2]);
      assertEquals("Tape Library", type(out, "VTS")[1]);
      // Ranges are given one per line, and count is the number of codeN/portsN pairs. VTS has
      // empty ports, so it gets no CSSTY rows, and "8080, 443" is accepted even with a space.
      out = serve(ctx, "request", "COREDefineScope", "panel", "Save", "ranges", "127.0.0.1\n10.1.1.1 - 10.1.1.3",
                  "count", "2", "code0", "VSX", "ports0", "8080, 443", "code1", "VTS", "ports1", "");
      assertTrue(out.getProperty("attr.HA_Message"), out.getProperty("attr.HA_Message").startsWith("HSWC0602I"));
      // CSIPA keeps each range as it was typed, and CSSTY holds one row per service and port.
      assertEquals(v(v("127.0.0.1"), v("10.1.1.1 - 10.1.1.3")), db.dbQuery(v("CSIPA"), v("I_IP_ADDR")));
      assertEquals(v(v("VSX", 8080), v("VSX", 443)), db.dbQuery(v("CSSTY"), v("C_SERVICE_TYPE", "N_PORT")));
      // A successful scope save notifies the helper exactly once.
      assertEquals(v("scope"), HELPER.calls);
      assertEquals("8080,443", type(serve(ctx, "request", "COREDefineScope"), "VSX")[3]);
      assertEquals(4, ((ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI")).getAddressRanges(db)
                         .getAddresses().size());
   }

   @Test
   public void badRangeOrPortIsRefused() throws Exception {
      // Sets a known baseline of one address and no services. That save notified the helper, so
      // its call is cleared.
      serve(ctx, "request", "COREDefineScope", "panel", "Save", "ranges", "127.0.0.1", "count", "0");
      HELPER.calls.clear();
      // A range whose end lies below its start is refused with HSWC0603E, and the input is handed
      // back in "ranges" for editing.
      Properties out = serve(ctx, "request", "COREDefineScope", "panel", "Save", "ranges", "127.0.0.1\n10.1.1.20-10.1.1.1",
                             "count", "1", "code0", "VSX", "ports0", "80");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0603E"));
      assertEquals("127.0.0.1\n10.1.1.20-10.1.1.1", out.get("ranges"));
      // 70000 lies outside the TCP port range, so it is refused with HSWC0604E, and the submitted
      // ports are echoed back at index 3.
      out = serve(ctx, "request", "COREDefineScope", "panel", "Save", "ranges", "10.1.1.1", "count", "1",
                  "code0", "VSX", "ports0", "80,70000");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0604E The port 70000"));
      assertEquals("80,70000", type(out, "VSX")[3]);
      // Both refused saves left the baseline in place and notified nobody.
      assertEquals(v(v("127.0.0.1")), db.dbQuery(v("CSIPA"), v("I_IP_ADDR")));
      assertEquals(0, HELPER.calls.size());
   }

   @Test
   public void nodeGroupsAreAddedChangedAndRemoved() throws Exception {
      db.dbDelete("CNGRP", v("I_NODE_GROUP"), null, v("lab"));
      db.dbDelete("CNGRH", v("I_NODE_GROUP"), null, v("lab"));
      db.dbDelete("CNODE", v("I_IP_ADDR"), null, v("10.9.9.9"));
      db.dbInsert("CNODE", v("I_NODE_ENTITY", "I_IP_ADDR"), v(-9, "10.9.9.9"));
      Properties out = serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGadd", "group", "lab", "desc", "Lab");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0605I"));
      // Adding a group that already exists gives HSWC0609E. A blank name gives HSWC0608E.
      assertTrue(serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGadd", "group", "lab")
                    .getProperty("attr.HA_Message").startsWith("HSWC0609E"));
      assertTrue(serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGadd", "group", " ")
                    .getProperty("attr.HA_Message").startsWith("HSWC0608E"));

      out = serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGedit", "group", "lab");
      Vector nodes = (Vector) out.get("nodes");
      int i = 0;
      while (!((String[]) nodes.elementAt(i))[1].equals("10.9.9.9"))
         i++;
      assertEquals("N", ((String[]) nodes.elementAt(i))[2]);
      // The save sends the full node count but only the pair for index i, which makes node -9 a
      // member and renames the group to "Lab 2".
      serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGsave", "group", "lab", "desc", "Lab 2", "count", "" + nodes.size(),
            "node" + i, "-9", "member" + i, "Y");
      out = serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGstart");
      Vector groups = (Vector) out.get("groups");
      String[] lab = null;
      for (int j = 0; j < groups.size(); j++)
         if (((String[]) groups.elementAt(j))[0].equals("lab"))
            lab = (String[]) groups.elementAt(j);
      assertEquals("Lab 2", lab[1]);
      assertEquals("10.9.9.9", lab[2]);
      // Membership is stored as one CNGRH row per node, here with run number 0.
      assertEquals(v(v(-9, 0)), db.dbQuery(v("CNGRH"), v("I_NODE_ENTITY", "I_SCHH_TASK_SEQ"), v("I_NODE_GROUP"), null, v("lab")));

      // Removing the group also deletes its CNGRH rows.
      out = serve(ctx, "request", "CORENodeGroup", "NGfunc", "NGremove", "group", "lab");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0607I"));
      assertEquals(0, db.dbQuery(v("CNGRH"), v("I_NODE_ENTITY"), v("I_NODE_GROUP"), null, v("lab")).size());
      // Across these requests, the helper must have received exactly three "groups" notifications.
      assertEquals(v("groups", "groups", "groups"), HELPER.calls);
      db.dbDelete("CNODE", v("I_IP_ADDR"), null, v("10.9.9.9"));
   }

   @Test
   public void agentServicesAreAddedChangedAndRemoved() throws Exception {
      // Clears any earlier agent service AGT and its ports.
      db.dbDelete("CUSRV", v("C_SERVICE_TYPE"), null, v("AGT"));
      db.dbDelete("CUSPT", v("C_SERVICE_TYPE"), null, v("AGT"));
      Properties out = serve(ctx, "request", "COREAgentServices", "ASfunc", "ASadd", "code", "AGT", "name", "Agent",
                             "ports", "9000,9001");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0611I"));
      // Adding a code that already exists is refused with HSWC0615E.
      assertTrue(serve(ctx, "request", "COREAgentServices", "ASfunc", "ASadd", "code", "VSX", "name", "x", "ports", "1")
                    .getProperty("attr.HA_Message").startsWith("HSWC0615E"));
      // The invalid port "x9" gives HSWC0616E, and editCode keeps the form on AGT.
      out = serve(ctx, "request", "COREAgentServices", "ASfunc", "ASsave", "code", "AGT", "name", "Agent 2", "ports", "x9");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0616E"));
      assertEquals("AGT", out.get("editCode"));
      serve(ctx, "request", "COREAgentServices", "ASfunc", "ASsave", "code", "AGT", "name", "Agent 2", "ports", "9002");
      assertEquals(v(v("Agent 2")), db.dbQuery(v("CUSRV"), v("X_DISPLAY_NAME"), v("C_SERVICE_TYPE"), null, v("AGT")));

      // the agent service is offered to the scope; removing it takes it out again
      assertEquals("9002", type(serve(ctx, "request", "COREDefineScope"), "AGT")[2]);
      // Puts AGT into the scope, so the removal below has to take its CSSTY row out as well.
      serve(ctx, "request", "COREDefineScope", "panel", "Save", "ranges", "127.0.0.1", "count", "2",
            "code0", "VSX", "ports0", "80", "code1", "AGT", "ports1", "9002");
      out = serve(ctx, "request", "COREAgentServices", "ASfunc", "ASremove", "code", "AGT");
      assertTrue(out.getProperty("attr.HA_Message").startsWith("HSWC0613I"));
      assertEquals(0, db.dbQuery(v("CUSRV"), v("C_SERVICE_TYPE"), v("C_SERVICE_TYPE"), null, v("AGT")).size());
      // After the removal, only VSX's port remains, while the address ranges are untouched.
      assertEquals(v(v("VSX", 80)), db.dbQuery(v("CSSTY"), v("C_SERVICE_TYPE", "N_PORT")));
      assertEquals(v(v("127.0.0.1")), db.dbQuery(v("CSIPA"), v("I_IP_ADDR")));
   }

   @Test
   public void pagesAreShown() throws Exception {
      // Port 0 lets the operating system choose a free port for the page check.
      Server server = StorWatchMain.createServer(0);
      server.start();
      try {
         int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
         SignOnClient c = SignOnClient.signedOn(port);
         assertTrue(c.get("COREDefineScope").contains("<h2>Define Nodes</h2>"));
         assertTrue(c.get("CORENodeGroup&NGfunc=NGstart").contains("Add a node group"));
         assertTrue(c.get("COREAgentServices").contains("Add an agent service"));
      } finally {
         server.stop();
      }
   }
}
