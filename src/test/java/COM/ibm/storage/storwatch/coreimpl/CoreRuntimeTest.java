/*
 * Covers three core runtime services: the message writer, which logs to CMSGS under a schedule's
 * run number; TextReplacementInputStream, which replaces %%name%% tokens; and dispatch of request
 * names to registered processors, checked both through the registration API and over HTTP against
 * a started server.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.io.TextReplacementInputStream;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.BeforeClass;
import org.junit.Test;

public class CoreRuntimeTest {

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   @Test
   public void writtenMessagesAreLoggedWithTheirRun() throws Exception {
      Schedule sched = new Schedule();
      // Run number 4711 ties the written message to this run. Earlier rows with that number are
      // deleted before writing, so exactly one row is expected.
      sched.setSeqNum(new Integer(4711));
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         Locale.getDefault(), "CORE", "COM.ibm.storage.storwatch.core.resources.CoreMessages", sched);
      Database db = APIFactory.getDatabase(true);
      db.dbDelete("CMSGS", DatabaseImplTest.v("I_SCHH_TASK_SEQ"), null, DatabaseImplTest.v(4711));
      mw.writeMsg("DBmon.TableExist", new Object[] {"CTHRESHOLD"});
      Vector rows = db.dbQuery(DatabaseImplTest.v("CMSGS"),
         DatabaseImplTest.v("I_MSGID", "X_MESSAGE", "I_COMPONENT", "C_MSGTYPE"),
         DatabaseImplTest.v("I_SCHH_TASK_SEQ"), null, DatabaseImplTest.v(4711));
      db.dbDrop();
      assertEquals(1, rows.size());
      Vector row = (Vector) rows.elementAt(0);
      String id = (String) row.elementAt(0);
      assertTrue(id, id.startsWith("HSWC"));
      // The formatted message is the message ID, a space, and the stored text.
      assertEquals(mw.format("DBmon.TableExist", new Object[] {"CTHRESHOLD"}), id + " " + row.elementAt(1));
      assertEquals("CORE", row.elementAt(2));
      // The stored message type is the last letter of the ID. For example, an ID ending in "I" is
      // stored with type "I".
      assertEquals(id.substring(id.length() - 1), row.elementAt(3));
   }

   @Test
   public void templateTokensAreReplaced() throws Exception {
      Properties tokens = new Properties();
      tokens.put("message", "disk full");
      tokens.put("html.errmsg", "trace");
      // Worked case: %%message%% becomes "disk full" and %%html.errmsg%% becomes "trace". The %%
      // after 100 is kept, and the unknown token %%unknown%% is dropped, which leaves "trace 100%%
      // ".
      InputStream in = new ByteArrayInputStream("<p>%%message%%</p>%%html.errmsg%% 100%% %%unknown%%".getBytes("8859_1"));
      assertEquals("<p>disk full</p>trace 100%% ",
                   new TextReplacementInputStream(in, tokens, "8859_1").readAsString());
   }

   /**
    * Echoes the request name and the x parameter, so the test can see exactly what reached it.
    */
   static class Echo implements RequestProcessor {
      public Properties serviceRequest(Context ctx, Properties in) {
         Properties out = new Properties();
         out.put("content", "served " + in.getProperty("request") + " " + in.getProperty("x"));
         return out;
      }
   }

   @Test
   public void requestsReachTheLongestRegisteredPrefix() throws Exception {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      Echo echo = new Echo();
      reg.addRequestProc("TESTEcho", echo);
      // A name that starts with a registered prefix resolves to that prefix's processor.
      assertSame(echo, reg.getRequestProcessor("TESTEchoMore"));
      try {
         // A name with no registered prefix throws a RegistrationException with HSWC0202E.
         reg.getRequestProcessor("TESTNone");
         fail();
      } catch (RegistrationException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC0202E"));
      }

      Server server = StorWatchMain.createServer(0);
      server.start();
      try {
         int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
         SignOnClient c = SignOnClient.signedOn(port);
         // The client sends request=TESTEcho with x=1, and the processor's content is returned as
         // the whole body with status 200.
         assertEquals("served TESTEcho 1", c.get("TESTEcho&x=1"));
         assertEquals(200, c.status);
         // Over HTTP, an unknown request still returns the HSWC0202E text, with status 404.
         assertTrue(c.get("TESTNone").contains("HSWC0202E"));
         assertEquals(404, c.status);
      } finally {
         server.stop();
      }
   }
}
