package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.MessagesAPI;

import java.util.Properties;

/**
 * Checks of collected tape-library statistics.
 */
public class TValidation {

    /**
     * Checks a virtual set against its physical library at collection time: the
     * library's REAL_VTS entries, in order, name its virtual tape servers (VLS0
     * for number 1, VLS1 for number 2, ...), and the one of number vtsNum must
     * name the virtual's SYSID. Where they disagree a warning is written.
     * @return true when they agree
     */
    public static boolean checkAtCollection_VtsRelated(Properties physical, Properties virtual,
							String ipAddr, String vtsNum) {
	// vtsNum "1" reads VLS0, "2" reads VLS1. A vtsNum that is not a decimal number throws
	// NumberFormatException to the caller.
	String listed = physical.getProperty("VLS" + (Integer.parseInt(vtsNum) - 1), "");
	// A missing property counts as empty, so if both are missing they agree.
	String reported = virtual.getProperty("SYSID", "");
	if (listed.equals(reported))
	    return true;
	((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(APIFactory.getInstalledLocale(),
	    "VTS", VTSDataCollectUtil.MESSAGES).writeMsg("TValidation.vtsId",
	    new Object[] {ipAddr, vtsNum, reported, listed});
	return false;
    }
}
