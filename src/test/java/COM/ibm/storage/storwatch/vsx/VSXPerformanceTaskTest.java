/*
 * Runs the VPD performance collection against a StorageServer started in this JVM from a copy of a
 * stub properties file, with two servers on record: one expected to sign on and one expected to be
 * refused. The task connects to fixed ports 80 and 443 on loopback, so PortMap installs a
 * ProxySelector and a small SOCKS 5 relay that forward those ports to the server's real ones. An
 * SSL factory trusting the server's certificate replaces the default. The task runs on its own
 * thread; the test polls, cancels, joins, then checks the stored results, and the finally block
 * restores each global it changed.
 */
package COM.ibm.storage.storwatch.vsx;

import static COM.ibm.storage.storwatch.vsx.VSXACDataCollectionTaskTest.v;
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import seascape.device.StorageServer;

/**
 * A performance data collection (VPD) against the storage-server stand-in: one server
 * sends statistics, one refuses the session.
 */
public class VSXPerformanceTaskTest {

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   /**
    * Draws the next value of a named counter through IndexGenerationAPI on its own connection,
    * released in finally even when the call fails.
    */
   static Integer next(String counter) throws Exception {
      Database db = APIFactory.getDatabase(true);
      try {
         return ((IndexGenerationAPI) APIFactory.getAPI("IndexGenerationAPI")).getNextIndex(counter, db);
      } finally {
         db.dbDrop();
      }
   }

   /**
    * Selects cols from table where whereCol equals value; each row is a Vector of the column
    * values in the order named, and cols may list several columns separated by commas.
    */
   static Vector query(String table, String cols, String whereCol, Object value) throws Exception {
      Database db = APIFactory.getDatabase(true);
      try {
         return db.dbQuery(v(table), v(cols), v(whereCol), null, v(value));
      } finally {
         db.dbDrop();
      }
   }

   /** A storage server as discovery and the sign-on panel record it: VMPDX and VCLUA (HTTPS port). */
   static Integer server(String serial, String password) throws Exception {
      // VCLUA ties cluster 1 of the new index to loopback port 443, which PortMap redirects, and
      // stores the password encrypted and then base64-encoded.
      Integer idx = next("I_VSM_IDX_LAST");
      EncryptionAPI enc = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
      Database db = APIFactory.getDatabase(true);
      try {
         db.dbInsert("VMPDX", v("I_VSM_IDX", "I_VSM_SN"), v(idx, serial));
         db.dbInsert("VCLUA", v("I_VSM_IDX", "I_TASK_SEQ_FIRST", "I_CLU_NO", "I_CLU_IP", "I_CLU_PORT_NO",
                                "I_CLU_USERID64", "I_CLU_PASSWORD"),
                     v(idx, new Integer(1), new Integer(1), "127.0.0.1", "443", "admin",
                       enc.base64Encode(enc.encrypt(password))));
      } finally {
         db.dbDrop();
      }
      return idx;
   }

