/*
 * Serves as the front controller, together with the shared settings and the start and stop of the
 * applications. Settings are read once, cached in a static field for all requests and dropped by
 * reloadSettings. At init the schema is set up if absent, the configured applications are started,
 * then the scheduler. Each request has its parameters copied into a Properties, gets the session's
 * Context, is let through only as a sign-on while no user is signed on, and runs its registered
 * processor while holding the Context's lock. The reply decides the response: content written
 * directly, a JSP forwarded to with the reply values as request attributes, or status 204.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.util.EncryptedProperties;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The front controller at /servlet/StorWatch. Each request names its
 * request processor with the parameter <code>request</code>; the other
 * parameters are handed to it. Each HTTP session has its own Context.
 */
public class StorWatchServlet extends HttpServlet {

   static final String SETTINGS_FILE = "storwatch.properties";
   /**
    * Both names are read as class-path resources beside this class; SETTINGS_FILE is also the name
    * of the copy in the home directory.
    */
   static final String SCHEMA = "storwatch.sql";
   /**
    * Session attribute holding the Context; SignOnRequestProc.SessionEnd reads the same key when a
    * session ends.
    */
   static final String CONTEXT_KEY = "StorWatch.Context";

   /**
    * Null until the first read and again after reloadSettings; set and cleared only under the
    * class lock.
    */
   private static EncryptedProperties settings;
   private static Vector applications = new Vector();

   /** The settings of storwatch.properties in the home directory; made from the defaults at first use. */
   public static synchronized Properties getSettings() {
      if (settings == null) {
         EncryptedProperties props = new EncryptedProperties();
         File file = new File(getSettingsFilename());
         try {
            // On first use the packaged defaults are copied into the home directory, creating its
            // folder.
            if (!file.exists()) {
               file.getParentFile().mkdirs();
               InputStream def = StorWatchServlet.class.getResourceAsStream(SETTINGS_FILE);
               FileOutputStream out = new FileOutputStream(file);
               byte[] b = new byte[4096];
               for (int n; (n = def.read(b)) > 0;)
                  out.write(b, 0, n);
               out.close();
               def.close();
            }
            FileInputStream in = new FileInputStream(file);
            props.load(in);
            in.close();
            // a clear value written into the file (key._clr) is saved back encrypted
            Properties raw = new Properties();
            in = new FileInputStream(file);
            // The file is read a second time into plain Properties only to see the key names as
            // written; the values used are those in props.
            raw.load(in);
            in.close();
            for (Enumeration e = raw.keys(); e.hasMoreElements();) {
               // One key with the clear suffix is enough, since one save writes all of props; the
               // loop then stops.
               if (e.nextElement().toString().endsWith(EncryptedProperties.CLR_SUFFIX)) {
                  FileOutputStream out = new FileOutputStream(file);
                  props.save(out, "StorWatch settings");
                  out.close();
                  break;
               }
            }
         } catch (IOException e) {
            // On a read error whatever was loaded, possibly nothing, is still cached, and callers
            // get the defaults they pass.
            System.err.println("StorWatch: settings not read: " + e);
         }
         settings = props;
      }
      return settings;
   }

   public static String getSettingsFilename() {
      return new PathNameImpl().getHomePath() + File.separator + SETTINGS_FILE;
   }

   /** Forgets the settings read, so that the next read takes the file again. */
   public static synchronized void reloadSettings() {
      settings = null;
   }

   public static String getProperty(String key) {
      return getSettings().getProperty(key);
   }

   public static String getProperty(String key, String dflt) {
      return getSettings().getProperty(key, dflt);
   }

   /** The applications created at start, in the order of core.applications. */
   public static Vector getApplications() {
      // The live Vector is returned, not a copy.
      return applications;
   }

   /**
    * Creates the schema when the database has none, then creates and
    * initializes each application named in core.applications, then starts the scheduler.
    */
   public void init() throws ServletException {
      try {
         createSchema();
      } catch (Exception e) {
         // A schema failure stops init; an application that fails to start is only logged, and the
         // scheduler starts anyway.
         throw new ServletException("StorWatch: the database could not be set up: " + e, e);
      }
      startApplications();
      Scheduler.start();
   }

   /** Runs storwatch.sql when the database has no CSWCS table yet. */
   public static synchronized void createSchema() throws SQLException, IOException {
      // The suffix ;create=true is added to the URL; the password is taken from the setting with
      // the clear suffix.
      Connection conn = DriverManager.getConnection(DatabaseImpl.getURL() + ";create=true",
         getProperty("core.dbUser"), getProperty("core.dbUserPW" + EncryptedProperties.CLR_SUFFIX));
      try {
         // Only table CSWCS is checked: when it exists, nothing in the script runs.
         ResultSet rs = conn.getMetaData().getTables(null, null, "CSWCS", null);
         boolean exists = rs.next();
         rs.close();
         if (exists)
            return;
         LineNumberReader in = new LineNumberReader(new InputStreamReader(
            StorWatchServlet.class.getResourceAsStream(SCHEMA), "UTF-8"));
         StringBuffer sql = new StringBuffer();
         Statement s = conn.createStatement();
         // Statements may span lines: lines gather until one ends with a semicolon, which is cut
         // off before execution, so lines CREATE TABLE X ( and A INT); run as CREATE TABLE X (,
         // newline, A INT). Lines starting with -- are skipped whole.
         for (String line; (line = in.readLine()) != null;) {
            if (line.trim().startsWith("--"))
               continue;
            sql.append(line).append('\n');
            if (line.trim().endsWith(";")) {
               String stmt = sql.toString().trim();
               s.execute(stmt.substring(0, stmt.length() - 1));
               sql.setLength(0);
            }
         }
         s.close();
         in.close();
      } finally {
         // Runs on the early return too, so the connection is closed whether or not the schema was
         // created.
         conn.close();
      }
   }

