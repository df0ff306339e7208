package COM.ibm.storage.storwatch.vts;

import java.util.Properties;

/**
 * Tape-library data shared by the collection.
 */
public class VTSData {

    /**
     * The TVREAL column that takes the sum over the controllers of a statistic,
     * for libraries that report their virtual data per controller: the data read
     * (CLRD) and written (CLWD), in MB, are the library's virtual data read (VBR)
     * and written (VBW).
     */
    public static Properties calcMap = new Properties();

    static {
	// Each statistic maps to its own column, so the two sums never share a column.
	calcMap.put("CLRD", "VBR");
	calcMap.put("CLWD", "VBW");
    }
}