   @Test
   public void collectionStoresSamplesOfTheEnabledServerAndCountsTheRefusedOneAsFailed() throws Exception {
      File dir = new File("target/vsxperf");
      dir.mkdirs();
      Integer seq = next("I_SCHH_TASK_SEQ");
      String serial = "P" + seq;
      File file = new File(dir, serial + ".properties");
      // The file is read and written as ISO-8859-1 so every byte survives; only the serialNumber
      // line changes, giving the server the serial the samples are checked against.
      String text = new String(Files.readAllBytes(new File("stubs/data/server1.properties").toPath()), "8859_1");
      Files.write(file.toPath(), text.replace("serialNumber=FA123", "serialNumber=" + serial).getBytes("8859_1"));
      StorageServer standIn = new StorageServer(file.getPath());
      standIn.start(0, 0);
      PortMap ports = new PortMap(standIn.getHttpPort(), standIn.getHttpsPort());
      // The JVM-wide default SSL factory is saved here and restored in finally.
      SSLSocketFactory sslBefore = HttpsURLConnection.getDefaultSSLSocketFactory();
      try {
         HttpsURLConnection.setDefaultSSLSocketFactory(trusting(new File(dir, "standin-trust.jks")));
         Integer good = server(serial, "secret1");
         // Same loopback cluster, but with another serial and password, so this sign-on is
         // expected to fail.
         Integer refused = server("Q" + seq, "wrong");
         Database db = APIFactory.getDatabase(true);
         // Both scheduled-task rows carry the schedule id (the serial) and type VPD, which links
         // them to the run below.
         for (Integer idx : new Integer[] {good, refused})
            db.dbInsert("VSCHT", v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE", "I_VSM_IDX", "I_CLU_NO"),
                        v(serial, "tester", "VPD", idx, new Integer(1)));
         db.dbDrop();

         StorWatchServlet.startApplications();
         RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
         ScheduledTask task = (ScheduledTask) reg.getScheduledTask("VPD").newInstance();
         Schedule sched = new Schedule();
         sched.setId(serial);
         sched.setCreator("tester");
         sched.setType("VPD");
         sched.setParms("1,2");
         sched.setSeqNum(seq);
         task.init(sched);
         Thread run = new Thread(task);
         run.start();

         // the first statistics are the base; the next, a minute later, give a row per volume
         // (8) and rank (5); then the run is cancelled out of its 30 s wait
         for (int i = 0; i < 1500 && query("VPCCH", "M_VOL_NUM", "P_TASK", seq).size() < 8; i++)
            Thread.sleep(100);
         task.cancel();
         // Only a thread in a timed wait is interrupted, so cancel need not wait out the sleep;
         // join then allows 60 s before asserting that the thread ended.
         if (run.getState() == Thread.State.TIMED_WAITING)
            run.interrupt();
         run.join(60000);
         assertFalse(run.isAlive());

         Vector samples = query("VPCCH", "M_MACH_SN, PC_INT_SECS, PC_N_IO_R, PC_C2D, P_COMM", "P_TASK", seq);
         assertEquals(8, samples.size());
         Vector sample = (Vector) samples.elementAt(0);
         assertEquals(serial, sample.elementAt(0));
         // PC_INT_SECS must be within 2 of 60, the minute between the two statistics: 58 to 62
         // pass, 57 fails.
         assertTrue(sample.toString(), Math.abs((Integer) sample.elementAt(1) - 60) <= 2);
         assertTrue(sample.toString(), (Integer) sample.elementAt(2) > 0 && (Integer) sample.elementAt(3) > 0);
         assertEquals(5, query("VPCRK", "M_ARRAY_ID", "P_TASK", seq).size());
         assertEquals(2, query("VPVPD", "M_CLUSTER_N", "P_TASK", seq).size());
         // One VTSTATM row for the run: two servers tried, one succeeded, one failed.
         assertEquals(v(v(new Integer(2), new Integer(1), new Integer(1))),
                      query("VTSTATM", "Q_MACH_TRIED, Q_MACH_SUCCEEDED, Q_MACH_FAILED", "I_SCHH_TASK_SEQ", seq));
         assertTrue(query("CMSGS", "I_MSGID", "I_SCHH_TASK_SEQ", seq).contains(v("HSWV5461E")));

         // the disable pass has turned the statistics off again
         MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
            APIFactory.getInstalledLocale(), "VSXP", VSXUtil.MESSAGES);
         // Opens a new session to the good server's cluster 1 and reads whether its performance
         // statistics are still active.
         assertFalse(VSXACDataCollectionTask.getSeascape(VSXACDataCollectionTask.getSessionSettings(good,
            new Integer(1), mw), mw).performanceStats().getConfigChanges().isActive());
      } finally {
         // Globals are undone first (the SSL factory, then the proxy selector in close), then the
         // server stops and the copied file is deleted.
         HttpsURLConnection.setDefaultSSLSocketFactory(sslBefore);
         ports.close();
         standIn.stop();
         file.delete();
      }
   }

   /** SSL sockets that trust the certificates of the trust store (the stand-in's). */
   static SSLSocketFactory trusting(File trustStore) throws Exception {
      // Trust managers come only from this JKS store, and the TLS context has no key managers, so
      // no client certificate is offered.
      KeyStore ks = KeyStore.getInstance("JKS");
      InputStream in = new FileInputStream(trustStore);
      ks.load(in, "standin".toCharArray());
      in.close();
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, tmf.getTrustManagers(), null);
      return ctx.getSocketFactory();
   }

   /**
    * The storage server's fixed ports 80 and 443 at 127.0.0.1, which VSXPManagerS uses,
    * mapped to the stand-in's free ports: while it is open, connections to them go
    * through a SOCKS proxy of this JVM that connects to the stand-in.
    */
   static class PortMap extends ProxySelector implements Runnable {
      /**
       * Captured when the map is built, so close puts back the selector that was in effect before.
       */
      ProxySelector before = ProxySelector.getDefault();
      /**
       * Port 0 lets the system choose a free port; binding to loopback keeps the relay local.
       */
      ServerSocket socks = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
      int http, https;

      PortMap(int http, int https) throws IOException {
         this.http = http;
         this.https = https;
         // A daemon thread, so the accept loop cannot keep the JVM alive.
         Thread t = new Thread(this, "port map");
         t.setDaemon(true);
         t.start();
         ProxySelector.setDefault(this);
      }

      /**
       * Restoring the selector stops new routing; closing the socket makes accept throw, which
       * ends run.
       */
      void close() throws IOException {
         ProxySelector.setDefault(before);
         socks.close();
      }

      public List<Proxy> select(URI uri) {
         int port = uri.getPort() >= 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
         if ("127.0.0.1".equals(uri.getHost()) && (port == 80 || port == 443))
            return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, socks.getLocalSocketAddress()));
         return before.select(uri);
      }

      public void connectFailed(URI uri, SocketAddress sa, IOException e) {
         before.connectFailed(uri, sa, e);
      }

      /** SOCKS 5 without authentication, CONNECT to an IPv4 address. */
      public void run() {
         // Each accepted client gets its own handler thread; the loop ends only when accept
         // throws.
         while (true) {
            try {
               final Socket client = socks.accept();
               new Thread() {
                  public void run() {
                     try {
                        DataInputStream in = new DataInputStream(client.getInputStream());
                        OutputStream out = client.getOutputStream();
                        // Greeting: the version and the offered methods are read and ignored; the
                        // answer is version 5 with method 0, no authentication.
                        in.readByte();
                        in.readFully(new byte[in.readUnsignedByte()]);
                        out.write(new byte[] {5, 0});
                        // The 4-byte request header and the 4-byte IPv4 address are skipped; only
                        // the port picks the target, 443 going to the HTTPS port and any other
                        // port to the HTTP port.
                        byte[] request = new byte[4];
                        in.readFully(request);
                        in.readFully(new byte[4]);
                        int port = in.readUnsignedShort();
                        Socket target = new Socket("127.0.0.1", port == 443 ? https : http);
                        // After the success reply, bytes are relayed both ways, each direction on
                        // its own thread; a failed handshake closes the client.
                        out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
                        copy(target.getInputStream(), out, client);
                        copy(in, target.getOutputStream(), target);
                     } catch (IOException e) {
                        close(client);
                     }
                  }
               }.start();
            } catch (IOException e) {
               return;
            }
         }
      }

      /**
       * Copies until end of stream or an error, then closes toClose, the socket being written to;
       * that makes the other direction's copy fail and close its own socket, so both threads end
       * when either side hangs up.
       */
      static void copy(final InputStream from, final OutputStream to, final Socket toClose) {
         Thread t = new Thread() {
            public void run() {
               try {
                  from.transferTo(to);
               } catch (IOException e) {
               }
               close(toClose);
            }
         };
         t.setDaemon(true);
         t.start();
      }

      static void close(Socket s) {
         try {
            s.close();
         } catch (IOException e) {
         }
      }
   }
}
