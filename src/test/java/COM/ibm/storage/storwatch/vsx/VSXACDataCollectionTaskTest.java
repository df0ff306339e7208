/*
 * Tests the VAC asset and capacity collection task against local storage servers built from the
 * description files under stubs/data. discover starts a server on a free port and lets
 * VSXDiscovery record it. It then stores an encrypted sign-on and a VAC schedule row for it and
 * returns the VSM index. collect runs the task, and the tests read the resulting rows by that
 * index. Each test derives its serial from the static seq, so a reused database meets a new
 * server. Started servers are kept in servers so the class teardown can stop them.
 */
package COM.ibm.storage.storwatch.vsx;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import seascape.device.StorageServer;

/**
 * Discovery, asset/capacity collection and the status section, against the
 * storage-server stand-in serving the descriptions of stubs/data.
 */
public class VSXACDataCollectionTaskTest {

   /**
    * Takes the clock's seconds, cut to eight digits and multiplied by ten, which still fits an
    * int, and leaves room for the numbers schedule hands out. For example, 1234567 seconds gives
    * 12345670, and the first schedule gets 12345671.
    */
   static int seq = (int) (System.currentTimeMillis() / 1000 % 100000000) * 10;
   /**
    * Shared with stopServers; discover adds every server it starts.
    */
   static Vector servers = new Vector();

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   @AfterClass
   public static void stopServers() {
      for (int i = 0; i < servers.size(); i++)
         ((StorageServer) servers.elementAt(i)).stop();
   }

   static Vector v(Object... items) {
      Vector v = new Vector();
      for (int i = 0; i < items.length; i++)
         v.addElement(items[i]);
      return v;
   }

   static Vector rows(String table, String col, Object idx) throws Exception {
      Database db = APIFactory.getDatabase(true);
      try {
         // dbDrop in finally releases the database handle even when the query throws.
         return db.dbQuery(v(table), v(col), v("I_VSM_IDX"), null, v(idx));
      } finally {
         db.dbDrop();
      }
   }

   static Schedule schedule(String id) {
      Schedule sched = new Schedule();
      sched.setId(id);
      sched.setCreator("tester");
      sched.setType("VAC");
      // Each schedule takes the next seq, so no two runs in this class share a sequence number.
      sched.setSeqNum(new Integer(++seq));
      return sched;
   }

   /** The description file with a serial number of its own, so that every run meets a new server. */
   static File description(String name, String serial, File to) throws Exception {
      String text = new String(Files.readAllBytes(new File("stubs/data/" + name).toPath()), "8859_1");
      // Only the server serial is replaced. Reading and writing as ISO-8859-1 passes every byte
      // through unchanged.
      Files.write(to.toPath(), text.replace("serialNumber=FA123", "serialNumber=" + serial).getBytes("8859_1"));
      return to;
   }

   /**
   * Starts a stand-in, lets discovery record it, enters its sign-on and a VAC schedule
   * for it, as the UI does; returns the server's VSM index.
   */
   static Integer discover(String serial, String password, File file) throws Exception {
      StorageServer server = new StorageServer(description("server1.properties", serial, file).getPath());
      // Port 0 lets the server choose a free port, read back through getHttpPort.
      server.start(0, -1);
      servers.addElement(server);
      Database db = APIFactory.getDatabase(true);
      // Discovery is handed the loopback address and that port, as if it had found the server on
      // the network.
      new VSXDiscovery().foundService(InetAddress.getByName("127.0.0.1"), server.getHttpPort(), 1, null, null,
                                      schedule("discovery"));
      try {
         // Looks the server up by its serial in VMPDX to get the index that discovery assigned.
         Integer idx = (Integer) ((Vector) db.dbQuery(v("VMPDX"), v("I_VSM_IDX"), v("I_VSM_SN"), null, v(serial))
                                  .elementAt(0)).elementAt(0);
         EncryptionAPI enc = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
         // The password is encrypted, then base64-encoded, before it is stored in VCLUA.
         db.dbUpdate("VCLUA", v("I_CLU_USERID64", "I_CLU_PASSWORD"),
                     v("admin", enc.base64Encode(enc.encrypt(password))), v("I_VSM_IDX"), null, v(idx));
         // The VSCHT row ties the schedule id, which is the serial, to cluster 1 of this server.
         // collect uses the serial as its schedule id, so this row selects the server.
         db.dbInsert("VSCHT", v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE", "I_VSM_IDX", "I_CLU_NO"),
                     v(serial, "tester", "VAC", idx, new Integer(1)));
         return idx;
      } finally {
         db.dbDrop();
      }
   }

   static void collect(String serial) {
      VSXACDataCollectionTask task = new VSXACDataCollectionTask();
      // init must precede run. Both execute on the calling thread, so the rows are written by the
      // time collect returns.
      task.init(schedule(serial));
      task.run();
   }

