package COM.ibm.storage.storwatch.vsx.resources;

import java.util.ListResourceBundle;

/**
 * Texts of the storage-server pages: the data-collection schedule panels,
 * the server list, the navigation items and the authorities of the
 * storage-server application.
 */
public class UIVSXMessages extends ListResourceBundle {

    /**
     * Rows are key and value pairs, and ListResourceBundle throws NullPointerException on a null
     * key or value when it loads them. The authority rows hold String arrays, so they must be read
     * with getStringArray or getObject; getString on them throws ClassCastException.
     * VsxApplication.registerAuthorities passes exactly these two keys, and the two arrays must
     * stay in the same order, with VSA matching the first description.
     */
    private static final Object[][] contents = {

	// Authorities registered by VsxApplication, paired by position with their descriptions
	{ "VsxApplication.authorities", new String[] { "VSA", "VSU" } },
	{ "VsxApplication.descriptions", new String[] {
	    "Storage servers: schedule data collection",
	    "Storage servers: view data collection schedules" } },

	// Navigation items
	{ "VsxApplication.subtitle", "Storage Servers" },
	{ "VsxApplication.DataCollection", "Storage Server Data Collection" },
	{ "VsxApplication.ACDataCollection", "Asset and Capacity Data Collection" },
	{ "VsxApplication.PDataCollection", "Performance Data Collection" },
	{ "VsxApplication.DataPreparation", "Performance data preparation" },

	// Titles of the schedule pages
	{ "MACDataCollection.addTitle", "Add an Asset and Capacity Data Collection Schedule" },
	{ "MACDataCollection.editTitle", "Edit an Asset and Capacity Data Collection Schedule" },
	{ "MPDataCollection.addTitle", "Add a Performance Data Collection Schedule" },
	{ "MPDataCollection.editTitle", "Edit a Performance Data Collection Schedule" },
	{ "UIVSXCommon.related", "Related tasks" },
	{ "UIVSXCommon.ViewTaskStatus", "View task status" },

	// Messages of the schedule panels ({0} is the quoted task or user id, with a leading blank)
	{ "UIVSXCommon.Ready", "HSWV6000I Ready." },
	{ "UIVSXCommon.Exist", "HSWV6001E A schedule with the task ID{0} already exists." },
	{ "UIVSXCommon.TaskAdded", "HSWV6002I The schedule{0} was added." },
	{ "UIVSXCommon.TaskModified", "HSWV6003I The schedule{0} was changed." },
	{ "UIVSXCommon.TaskDeleted", "HSWV6004I The schedule{0} was deleted." },
	{ "UIVSXCommon.NotAuthorized", "HSWV6005E The user{0} is not authorized to perform this function." },

	// Messages of the server list ({0} is the serial number of a storage server)
	{ "VSXDataCollection.NoServers", "HSWV6010E No storage servers are known. Run node discovery to find the storage servers first." },
	{ "VSXDataCollection.NoneSelected", "HSWV6011E No storage server is selected. Select at least one storage server for the schedule." },
	{ "VSXDataCollection.NoUserid", "HSWV6012E Enter the user ID for storage server {0}." },
	{ "VSXDataCollection.NoPassword", "HSWV6013E Enter the password for storage server {0}." },
	{ "VSXDataCollection.PasswordMismatch", "HSWV6014E The password and the verified password of storage server {0} differ." },
	{ "VSXDataCollection.DBError", "HSWV6015E A database error occurred while reading or writing the storage servers of a schedule: {0}" },

	// Labels of the pages
	{ "UIVSXPage.ACTitle", "Asset and Capacity Data Collection" },
	{ "UIVSXPage.PTitle", "Performance Data Collection" },
	{ "UIVSXPage.Schedules", "Schedules" },
	{ "UIVSXPage.NoSchedules", "No schedules are defined." },
	{ "UIVSXPage.TaskId", "Task ID" },
	{ "UIVSXPage.Creator", "Creator" },
	{ "UIVSXPage.Description", "Description" },
	{ "UIVSXPage.Add", "Add" },
	{ "UIVSXPage.Edit", "Edit" },
	{ "UIVSXPage.View", "View" },
	{ "UIVSXPage.Delete", "Delete" },
	{ "UIVSXPage.Back", "Back" },
	{ "UIVSXPage.Next", "Next" },
	{ "UIVSXPage.Cancel", "Cancel" },
	{ "UIVSXPage.OK", "OK" },
	{ "UIVSXPage.Finish", "Finish" },
	{ "UIVSXPage.Servers", "Storage servers" },
	{ "UIVSXPage.SelectServers", "Select the storage servers of the schedule" },
	{ "UIVSXPage.Select", "Select" },
	{ "UIVSXPage.Serial", "Serial number" },
	{ "UIVSXPage.Nickname", "Nickname" },
	{ "UIVSXPage.Cluster", "Cluster" },
	{ "UIVSXPage.IPAddress", "IP address" },
	{ "UIVSXPage.Userid", "User ID" },
	{ "UIVSXPage.Password", "Password" },
	{ "UIVSXPage.Verify", "Verify password" },
	{ "UIVSXPage.Confirm", "Confirm the schedule" },
	{ "UIVSXPage.StartDate", "Start date" },
	{ "UIVSXPage.StartTime", "Start time" },
	{ "UIVSXPage.Interval", "Repeats" },
	{ "UIVSXPage.ExpireDate", "Expiration date" },
	{ "UIVSXPage.Cycle", "Cycle length (minutes)" },
	{ "UIVSXPage.Window", "Window length (minutes)" },
	{ "UIVSXPage.Updated", "Updated" },
    };

    /**
     * ResourceBundle.getBundle creates the bundle through this public no-argument constructor,
     * found by the class name given as the bundle's base name.
     */
    public UIVSXMessages() {
	super();
    }

    /**
     * ListResourceBundle calls this once, on the first lookup or key listing, to load its table;
     * every instance gets the same static array.
     */
    protected Object[][] getContents() {
	return contents;
    }
}
