package COM.ibm.storage.storwatch.vts;

/**
 * A tape library whose statistics are collected: the URL of its statistics
 * document and, where configured, its library ID.
 */
public class TDataSource {

    private String url;
    private String libID;

    public TDataSource(String url, String libID) {
	this.url = url;
	this.libID = libID;
    }

    /** The URL of the statistics document. */
    public String getURL() {
	return url;
    }

    /** The configured library ID, or null when none is configured. */
    public String getLibID() {
	return libID;
    }

    /**
     * An ID for a library that reports none: the last five digits of its
     * address, with leading zeros, so 127.0.0.1 gives "27001".
     */
    public static String ipLowOrder5(String hostAddress) {
	// The five leading zeros pad short addresses. For example, "1.2" gives "00000" plus "12", so
	// the result is "00012".
	StringBuffer digits = new StringBuffer("00000");
	for (int i = 0; i < hostAddress.length(); i++) {
	    if (Character.isDigit(hostAddress.charAt(i)))
		digits.append(hostAddress.charAt(i));
	}
	return digits.substring(digits.length() - 5);
    }
}
