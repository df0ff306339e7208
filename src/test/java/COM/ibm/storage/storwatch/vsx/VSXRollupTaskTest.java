package COM.ibm.storage.storwatch.vsx;

import static COM.ibm.storage.storwatch.vsx.VSXACDataCollectionTaskTest.v;
import static COM.ibm.storage.storwatch.vsx.VSXPerformanceTaskTest.next;
import static COM.ibm.storage.storwatch.vsx.VSXPerformanceTaskTest.query;
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.sql.Date;
import java.sql.Time;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** Data preparation (VPR) of the cache samples of a storage server into the hour tables. */
public class VSXRollupTaskTest {

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
   }

   static final String[] COUNTERS = {"PC_N_IO_R", "PC_N_IO_W", "PC_N_CH_R", "PC_N_CH_W", "PC_D2C", "PC_C2D",
      "PC_S_IO_R", "PC_S_IO_W", "PC_S_CH_R", "PC_S_CH_W", "PC_SEQ_D2C", "PC_RMR_IO", "PC_RMR_CH"};

   /** A 20-minute sample of a volume of cluster 1: 1 read and 0.5 writes a second, 90 % of the reads hits. */
   static void sample(Database db, Integer task, String serial, Date day, int lss, String array, int vol, String from,
                      String to) throws Exception {
      Vector cols = v("P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_LSS_LA", "M_ARRAY_ID", "M_VOL_NUM", "PC_DATE_B",
                      "PC_TIME_B", "PC_DATE_E", "PC_TIME_E", "P_COMM", "PC_B_HR_PRCT", "PC_INT_SECS");
      Vector vals = v(task, serial, new Integer(1), new Integer(lss), array, new Integer(vol), day, Time.valueOf(from),
                      day, Time.valueOf(to), new Integer(0), new Integer(100), new Integer(1200));
      int[] counts = {1200, 600, 1080, 600, 120, 600, 0, 0, 0, 0, 0, 0, 0};
      for (int i = 0; i < COUNTERS.length; i++) {
         cols.addElement(COUNTERS[i]);
         vals.addElement(new Integer(counts[i]));
      }
      db.dbInsert("VPCCH", cols, vals);
   }

   /** A 20-minute sample of an array of cluster 1, LSS 0: utilization %, I/O rate, response ms. */
   static void rank(Database db, Integer task, String serial, Date day, String array, String from, String to,
                    int util, int ior, int msr) throws Exception {
      db.dbInsert("VPCRK", v("P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_LSS_LA", "M_ARRAY_ID", "PC_DATE_B", "PC_TIME_B",
                             "PC_DATE_E", "PC_TIME_E", "Q_SAMP_DEV_UTIL", "PC_IOR_AVG", "PC_MSR_AVG"),
                  v(task, serial, new Integer(1), new Integer(0), array, day, Time.valueOf(from), day, Time.valueOf(to),
                    new Integer(util), new Integer(ior), new Integer(msr)));
   }

   static Date yesterday() {
      return Date.valueOf(new Date(System.currentTimeMillis() - 24L * 3600 * 1000).toString());
   }

   /** The two clusters of the server as the collection stores them. */
   static void clusters(Database db, Integer task, String serial) throws Exception {
      for (int c = 1; c <= 2; c++)
         db.dbInsert("VPVPD", v("P_TASK", "M_MACH_SN", "M_MACH_TY", "M_MODEL_N", "M_CLUSTER_N", "M_RAM", "M_NVS"),
                     v(task, serial, "2105", "F20", new Integer(c), new Integer(8192), new Integer(384)));
   }

   /** The configuration of an array of cluster 1: its adapter card, loop and disk group (disk 0). */
   static void array(Database db, Integer task, String serial, int lss, String array, int card, String loop, int grp)
      throws Exception {
      db.dbInsert("VPCFG", v("P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_CARD_NUM", "M_LSS_LA", "M_ARRAY_ID", "M_LOOP_ID",
                             "M_GRP_NUM", "M_DISK_NUM"),
                  v(task, serial, new Integer(1), new Integer(card), new Integer(lss), array, loop, new Integer(grp),
                    new Integer(0)));
   }

   /** The configuration of a CKD volume of an LSS. */
   static void volume(Database db, Integer task, String serial, int lss, int vol, String addr) throws Exception {
      db.dbInsert("VPVOL", v("P_TASK", "M_MACH_SN", "M_LSS_LA", "M_VOL_NUM", "M_VOL_TY", "M_VOL_ADDR"),
                  v(task, serial, new Integer(lss), new Integer(vol), "C", addr));
   }

   /** Runs the data preparation (VPR) as its schedule does. */
   static RegistrationAPI prepare(String serial) throws Exception {
      StorWatchServlet.startApplications();
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      ScheduledTask prep = (ScheduledTask) reg.getScheduledTask("VPR").newInstance();
      Schedule sched = new Schedule();
      sched.setId(serial);
      sched.setCreator("tester");
      sched.setType("VPR");
      sched.setSeqNum(next("I_SCHH_TASK_SEQ"));
      prep.init(sched);
      prep.run();
      return reg;
   }

   @Test
   public void preparationFillsTheHourTablesOfTheSampledHours() throws Exception {
      Integer task = next("I_SCHH_TASK_SEQ");
      String serial = "R" + task;
      Date day = yesterday();
      Database db = APIFactory.getDatabase(true);
      try {
         // the configuration the collection stored: two clusters, one array of two CKD volumes
         clusters(db, task, serial);
         // arrays 0A1 and 0A2 on adapter 3, loop A; 0A3 is not in the configuration
         for (int g = 1; g <= 2; g++)
            array(db, task, serial, 0, "0A" + g, 3, "A", g);
         rank(db, task, serial, day, "0A1", "10:00:00", "10:20:00", 40, 100, 8);
         rank(db, task, serial, day, "0A1", "10:20:00", "10:40:00", 60, 200, 12);
         rank(db, task, serial, day, "0A2", "10:20:00", "10:40:00", 20, 30, 5);
         rank(db, task, serial, day, "0A1", "11:00:00", "11:20:00", 70, 50, 4);
         rank(db, task, serial, day, "0A3", "11:00:00", "11:20:00", 10, 20, 3);
         for (int vol = 0; vol < 2; vol++)
            volume(db, task, serial, 0, vol, "10000" + vol);
         for (int vol = 0; vol < 2; vol++) {
            sample(db, task, serial, day, 0, "0A1", vol, "10:00:00", "10:20:00");
            sample(db, task, serial, day, 0, "0A1", vol, "10:20:00", "10:40:00");
         }
         sample(db, task, serial, day, 0, "0A1", 0, "11:00:00", "11:20:00");
      } finally {
         db.dbDrop();
      }

      prepare(serial);
      // a second run prepares the last hour (11) again and replaces its rows
      RegistrationAPI reg = prepare(serial);

      Integer idx = (Integer) ((Vector) query("VPSNX", "I_VSM_IDX", "I_VSM_SN", serial).elementAt(0)).elementAt(0);
      Vector vols = query("VPHVOL", "I_PR_HOUR, I_VOL_NUM, I_VOL_ADDR, Q_HR_TOT_IO_REQS, Q_HR_CACHE_HIT_R, Q_HR_IO_RATE",
                          "I_MACH_IDX", idx);
      // hour 10: 2 x (1200 reads + 600 writes) in 2400 s, 1.5 a second; hits 2 x (1080 + 600), 933 per mille
      assertTrue(vols.toString(), vols.contains(v(10, 0, "100000", 3600.0, 933, 2)));
      assertTrue(vols.toString(), vols.contains(v(10, 1, "100001", 3600.0, 933, 2)));
      assertTrue(vols.toString(), vols.contains(v(11, 0, "100000", 1800.0, 933, 2)));
      assertEquals(3, vols.size());
      // the cluster's rate is the sum of its volumes'; without misses a second, the holding time is the cap
      assertEquals(v(v(10, 1, 4, 99999), v(11, 1, 2, 99999)),
                   query("VPHCLCAC", "I_PR_HOUR, I_CLUSTER_NO, Q_HR_IO_RATE, Q_HR_AVG_HOLD_TIME", "I_MACH_IDX", idx));
      assertEquals(2, query("VPHARCAC", "I_PR_HOUR", "I_MACH_IDX", idx).size());
      assertEquals(2, query("VPHADCAC", "I_PR_HOUR", "I_MACH_IDX", idx).size());

      // arrays: highest sample utilization, average I/O rate and response, samples, samples at or over 50 %
      Vector ars = query("VPHAR", "I_PR_HOUR, I_CLUSTER_NO, I_CARD_NUM, I_LOOP_ID, I_DISK_GRP_NUM, I_DISK_NUM, I_ARRAY_ID, "
                         + "I_LSS_LA, Q_HR_DEV_UTIL, Q_HR_AVG_IOR, Q_HR_AVG_MSR, Q_HR_INTERVALS, Q_HR_DU_NO_EXCEPTS, "
                         + "C_PR_CONFIG_CHG, I_DU_THRESHOLD", "I_VSM_PERF_IDX", idx);
      assertTrue(ars.toString(), ars.contains(v(10, 1, 3, "A", 1, 0, "0A1", 0, 60, 150, 10, 2, 1, 0, 50)));
      assertTrue(ars.toString(), ars.contains(v(10, 1, 3, "A", 2, 0, "0A2", 0, 20, 30, 5, 1, 0, 0, 50)));
      assertTrue(ars.toString(), ars.contains(v(11, 1, 3, "A", 1, 0, "0A1", 0, 70, 50, 4, 1, 1, 0, 50)));
      assertTrue(ars.toString(), ars.contains(v(11, 1, -1, "C", -1, -1, "0A3", 0, 10, 20, 3, 1, 0, -10, 50)));
      assertEquals(4, ars.size());
      // adapters: highest utilization, arrays, average and highest I/O rate and response, samples
      Vector ads = query("VPHAD", "I_PR_HOUR, I_CLUSTER_NO, I_CARD_NO, I_LOOP_ID, Q_HR_DEV_UTIL, Q_HR_ARRAYS, "
                         + "Q_HR_AVG_IOR, Q_HR_MAX_IOR, Q_HR_AVG_MSR, Q_HR_MAX_MSR, Q_HR_INTERVALS, Q_HR_DU_NO_EXCEPTS, "
                         + "C_PR_CONFIG_CHG, I_DU_THRESHOLD", "I_VSM_PERF_IDX", idx);
      assertTrue(ads.toString(), ads.contains(v(10, 1, 3, "A", 60, 2, 90, 150, 7, 10, 3, 1, 0, 50)));
      assertTrue(ads.toString(), ads.contains(v(11, 1, 3, "A", 70, 1, 50, 50, 4, 4, 1, 1, 0, 50)));
      assertTrue(ads.toString(), ads.contains(v(11, 1, -1, "C", 10, 1, 20, 20, 3, 3, 1, 0, -10, 50)));
      assertEquals(3, ads.size());

      // the disk utilization summary shows the day of cluster 1: average 46 %, highest 70 %, threshold 50 %
      Context ctx = new Context();
      ctx.setUserid("tester");
      ctx.setBUILocale(Locale.getDefault());
      Properties in = new Properties();
      in.put("request", "VSXPerfRDiskS");
      in.put("serverName", serial);
      in.put("interval", "0");
      in.put("date", VSXUtil.getVSXDateFormat(Locale.getDefault()).format(day));
      String page = reg.getRequestProcessor("VSXPerfRDiskS").serviceRequest(ctx, in).getProperty("content");
      assertTrue(page, page.contains("<B>1</B></FONT></td><td ALIGN=right BGCOLOR=#FFFFFF><B>46</B></td>"
                                     + "<td ALIGN=right BGCOLOR=#FFCC66><B>70</B></td><td ALIGN=right><B>50</B>"));
   }

   /**
    * Array 23 of LSS 1 and array 3 of LSS 12 stay two arrays on their own adapters; a volume with a
    * sample of an older collection in the hour marks a configuration change.
    */
   @Test
   public void arraysOfLikeKeysStayApartAndAnOlderCollectionIsAConfigurationChange() throws Exception {
      Integer older = next("I_SCHH_TASK_SEQ");
      Integer task = next("I_SCHH_TASK_SEQ");
      String serial = "R" + task;
      Date day = yesterday();
      Database db = APIFactory.getDatabase(true);
      try {
         clusters(db, task, serial);
         array(db, task, serial, 1, "23", 3, "A", 1);
         array(db, task, serial, 12, "3", 4, "B", 1);
         volume(db, task, serial, 1, 0, "10000");
         volume(db, task, serial, 12, 0, "10001");
         sample(db, older, serial, day, 1, "23", 0, "10:00:00", "10:20:00");
         sample(db, task, serial, day, 1, "23", 0, "10:20:00", "10:40:00");
         sample(db, task, serial, day, 12, "3", 0, "10:20:00", "10:40:00");
      } finally {
         db.dbDrop();
      }
      prepare(serial);

      Integer idx = (Integer) ((Vector) query("VPSNX", "I_VSM_IDX", "I_VSM_SN", serial).elementAt(0)).elementAt(0);
      Vector vols = query("VPHVOL", "I_CARD_NO, I_LOOP_ID, I_VOL_ADDR, C_PR_CONFIG_CHG", "I_MACH_IDX", idx);
      assertTrue(vols.toString(), vols.contains(v(3, "A", "10000", -1)));
      assertTrue(vols.toString(), vols.contains(v(4, "B", "10001", 0)));
      assertEquals(2, vols.size());
      Vector ads = query("VPHADCAC", "I_CARD_NO, I_LOOP_ID, Q_HR_ARRAYS, C_PR_CONFIG_CHG", "I_MACH_IDX", idx);
      assertTrue(ads.toString(), ads.contains(v(3, "A", 1, -1)));
      assertTrue(ads.toString(), ads.contains(v(4, "B", 1, 0)));
      assertEquals(2, ads.size());
   }
}
