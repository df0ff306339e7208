/*
 * Tests the reports end to end: rows go straight into the capacity and performance tables, a Jetty
 * server with the StorWatch servlet answers on a free port, and a signed-on client requests pages.
 * crawl opens start pages, checks each answer and queues every report link it finds, so a test
 * reaches every page linked from its starting points. The tests then check which report names were
 * reached and look for chosen values in the HTML. A third test sends malformed parameters and
 * checks the error text.
 */
package COM.ibm.storage.storwatch.vsx;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.coreimpl.StorWatchMain;
import COM.ibm.storage.storwatch.coreimpl.SignOnClient;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The reports through VsxApplication's registration and the servlet, on rows inserted here. */
public class VSXReportsTest {

   /**
    * Server and client are shared by all tests: started once before them and stopped after.
    */
   static Server server;
   static SignOnClient client;
   /**
    * One day and time for every inserted row, so report dates and the formatted date in queries
    * agree.
    */
   static final Date DAY = Date.valueOf("2026-12-01");
   static final Time TIME = Time.valueOf("10:00:00");

   @BeforeClass
   public static void start() throws Exception {
      StorWatchServlet.createSchema();
      StorWatchServlet.startApplications();
      // Port 0 gives a free port; the port actually bound is read from the first connector for the
      // sign-on.
      server = StorWatchMain.createServer(0);
      server.start();
      client = SignOnClient.signedOn(((ServerConnector) server.getConnectors()[0]).getLocalPort());
   }

   @AfterClass
   public static void stop() throws Exception {
      server.stop();
   }

   /**
    * cols is split on single spaces and paired in order with vals, so the counts must match; the
    * values keep their Java types for the insert.
    */
   static void insert(Database db, String table, String cols, Object... vals) throws Exception {
      db.dbInsert(table, new Vector(Arrays.asList(cols.split(" "))), new Vector(Arrays.asList(vals)));
   }

   /**
    * Deletes every row of each space-separated table, so the reports see only the rows a test
    * inserts.
    */
   static void wipe(Database db, String tables) throws Exception {
      String[] t = tables.split(" ");
      for (int i = 0; i < t.length; i++)
         db.dbDelete(t[i]);
   }

   /**
    * Every page, error panels included, must come back with HTTP 200; the query serves as the
    * assertion message.
    */
   static String get(String query) throws Exception {
      String page = client.get(query);
      assertEquals(query, 200, client.status);
      return page;
   }

   /**
    * Captures a servlet link's request value, up to a quote, space or >, whether or not href is
    * quoted; href="/servlet/StorWatch?request=VSXCSeacmddm&vsmidx=1" gives VSXCSeacmddm&vsmidx=1.
    */
   static final Pattern LINK = Pattern.compile("href=\"?/servlet/StorWatch\\?request=([^\" >]+)");

   /** Opens the pages and every report page they link to; returns the pages by request name. */
   static Hashtable crawl(String[] starts) throws Exception {
      // Pages are keyed by request name, the part before the first &, so each report is opened
      // once, with the first query found for it; the queue is first in, first out, and the loop
      // ends once no unseen name is left.
      Hashtable pages = new Hashtable();
      Vector todo = new Vector(Arrays.asList(starts));
      while (!todo.isEmpty()) {
         String q = (String) todo.remove(0);
         String name = q.split("&")[0];
         if (pages.containsKey(name))
            continue;
         String page = get(q);
         assertFalse(q + "\n" + page, page.contains("Exception"));
         // report pages say the report is complete; graph pages draw bars
         assertTrue(q + "\n" + page, page.contains("HSWV5000I") || page.contains("height:12px"));
         pages.put(name, page);
         // Every link is queued, seen names included; those are skipped when taken off the queue.
         for (Matcher m = LINK.matcher(page); m.find();)
            todo.addElement(m.group(1));
      }
      return pages;
   }

