package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.net.InetAddress;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.HandlerBase;
import org.xml.sax.Parser;

/**
 * Collects the statistics of a tape library: reads the document at a data
 * source's URL with a SAX1 parser and this object as its handler, which
 * gathers one property set per statistics set in propsVector, then writes
 * each set to TVREAL in one transaction. The handler's callbacks are the
 * subclass's, for the document's layout.
 */
public class TDataCollect extends HandlerBase {

    /** The TVREAL columns, each written from the property of the same name. */
    static final String[] COLUMNS = {
	"SYSID", "LIBID", "DATE", "TIME", "DATETIME", "LEVEL", "SPAN", "REF", "PROPERTY_TYPE",
	"SYSTYPE", "DRVTYPE", "NUMAX0", "VTS1ID", "VTS2ID", "VNO", "VCA", "LeastVCA",
	"VBW", "VBR", "VTW", "VTR", "MaxVolumesInVTS", "MaxActiveData", "FreeStorageAlarm"};

    protected MessageWriter mw;
    /** The property sets collected from the document (Properties); null before the first. */
    Vector propsVector;
    /** The address of the library being read. */
    String ipAddr;
    private URL currentURL;

    public TDataCollect(MessageWriter mw) {
	this.mw = mw;
    }

    /** The URL of the document being read. */
    public URL getCurrentURL() {
	return currentURL;
    }

    /** Whether this is a discovery run, which reads without validating; a collection is not. */
    public boolean isDiscovery() {
	return false;
    }

    /**
     * Reads the statistics of the data source and stores them. A failure is
     * written to the log and ends the collection of this library only.
     * @return whether the statistics were stored
     */
    public boolean collect(TDataSource source) {
	// The trace entry is written before anything can fail, so even a malformed URL leaves a
	// matching entry and exit in the trace.
	mw.traceEntry(getClass().getName() + ".collect", new Object[] {source.getURL()});
	mw.writeMsg("TDataCollect.collecting", new Object[] {source.getURL()});
	boolean stored = false;
	try {
	    currentURL = new URL(source.getURL());
	    // The address is resolved before parsing, so ipAddr is already set while the handler
	    // callbacks run. An unknown host ends this library's collection in the catch below.
	    ipAddr = InetAddress.getByName(currentURL.getHost()).getHostAddress();
	    // This is a SAX1 parser from the JAXP factory. This object is both its document handler
	    // and its error handler, so parse errors reach the subclass's callbacks.
	    Parser parser = SAXParserFactory.newInstance().newSAXParser().getParser();
	    parser.setDocumentHandler(this);
	    parser.setErrorHandler(this);
	    // The callbacks fill propsVector while this call runs. It is complete once parse returns.
	    parser.parse(currentURL.toString());
	    // Null means no callback started a property set, so nothing is written and the result
	    // stays false.
	    if (propsVector == null) {
		mw.writeMsg("TDataCollect.noData", new Object[] {source.getURL()});
	    } else {
		// A failure in write skips the stored message and leaves stored false.
		write();
		mw.writeMsg("TDataCollect.stored", new Object[] {source.getURL(), new Integer(propsVector.size())});
		stored = true;
	    }
	} catch (Exception e) {
	    mw.traceException(e);
	    mw.writeMsg("TDataCollect.failed", new Object[] {source.getURL(), e.toString()});
	}
	mw.traceExit(getClass().getName() + ".collect", new Boolean(stored));
	return stored;
    }

    /**
     * Writes each property set as a TVREAL row, in place of a row of the same
     * system, time and type that an earlier read of the same statistics stored.
     */
    void write() throws Exception {
	Database db = APIFactory.getDatabase(false);
	try {
	    for (int i = 0; i < propsVector.size(); i++) {
		Properties set = (Properties) propsVector.elementAt(i);
		// SYSID, DATETIME and PROPERTY_TYPE identify a row. Deleting by them before the insert
		// makes a repeated read replace its row instead of adding a second one.
		Vector keys = new Vector(3);
		keys.addElement("SYSID");
		keys.addElement("DATETIME");
		keys.addElement("PROPERTY_TYPE");
		Vector keyVals = new Vector(3);
		for (int k = 0; k < keys.size(); k++)
		    keyVals.addElement(set.getProperty((String) keys.elementAt(k), ""));
		db.dbDelete("TVREAL", keys, null, keyVals);
		Vector cols = new Vector(COLUMNS.length);
		Vector vals = new Vector(COLUMNS.length);
		for (int c = 0; c < COLUMNS.length; c++) {
		    // A column the set has no property for is left out of the insert.
		    String value = set.getProperty(COLUMNS[c]);
		    if (value != null) {
			cols.addElement(COLUMNS[c]);
			vals.addElement(value);
		    }
		}
		db.dbInsert("TVREAL", cols, vals);
	    }
	    // There is one commit, after every set is written. A failure in any set skips it.
	    db.dbCommit(true);
	} finally {
	    // The connection is released on success and on failure alike.
	    db.dbDrop();
	}
    }
}
