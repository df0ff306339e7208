package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;

import java.net.InetAddress;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The configured tape libraries: the setting vts.dataSources, a comma-separated
 * list of entries "URL [library ID]". It is read anew at each call, so that a
 * change of the settings shows at the next collection.
 */
public class TDataSourceTable {

    static final String KEY = "vts.dataSources";

    /** The configured data sources (TDataSource), in the order of the setting. */
    public static Vector getDataSources() {
	Vector sources = new Vector();
	// A missing setting gives an empty list, not an error.
	StringTokenizer entries = new StringTokenizer(StorWatchServlet.getProperty(KEY, ""), ",");
	while (entries.hasMoreTokens()) {
	    // Words within an entry are separated by white space. Words after the second are ignored.
	    StringTokenizer words = new StringTokenizer(entries.nextToken());
	    // An entry of blanks only, as between two adjacent commas, names no source.
	    if (words.hasMoreTokens()) {
		String url = words.nextToken();
		sources.addElement(new TDataSource(url, words.hasMoreTokens() ? words.nextToken() : null));
	    }
	}
	return sources;
    }

    /** The first configured data source whose URL's host has this address, or null. */
    public static TDataSource getDataSource(InetAddress addr) {
	Vector sources = getDataSources();
	for (int i = 0; i < sources.size(); i++) {
	    TDataSource source = (TDataSource) sources.elementAt(i);
	    try {
		// Addresses are compared, not names, so a URL with a host name matches a call with its
		// numeric address. Each entry may cost a name lookup.
		if (InetAddress.getByName(new URL(source.getURL()).getHost()).equals(addr))
		    return source;
	    } catch (Exception e) {
		// an entry that is no URL or whose host is unknown names no library here
	    }
	}
	return null;
    }
}
