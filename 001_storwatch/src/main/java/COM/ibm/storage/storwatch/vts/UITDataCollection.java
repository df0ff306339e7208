/*
 * Serves the page that lists, adds and deletes the collection schedules. serviceRequest picks the
 * action from the panel parameter, runs it through SchedulingAPI, and then, whatever the action
 * did, reads the TDC schedules and the configured libraries and hands them to TDCstart.jsp. A text
 * from the action, or from a SchedulingException, reaches the page under "message". add turns the
 * form into a new Schedule and returns a page text for a form error instead of throwing.
 */
package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.SchedulingException;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The request processor VTSDataCollect (Tape Library Data Collection): one page
 * that lists the schedules of the collection task (type TDC) with the
 * configured libraries, adds one (panel AddSched: TaskId, Description,
 * StartDate, StartTime, TaskInterval ONE or EVN, EveryEF) and deletes one
 * (panel DeleteSched: taskid, Creator).
 */
public class UITDataCollection implements RequestProcessor {

    /**
     * Matches the StartDate label in VTSMessages; single M and d accept one or two digits, so
     * "3/7/..." and "03/07/..." both parse.
     */
    static final String MGR_DATE = "M/d/yyyy";

    public Properties serviceRequest(Context ctx, Properties in) {
	MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
	    ctx.getBUILocale(), "VTS", VTSDataCollectUtil.MESSAGES);
	// With no panel the default matches neither action, so a first visit only lists.
	String panel = in.getProperty("panel", "TDCstart");
	mw.traceEntry("UITDataCollection.serviceRequest", new Object[] {panel});
	SchedulingAPI api = (SchedulingAPI) APIFactory.getAPI("SchedulingAPI");
	String message = null;
	// A failed action does not stop the listing: its exception text becomes the message.
	try {
	    if (panel.equals("AddSched")) {
		message = add(ctx, api, in, mw);
	    } else if (panel.equals("DeleteSched")) {
		String id = in.getProperty("taskid", "");
		api.deleteSchedule(ctx, id, TDataCollectTask.TYPE, in.getProperty("Creator", ""));
		message = mw.format("UITDataCollection.deleted", new Object[] {id});
	    }
	} catch (SchedulingException e) {
	    message = e.getMessage();
	}
	// Starts empty so the page still gets an array when getSchedules throws; that error then
	// replaces any message from the action.
	Schedule[] scheds = new Schedule[0];
	try {
	    scheds = api.getSchedules(ctx, TDataCollectTask.TYPE);
	} catch (SchedulingException e) {
	    message = e.getMessage();
	}
	Properties out = new Properties();
	out.put("schedules", scheds);
	out.put("sources", TDataSourceTable.getDataSources());
	if (message != null)
	    out.put("message", message);
	out.put("JSPname", ((PathNameAPI) APIFactory.getAPI("PathNameAPI")).getTemplateURL("Vts") + "/TDCstart.jsp");
	mw.traceExit("UITDataCollection.serviceRequest", message);
	return out;
    }

    /** Adds the schedule of the form: starting now unless a start is given, once or every N days, never expiring. */
    String add(Context ctx, SchedulingAPI api, Properties in, MessageWriter mw) throws SchedulingException {
	Schedule sched = api.getNewSchedule();
	sched.setId(in.getProperty("TaskId", "").trim());
	// A blank or all-space ID returns before any other field is set or the scheduler is called.
	if (sched.getId().length() == 0)
	    return mw.format("UITDataCollection.noTaskId");
	sched.setType(TDataCollectTask.TYPE);
	sched.setCreator(ctx.getUserid() == null ? "" : ctx.getUserid());
	sched.setDescription(in.getProperty("Description", ""));
	String date = in.getProperty("StartDate", "").trim();
	String time = in.getProperty("StartTime", "").trim();
	// Any parse failure, including a non-numeric EveryEF from new Integer, lands here; for EveryEF
	// "x" with no date or time the argument is "  x".
	try {
	    if (date.length() > 0)
		sched.setActivationDate(new java.sql.Date(parse(MGR_DATE, date).getTime()));
	    if (time.length() > 0)
		sched.setStartTime(new Time(parse("HH:mm", time).getTime()));
	    // Any other TaskInterval, or none, leaves the interval as getNewSchedule set it; EveryEF
	    // is then not read.
	    if ("EVN".equals(in.getProperty("TaskInterval"))) {
		sched.setIntervalType("EVN");
		sched.setEveryNth(new Integer(in.getProperty("EveryEF", "1").trim()));
	    }
	} catch (Exception e) {
	    return mw.format("UITDataCollection.badStart", new Object[] {date + " " + time + " " + in.getProperty("EveryEF", "")});
	}
	api.addSchedule(ctx, sched);
	return mw.format("UITDataCollection.added", new Object[] {sched.getId()});
    }

    /**
     * Non-lenient, so month 13 or time 25:00 throws instead of rolling over into the next year or
     * day.
     */
    static Date parse(String pattern, String text) throws Exception {
	SimpleDateFormat df = new SimpleDateFormat(pattern);
	df.setLenient(false);
	return df.parse(text);
    }
}