   @Test
   public void capacityReportsShowTheRowsAndTheirLinksOpen() throws Exception {
      // Every row below uses index 99007, so the reports for that server find one another's data.
      Database db = APIFactory.getDatabase(true);
      wipe(db, "VCMTOP1 VCMTOP2 VSXDATOP VMPDX VCMHOSTCAP VCMHOSTVOL VCMCUISUM VCMCUIVOL VCMCKD VCMDDM VCMCLUST");
      insert(db, "VCMTOP1", "I_VSM_IDX I_SHORT_NAME I_VSM_SN I_VSM_TYPE Q_VSM_RAID_GB Q_VSM_NONRAID_GB "
         + "Q_VSM_UNDEFND_GB Q_VSM_TOTAL_CAP Q_VSM_FB_TOT_GB Q_VSM_CKD_TOT_GB Q_VSM_UNFORMATD_GB Q_VSM_CUIS "
         + "Q_VSM_HOSTS Q_VSM_FB_ASSIGNED D_TASK_DATE T_TASK_TIME Q_VSM_FC_HOSTS",
         99007, "Alpha One", "SRV001", "2105", 400, 100, 10, 510, 300, 200, 5, 1, 1, 250, DAY, TIME, 1);
      insert(db, "VCMTOP2", "I_VSM_IDX I_SHORT_NAME I_VSM_SN I_VSM_TYPE Q_VSM_SCSI_ADAPT Q_VSM_ESCON_ADAPT "
         + "Q_VSM_SSA_ADAPT Q_VSM_RAID_GRPS Q_VSM_NONRAID_GRPS Q_VSM_FREE_RANKS Q_VSM_DDMS D_TASK_DATE "
         + "T_TASK_TIME I_FC_ACCESS_MODE Q_VSM_FC_ADAPT Q_VSM_FC_FICON",
         99007, "Alpha One", "SRV001", "2105", 4, 2, 8, 770, 1, 1, 64, DAY, TIME, 1, 4, 1);
      insert(db, "VSXDATOP", "I_VSM_IDX I_VSM_MODEL_NO", 99007, "F20");
      insert(db, "VMPDX", "I_VSM_IDX I_VSM_SN I_SHORT_NAME I_VSM_FC_WWNN", 99007, "SRV001", "Alpha One", "5005076300C00001");
      String hostCols = "I_VSM_IDX I_HOST_IDX I_HOST_NAME I_HOST_HW_TYPE I_HOST_IP Q_HOST_ASSIGN_CAP "
         + "Q_HOST_ASSIGN_SHR Q_HOST_VOLS Q_HOST_VOLS_SHR D_TASK_DATE T_TASK_TIME I_HOST_ATTACH I_HOST_FC_WWPN "
         + "I_HOST_FC_CAPBL Q_HOST_FC_VOL_SHR Q_HOST_MIXD_VOLSHR";
      // Two hosts with host types 0 and 3; each gets a VCMHOSTVOL row for the same volume, VOL011,
      // so the volume detail lists both.
      insert(db, "VCMHOSTCAP", hostCols, 99007, 1, "hostA", 0, "127.0.0.1", 20, 10, 1, 1, DAY, TIME, 1, "", 0, 0, 1);
      insert(db, "VCMHOSTCAP", hostCols, 99007, 2, "hostB", 3, "", 30, 10, 1, 1, DAY, TIME, 2, "10000000C9000001", 1, 1, 1);
      String volCols = "I_VSM_IDX I_HOST_IDX I_VOL_IDX I_VOL_SN Q_VOL_SIZE I_VOL_TYPE_ID I_VOL_STOR_TYPE "
         + "I_VOL_CLU_NUM I_VOL_SLOT_NUM I_VOL_SSALOOP_ID I_VOL_DISK_GROUP I_VOL_DISK_NUM I_VOL_NUM "
         + "Q_VOL_TOTAL_HOSTS Q_VOL_DAISY_HOSTS I_VOL_DAISY_HOST Q_VOL_HOST_PORTS I_HOST_NAME I_HOST_HW_TYPE "
         + "I_HOST_ATTACH I_HOST_FC_WWPN I_HOST_FC_CAPBL Q_VOL_SCSI_HOSTS Q_VOL_FC_HOSTS";
      insert(db, "VCMHOSTVOL", volCols, 99007, 1, 11, "VOL011", 1000, "FB", 1, 1, 2, "A", 1, 3, 4, 2, 0, 0, 1,
         "hostA", 0, 1, "", 0, 1, 1);
      insert(db, "VCMHOSTVOL", volCols, 99007, 2, 11, "VOL011", 1000, "FB", 1, 1, 2, "A", 1, 3, 4, 2, 0, 0, 1,
         "hostB", 3, 2, "10000000C9000001", 1, 1, 1);
      insert(db, "VCMCUISUM", "I_VSM_IDX I_CUI_IMAGE_NUM I_CUI_SSID I_CUI_EMULATION I_CUI_PAV_ENABLED "
         + "Q_CUI_ASSIGNED_CYL Q_CUI_AVAIL_CYLS Q_CUI_ASSIGNED_GB Q_CUI_AVAIL_GB Q_CUI_TOTAL_GB Q_CUI_TOT_VOLS",
         99007, 0, "0001", 0, 1, 3339, 100, 3, 1, 4, 1);
      insert(db, "VCMCUIVOL", "I_VSM_IDX I_CUI_IMAGE_NUM I_CUI_VOL_TYPE Q_CUI_TOT_VOLS Q_CUI_RAID_CYLS "
         + "Q_CUI_NONRAID_CYLS Q_CUI_TOT_CYLS", 99007, 0, "3390-3", 1, 3339, 0, 3339);
      insert(db, "VCMCKD", "I_VSM_IDX I_CUI_IMAGE_NUM I_VOL_BASE_ADDR Q_PAV_ADDR_NUM I_VOL_TYPE I_VOL_FORMAT "
         + "Q_VOL_CYLS Q_VOL_GB I_VOL_STOR_TYPE I_VOL_CLU_NUM I_VOL_SLOT_NUM I_VOL_SSALOOP_ID I_VOL_DISK_GRP "
         + "I_VOL_DISK_NUM I_VOL_NUM", 99007, 0, "00", 2, "3390-3", "X", 3339, 283, 1, 1, 2, "A", 1, 3, 5);
      insert(db, "VCMDDM", "I_VSM_IDX I_DDM_GB_CAPACITY I_DDM_RPM Q_DDM_COUNT", 99007, "36.4", 10000, 64);
      insert(db, "VCMCLUST", "I_VSM_IDX I_CLU_NO Q_CLU_RAM Q_CLU_NVS Q_CLU_PS", 99007, 1, 4096, 192, 4);
      db.dbDrop();

      // Starting from the top, host and FC host reports, the crawl must reach every name listed
      // below through links alone.
      Hashtable pages = crawl(new String[] {"VSXCSeacmtop", "VSXCSeacmhst", "VSXCSeacmfchst"});
      String[] names = {"VSXCSeacmcui", "VSXCSeacmcuis", "VSXCSeacmckd", "VSXCSeacmtsd", "VSXCSeacmfctsd",
         "VSXCSeacmddm", "VSXCSeacmclust", "VSXCSeacmvph", "VSXCSeacmfcvph", "VSXCSeacmfcvdt",
         "VSXCSeacmhst2", "VSXCSeacmfchstd"};
      for (int i = 0; i < names.length; i++)
         assertTrue(names[i], pages.containsKey(names[i]));
      // The top report shows the short name and the serial, split by a slash and a line break.
      assertTrue(((String) pages.get("VSXCSeacmtop")).contains("Alpha One/<br>SRV001"));
      assertTrue(((String) pages.get("VSXCSeacmddm")).contains("<td>36.4</td><td>10000</td><td>64</td>"));
      // the volume's host links carry each host's own type
      String vdt = (String) pages.get("VSXCSeacmfcvdt");
      assertTrue(vdt, vdt.contains("hostidx=1&asndcap=20&hostype=0\">hostA"));
      assertTrue(vdt, vdt.contains("hostidx=2&asndcap=20&hostype=3\">hostB"));
   }

