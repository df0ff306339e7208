/*
 * Plugs the tape-library application into the core. initialize registers the purge helper, the TDC
 * task class and the UITDataCollection page with RegistrationAPI; addNavTreeItems adds the tree
 * item whose URL calls that page through the same request name. A failed registration is only
 * traced, so the rest still register.
 */
package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.NavTreeAPI;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The tape-library application: it registers the tape-library purge helper of
 * the database purge, the collection task (TDC) and its schedule page with the
 * core, and adds the collection's item to the navigation tree.
 */
public class VtsApplication implements Application {

    /**
     * Read both when the page is registered and when the tree item's URL is built, so the two stay
     * matched.
     */
    static final String REQUEST = "VTSDataCollect";

    /**
     * Uses the installed locale, set up when the application object is made; tree labels below use
     * the user's locale instead.
     */
    private MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
	APIFactory.getInstalledLocale(), "VTS", VTSDataCollectUtil.MESSAGES);

    public String info(Locale locale) {
	return getClass().getName();
    }

    public void initialize() {
	mw.traceEntry("VtsApplication.initialize");
	RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
	// Outside any try: this call declares no RegistrationException.
	reg.addDBConsolidationHelper(new TDatabasePurgeTask());
	try {
	    reg.addScheduledTask(TDataCollectTask.TYPE, TDataCollectTask.class);
	} catch (RegistrationException e) {
	    mw.trace(e.getMessage());
	}
	try {
	    reg.addRequestProc(REQUEST, new UITDataCollection());
	} catch (RegistrationException e) {
	    mw.trace(e.getMessage());
	}
	mw.traceExit("VtsApplication.initialize");
    }

    /** The item of the collection's schedule page. */
    public void addNavTreeItems(NavTreeDrawer drawer, Context context) {
	// The same bundle the message writers use, looked up in the browser user's locale.
	ResourceBundle rb = ResourceBundle.getBundle(VTSDataCollectUtil.MESSAGES, context.getBUILocale());
	try {
	    NavTreeItem item = ((NavTreeAPI) APIFactory.getAPI("NavTreeAPI")).createItem("VTSDataCollection");
	    item.setLabel(rb.getString("VtsApplication.DataCollection"));
	    item.setTitle(rb.getString("VtsApplication.DataCollection"));
	    item.setSubtitle(rb.getString("VtsApplication.subtitle"));
	    // Core servlet URL with request=VTSDataCollect, which serviceRequest answers with its
	    // default TDCstart panel.
	    item.setFilenameURL("/servlet/StorWatch?request=" + REQUEST);
	    item.task();
	    drawer.addItem(item);
	} catch (NavTreeException e) {
	    mw.writeException(e);
	}
    }

    public void terminate() {
    }
}
