/*
 * Tests paging and the start date of the log view (CORELogsView) against real rows of CMSGS. page
 * serves one request through NavTreeRequestProcTest.serve and collects each message text it shows.
 * turn builds the next or back request from the hidden fields of the last page, the way the page's
 * buttons do. The paging test walks forward until there is no next link and back until there is no
 * back link, then checks every inserted message was seen.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static COM.ibm.storage.storwatch.coreimpl.DatabaseImplTest.v;
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.Test;

public class UILogsViewTest {

   /**
    * 1200 rows are enough for the test to assert at least three pages.
    */
   static final int ROWS = 1200;
   /**
    * Captures the message text that follows the link in a table cell.
    */
   static final Pattern ROW = Pattern.compile("</a> (LogsViewTest \\d+)</TD>");

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   /** The page for the request; the messages it shows are added to seen. */
   static String page(Properties in, Vector seen) throws Exception {
      String page = NavTreeRequestProcTest.serve("CORELogsView", new UILogsView(), in);
      // Every match is added, duplicates included, so count can detect a message shown twice.
      for (Matcher m = ROW.matcher(page); m.find();)
         seen.addElement(m.group(1));
      return page;
   }

   static String hidden(String page, String name) {
      Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
      assertTrue(page, m.find());
      return m.group(1);
   }

   static Properties turn(String page, String func, int toPage) {
      Properties in = new Properties();
      // The five hidden fields carry the list's state, so each turn continues from the page just
      // shown.
      String[] names = {"LogsViewList", "StartDate", "TimeZone", "nxtstrtdt", "lstenddt"};
      for (int i = 0; i < names.length; i++)
         in.put(names[i], hidden(page, names[i]));
      in.put("pgfunc", func);
      in.put("nextpage", Integer.toString(toPage));
      return in;
   }

   /** Messages logged two to a timestamp are paged forward and back without skipping one. */
   @Test
   public void pagesForwardAndBackOverTiedMessages() throws Exception {
      Database db = APIFactory.getDatabase(false);
      // Rows left by earlier runs are removed first so the counts below are exact.
      db.dbDelete("CMSGS", v("I_COMPONENT"), null, v("LOGSVIEWTEST"));
      int insert = db.dbPInsert("CMSGS", v("D_ISSUED", "I_MSGID", "X_MESSAGE", "I_COMPONENT", "C_MSGTYPE"));
      long start = Timestamp.valueOf("2002-03-02 00:00:00").getTime();
      // i / 2 gives each pair the same second: rows 0 and 1 at 00:00:00, rows 2 and 3 at 00:00:01,
      // and so on up to 599 s, with texts 10000 to 11199.
      for (int i = 0; i < ROWS; i++)
         db.dbInsert(insert, v(new Timestamp(start + 1000L * (i / 2)), "HSWC0000I",
                               "LogsViewTest " + (10000 + i), "LOGSVIEWTEST", "I"));
      db.dbCommit(true);
      db.dbDrop();

      Properties in = new Properties();
      in.put("LogsViewList", "YES");
      // The start date is one day before the first message and uses the view's own date format.
      in.put("StartDate", UILogsView.getVSXDateFormat(APIFactory.getInstalledLocale())
                          .format(Timestamp.valueOf("2002-03-01 00:00:00")));
      Vector forward = new Vector();
      int pageNo = 1;
      String page = page(in, forward);
      while (page.contains("onClick=\"next()\""))
         page = page(turn(page, "next", ++pageNo), forward);
      assertTrue(pageNo >= 3);
      Vector back = new Vector();
      // The last page goes into back first because going back never requests it again.
      for (Matcher m = ROW.matcher(page); m.find();)
         back.addElement(m.group(1));
      while (page.contains("onClick=\"back()\""))
         page = page(turn(page, "back", --pageNo), back);
      assertEquals(1, pageNo);

      for (int i = 0; i < ROWS; i++) {
         String text = "LogsViewTest " + (10000 + i);
         // Going forward, each message must appear exactly once even where a page boundary splits
         // a tied pair; going back, it only has to appear.
         assertEquals(text, 1, count(forward, text));
         assertTrue(text, back.contains(text));
      }
   }

   /** A start date that is not a date of the pattern shows the messages since yesterday. */
   @Test
   public void aStartDateThatIsNotADateStartsYesterday() throws Exception {
      Database db = APIFactory.getDatabase(false);
      long now = System.currentTimeMillis();
      // One message now and one three days earlier (3 x 86400000 ms), on either side of yesterday.
      db.dbInsert("CMSGS", v("D_ISSUED", "I_MSGID", "X_MESSAGE", "I_COMPONENT", "C_MSGTYPE"),
                  v(new Timestamp(now), "HSWC0000I", "LogsViewTest 1", "LOGSVIEWTEST", "I"));
      db.dbInsert("CMSGS", v("D_ISSUED", "I_MSGID", "X_MESSAGE", "I_COMPONENT", "C_MSGTYPE"),
                  v(new Timestamp(now - 3 * 86400000L), "HSWC0000I", "LogsViewTest 2", "LOGSVIEWTEST", "I"));
      db.dbCommit(true);
      db.dbDrop();
      Properties in = new Properties();
      in.put("LogsViewList", "YES");
      // A start date that does not parse in the view's pattern.
      in.put("StartDate", "yesterday");
      Vector seen = new Vector();
      page(in, seen);
      assertTrue(seen.toString(), seen.contains("LogsViewTest 1"));
      assertFalse(seen.toString(), seen.contains("LogsViewTest 2"));
   }

   /**
    * Counts exact matches of the text in the vector.
    */
   static int count(Vector v, String item) {
      int n = 0;
      for (int i = 0; i < v.size(); i++)
         if (item.equals(v.elementAt(i)))
            n++;
      return n;
   }
}