   @Test
   public void performanceReportsShowTheRowsAndTheirLinksOpen() throws Exception {
      Database db = APIFactory.getDatabase(true);
      wipe(db, "VPSNX VMPDX VPHCLCAC VPHADCAC VPHARCAC VPHVOL VPHAD VPHAR VPCFG VPCRK");
      // VPSNX ties performance index 99003 to serial SRV001, and VMPDX gives that serial the short
      // name; the intro option expected below combines the two.
      insert(db, "VPSNX", "I_VSM_IDX I_VSM_SN", 99003, "SRV001");
      insert(db, "VMPDX", "I_VSM_IDX I_VSM_SN I_SHORT_NAME", 99007, "SRV001", "Alpha One");
      // The loops give cluster 1 adapters 1 (loop A) and 2 (loop B) and cluster 2 adapter 1 only;
      // adapter 1 has arrays 1 and 2 and adapter 2 has array 1, so cluster 1 gets three arrays and
      // cluster 2 two.
      for (int cl = 1; cl <= 2; cl++) {
         insert(db, "VPHCLCAC", "I_MACH_IDX I_CLUSTER_NO D_PR_DATE I_PR_HOUR Q_HR_VOLUMES Q_HR_ARRAYS "
            + "Q_HR_ADAPTERS Q_HR_DISK2CACHE_R Q_HR_CACHE2DISK_R", 99003, cl, DAY, 9, 3, 3 - cl, 3 - cl, 50 * cl, 10);
         // cluster 1 has two adapters, cluster 2 one
         for (int card = 1; card <= 3 - cl; card++) {
            String loop = card == 1 ? "A" : "B";
            // Adapter disk-to-cache reads are 20 * cluster + card: 21 and 22 in cluster 1, 41 in
            // cluster 2.
            insert(db, "VPHADCAC", "I_MACH_IDX I_CLUSTER_NO I_CARD_NO I_LOOP_ID D_PR_DATE I_PR_HOUR "
               + "Q_HR_DISK2CACHE_R Q_HR_CACHE2DISK_R", 99003, cl, card, loop, DAY, 9, 20 * cl + card, 5);
            insert(db, "VPHAD", "I_VSM_PERF_IDX D_PR_DATE I_PR_HOUR I_CLUSTER_NO I_CARD_NO I_LOOP_ID "
               + "Q_HR_DEV_UTIL Q_HR_ARRAYS Q_HR_AVG_IOR Q_HR_MAX_IOR Q_HR_AVG_MSR Q_HR_MAX_MSR Q_HR_INTERVALS "
               + "Q_HR_DU_NO_EXCEPTS C_PR_CONFIG_CHG I_DU_THRESHOLD", 99003, DAY, 9, cl, card, loop, 40 + card, 1,
               100, 120, 8, 9, 4, 4, 0, 50);
            // adapter 1 has two arrays, adapter 2 one
            for (int dg = 1; dg <= 3 - card; dg++) {
               insert(db, "VPHARCAC", "I_MACH_IDX I_CLUSTER_NO I_CARD_NO I_LOOP_ID I_DISK_GRP_NO I_DISK_NUM "
                  + "D_PR_DATE I_PR_HOUR Q_HR_VOLUMES Q_HR_DISK2CACHE_R Q_HR_CACHE2DISK_R", 99003, cl, card, loop, dg,
                  1, DAY, 9, 1, 10 + dg, 2);
               insert(db, "VPHAR", "I_VSM_PERF_IDX D_PR_DATE I_PR_HOUR I_CLUSTER_NO I_CARD_NUM I_LOOP_ID "
                  + "I_DISK_GRP_NUM I_DISK_NUM I_ARRAY_ID I_LSS_LA Q_HR_DEV_UTIL Q_HR_AVG_IOR Q_HR_AVG_MSR "
                  + "Q_HR_INTERVALS Q_HR_DU_NO_EXCEPTS C_PR_CONFIG_CHG I_DU_THRESHOLD", 99003, DAY, 9, cl, card, loop,
                  dg, 1, "A" + dg, 16, 30 + dg, 50, 7, 4, 4, 0, 50);
               insert(db, "VPHVOL", "I_MACH_IDX I_CLUSTER_NO I_CARD_NO I_LOOP_ID I_DISK_GRP_NO I_DISK_NUM "
                  + "I_VOL_NUM I_VOL_TYPE I_VOL_ADDR D_PR_DATE I_PR_HOUR Q_HR_DISK2CACHE_R Q_HR_CACHE2DISK_R",
                  99003, cl, card, loop, dg, 1, 5, "F", "1A2B", DAY, 9, 6, 1);
            }
         }
      }
      // one sample of array A1 on adapter 1, loop A of cluster 1
      insert(db, "VPCFG", "P_TASK M_MACH_SN M_CLUSTER_N M_CARD_NUM M_LSS_LA M_ARRAY_ID M_LOOP_ID",
         1, "SRV001", 1, 1, 16, "A1", "A");
      // Matches the VPCFG row on task, serial, cluster, LSS 16 and array A1; its 09:15 to 09:30
      // interval and utilization 44 must appear on the hourly page.
      insert(db, "VPCRK", "P_TASK M_MACH_SN M_CLUSTER_N M_LSS_LA M_ARRAY_ID PC_DATE_B PC_TIME_B PC_DATE_E "
         + "PC_TIME_E Q_SAMP_DEV_UTIL PC_IOR_AVG PC_MSR_AVG", 1, "SRV001", 1, 16, "A1", DAY,
         Time.valueOf("09:15:00"), DAY, Time.valueOf("09:30:00"), 44, 90, 6);
      db.dbDrop();

      String intro = get("VSXPerfRIntro");
      // Formatted the way the reports format dates in the default locale, so the option text and
      // the date parameter match.
      String day = VSXUtil.getVSXDateFormat(Locale.getDefault()).format(DAY);
      assertTrue(intro, intro.contains("<option>Alpha One SRV001 (" + day + "-" + day + ")</option>"));
      // The option text has spaces and parentheses, so it is URL-encoded as a form would send it.
      Hashtable pages = crawl(new String[] {"VSXPerfRWhich&server=" + java.net.URLEncoder.encode(
         "Alpha One SRV001 (" + day + "-" + day + ")", "UTF-8") + "&date=" + day});
      String[] names = {"VSXPFDUDA", "VSXPFDUDG", "VSXPerfRDiskDHr", "VSXPerfRArDHr", "VSXPerfHDCC",
         "VSXPFDCDA", "VSXPFDCDG", "VSXPFDCLV", "VSXPerfRDiskS", "VSXPDUDG", "VSXPDUAG", "VSXPerfDCluSG",
         "VSXPerfDDASG", "VSXPerfDArSG", "VSXPerfDVolSG"};
      for (int i = 0; i < names.length; i++)
         assertTrue(names[i], pages.containsKey(names[i]));
      String hr = (String) pages.get("VSXPerfRDiskDHr");
      assertTrue(hr, hr.contains("09:15:00 -- 09:30:00</B></FONT></td><td ALIGN=center BGCOLOR=#FFFFFF><B>44</B>"));
      assertFalse(hr, hr.contains("nickname=Alpha One"));
      // a link without a threshold opens the hour, and request values are shown as text
      hr = get("VSXPerfRDiskDHr&serverName=SRV001&vsmidx=99003&hour=9&cluster=1&ssaid=1&loopid=A%3Cb%3E&interval=0&date="
               + java.net.URLEncoder.encode(day, "UTF-8"));
      assertTrue(hr, hr.contains("HSWV5000I") && hr.contains("A&lt;b&gt;") && !hr.contains("A<b>"));
      // each cluster row shows its own adapter count and busiest adapter
      String hdcc = (String) pages.get("VSXPerfHDCC");
      // From the adapter rows: cluster 2 has 1 adapter, card 1 on loop A, shown as 1:A; cluster 1
      // has 2, and the busiest is card 2 on loop B (22 beats 21), shown as 2:B.
      assertTrue(hdcc, hdcc.contains("<B>1</B></td><td  ALIGN=center><B>1:A</B>"));
      assertTrue(hdcc, hdcc.contains("<B>2</B></td><td  ALIGN=center><B>2:B</B>"));
   }

   @Test
   public void aBadIndexOrDateShowsTheErrorPanel() throws Exception {
      // Bad input still gets a 200 page whose error panel names the exception: the
      // NumberFormatException for "x7", or an IllegalArgumentException for a date written with
      // slashes.
      String cui = "VSXCSeacmcui&passtime=10:00:00&passdate=";
      assertTrue(get(cui + "2026-12-01&vsmidx=x7").contains("java.lang.NumberFormatException: For input string: \"x7\""));
      assertTrue(get(cui + "12/01/2026&vsmidx=7").contains("java.lang.IllegalArgumentException"));
      // a date the report does not check itself
      assertTrue(get("VSXPerfRDiskS&serverName=SRV001&interval=0&date=x").contains("java.lang.NullPointerException"));
   }
}