   public static synchronized void startApplications() {
      // Runs once while any application is started; when none started, a later call tries again.
      if (applications.size() > 0)
         return;
      // Names are split on commas and spaces, so a.B, c.D gives a.B and c.D.
      StringTokenizer names = new StringTokenizer(getProperty("core.applications", ""), ", ");
      while (names.hasMoreTokens()) {
         String name = names.nextToken();
         try {
            // Each class needs a public no-argument constructor; any Throwable, a missing class
            // included, skips only that application.
            Application app = (Application) Class.forName(name).newInstance();
            app.initialize();
            applications.addElement(app);
         } catch (Throwable t) {
            System.err.println("StorWatch: application " + name + " not started: " + t);
            t.printStackTrace();
         }
      }
   }

   public void destroy() {
      // The scheduler is stopped first, then applications end in the reverse of their start order.
      Scheduler.stop();
      for (int i = applications.size() - 1; i >= 0; i--)
         ((Application) applications.elementAt(i)).terminate();
      applications.removeAllElements();
   }

   /** The session's Context, made when the session starts. */
   static Context getContext(HttpServletRequest req) {
      HttpSession session = req.getSession(true);
      Context ctx = (Context) session.getAttribute(CONTEXT_KEY);
      if (ctx == null) {
         ctx = new Context();
         // The locale of the request that makes the Context stays with it for its life.
         ctx.setBUILocale(req.getLocale());
         session.setAttribute(CONTEXT_KEY, ctx);
      }
      return ctx;
   }

   protected void service(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
      resp.setHeader("Cache-Control", "no-cache");
      Context ctx = getContext(req);
      Properties in = new Properties();
      // For a repeated parameter only the first value is kept.
      for (Enumeration e = req.getParameterNames(); e.hasMoreElements();) {
         String name = (String) e.nextElement();
         in.put(name, req.getParameter(name));
      }
      // a session without a signed-on user gets a new Context and may only sign on
      if (ctx.getUserid() == null) {
         // Removing and getting again gives a fresh Context, without the attributes of an earlier
         // sign-on.
         req.getSession().removeAttribute(CONTEXT_KEY);
         ctx = getContext(req);
         // Any other request goes to the sign-on page without running a processor.
         if (!"CORESignOn".equals(in.getProperty("request"))) {
            getServletContext().getRequestDispatcher(SignOnRequestProc.SIGNON_JSP).forward(req, resp);
            return;
         }
      }
      Properties out;
      // Requests of one session run one at a time on its Context, and its attributes are cleared
      // so each request starts with none.
      synchronized (ctx) {
         ctx.getAttrs().clear();
         try {
            RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
            // A missing request parameter is looked up as the empty name; a failed lookup becomes
            // a 404 page showing the message.
            RequestProcessor rp = reg.getRequestProcessor(in.getProperty("request", ""));
            out = rp.serviceRequest(ctx, in);
         } catch (RegistrationException e) {
            out = new Properties();
            out.put("content", "<html><body><p>" + e.getMessage() + "</p></body></html>");
            out.put("status", "404");
         }
         // Attributes that the processor set on the Context reach the request only when the reply
         // names a JSP.
         if (out.getProperty("JSPname") != null) {
            for (Enumeration e = ctx.getAttrs().keys(); e.hasMoreElements();) {
               String key = (String) e.nextElement();
               req.setAttribute(key, ctx.getAttrs().get(key));
            }
         }
      }
      // Content wins over JSPname: a reply with both is written directly, which is why a
      // successful sign-on removes JSPname.
      if (out.getProperty("content") != null) {
         resp.setContentType(out.getProperty("contentType", "text/html"));
         resp.setStatus(Integer.parseInt(out.getProperty("status", "200")));
         resp.getWriter().print(out.getProperty("content"));
      } else if (out.getProperty("JSPname") != null) {
         // Every reply entry, JSPname and message included, becomes a request attribute, and the
         // Context is put under context for the JSP.
         for (Enumeration e = out.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            req.setAttribute(key, out.get(key));
         }
         req.setAttribute("context", ctx);
         getServletContext().getRequestDispatcher(out.getProperty("JSPname")).forward(req, resp);
      } else {
         // A reply with neither content nor JSPname gets status 204.
         resp.sendError(HttpServletResponse.SC_NO_CONTENT);
      }
   }
}
