/*
 * English texts of the tape-library application, looked up by this class's full name through
 * MessageWriter and ResourceBundle. Keys are prefixed with the class that reads them, and texts
 * with {n} are MessageFormat patterns filled from the caller's argument array.
 */
package COM.ibm.storage.storwatch.vts.resources;

import java.util.ListResourceBundle;

/**
 * Messages and texts of the tape-library application: its navigation item, the
 * collection schedule page, the collection task and the validation.
 */
public class VTSMessages extends ListResourceBundle {

    private static final Object[][] contents = {

	// Navigation item
	{ "VtsApplication.subtitle", "Tape Libraries" },
	{ "VtsApplication.DataCollection", "Tape Library Data Collection" },

	// The collection schedule page
	{ "UITDataCollection.title", "Tape Library Data Collection" },
	{ "UITDataCollection.none", "No collection is scheduled." },
	{ "UITDataCollection.sources", "Tape libraries (setting vts.dataSources)" },
	{ "UITDataCollection.TaskId", "Task ID" },
	{ "UITDataCollection.Description", "Description" },
	{ "UITDataCollection.Creator", "Creator" },
	{ "UITDataCollection.StartDate", "Start date (M/d/yyyy)" },
	{ "UITDataCollection.StartTime", "Start time (HH:mm)" },
	{ "UITDataCollection.Interval", "Repeats" },
	{ "UITDataCollection.once", "One time" },
	{ "UITDataCollection.everyN", "Every N days" },
	{ "UITDataCollection.Add", "Add" },
	{ "UITDataCollection.Delete", "Delete" },
	{ "UITDataCollection.added", "HSWT0300I The schedule {0} was added." },
	{ "UITDataCollection.deleted", "HSWT0301I The schedule {0} was deleted." },
	{ "UITDataCollection.noTaskId", "HSWT0302E Enter a task ID." },
	{ "UITDataCollection.badStart", "HSWT0303E The start date, start time or number of days is not valid: {0}" },

	// The collection task ({0} the schedule or the URL of the library's statistics)
	{ "TDataCollectTask.started", "HSWT0100I The tape library data collection {0} started." },
	{ "TDataCollectTask.finished", "HSWT0101I The tape library data collection {0} ended." },
	{ "TDataCollectTask.noSources", "HSWT0102E No tape library is named by the setting vts.dataSources." },
	{ "TDataCollect.collecting", "HSWT0103I Reading the statistics of the tape library at {0}." },
	{ "TDataCollect.stored", "HSWT0104I {1} statistics sets of the tape library at {0} were stored." },
	{ "TDataCollect.failed", "HSWT0105E The statistics of the tape library at {0} could not be collected: {1}" },
	{ "TDataCollect.noData", "HSWT0106E The statistics of the tape library at {0} hold no PHYSICAL or VIRTUAL element." },

	// Validation at collection ({0} the library's address, {1} the VTS number)
	{ "TValidation.vtsId", "HSWT0200W The tape library at {0} lists \"{3}\" as its virtual tape server {1}, but that server reports the ID \"{2}\"." },
    };

    protected Object[][] getContents() {
	return contents;
    }
}
