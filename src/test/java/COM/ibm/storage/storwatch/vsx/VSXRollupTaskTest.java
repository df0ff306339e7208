package COM.ibm.storage.storwatch.vsx;

import static COM.ibm.storage.storwatch.vsx.VSXACDataCollectionTaskTest.v;
import static COM.ibm.storage.storwatch.vsx.VSXPerformanceTaskTest.next;
import static COM.ibm.storage.storwatch.vsx.VSXPerformanceTaskTest.query;
import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.sql.Date;
import java.sql.Time;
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

   /** A 20-minute sample of a volume: 1 read and 0.5 writes a second, 90 % of the reads hits. */
   static void sample(Database db, Integer task, String serial, Date day, int vol, String from, String to)
      throws Exception {
      Vector cols = v("P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_LSS_LA", "M_ARRAY_ID", "M_VOL_NUM", "PC_DATE_B",
                      "PC_TIME_B", "PC_DATE_E", "PC_TIME_E", "P_COMM", "PC_B_HR_PRCT", "PC_INT_SECS");
      Vector vals = v(task, serial, new Integer(1), new Integer(0), "0A1", new Integer(vol), day, Time.valueOf(from),
                      day, Time.valueOf(to), new Integer(0), new Integer(100), new Integer(1200));
      int[] counts = {1200, 600, 1080, 600, 120, 600, 0, 0, 0, 0, 0, 0, 0};
      for (int i = 0; i < COUNTERS.length; i++) {
         cols.addElement(COUNTERS[i]);
         vals.addElement(new Integer(counts[i]));
      }
      db.dbInsert("VPCCH", cols, vals);
   }

   @Test
   public void preparationFillsTheHourTablesOfTheSampledHours() throws Exception {
      Integer task = next("I_SCHH_TASK_SEQ");
      String serial = "R" + task;
      Date day = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
      day = Date.valueOf(day.toString());
      Database db = APIFactory.getDatabase(true);
      try {
         // the configuration the collection stored: two clusters, one array of two CKD volumes
         for (int c = 1; c <= 2; c++)
            db.dbInsert("VPVPD", v("P_TASK", "M_MACH_SN", "M_MACH_TY", "M_MODEL_N", "M_CLUSTER_N", "M_RAM", "M_NVS"),
                        v(task, serial, "2105", "F20", new Integer(c), new Integer(8192), new Integer(384)));
         db.dbInsert("VPCFG", v("P_TASK", "M_MACH_SN", "M_CLUSTER_N", "M_CARD_NUM", "M_LSS_LA", "M_ARRAY_ID",
                                "M_LOOP_ID", "M_GRP_NUM", "M_DISK_NUM"),
                     v(task, serial, new Integer(1), new Integer(3), new Integer(0), "0A1", "A", new Integer(1),
                       new Integer(0)));
         for (int vol = 0; vol < 2; vol++)
            db.dbInsert("VPVOL", v("P_TASK", "M_MACH_SN", "M_LSS_LA", "M_VOL_NUM", "M_VOL_TY", "M_VOL_ADDR"),
                        v(task, serial, new Integer(0), new Integer(vol), "C", "10000" + vol));
         for (int vol = 0; vol < 2; vol++) {
            sample(db, task, serial, day, vol, "10:00:00", "10:20:00");
            sample(db, task, serial, day, vol, "10:20:00", "10:40:00");
         }
         sample(db, task, serial, day, 0, "11:00:00", "11:20:00");
      } finally {
         db.dbDrop();
      }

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
   }
}
