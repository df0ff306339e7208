package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.DbUpgrades;
import COM.ibm.storage.storwatch.core.MessageWriter;

/**
 * Upgrades of the storage-server tables. The level of the tables is kept in
 * CSWCS under db.Vsx.level; an upgrade to a later level runs the script
 * &lt;home&gt;/Apps/Vsx/script/VsxUpgradeTables_&lt;level&gt;.properties.
 */
public class VSXDbUpgrades extends DbUpgrades {

   /** The component name of the storage-server tables in CSWCS and in the script paths. */
   static final String COMPONENT = "Vsx";

   public VSXDbUpgrades() {
   }

   /**
    * Runs the upgrades of the given levels that are later than the level
    * stored for the tables.
    * @return whether an upgrade was performed
    */
   static boolean upgrade(String[] upgradeIDs) {
      return upgradeDbAtApplicationInit(COMPONENT, upgradeIDs, VSXDbUpgrades.class);
   }

   protected void setup(MessageWriter mw) {
      // component must be COMPONENT, the name under which CSWCS keeps the level and the script
      // paths are built.
      component = COMPONENT;
      // The upgrade of a level runs its script file.
      performScript = true;
   }

   protected void perform(Database db, String verRel, int seq, MessageWriter mw) {
   }
}