   @Test
   public void collectionStoresTheFiguresOfTheDescription() throws Exception {
      String serial = "A" + seq;
      File file = File.createTempFile("server", ".properties");
      Integer idx = discover(serial, "secret1", file);
      // Discovery records the loopback address as the cluster's IP.
      assertEquals("127.0.0.1", ((Vector) rows("VCLUA", "I_CLU_IP", idx).elementAt(0)).elementAt(0));

      collect(serial);
      Vector top = (Vector) rows("VCMTOP1", "Q_VSM_TOTAL_CAP, Q_VSM_FB_TOT_GB, Q_VSM_FB_ASSIGNED, Q_VSM_CKD_TOT_GB, "
                                 + "Q_VSM_UNFORMATD_GB, Q_VSM_HOSTS, Q_VSM_FC_HOSTS", idx).elementAt(0);
      // raw 8x36.4 + 8x36.4 + 8x18.2 RAID, 8x18.2 JBOD, 8x72.8 free; FB 2x18.2 + 4x36.4 + 6x18.2;
      // 140.6 GB in FB volumes; CKD 6x36.4; unformatted 6x18.2 of the JBOD group and the free group
      assertEquals(v(1456, 291, 141, 218, 691, 3, 2), top);
      // Each collection run adds one capacity row.
      assertEquals(1, rows("VMCAP", "I_TASK_SEQ_IDX", idx).size());
      assertEquals(3, rows("VCMCKD", "I_VOL_BASE_ADDR", idx).size());
      assertTrue(rows("VCMCKD", "Q_VOL_CYLS", idx).contains(v(10017)));
      assertEquals(5, rows("VVOLX", "I_VOL_SN", idx).size());
      assertEquals(5, rows("VCMHOSTCAP", "I_HOST_NAME", idx).size());
      assertEquals(7, rows("VCMHOSTVOL", "I_VOL_SN", idx).size());
      assertEquals(3, rows("VCMPORT", "I_PORT_ID", idx).size());
      assertEquals(4, rows("VCLUL", "I_LIC_LEVEL", idx).size());
      assertTrue(rows("VCLUA", "I_CLU_SN, I_CLU_MODEL_NO", idx).contains(v("FA123-1", "F20")));
      assertEquals(v(v("F20")), rows("VSXDATOP", "I_VSM_MODEL_NO", idx));

      // the same server with one volume more: only that volume is new in the history
      description("server2.properties", serial, file);
      collect(serial);
      // The second run adds a second capacity row. Per-server tables such as VMASI, VSXDATOP and
      // VCLUL keep a single set of rows instead of doubling.
      assertEquals(2, rows("VMCAP", "I_TASK_SEQ_IDX", idx).size());
      assertEquals(6, rows("VVOLX", "I_VOL_SN", idx).size());
      assertEquals(8, rows("VCMHOSTVOL", "I_VOL_SN", idx).size());
      assertEquals(1, rows("VMASI", "I_VSM_SN", idx).size());
      assertEquals(1, rows("VSXDATOP", "I_VSM_MODEL_NO", idx).size());
      assertEquals(4, rows("VCLUL", "I_LIC_LEVEL", idx).size());
      file.delete();
   }

   @Test
   public void wrongPasswordFailsWithTheAuthorizationMessage() throws Exception {
      String serial = "B" + seq;
      File file = File.createTempFile("server", ".properties");
      Integer idx = discover(serial, "wrong", file);
      collect(serial);
      Database db = APIFactory.getDatabase(true);
      // collect's schedule advanced seq, so seq is now that run's sequence number, under which its
      // messages are stored.
      Vector ids = db.dbQuery(v("CMSGS"), v("I_MSGID"), v("I_SCHH_TASK_SEQ"), null, v(new Integer(seq)));
      db.dbDrop();
      assertTrue(ids.toString(), ids.contains(v("HSWV5461E")));
      // No capacity figures are stored when the sign-on to the server fails.
      assertEquals(0, rows("VMCAP", "I_TASK_SEQ_IDX", idx).size());
      file.delete();
   }

   @Test
   public void statusShowsTheCapacityOfTheServer() throws Exception {
      String serial = "C" + seq;
      File file = File.createTempFile("server", ".properties");
      discover(serial, "secret1", file);
      collect(serial);
      Context cx = new Context();
      // The US locale fixes the number format of the percentages.
      cx.setBUILocale(Locale.US);
      StringWriter out = new StringWriter();
      new VSXStatusDisplayHelper().addStatusInfo(cx, new PrintWriter(out));
      String page = out.toString();
      // The later searches start at this server's section, so figures of other servers on the page
      // cannot match.
      int at = page.indexOf("Storage server: " + serial);
      assertTrue(page, at > 0);
      assertTrue(page, page.indexOf("unformatted capacity: 47 %", at) > 0);
      assertTrue(page, page.indexOf("unassigned fixed block capacity: 51 %", at) > 0);
      file.delete();
   }

   @Test
   public void applicationRegistersTheTaskAndTheStatusSection() throws Exception {
      StorWatchServlet.startApplications();
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      assertSame(VSXACDataCollectionTask.class, reg.getScheduledTask("VAC"));
      // The status helper must be among the registered helpers.
      assertTrue(java.util.Arrays.stream(reg.getStatusDisplayHelpers()).anyMatch(h -> h instanceof VSXStatusDisplayHelper));
   }
}
