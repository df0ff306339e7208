package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;

/**
 * Database helpers of the tape-library collection.
 */
public class VTSDataCollectUtil {

    static final String MESSAGES = "COM.ibm.storage.storwatch.vts.resources.VTSMessages";

    /**
     * Runs UPDATE table SET setClause WHERE whereClause on a connection of its
     * own, committed at once.
     * @return the number of rows changed; -1 when the update failed (traced)
     */
    public static int simpleDbUpdate(String table, String setClause, String whereClause) {
	MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
	    APIFactory.getInstalledLocale(), "VTS", MESSAGES);
	mw.traceEntry("VTSDataCollectUtil.simpleDbUpdate", new Object[] {table, setClause, whereClause});
	Database db = null;
	int rows = -1;
	try {
	    // This connection is committed at once, unlike the one write() opens with false.
	    db = APIFactory.getDatabase(true);
	    // The clauses are inserted into the statement as given, so the caller supplies them as
	    // SQL.
	    rows = db.dbUpdate("UPDATE " + table + " SET " + setClause + " WHERE " + whereClause);
	} catch (DBException e) {
	    mw.traceException(e);
	} finally {
	    // db is still null when getDatabase failed, and only an opened connection is dropped.
	    if (db != null)
		db.dbDrop();
	}
	mw.traceExit("VTSDataCollectUtil.simpleDbUpdate", new Integer(rows));
	return rows;
    }
}
