/*
 * English texts of the configuration page, the servlet that saves its settings and the table
 * comments report, looked up by key through ResourceBundle. config.config.missingParm takes a
 * field name as {0}, so with the label of config.config.dbuid.lable it reads "HSWC0741E
 * Configuration: Database user ID must be given."
 */
package COM.ibm.storage.storwatch.core.jspresources;

import java.util.ListResourceBundle;

/**
 * Texts of the configuration page (/StorWatchConfig/config.jsp), its servlet BasicPropertiesUpdate
 * and the table comments report of DisplayDBTableComments.
 */
public class ConfigResources extends ListResourceBundle
{
	/**
	 * The DBTables keys also appear in UICoreMessages with other texts and an extra Type heading,
	 * so a report gets the wording of whichever of the two bundles it loads.
	 */
	private static final Object[][] contents = {

		// BasicPropertiesUpdate.java
		{"config.config.sucess",       "HSWC0740I Configuration: The settings were saved."},
		{"config.config.missingParm",  "HSWC0741E Configuration: {0} must be given."},
		{"config.config.dbuid.lable",  "Database user ID"},
		{"config.config.dbupw.lable",  "Database password"},
		{"config.config.dbalias.lable", "Database alias"},

		// config.jsp
		{"config.config.title",        "StorWatch Configuration"},
		{"config.config.sleep.lable",  "Scheduler interval (minutes)"},
		{"config.config.submit",       "Save"},
		{"config.config.comments",     "Database table comments"},

		// DisplayDBTableComments.java
		{"DBTables.ReportTitle",             "StorWatch Database Tables"},
		{"DBTables.ColumnHeading.Table",     "Table"},
		{"DBTables.ColumnHeading.TblDesc",   "Table description"},
		{"DBTables.ColumnHeading.Column",    "Column"},
		{"DBTables.ColumnHeading.ColDesc",   "Column description"},
	};

	public Object[][] getContents() {
		return contents;
	}
}
