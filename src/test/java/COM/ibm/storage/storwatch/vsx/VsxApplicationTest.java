/*
 * Checks the VSX application's start-up against a freshly created schema, which the class setup
 * builds and starts once for both tests. One test checks the registered request processors, the
 * VSA and VSU authorities and the upgraded flag. The other writes an older level into the CSWCS
 * row keyed by LEVEL_KEY, runs initialize, and checks that the flag turns false and the stored
 * level stays 0.9.0.
 */
package COM.ibm.storage.storwatch.vsx;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;

public class VsxApplicationTest {

   @BeforeClass
   public static void start() throws Exception {
      StorWatchServlet.createSchema();
      StorWatchServlet.startApplications();
   }

   @Test
   public void initializeRegistersThePanelsAndAuthorities() throws Exception {
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      assertTrue(reg.getRequestProcessor("VSSXACDataCollect") instanceof VSXACDataCollection);
      assertTrue(reg.getRequestProcessor("VSSXPDataCollect") instanceof VSXPDataCollection);
      // getAuthorities gives an array, so it is wrapped in a list to use contains.
      List auths = Arrays.asList(reg.getAuthorities(Locale.getDefault()));
      assertTrue(auths.toString(), auths.contains("VSA") && auths.contains("VSU"));
      assertTrue(VsxApplication.isDBUpgraded());
   }

   @Test
   public void tablesOfAnOlderLevelAreNotUpgraded() throws Exception {
      Database db = APIFactory.getDatabase(true);
      try {
         // no upgrade script is installed, so the level stays
         db.dbUpdate("CSWCS", VSXDataCollectionTest.v("X_CFG_DATA"), VSXDataCollectionTest.v("0.9.0"),
                     VSXDataCollectionTest.v("I_CFG_KEY"), null, VSXDataCollectionTest.v(VsxApplication.LEVEL_KEY));
         new VsxApplication().initialize();
         assertFalse(VsxApplication.isDBUpgraded());
         assertEquals("0.9.0", VsxApplication.readDBLevel(db));
      } finally {
         // Writing DB_LEVEL back and running initialize again, even when an assertion failed, puts
         // the flag back to true so that the other test and later test classes see an upgraded
         // database.
         db.dbUpdate("CSWCS", VSXDataCollectionTest.v("X_CFG_DATA"), VSXDataCollectionTest.v(VsxApplication.DB_LEVEL),
                     VSXDataCollectionTest.v("I_CFG_KEY"), null, VSXDataCollectionTest.v(VsxApplication.LEVEL_KEY));
         new VsxApplication().initialize();
         db.dbDrop();
      }
      assertTrue(VsxApplication.isDBUpgraded());
   }
}
