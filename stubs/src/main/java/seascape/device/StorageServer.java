/*
 * Stand-in for the storage server, the device the vsx part manages. It answers, at the
 * address and ports of its device description (DeviceDescription), over HTTP and HTTPS:
 *   /cgi/rsSsinit/3          the first page, whose meta tags name the machine and the cluster;
 *   /cgi/rsSsctrl/ExNew      a new session ("ExSession<id>") for the description's userid and
 *                            password (Basic authorization), 401 otherwise;
 *   /cgi/ibminfotransferc    the information transfer: the body is the hex text of a serialized
 *                            session id, transaction id, viewer type and rsRequest; the answer is
 *                            the serialized session id, transaction id, status 0 and an rsResponse
 *                            whose info is the configuration (rsSeascape) built from the description.
 *                            An rsStatsConfig in the request's action list (rsSeascape.modifyStatsConfig)
 *                            sets the performance statistics: while they are active, the server sends
 *                            each cluster's statistics (DeviceDescription.statistics) to the receiver's
 *                            port every frequency seconds, as serialized rsStatsPackage objects.
 * Start (after mvn -q compile):
 *   java -cp target/classes seascape.device.StorageServer stubs/data/server1.properties [httpPort [httpsPort]]
 * For HTTPS it makes a self-signed key with the JDK's keytool at its first start (standin.p12
 * beside the description) and writes the certificate to standin-trust.jks there, the trust
 * store the program's server is started with.
 */
package seascape.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import seascape.info.rsPerformanceStats;
import seascape.info.rsSeascape;
import seascape.info.rsStatsConfig;
import seascape.server.rsRequest;
import seascape.server.rsResponse;

public class StorageServer {

   static final char[] STOREPASS = "standin".toCharArray();

   private String file;
   private HttpServer http;
   private HttpsServer https;
   /** Open sessions: session id -> userid. */
   private Hashtable sessions = new Hashtable();
   private int lastSession = 0x40000;
   /** When the server started: its statistics counters count from here. */
   private long started = System.currentTimeMillis();
   /** The performance statistics settings and the thread that sends while they are active. */
   private rsStatsConfig stats = new rsStatsConfig();
   private Thread sender;

   public StorageServer(String descriptionFile) {
      file = descriptionFile;
   }

   /** The description as it is now. */
   DeviceDescription description() throws IOException {
      return new DeviceDescription(file);
   }

