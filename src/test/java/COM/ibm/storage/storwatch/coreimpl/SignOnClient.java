package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * For tests: an HTTP client of /servlet/StorWatch on 127.0.0.1 that keeps
 * its session cookie. signedOn(port) gives one signed on as the user
 * "tester" (Manager role), with the applications started.
 */
public class SignOnClient {

   final int port;
   /**
    * Only the "name=value" part of the last Set-Cookie seen; sent back on every request to keep
    * the session.
    */
   String cookie;
   /** The HTTP status of the last request. */
   public int status;

   public SignOnClient(int port) {
      this.port = port;
   }

   public static SignOnClient signedOn(int port) throws Exception {
      return signedOn(port, "tester", "Manager");
   }

   /** A client signed on as this user, holding the roles (comma-separated) given. */
   public static SignOnClient signedOn(int port, String userid, String roles) throws Exception {
      StorWatchServlet.startApplications();
      // The password is always the userid plus "-pw", e.g. "tester-pw".
      user(userid, userid + "-pw", roles);
      SignOnClient c = new SignOnClient(port);
      // Values go into the form body unencoded, so userid must hold no '&', '=' or '%'.
      String page = c.post("request=CORESignOn&userid=" + userid + "&password=" + userid + "-pw");
      // HSWC0503I in the page is what counts as signed on; anything else throws with the page for
      // diagnosis.
      if (!page.contains("HSWC0503I"))
         throw new IllegalStateException("not signed on: " + page);
      return c;
   }

   /** GETs /servlet/StorWatch?request=... (the query after "request="). */
   public String get(String request) throws Exception {
      return send("GET", "request=" + request);
   }

   /** POSTs the encoded form parameters to /servlet/StorWatch. */
   public String post(String params) throws Exception {
      return send("POST", params);
   }

   /**
    * GET puts params after "?" in the URL; POST sends them as a UTF-8 form body.
    */
   public String send(String method, String params) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/servlet/StorWatch"
         + (method.equals("GET") ? "?" + params : "")).openConnection();
      c.setRequestMethod(method);
      if (cookie != null)
         c.setRequestProperty("Cookie", cookie);
      if (method.equals("POST")) {
         c.setDoOutput(true);
         c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         OutputStream out = c.getOutputStream();
         out.write(params.getBytes("UTF-8"));
         out.close();
      }
      status = c.getResponseCode();
      String set = c.getHeaderField("Set-Cookie");
      if (set != null)
         cookie = set.substring(0, set.indexOf(';') < 0 ? set.length() : set.indexOf(';'));
      // For 4xx and 5xx getInputStream throws, so the body is read from the error stream.
      InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
      return new String(in.readAllBytes(), "UTF-8");
   }

   /** Makes (or remakes) the user with this password and roles. */
   public static void user(String userid, String password, String roles) throws Exception {
      Database db = APIFactory.getDatabase(true);
      // Deleted before writing, so an existing user is replaced rather than kept.
      new UserMgrImpl().delete(userid, db);
      new UserMgrImpl().write(userid, password, roles, db);
      db.dbDrop();
   }
}
