/*
 * Hands out increasing numbers per counter name from table CSIDX, where the row keyed by the name
 * in I_KEY holds the last number given in I_LAST. The read and the following insert or update both
 * go through the Database the caller passes in.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import java.util.Vector;

/**
 * Counters kept in CSIDX, one row per counter name, advanced inside the caller's transaction.
 */
public class IndexGenerationImpl implements IndexGenerationAPI {

   public Integer getNextIndex(String counterName, Database db) throws DBException {
      Vector tables = new Vector();
      tables.addElement("CSIDX");
      Vector cols = new Vector();
      cols.addElement("I_LAST");
      Vector keyCols = new Vector();
      keyCols.addElement("I_KEY");
      Vector keyVals = new Vector();
      keyVals.addElement(counterName);
      // The query returns no rows if the name has never been used.
      Vector rows = db.dbQuery(tables, cols, keyCols, null, keyVals);
      Integer next;
      // On first use the counter's row is created with 1, so a new name's first call returns 1.
      if (rows.size() == 0) {
         next = new Integer(1);
         Vector insCols = new Vector(keyCols);
         insCols.addElement("I_LAST");
         Vector insVals = new Vector(keyVals);
         insVals.addElement(next);
         db.dbInsert("CSIDX", insCols, insVals);
      } else {
         // Otherwise the stored last value plus one is returned and written back; for example,
         // I_LAST 41 gives 42, and 42 becomes the new I_LAST.
         next = new Integer(((Integer) ((Vector) rows.elementAt(0)).elementAt(0)).intValue() + 1);
         Vector setVals = new Vector();
         setVals.addElement(next);
         db.dbUpdate("CSIDX", cols, setVals, keyCols, null, keyVals);
      }
      return next;
   }
}