   /** Starts listening; a port below 0 is not served, 0 takes a free one. */
   public void start(int httpPort, int httpsPort) throws Exception {
      String address = description().get("address", "127.0.0.1");
      HttpHandler handler = new HttpHandler() {
         public void handle(HttpExchange ex) throws IOException {
            try {
               serve(ex);
            } catch (Exception e) {
               e.printStackTrace();
               send(ex, 500, "text/plain", e.toString().getBytes("8859_1"));
            }
         }
      };
      if (httpPort >= 0) {
         http = HttpServer.create(new InetSocketAddress(address, httpPort), 10);
         http.createContext("/cgi/", handler);
         http.start();
      }
      if (httpsPort >= 0) {
         https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 10);
         https.setHttpsConfigurator(new HttpsConfigurator(sslContext(address)));
         https.createContext("/cgi/", handler);
         https.start();
      }
   }

   public int getHttpPort() {
      return http.getAddress().getPort();
   }

   public int getHttpsPort() {
      return https.getAddress().getPort();
   }

   public void stop() {
      configure(new rsStatsConfig());
      if (http != null)
         http.stop(0);
      if (https != null)
         https.stop(0);
   }

   /** The key of the HTTPS side, made at the first start, and the trust store holding its certificate. */
   private SSLContext sslContext(String address) throws Exception {
      File dir = new File(file).getAbsoluteFile().getParentFile();
      File p12 = new File(dir, "standin.p12");
      if (!p12.exists()) {
         Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=" + address, "-ext", "SAN=IP:" + address, "-storetype", "PKCS12",
            "-keystore", p12.getPath(), "-storepass", new String(STOREPASS)).inheritIO().start();
         if (p.waitFor() != 0)
            throw new IOException("keytool failed");
      }
      KeyStore ks = KeyStore.getInstance("PKCS12");
      FileInputStream in = new FileInputStream(p12);
      ks.load(in, STOREPASS);
      in.close();
      KeyStore trust = KeyStore.getInstance("JKS");
      trust.load(null, null);
      trust.setCertificateEntry("standin", ks.getCertificate("standin"));
      FileOutputStream out = new FileOutputStream(new File(dir, "standin-trust.jks"));
      trust.store(out, STOREPASS);
      out.close();
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, STOREPASS);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), null, null);
      return ctx;
   }

   private void serve(HttpExchange ex) throws Exception {
      String path = ex.getRequestURI().getPath();
      DeviceDescription d = description();
      if (path.equals("/cgi/rsSsinit/3")) {
         StringBuffer page = new StringBuffer("<html><head><title>Storage server ")
            .append(d.get("serialNumber")).append("</title>\n");
         Properties tags = d.metaTags();
         for (Enumeration e = tags.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            page.append("<META NAME=\"").append(name).append("\" CONTENT=\"").append(tags.get(name)).append("\">\n");
         }
         page.append("</head><body></body></html>\n");
         send(ex, 200, "text/html", page.toString().getBytes("8859_1"));
         return;
      }
      String user = signedOn(ex, d);
      if (user == null) {
         ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"storage server\"");
         send(ex, 401, "text/plain", "not authorized\n".getBytes("8859_1"));
      } else if (path.equals("/cgi/rsSsctrl/ExNew")) {
         Integer id = new Integer(++lastSession);
         sessions.put(id, user);
         send(ex, 200, "text/plain", ("ExSession" + id + "\n").getBytes("8859_1"));
      } else if (path.equals("/cgi/ibminfotransferc")) {
         transfer(ex, d);
      } else {
         send(ex, 404, "text/plain", "not found\n".getBytes("8859_1"));
      }
   }

   /** The userid of a valid Basic authorization, or null. */
   private static String signedOn(HttpExchange ex, DeviceDescription d) throws IOException {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      if (auth == null || !auth.startsWith("Basic "))
         return null;
      String pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), "8859_1");
      return pair.equals(d.get("userid") + ":" + d.get("password")) ? d.get("userid") : null;
   }

   private void transfer(HttpExchange ex, DeviceDescription d) throws Exception {
      String text = new String(ex.getRequestBody().readAllBytes(), "8859_1");
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int half = -1;
      for (int i = 0; i < text.length(); i++) {
         int digit = Character.digit(text.charAt(i), 16);
         if (digit < 0)
            continue;
         if (half < 0) {
            half = digit;
         } else {
            bytes.write(half * 16 + digit);
            half = -1;
         }
      }
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      int session = in.readInt();
      int transaction = in.readInt();
      in.readInt();
      rsRequest request = (rsRequest) in.readObject();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(reply);
      out.writeInt(session);
      out.writeInt(transaction);
      if (sessions.get(new Integer(request.getSessionID())) == null) {
         out.writeInt(1);
      } else {
         if (request.getParms() instanceof Vector) {
            Vector actions = (Vector) request.getParms();
            for (int i = 0; i < actions.size(); i++)
               if (actions.elementAt(i) instanceof rsStatsConfig)
                  configure((rsStatsConfig) actions.elementAt(i));
         }
         rsSeascape s = d.build();
         synchronized (this) {
            s.setPerformanceStats(new rsPerformanceStats((rsStatsConfig) stats.clone()));
         }
         out.writeInt(0);
         out.writeObject(new rsResponse(0, 0, s));
      }
      out.close();
      send(ex, 200, "application/octet-stream", reply.toByteArray());
   }

   /** Takes new statistics settings: stops the sending, and starts it anew when they are active. */
   private synchronized void configure(rsStatsConfig config) {
      boolean change = config.isActive() || stats.isActive();
      stats = (rsStatsConfig) config.clone();
      if (sender != null)
         sender.interrupt();
      sender = null;
      if (stats.isActive()) {
         final rsStatsConfig c = stats;
         sender = new Thread("statistics to " + c.receiver() + ":" + c.portNumber()) {
            public void run() {
               sendStatistics(c);
            }
         };
         sender.setDaemon(true);
         sender.start();
      }
      if (change)
         System.out.println("Storage server " + file + ": statistics " + (stats.isActive() ? "enabled, receiver "
            + stats.receiver() + " port " + stats.portNumber() + " every " + stats.frequency() + " s" : "disabled"));
   }

   /** Sends the statistics of every cluster now and every frequency seconds, until the settings change. */
   private void sendStatistics(rsStatsConfig c) {
      while (true) {
         synchronized (this) {
            if (sender != Thread.currentThread())
               return;
         }
         try {
            DeviceDescription d = description();
            rsSeascape s = d.build();
            double seconds = (System.currentTimeMillis() - started) / 1000.0;
            Socket socket = new Socket(c.receiver(), c.portNumber());
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            for (int i = 0; i < s.numberOfClusters(); i++)
               out.writeObject(d.statistics(s, i, seconds, c.frequency()));
            out.close();
            socket.close();
         } catch (Exception e) {
            System.out.println("Storage server " + file + ": statistics not sent: " + e);
         }
         try {
            Thread.sleep(Math.max(1, c.frequency()) * 1000L);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(status, body.length);
      OutputStream out = ex.getResponseBody();
      out.write(body);
      out.close();
   }

   public static void main(String[] args) throws Exception {
      StorageServer server = new StorageServer(args[0]);
      DeviceDescription d = server.description();
      int httpPort = Integer.parseInt(args.length > 1 ? args[1] : d.get("httpPort", "80"));
      int httpsPort = Integer.parseInt(args.length > 2 ? args[2] : d.get("httpsPort", "443"));
      server.start(httpPort, httpsPort);
      System.out.println("Storage server " + d.get("serialNumber") + " at " + d.get("address", "127.0.0.1")
         + ": http port " + (httpPort < 0 ? "-" : "" + server.getHttpPort())
         + ", https port " + (httpsPort < 0 ? "-" : "" + server.getHttpsPort()));
   }
}
