/*
 * Test support shared by the scope and discovery tests. register starts the applications and
 * installs HELPER as the discovery helper for code VSX, once per JVM. HELPER records each callback
 * as a string in calls, so a test can compare the whole sequence, for example "pre 5", "found
 * ...", "post 5". serve runs one request through the registered processor and returns its reply
 * with the context's attributes copied in.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.net.HTMLMetaTags;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DiscoveryHelper;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

/** Registers the management scope as CoreApplication.initialize does, and a recording discovery helper. */
class ScopeTestSupport implements DiscoveryHelper {

   static final ScopeTestSupport HELPER = new ScopeTestSupport();
   /**
    * Shared through the static HELPER, so tests clear it before a run whose calls they check.
    */
   Vector calls = new Vector();

   private static boolean registered;

   /**
    * The flag is set before the applications start, so a second call returns at once and a failure
    * in startup is not retried.
    */
   static synchronized void register() throws Exception {
      if (registered)
         return;
      registered = true;
      StorWatchServlet.startApplications();
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      reg.addDiscoveryHelper("VSX", HELPER);
   }

   static Context context() {
      Context ctx = new Context();
      ctx.setUserid("admin");
      return ctx;
   }

   /** Serves the request and returns the reply; the context's attributes go in as attr.NAME. */
   static Properties serve(Context ctx, String... keysAndValues) throws Exception {
      Properties in = new Properties();
      for (int i = 0; i < keysAndValues.length; i += 2)
         in.put(keysAndValues[i], keysAndValues[i + 1]);
      // Attributes are cleared so the reply carries only those set by this request; session values
      // are kept.
      ctx.getAttrs().clear();
      RequestProcessor rp = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI"))
         .getRequestProcessor(in.getProperty("request"));
      Properties out = rp.serviceRequest(ctx, in);
      // The "attr." prefix keeps copied attributes apart from the reply's own keys such as
      // "JSPname".
      for (java.util.Enumeration e = ctx.getAttrs().keys(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         out.put("attr." + key, ctx.getAttrs().get(key));
      }
      return out;
   }

   public void preDiscovery(Schedule sched) {
      calls.addElement("pre " + sched.getSeqNum());
   }

   public void foundService(InetAddress addr, int port, int expectSSL, HTMLMetaTags tags, String page,
                            Schedule sched) {
      calls.addElement("found " + addr.getHostAddress() + ":" + port + " " + expectSSL + " "
                       + tags.getContent("SerialNumber") + " " + sched.getSeqNum());
   }

   public void postDiscovery(Schedule sched) {
      calls.addElement("post " + sched.getSeqNum());
   }

   public void managementScopeChange() {
      calls.addElement("scope");
   }

   public void nodeGroupChange() {
      calls.addElement("groups");
   }
}
