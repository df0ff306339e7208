package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;

import java.util.Vector;

/**
 * The scheduled task of tape-library data collection (type TDC): reads the
 * statistics of each configured tape library (TDataSourceTable) and stores them
 * in TVREAL, one library after the other, each on its own.
 */
public class TDataCollectTask implements ScheduledTask {

    static final String TYPE = "TDC";

    private Schedule sched;
    private MessageWriter mw;
    private boolean cancelled = false;

    public void init(Schedule sched) {
	this.sched = sched;
	mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
	    APIFactory.getInstalledLocale(), "VTS", VTSDataCollectUtil.MESSAGES, sched);
    }

    public void cancel() {
	cancelled = true;
    }

    public void run() {
	mw.traceEntry(getClass().getName() + ".run");
	mw.writeMsg("TDataCollectTask.started", new Object[] {sched.getId()});
	Vector sources = TDataSourceTable.getDataSources();
	// With no sources only the message is written. The loop runs nothing and the finished message
	// still follows.
	if (sources.size() == 0)
	    mw.writeMsg("TDataCollectTask.noSources");
	// Cancellation is checked between libraries only, so a library already being read is finished
	// first.
	for (int i = 0; i < sources.size() && !cancelled; i++)
	    new TDataCollectSMF(mw).collect((TDataSource) sources.elementAt(i));
	mw.writeMsg("TDataCollectTask.finished", new Object[] {sched.getId()});
	mw.traceExit(getClass().getName() + ".run");
    }
}
