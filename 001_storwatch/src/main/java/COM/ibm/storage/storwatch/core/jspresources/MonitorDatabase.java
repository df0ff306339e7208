/*
 * English texts of the database monitoring page and the messages raised when its thresholds are
 * submitted. The four space_* labels name the threshold fields. The short wp, cp, wm and cm names
 * are lower-case phrases that fit the comparison patterns, such as "The {0}must not be greater
 * than the {1}."
 */
package COM.ibm.storage.storwatch.core.jspresources;

import java.util.ListResourceBundle;

/**
 * Texts of the Monitor Database page (monitorDatabase.jsp) and the messages of SpaceMonitorSubmit.
 */
public class MonitorDatabase extends ListResourceBundle
{
	/**
	 * Some patterns put a placeholder directly against a word. spaceMonitor.invalnum formatted
	 * with " 12x " reads "The value 12x entered for ...", but with "12x" it reads "The
	 * value12xentered". spaceMonitor.greater and spaceMonitor.lesser likewise need a trailing
	 * space in {0}, and spaceMonitor.notBlank places {1} right after its period.
	 */
	private static final Object[][] contents = {

		// SpaceMonitorSubmit.java
		{"spaceMonitor.exception",  "HSWC0720E Monitor DB: The thresholds could not be saved: {0}"},
		{"spaceMonitor.notBlank",   "HSWC0721E Monitor DB: {0} must not be blank.{1}"},
		{"spaceMonitor.invalnum",   "HSWC0722E Monitor DB: The value{0}entered for {1} is not a whole number."},
		{"spaceMonitor.reserve",    "HSWC0723E Monitor DB: The critical free space must be at least 20 MB."},
		{"spaceMonitor.greater",    "HSWC0724E Monitor DB: The {0}must not be greater than the {1}."},
		{"spaceMonitor.lesser",     "HSWC0725E Monitor DB: The {0}must not be less than the {1}."},
		{"spaceMonitor.space_wp",   "Warning threshold, percent full"},
		{"spaceMonitor.space_cp",   "Critical threshold, percent full"},
		{"spaceMonitor.space_wm",   "Warning threshold, free space (MB)"},
		{"spaceMonitor.space_cm",   "Critical threshold, free space (MB)"},
		{"spaceMonitor.wp",         "warning percentage"},
		{"spaceMonitor.cp",         "critical percentage"},
		{"spaceMonitor.wm",         "warning free space"},
		{"spaceMonitor.cm",         "critical free space"},

		// monitorDatabase.jsp
		{"monitorDatabase.title",         "Monitor Database"},
		{"monitorDatabase.database",      "Database"},
		{"monitorDatabase.name",          "Database name"},
		{"monitorDatabase.location",      "Database location"},
		{"monitorDatabase.size",          "Database size (MB)"},
		{"monitorDatabase.percentFull",   "Database percent full"},
		{"monitorDatabase.disk",          "Disk"},
		{"monitorDatabase.capacity",      "Disk capacity (MB)"},
		{"monitorDatabase.freeSpace",     "Free space (MB)"},
		{"monitorDatabase.otherUsage",    "Used by other files (MB)"},
		{"monitorDatabase.diskPercentFull", "Disk percent full"},
		{"monitorDatabase.status",        "Status"},
		{"monitorDatabase.statusOK",      "Below the thresholds"},
		{"monitorDatabase.statusWarning", "Warning threshold reached"},
		{"monitorDatabase.statusCritical", "Critical threshold reached"},
		{"monitorDatabase.noFigures",     "The database and disk figures are not available. {0}"},
		{"monitorDatabase.noThresholds",  "The thresholds are not available. {0}"},
		{"monitorDatabase.thresholds",    "Thresholds"},
		{"monitorDatabase.submit",        "Save"},
	};

	/**
	 * Returns the shared static array itself, not a copy; ListResourceBundle reads these pairs to
	 * build its key lookup.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
