/*
 * Runs the web panels that list, add, edit, view and delete scheduled tasks of type "VAC" along
 * with the servers each task covers. serviceRequest is the entry point: it creates the message
 * writer, checks authority, and sends the "panel" and "subpanel" request values to the panel
 * builders and to the add, edit and delete methods. Those methods share state through the Context:
 * session values "schedule", "serversBean", "SchedulesBean" and "NDBean", plus page attributes
 * such as "HA_Message" and "HA_Severity". Server rows are written first through VSXDataCollection
 * and schedule calls follow, and one commit flag settles both. Every result Properties carries
 * "JSPname", the page to show next, and most failures fall back to the task list built by
 * listTask.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduleBean;
import COM.ibm.storage.storwatch.core.SchedulingAPI;
import COM.ibm.storage.storwatch.core.SchedulingException;
import COM.ibm.storage.storwatch.core.jspresources.SWBundle;
import COM.ibm.storage.storwatch.coreimpl.NodeDiscoveryBean;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Each panel method returns a Properties whose "JSPname" entry is built from getTemplatePath.
 * Server data travels in Properties keys with a 1-based suffix, such as "server1" and "vsmidx1",
 * and in parallel arrays in VSXServersBean that start at index 0.
 */
public class VSXACDataCollection implements RequestProcessor, UIConst
{
    public static final String copyright = "(c) Copyright IBM Corporation 1999";

    /**
     * Replaced on every serviceRequest call and used by every other method for tracing and message
     * formatting. Calling any of those methods on an instance that has not yet run serviceRequest
     * would throw NullPointerException.
     */
    private MessageWriter mw;   // Will be initialized in serviceRequest

    /**
     * Builds the localized header bean for the schedule page. "NewSched" gets the add title and
     * "GetSched" gets the edit title. Any other panel leaves the title unset, while the
     * related-tasks and task-status texts are always set. Callers pass the panel with a default of
     * "", so panel is never null here.
     */
    public NodeDiscoveryBean setBeanNLS( ResourceBundle bundle, String panel )
    {
	NodeDiscoveryBean beanNLS = new NodeDiscoveryBean();
	if( panel.equals("NewSched") )
	    beanNLS.setTitle1( bundle.getString( "MACDataCollection.addTitle" ));
	if( panel.equals("GetSched") )
	    beanNLS.setTitle1( bundle.getString( "MACDataCollection.editTitle" ));
	beanNLS.setRelatedTasks( bundle.getString( "UIVSXCommon.related" ));
	beanNLS.setViewTaskStatus(bundle.getString("UIVSXCommon.ViewTaskStatus"));
	return (beanNLS);
    }

    /**
     * Fills the caller's bean in place with the values for a brand-new task and returns that same
     * bean. It also sets the "isNew" attribute to "Y", which setUpdateSchedule later turns to "N"
     * for edits.
     */
    public ScheduleBean setDefaultSchedule(Context ctx, ResourceBundle bundle,
                                              ScheduleBean schedBean){
        mw.traceEntry("VSXACDataCollection.setDefaultSchedule");

	ctx.setAttr( "isNew", "Y");

	//default the activation date to the current date
	Calendar cal = Calendar.getInstance();
	Date dat = cal.getTime();
	// The SQL date, and the Time below, are built from the same millisecond value, so the
	// activation date and start time describe the same moment.
	java.sql.Date sqlDat = new java.sql.Date(dat.getTime());
	schedBean.setActivationDate(sqlDat);

	// These no-argument setters let the bean fill in its own time zone and date patterns. The
	// confirm page later reads a date pattern back to format dates for display.
	schedBean.setTimeZone(); 
	schedBean.setDatePattern(); 
	schedBean.setLocalDatePattern();
	//convert the date to a time
	Time tim = new Time(dat.getTime());
	schedBean.setStartTime( tim );
	schedBean.setStartTime( tim );
	//default the interval type to ONE (Once)
	schedBean.setIntervalType( "ONE" );
	schedBean.setParms( "" );
	schedBean.setCreator( ctx.getUserid() );
	// Written in the same M/d/yyyy form that showAddEditConfirm uses to parse dates.
	schedBean.setExpireDate( "1/1/9999" );
	// "VAC" is the schedule type used in every scheduling call in this class. A bean typed
	// differently would not be found by the lookups here.
	schedBean.setType( "VAC" );
	schedBean.setDescription( "" );
	schedBean.setDaysArray("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
	schedBean.setEveryNth( new Integer(0) );
	schedBean.setTrace(false);
	schedBean.setPrivate(false);

        mw.traceExit("VSXACDataCollection.setDefaultSchedule");
	return (schedBean);
    }


    /**
     * Resets the servers bean to an empty selection with an empty task ID. newScheduleApplet
     * treats an empty task ID as the sign that server data must be loaded from the request. Both
     * counts are zero, so loops that stop at getNumSelected never read the placeholder entries.
     */
    public VSXServersBean setDefaultServers(Context ctx, ResourceBundle bundle,
                                              VSXServersBean serverBean){
        mw.traceEntry("VSXACDataCollection.setDefaultServers");

	serverBean.setNumServers( 0 );
	serverBean.setNumSelected( 0 );
	serverBean.setDefaultSelect( "NO" );
	serverBean.setTaskID( "" );
	serverBean.setCreator( ctx.getUserid() );

	// Each array has one empty entry rather than none, so a read at index 0 still finds a value
	// even though the counts are zero.
	String servers[] = new String[1];
	String ipaddrs[] = new String[1];
	String vsmidx[] = new String[1];
	String cluster[] = new String[1];
	String nickname[] = new String[1];
	String userid[] = new String[1];
	String password[] = new String[1];
	String verify[] = new String[1];
	servers[0] = "";
	ipaddrs[0] = "";
	vsmidx[0] = "";
	cluster[0] = "";
	nickname[0] = "";
	userid[0] = "";
	password[0] = "";
	verify[0] = "";

	serverBean.setServers( servers );
	serverBean.setIpaddrs( ipaddrs );
	serverBean.setVsmidx( vsmidx );
	serverBean.setCluster( cluster );
	serverBean.setNickname( nickname );
	serverBean.setUserid( userid );
	serverBean.setPassword( password );
	serverBean.setVerify( verify );

        mw.traceExit("VSXACDataCollection.setDefaultServers");
	return (serverBean);
    }

    /**
     * Loads the servers bean from request-style Properties: the counts, the default-select flag,
     * and one entry per selected server read from 1-based keys. For example, numselected "2"
     * copies "server1" and "server2" into servArray[0] and servArray[1]. A missing key leaves a
     * null element. A count that is not numeric throws NumberFormatException.
     */
    public VSXServersBean setServersParms( Context ctx, ResourceBundle bundle, Properties parms, VSXServersBean serverBean )
    {
        mw.traceEntry("VSXACDataCollection.setServersParms");

	serverBean.setNumServers( Integer.parseInt( parms.getProperty("numservers", "0" ) ));
	serverBean.setNumSelected( Integer.parseInt( parms.getProperty("numselected", "0" ) ));
	serverBean.setDefaultSelect( parms.getProperty( "defaultSelected", "NO" ));

	// Arrays are sized by numSelected, not numServers, so only the selected servers are kept.
	String servArray[] = new String[serverBean.getNumSelected()];
	String ipaddrArray[] = new String[serverBean.getNumSelected()];
	String vsmidxArray[] = new String[serverBean.getNumSelected()];
	String clusterArray[] = new String[serverBean.getNumSelected()];
	String nicknameArray[] = new String[serverBean.getNumSelected()];
	String useridArray[] = new String[serverBean.getNumSelected()];
	String passwordArray[] = new String[serverBean.getNumSelected()];
	String verifyArray[] = new String[serverBean.getNumSelected()];

	for( int i=0; i<serverBean.getNumSelected(); i++) {
		servArray[i] = parms.getProperty( "server" + Integer.toString(i+1));
		ipaddrArray[i] = parms.getProperty( "ipaddr" + Integer.toString(i+1));
		vsmidxArray[i] = parms.getProperty( "vsmidx" + Integer.toString(i+1));
		clusterArray[i] = parms.getProperty( "cluster" + Integer.toString(i+1));
		nicknameArray[i] = parms.getProperty( "nickname" + Integer.toString(i+1));
		useridArray[i] = parms.getProperty( "userid" + Integer.toString(i+1));
		passwordArray[i] = parms.getProperty( "password" + Integer.toString(i+1));
		verifyArray[i] = parms.getProperty( "verify" + Integer.toString(i+1));
	}

	serverBean.setServers( servArray );
	serverBean.setIpaddrs( ipaddrArray );
	serverBean.setVsmidx( vsmidxArray );
	serverBean.setCluster( clusterArray );
	serverBean.setNickname( nicknameArray );
	serverBean.setUserid( useridArray );
	serverBean.setPassword( passwordArray );
	serverBean.setVerify( verifyArray );

        mw.traceExit("VSXACDataCollection.setServersParms");
	return( serverBean );
    }

    /**
     * Reverses setServersParms: it writes the session servers bean back into parms so the server
     * list panel can show the earlier selection when the user steps back. Only "numselected" and
     * the per-server keys are written; "numservers" and "defaultSelected" keep whatever parms
     * already held.
     */
    public Properties setServersFromBean( Context ctx, ResourceBundle bundle, Properties parms )
    {
        mw.traceEntry("VSXACDataCollection.setServersFromBean");

	VSXServersBean serversBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
	if( serversBean == null ) {
	    serversBean = new VSXServersBean();
	    serversBean = setDefaultServers( ctx, bundle, serversBean );
	}

	parms.put( "numselected", Integer.toString( serversBean.getNumSelected() ));
	// Properties rejects null keys and values, so every array entry below numSelected must be
	// non-null. In the reverse map, vsmidx "7" at index 0 adds the key "7" with value "1". If two
	// servers share a vsmidx, the later position wins.
	for( int i=0; i<serversBean.getNumSelected(); i++) {
	    parms.put( "server"+Integer.toString(i+1), serversBean.getServers(i) );
	    parms.put( "ipaddr"+Integer.toString(i+1), serversBean.getIpaddrs(i) );
	    parms.put( "vsmidx"+Integer.toString(i+1), serversBean.getVsmidx(i) );
	    parms.put( "cluster"+Integer.toString(i+1), serversBean.getCluster(i) );
	    parms.put( "nickname"+Integer.toString(i+1), serversBean.getNickname(i) );
	    parms.put( "userid"+Integer.toString(i+1), serversBean.getUserid(i) );
	    parms.put( "password"+Integer.toString(i+1), serversBean.getPassword(i) );
	    parms.put( "verify"+Integer.toString(i+1), serversBean.getVerify(i) );
            // map the vsmidx back to its 1-based position
            parms.put( serversBean.getVsmidx(i),""+ (i+1));
	}

        mw.traceExit("VSXACDataCollection.setServersFromBean");
	return( parms );
    }

    /**
     * Build a bean from the specified schedule
     *
     * @param ctx
     * @param bundle
     * @param reqParams request parameters holding taskid and creator
     * @param schedBean ScheduleBean to be updated
     * @return a ScheduleBean containiing the schedule
     * @exception SchedulingException on failure
     */
    public ScheduleBean setUpdateSchedule(Context ctx,
        ResourceBundle bundle, Properties reqParams,
        ScheduleBean schedBean) throws SchedulingException{

        mw.traceEntry("VSXACDataCollection.setUpdateSchedule");

        Schedule sched = null;
        SchedulingAPI sAPI = null;
        ScheduleBean sBean = null;

        // Both values come from the request. The taskid is absent when the edit page is redrawn
        // from the session rather than opened from the task list.
        String tid = reqParams.getProperty("taskid");
        String creator = reqParams.getProperty("creator");

        //we should get a taskid from the info panel.  If it's null,
        //we should get the bean from the context.
        if (tid == null){
            sBean = (ScheduleBean)ctx.getSessionValue("schedule");
        }
        else{
	    sAPI = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
	    // The schedule is looked up by task ID, the "VAC" type and the creator, so all three must
	    // match the stored schedule.
	    sched = sAPI.getSchedule(ctx, tid, "VAC", creator);
	    //set the ScheduleBean
            sBean = UIUtil.getBeanFromSchedule(schedBean, sched);
        }

	//since we're doing an update, isNew should be "N"
	ctx.setAttr("isNew","N");

        mw.traceExit("VSXACDataCollection.setUpdateSchedule");
        // When taskid is absent, the schedBean argument is not used, and the result is null if the
        // session holds no "schedule".
        return(sBean);
    }

    /**
     * Builds the task list start page. It first replaces the session schedule and servers beans
     * with defaults, which discards any add or edit in progress. It then collects every "VAC"
     * schedule into a SchedulesBean. With three schedules, the row span and schedule count both
     * become "3" and "leastNumber_" becomes "1". Callers put "HA_Message" and "HA_Severity" into
     * parms before calling, so their outcome messages show here.
     */
    public Properties listTask( Context ctx, ResourceBundle bundle, Properties parms )
    {
	mw.traceEntry("VSXACDataCollection.listTask");

	String rc = this.getTemplatePath( ctx ) + "ACDCstart.jsp";
	Properties rp = new Properties();
	// The localized ready text is shown only when the caller supplied no message.
	String message = parms.getProperty("HA_Message", bundle.getString("UIVSXCommon.Ready")).trim();
	String severity = parms.getProperty("HA_Severity", "0").trim();
	// These request values are kept only on the failure path. On success they are replaced by
	// counts taken from the schedule list.
	String leastNumber = parms.getProperty("leastNumber_", "").trim();
	String numberOfRowSpan = parms.getProperty("numberOfRowSpan_", "0").trim();
	String numberOfSchedules = parms.getProperty("numberOfSchedules_", "").trim();

	// Initialize beans for first-time reference
	ScheduleBean scheduleBean = new ScheduleBean();
	scheduleBean = setDefaultSchedule( ctx, bundle, scheduleBean );
	ctx.setSessionValue("schedule", scheduleBean);

	VSXServersBean serversBean = new VSXServersBean();
	serversBean = setDefaultServers( ctx, bundle, serversBean );
	ctx.setSessionValue("serversBean", serversBean );

	try {
	    // Get schedule info to display in drop box
	    SchedulingAPI sAPI = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
	    Schedule[] scheduleList = sAPI.getSchedules(ctx, "VAC");

	    SchedulesBean schedulesBean = new SchedulesBean();

	    // A null or empty list gives counts of "0" and leaves the SchedulesBean without arrays.
	    if( scheduleList != null && scheduleList.length>0 ) {
	    	String[] schedUserIDs = new String[scheduleList.length];
	    	String[] schedIDs = new String[scheduleList.length];
	    	String[] schedNames = new String[scheduleList.length];
		for( int i=0; i<scheduleList.length; i++ ) {
	    	    Schedule iSched = scheduleList[i];
	    	    schedUserIDs[i] = iSched.getCreator();
	    	    schedIDs[i] = iSched.getId();
	    	    schedNames[i] = iSched.getDescription();
		}
		schedulesBean.setUserIDs( schedUserIDs );
		schedulesBean.setSchdIDs( schedIDs );
		schedulesBean.setSchdNames( schedNames );
		numberOfSchedules = String.valueOf( scheduleList.length );
		numberOfRowSpan = String.valueOf( scheduleList.length );
	    } else {
		numberOfSchedules = String.valueOf( 0 );
		numberOfRowSpan = String.valueOf( 0 );
	    }
	    ctx.setSessionValue("SchedulesBean",schedulesBean);

	    leastNumber = "0";  // list will not be shown
	    if( scheduleList != null && scheduleList.length>0 )
		leastNumber = "1";  // set to 1 to show list only if there are tasks
	    // Set only inside the try block, so on failure "leastNumber_" keeps any earlier attribute
	    // value.
	    ctx.setAttr( "leastNumber_", leastNumber );
	} catch (Exception e) {
	    // display user messages here
	    message = e.getMessage();
	    // The exception text replaces the incoming message so the page reports the failure
	    // instead.
	    severity = "4";
	} finally {
	    // Runs on both success and failure, so the page always receives its counts, a message and
	    // a JSPname.
	    ctx.setAttr( "numberOfRowSpan_", numberOfRowSpan );
	    ctx.setAttr( "numberOfSchedules_", numberOfSchedules );
	    ctx.setAttr("HA_Message", message );
	    ctx.setAttr("HA_Severity", severity );
	    rp.put("JSPname", rc );
	}

	mw.traceExit("VSXACDataCollection.listTask");
	return (rp);
    }

    /**
     * Prepares the schedule page for a new task. The session schedule is reused if present,
     * otherwise it is defaulted. The servers bean is reloaded from parms when its task ID is empty
     * or when the request names any selected servers. When both conditions hold, setServersParms
     * runs twice on the same parms with the same result.
     */
    public Properties newScheduleApplet( Context ctx, ResourceBundle bundle, Properties parms)
    {
	mw.traceEntry("VSXACDataCollection.newScheduleApplet");

	String rc = this.getTemplatePath( ctx ) + "ACDCSchedule.jsp";
	Properties rp = new Properties();
	String panel = parms.getProperty( "panel", "" );

	String userid = ctx.getUserid().trim();

	ScheduleBean sBean = (ScheduleBean) ctx.getSessionValue( "schedule" );
	if( sBean == null ) { 
	    sBean = new ScheduleBean();
	    sBean = setDefaultSchedule( ctx, bundle, sBean );
	}
	ctx.setSessionValue("NDBean", setBeanNLS( bundle, panel ) );
	ctx.setSessionValue("schedule", sBean);

	VSXServersBean serversBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
	if( serversBean == null ) {
	    serversBean = new VSXServersBean();
	    serversBean = setDefaultServers( ctx, bundle, serversBean );
	}
	// getTaskID must not be null here. setDefaultServers sets it to "", and showAddEditConfirm and
	// the GetSched list step fill it with a task ID.
	if( serversBean.getTaskID().equals("")) {
	    // need to define defaults
	    serversBean = setServersParms( ctx, bundle, parms, serversBean );
	}
	// A nonzero "numselected" means the request carries a fresh server selection, for example the
	// result of VSXDVerifyServerList, and that selection replaces the bean's arrays.
	if( !parms.getProperty("numselected", "0").equals("0")) {
	    // have to update some number of serversBean stuff
	    serversBean = setServersParms( ctx, bundle, parms, serversBean );
	}

	ctx.setSessionValue( "serversBean", serversBean );
	rp.put("JSPname", rc );

	mw.traceExit("VSXACDataCollection.newScheduleApplet");
	return( rp );
    }

    /**
     * Prepares the schedule page for an existing task. The schedule comes from setUpdateSchedule,
     * using "taskid" and "creator" in parms. The session servers bean is kept unless parms carries
     * a nonzero "numselected". On any exception, the exception text is placed in parms with
     * severity "3" and the task list is returned. listTask then resets both session beans.
     */
    public Properties editScheduleApplet( Context ctx, ResourceBundle bundle, Properties parms)
    {
	mw.traceEntry("VSXACDataCollection.editScheduleApplet");

	String rc = this.getTemplatePath( ctx ) + "ACDCSchedule.jsp";
	Properties rp = new Properties();
	String panel = parms.getProperty( "panel", "" );

	ScheduleBean sBean;
	try {
	    // A fresh ScheduleBean is filled only when parms has a taskid; otherwise the session
	    // schedule is returned.
	    sBean = setUpdateSchedule(ctx, bundle, parms, new ScheduleBean());
	    ctx.setSessionValue("NDBean", setBeanNLS( bundle, panel ) );
	    ctx.setSessionValue("schedule", sBean);
	    ctx.setAttr("panel", "GetSched");

	    VSXServersBean serversBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
	    if( serversBean == null ) {
		serversBean = new VSXServersBean();
		serversBean = setDefaultServers( ctx, bundle, serversBean );
	    }
	    if( !parms.getProperty("numselected", "0").equals("0")) {
	        // have to update some number of serversBean stuff
	        serversBean = setServersParms( ctx, bundle, parms, serversBean );
	    }
	    ctx.setSessionValue( "serversBean", serversBean );
	    rp.put("JSPname", rc );

	    mw.traceExit("VSXACDataCollection.editScheduleApplet");

	} catch (Exception e) {
	    mw.traceException (e);

	    String message = e.toString();
	    String severity = "3";
	    parms.put("HA_Message", message);
	    parms.put("HA_Severity", severity);
	    ctx.setAttr("panel","ACDCstart");
	    rp = listTask( ctx, bundle, parms );
	    mw.traceExit("VSXACDataCollection.editScheduleApplet");
	}
	return( rp );
    }


    /**
     * Builds the confirm page for an add or edit. The schedule bean is rebuilt from the request,
     * and both dates are parsed as M/d/yyyy and reformatted with the bean's own date pattern. With
     * the pattern "dd.MM.yyyy", the text "1/1/9999" is shown as "01.01.9999". The new task ID and
     * creator are copied into the session servers bean, which completeAddTask later sends as the
     * "task" key. A parse error or any other exception returns the task list with severity "3".
     */
    public Properties showAddEditConfirm(Context ctx, ResourceBundle bundle, Properties parms)
    {
	mw.traceEntry("VSXACDataCollection.showAddEditConfirm");

        String rc = this.getTemplatePath( ctx ) + "ACDCConfirm.jsp";

	Properties rp = new Properties();

	Date dStart= null;
	Date dExpire = null;
	String sStart;
	String sExpire;
	String dateFormat = "M/d/yyyy";

	try{
	    parms.list(System.err);
	    ScheduleBean schedBean = UIUtil.setScheduleBeanParm(ctx, new ScheduleBean(), parms, "VAC");

	    String from = parms.getProperty("param");

	    sStart = schedBean.getActivationDate();
	    sExpire = schedBean.getExpireDate();

	    String displayPattern = schedBean.getDatePattern();
	    //this is the way we want to display the date
	    SimpleDateFormat displayForm = new SimpleDateFormat(displayPattern);
	    //this is the way we'll put the date in the bean
	    SimpleDateFormat incomingForm = new SimpleDateFormat(dateFormat);

	    // SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls into
	    // the following year instead of failing.
	    dStart = incomingForm.parse(sStart);
	    dExpire = incomingForm.parse(sExpire);

	    //format the dates appropriately
	    ctx.setAttr("displayStartDate", displayForm.format(dStart));
	    ctx.setAttr("displayExpireDate", displayForm.format(dExpire));

	    ctx.setSessionValue( "schedule", schedBean );
	    ctx.setAttr("FromFunc",from);

	    // The servers bean chosen on the earlier server panels is kept. Only its task ID and
	    // creator are overwritten, after this block.
	    VSXServersBean sBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
	    if( sBean == null ) {
		sBean = new VSXServersBean();
		sBean = setDefaultServers( ctx, bundle, sBean );
	    }

            // update the sBean with the Task name and creator
	    sBean.setTaskID(schedBean.getId());
	    sBean.setCreator(schedBean.getCreator());
	    ctx.setSessionValue("serversBean", sBean );
	    rp.put("JSPname", rc );
	}catch(Exception e){
		    mw.traceException (e);
		    String message = e.toString();
		    String severity = "3";
		    parms.put("HA_Message", message);
		    parms.put("HA_Severity", severity);
		    ctx.setAttr("panel","ACDCstart");
		    rp = listTask( ctx, bundle, parms );
	}
	mw.traceExit("VSXACDataCollection.showAddEditConfirm");
	return( rp );
    }

    /**
     * Builds the view or delete confirm page for the task picked on the list. The "subject" value
     * has the form "creator taskname"; for example, "ADMIN NIGHTLY" gives creator "ADMIN" and task
     * "NIGHTLY". If it does not split into exactly two tokens, both stay null, and the later trim
     * call throws, which returns the task list with severity "3". The "from" argument is the panel
     * name and becomes the "FromFunc" attribute.
     */
    public Properties showViewDeleteConfirm( Context ctx, ResourceBundle bundle, Properties parms, String from )
    {
	mw.traceEntry("VSXACDataCollection.showViewDeleteConfirm");

	VSXDataCollection vsdc = null;

	String rc = this.getTemplatePath( ctx ) + "ACDCConfirm.jsp";
	Properties rp = new Properties();
	Properties p = new Properties(); // servers data returned by VSXDViewServers

	// Parse out radio button label_ field to get task name and creator
	// This field has format:  creator taskname
	String taskLabel_ = parms.getProperty("subject", " ");
	StringTokenizer st = new StringTokenizer( taskLabel_ );
	int countTokens = st.countTokens();
	String creator = null;
	String tid = null;
	if( countTokens == 2 ) {
	    creator = st.nextToken();
	    tid = st.nextToken();
	}

	String message = null;
	String severity = null;
	try{
	    SchedulingAPI sAPI =
		(SchedulingAPI)APIFactory.getAPI("SchedulingAPI");

	    // The schedule is stored in the session as a bean so the confirm page can show its fields.
	    Schedule sched = sAPI.getSchedule(ctx, tid, "VAC", creator);
	    ctx.setSessionValue("schedule",
		    UIUtil.getBeanFromSchedule(new ScheduleBean(), sched ));
	    ctx.setAttr("FromFunc",from);
	    rp.put("JSPname", rc );

	    // Get TASKID and CREATOR to put in servers bean
	    parms.put("task", tid.trim());
	    parms.put("creator", creator.trim());
	    parms.put("type", "VAC");

	    if( vsdc == null ) vsdc = new VSXDataCollection();
	    // The result is read through setServersParms, so its "numselected" value and its 1-based
	    // server keys define the new servers bean.
	    p = vsdc.VSXDViewServers( parms, ctx );

	    VSXServersBean serversBean = setServersParms( ctx, bundle, p, new VSXServersBean());
	    serversBean.setTaskID( tid );
	    serversBean.setCreator( creator );
	    ctx.setSessionValue( "serversBean", serversBean );
	    // The task keys are also returned with JSPname so the confirm page can pass them on to
	    // deleteTask or the edit flow.
	    rp.put("taskid",tid);
	    rp.put("creator",creator);
	    rp.put("type","VAC");

	} catch (Exception e) {
	    //  display message for listTask()
	    message = e.toString();
	    severity = "3";
	    parms.put("HA_Message", message);
	    parms.put("HA_Severity", severity);
	    ctx.setAttr("panel","ACDCstart");
	    rp = listTask( ctx, bundle, parms );
	}

	mw.traceExit("VSXACDataCollection.showViewDeleteConfirm");
	return( rp );
    }

    // completeAddTask adds the task to the schedule manager and
    // saves the servers information.
    //
    public Properties completeAddTask( Context ctx, ResourceBundle bundle, Properties parms )
    {
        mw.traceEntry("VSXACDataCollection.completeAddTask");

	String message = null;
	String severity = null;
	String panel = parms.getProperty("panel", "");

	VSXDataCollection vsdc = null;

        // used to pass servers bean data to the server table update
        Properties serversProperties = new Properties();

	if( vsdc == null ) vsdc = new VSXDataCollection();

	Properties rp = new Properties();
        ScheduleBean schedBean = (ScheduleBean) ctx.getSessionValue("schedule");
	SchedulingAPI sAPI = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");

        VSXServersBean serversBean = null;
	Database db = null;

        // retrieve servers data from ctx and add to serversProperties
        serversBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
	// Both session beans must exist. This code is outside the try block, so a missing bean throws
	// out of the method.
	serversProperties.put("numselected", Integer.toString( serversBean.getNumSelected() ));
	serversProperties.put("task", serversBean.getTaskID());
	// Here the creator comes from the schedule bean, while completeEditTask takes it from the
	// servers bean.
	serversProperties.put("creator", schedBean.getCreator());
	serversProperties.put("type", "VAC");
	// Only the fields the server table update reads are copied. The "server" and "ipaddr" entries
	// are not sent.
	for( int i=0; i<serversBean.getNumSelected(); i++) {
	    serversProperties.put( "vsmidx" + Integer.toString(i+1), serversBean.getVsmidx(i) );
	    serversProperties.put( "cluster" + Integer.toString(i+1), serversBean.getCluster(i) );
	    serversProperties.put( "password" + Integer.toString(i+1), serversBean.getPassword(i) );
	    serversProperties.put( "nickname" + Integer.toString(i+1), serversBean.getNickname(i) );
	    serversProperties.put( "userid" + Integer.toString(i+1), serversBean.getUserid(i) );
	    serversProperties.put( "verify" + Integer.toString(i+1), serversBean.getVerify(i) );
	}

	db = vsdc.VSXDUpdateServerTable( serversProperties, ctx );

	if( db != null ) {
            try {
		Schedule oldSched = sAPI.getSchedule( ctx, schedBean.getId (), "VAC", serversBean.getCreator() );
		// The name is already taken, so the user goes back to the schedule page with the entered
		// values kept in the session, instead of to the task list.
		if( oldSched != null ) {
		    // tell user that task exists
		    Object[] msgInsert_old = {" '" + schedBean.getId().trim() + "'"};
		    message = mw.format ("UIVSXCommon.Exist", msgInsert_old);
		    severity = "3";
		    ctx.setAttr( "HA_Message", message );
		    ctx.setAttr( "HA_Severity", severity );
		    ctx.setAttr( "panel","NewSched");
		    ctx.setSessionValue( "schedule", schedBean );
		    // This is the same false flag used on failure, so the server-table work above is not
		    // committed as a success.
		    vsdc.VSXDDBCommit( db, false, ctx );
		    rp.put("JSPname", this.getTemplatePath( ctx ) + "ACDCSchedule.jsp" );
        	    mw.traceExit("VSXACDataCollection.completeAddTask");
		    return (rp);
	        }
		// The new schedule's creator is the current user, while the existence check above used the
		// creator held in the servers bean.
		Schedule sched = sAPI.getNewSchedule();
		sched.setCreator( ctx.getUserid() );
		sched.setType( "VAC" );
		sched.setId( schedBean.getId().trim() );
		// Creator, type and trimmed ID are set before the remaining fields are copied from the
		// bean.
		sched = UIUtil.getScheduleFromBean(sched, schedBean);
		sAPI.addSchedule(ctx, sched );

		Object[] msgInsert1 = {" '" + schedBean.getId().trim() + "'"};
		message = mw.format ("UIVSXCommon.TaskAdded", msgInsert1);
		severity = "0";
		parms.put ("HA_Message", message);
		parms.put ("HA_Severity", severity);

	        vsdc.VSXDDBCommit( db, true, ctx );

	    } catch (Exception e) {
	        message = e.toString();
	        severity = "3";
	        parms.put ("HA_Message", message);
	        parms.put ("HA_Severity", severity);

	        vsdc.VSXDDBCommit( db, false, ctx );
	    }
	}

	// listTask reads the success or error message that was put into parms above.
	ctx.setAttr( "panel", "ACDCAddSched" );
	rp = this.listTask( ctx, bundle, parms );

        mw.traceExit("VSXACDataColleciton.completeAddTask");
	return( rp );
    }

    // completeEditTask updates the task in the schedule manager and
    // updates the corresponding servers information.
    //
    public Properties completeEditTask(Context ctx, ResourceBundle b, Properties parms)
    {
        mw.traceEntry("VSXACDataCollection.completeEditTask");

	VSXDataCollection vsdc = null;

        // used to pass servers bean data to the server table update
        Properties serversProperties = new Properties();

	Properties rp = new Properties();
	String message = null;
	String severity = null;
        ScheduleBean schedBean = (ScheduleBean) ctx.getSessionValue("schedule");
	SchedulingAPI sAPI = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
        VSXServersBean serversBean = null;
	Database db = null;

	if( vsdc == null ) vsdc = new VSXDataCollection();
        // retrieve servers data from ctx and add to serversProperties
        serversBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
	// The servers bean must be in the session. Its task ID and creator identify which server rows
	// are updated.
	serversProperties.put("numselected", Integer.toString( serversBean.getNumSelected() ));
	serversProperties.put("task", serversBean.getTaskID());
	serversProperties.put("creator", serversBean.getCreator());
	serversProperties.put("type", "VAC");
	for( int i=0; i<serversBean.getNumSelected(); i++) {
	    serversProperties.put( "vsmidx" + Integer.toString(i+1), serversBean.getVsmidx(i) );
	    serversProperties.put( "cluster" + Integer.toString(i+1), serversBean.getCluster(i) );
	    serversProperties.put( "password" + Integer.toString(i+1), serversBean.getPassword(i) );
	    serversProperties.put( "nickname" + Integer.toString(i+1), serversBean.getNickname(i) );
	    serversProperties.put( "userid" + Integer.toString(i+1), serversBean.getUserid(i) );
	    serversProperties.put( "verify" + Integer.toString(i+1), serversBean.getVerify(i) );
	}

	db = vsdc.VSXDUpdateServerTable( serversProperties, ctx );

	if( db != null ) {
	    try {
	        //Update the schedule information in the schedule manager
	        Schedule oldSched = sAPI.getSchedule( ctx, schedBean.getId(), "VAC", schedBean.getCreator() );
	        sAPI.updateSchedule(ctx, UIUtil.getScheduleFromBean( oldSched, schedBean));
	        Object[] msgInsert1 = {" '" + schedBean.getId().trim() + "'"};
	        message = mw.format ("UIVSXCommon.TaskModified", msgInsert1 );
	        severity = "0";
                parms.put ("HA_Message", message);
                parms.put ("HA_Severity", severity);
	        vsdc.VSXDDBCommit( db, true, ctx );

	    } catch (Exception e) {
                message = e.toString();
                severity = "3";
                parms.put ("HA_Message", message);
                parms.put ("HA_Severity", severity);

	        vsdc.VSXDDBCommit( db, false, ctx );
	    }
	}

	ctx.setAttr( "panel","ACDCstart");
	rp = this.listTask( ctx, b, parms );

        mw.traceExit("VSXACDataCollection.completeEditTask");
	return (rp);
    }

    // deleteTask deletes the task from the schedule manager and removes
    // the corresponding servers entries.
    //
    public Properties deleteTask(Context ctx, ResourceBundle b, Properties parms)
    {
        mw.traceEntry("VSXACDataCollection.deleteTask");

	Properties rp = new Properties();
	String message = null;
	String severity = null;
	Database db = null;
	VSXDataCollection vsdc = null;

	String task_name = parms.getProperty( "taskid", "" );
	String creator = parms.getProperty( "Creator", "" );

	if( vsdc == null ) vsdc = new VSXDataCollection();
	parms.put( "task", task_name.trim() );
	parms.put( "creator", creator.trim() );
	parms.put( "type", "VAC" );
	db = vsdc.VSXDDeleteServers( parms, ctx );

	if( db != null ) {
	    try{
		SchedulingAPI sAPI = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
	        // The same trimmed name and creator used for the server rows are used here, so both
	        // deletes address the same task.
	        sAPI.deleteSchedule(ctx, task_name.trim (), "VAC", creator.trim() );

		Object[] msgInsert1 = {" '" + task_name.trim() + "'"};
		message = mw.format("UIVSXCommon.TaskDeleted", msgInsert1 );
		severity = "0";
		parms.put("HA_Message", message);
		parms.put("HA_Severity", severity);

	        vsdc.VSXDDBCommit( db, true, ctx );

	     } catch (Exception e) {
		message = e.toString();
		severity = "3";
		parms.put ("HA_Message", message);
		parms.put ("HA_Severity", severity);

	        vsdc.VSXDDBCommit( db, false, ctx );
	     }
	}

	ctx.setAttr( "panel","ACDCstart");
	rp = this.listTask( ctx, b, parms );

        mw.traceExit("VSXACDataCollection.deleteTask");
	return( rp );
    }

    /**
     * Returns the same fixed prefix whatever the context. Every JSPname in this class is built
     * from it.
     */
    public String getTemplatePath(Context ctx)
    {
	return( "/StorWatch/Apps/Vsx/template/" );
    }

    /**
     * Sets up shared per-request state, checks authority, rewrites the back-navigation panels into
     * their forward panels, and then runs a series of independent ifs on the panel name. A panel
     * that matches none of them returns empty Properties with no JSPname.
     */
    public Properties serviceRequest (Context ctx, Properties parms)
    {
       // Instantiate message writer
       Locale locale = APIFactory.getInstalledLocale();
       MessagesAPI ma = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
       // Must run before any other method in this class, since they all trace through mw.
       mw = ma.createMessageWriter (locale, "VSSX", "COM.ibm.storage.storwatch.vsx.resources.UIVSXMessages");

	Properties rp = new Properties();
	String message = null;
	String severity = null;

	java.util.ResourceBundle bundle = null;
	bundle = SWBundle.getBundle ("COM.ibm.storage.storwatch.vsx.resources.UIVSXMessages", locale);

     VSXDataCollection vsdc = null;
     String s_updated_time = new String();
     String s_updated_time1 = new String();
     s_updated_time = (new java.util.Date()).toString();  // format: EEE MMM dd HH:mm:ss zzz yyyy
     // In Date.toString output, characters 11 to 18 hold the time "HH:mm:ss".
     s_updated_time1 = s_updated_time.substring( 11, 19 );
     // This keeps the weekday, month and day (characters 0 to 10) and appends characters 24 to 27,
     // which hold the year when the zone name is three characters long.
     s_updated_time = s_updated_time.substring( 0, 11 ) + s_updated_time.substring( 24, 28 );
     ctx.setAttr( "updatedTime_", s_updated_time1 );
     ctx.setAttr( "updatedDate_", s_updated_time );

	//Get the current Date and Time for the managed system
	Calendar cal = Calendar.getInstance();
	Date dat = cal.getTime();
	java.sql.Date sqlDat = new java.sql.Date(dat.getTime());
	Time tim = new Time(dat.getTime());
	// Both values are formatted by UIUtil helpers and shown as the managing system's current date
	// and time.
	String sqlDatString = UIUtil.convertDateToString(sqlDat);
	String timString = UIUtil.convertTimeToString(tim);
	ctx.setAttr("mgrDate", sqlDatString);
	ctx.setAttr("mgrTime", timString);



	// Get selectValue field to figure out which Java object will perform
	// the selected task, and ensure we're pointed at the task list panel
	String selectValue = parms.getProperty("panel", "");
	String nextSubpanel = parms.getProperty("subpanel", "");

	// Get user ID from the Context object
	String userid = ctx.getUserid().trim();

	Object msgInsert0[] = { selectValue };
	mw.traceEntry("VSXACDataCollection.serviceRequest", msgInsert0);
        // Panels that change tasks need "VSA" authority, and "ViewConfirm" needs "VSU".
        // "ACDCstart" and "AddEditConfirm" are not checked here. A failed check returns the task
        // list at once with severity "3".
        if (selectValue.equals("NewSched") ||
            selectValue.equals("GetSched") || 
	    selectValue.equals("DeleteConfirm") ||
	    selectValue.equals("BackNew") ||
	    selectValue.equals("BackGet") ||
	    selectValue.equals("ACDCAddSched") ||
	    selectValue.equals("ACDCEditSched") ||
	    selectValue.equals("ACDCDeleteSched")){
            if (!ctx.hasAuth("VSA")){
                //give an error message and re-draw the task list
		Object msgInsert[] = { " '" + userid + "'" };
		message = mw.format ("UIVSXCommon.NotAuthorized", msgInsert);
                severity = "3";
	        parms.put("HA_Message", message);
	        parms.put("HA_Severity", severity);
                rp = listTask(ctx, bundle, parms);
                return rp;
            }
       }
       else if (selectValue.equals("ViewConfirm")){
            if (!ctx.hasAuth("VSU")){
                //give an error message and re-draw the task list
		Object msgInsert[] = { " '" + userid + "'" };
		message = mw.format ("UIVSXCommon.NotAuthorized", msgInsert);
                severity = "3";
	        parms.put("HA_Message", message);
	        parms.put("HA_Severity", severity);
                rp = listTask(ctx, bundle, parms);
                return rp;
            }
       }

            // These ifs are not chained with else, so a Back panel rewritten below still reaches
            // the NewSched or GetSched branch in the same call.
            if (selectValue.equals("ACDCstart")){
                rp = listTask( ctx, bundle, parms );
            }
            // Going back reloads parms from the session servers bean, so the server list panel
            // shows the previous selection. It also marks "navigate" as "back".
            if( selectValue.equals( "BackNew" )) {  // set selectValue to go back if on other list panel
                selectValue = "NewSched";
                nextSubpanel = "ListServers";
                parms = setServersFromBean( ctx, bundle, parms );
                parms.put("panel", "NewSched" );
                parms.put("subpanel", "ListServers" );
                parms.put("navigate", "back" );
            } else if( selectValue.equals( "BackGet" )) {  // set selectValue to go back if on other list panel
                selectValue = "GetSched";
                nextSubpanel = "ListServers";
                parms = setServersFromBean( ctx, bundle, parms );
                parms.put("panel", "GetSched" );
                parms.put("subpanel", "ListServers" );
                parms.put("navigate", "back" );
            } else {  // everything go forward up to other work areas
                parms.put("navigate", "next" );
            }
            // NewSched has three steps. ListServers shows the server list and returns to the task
            // list when it reports "numservers" "0". VerifyList checks the selection. Any other
            // subpanel opens the schedule page directly.
            if (selectValue.equals("NewSched")) {
		if( nextSubpanel.equals("ListServers")) {    // server list panel
		    if( vsdc == null) vsdc = new VSXDataCollection ();
		    parms.put("reqtype", "VSSXACDataCollect");
		    parms.put("backpanel", "ACDCstart");
		    rp = vsdc.VSXDDisplayServerList( parms, ctx );
    	    	    if( rp.getProperty("numservers", "").equals("0") ) {
            	    	ctx.setAttr("panel", "ACDCstart");
	    		parms.put("HA_Message", rp.getProperty("message","no messeage"));
	    		parms.put("HA_Severity", rp.getProperty("severity","no severity"));
            	        rp = listTask(ctx, bundle, parms);
            	        return rp;
                    }
		} else if( nextSubpanel.equals("VerifyList")) { // Select Servers panel
		    if(vsdc == null) vsdc = new VSXDataCollection ();
		    parms.put("panel", "NewSched");   // change to normal key word selector
		    parms.put("reqtype", "VSSXACDataCollect");
		    parms.put("backpanel", "ACDCstart");

		    rp = vsdc.VSXDVerifyServerList( parms, ctx );

                    String nextStep = rp.getProperty( "nextStepValue", "" );
                    // Only when the verify step answers "Next" does its result, with its server
                    // keys, become the parms for the schedule page. Otherwise the verify result
                    // itself is returned.
                    if( nextStep.equals("Next") )
                        rp = newScheduleApplet( ctx, bundle, rp );

		} else {  // go to normal task schedule panel
                    rp = newScheduleApplet( ctx, bundle, parms );
		}
            }
            // GetSched follows the same three steps for an existing task. The session servers bean
            // must exist, because it carries the task ID and creator between steps.
            if (selectValue.equals("GetSched")) {
		if( nextSubpanel.equals("ListServers")) {    // server list panel
		    if( vsdc == null) vsdc = new VSXDataCollection ();
		    VSXServersBean sBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );

		    StringTokenizer st = new StringTokenizer( parms.getProperty("subject", " ") );
		    int countTokens = st.countTokens();
		    // A "subject" of the form "creator taskid" comes from the task list radio button. On
		    // later steps the subject holds only the task ID, so the bean keeps its earlier
		    // values.
		    if( countTokens == 2 ) {  // update serversBean
			sBean.setCreator( st.nextToken() );
			sBean.setTaskID( st.nextToken() );
		    }
		    ctx.setSessionValue( "serversBean", sBean );
		    parms.put( "taskid", sBean.getTaskID() );
		    parms.put( "subject", sBean.getTaskID() );
		    parms.put("reqtype", "VSSXACDataCollect");
		    parms.put("backpanel", "ACDCstart");
		    parms.put("creator", sBean.getCreator());
	            parms.put("type", "VAC");
		    rp = vsdc.VSXDDisplayServerList( parms, ctx );
    	    	    if( rp.getProperty("numservers", "").equals("0") ) {
            	    	ctx.setAttr("panel", "ACDCstart");
	    		parms.put ("HA_Message", rp.getProperty("message","no messeage"));
	    		parms.put ("HA_Severity", rp.getProperty("severity","no severity"));
            	        rp = listTask(ctx, bundle, parms);
            	        return rp;
                    }
		    // These keys are copied into the list panel's result so the next request still names
		    // the task and the step.
		    rp.put( "taskid", sBean.getTaskID() );
		    rp.put( "subject", sBean.getTaskID() );
		    rp.put( "panel", parms.getProperty( "panel", "" ));
		    rp.put( "subpanel", parms.getProperty( "subpanel", "" ));
		} else if( nextSubpanel.equals("VerifyList")) { // Select Servers panel
		    if(vsdc == null) vsdc = new VSXDataCollection ();
		    VSXServersBean sBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
		    // serversBean has creator and taskID info to be passed on
		    parms.put( "reqtype", "VSSXACDataCollect" );
		    parms.put( "backpanel", "ACDCstart" );
		    rp = vsdc.VSXDVerifyServerList( parms, ctx );
		    rp.put( "subject", sBean.getTaskID() );
		    rp.put( "taskid", sBean.getTaskID() );
		    rp.put( "creator", sBean.getCreator() );
		    rp.put( "panel", parms.getProperty( "panel", "not found" ));
		    rp.put( "subpanel", parms.getProperty( "subpanel", "not found" ));
                    // editScheduleApplet reads "taskid" and "creator" from this result, so it
                    // reloads the schedule from the scheduling API.
                    String nextStep = rp.getProperty( "nextStepValue", "" );
                    if( nextStep.equals("Next") )
                        rp = editScheduleApplet( ctx, bundle, rp );
		} else {  // go to normal task schedule panel
		    VSXServersBean sBean = (VSXServersBean) ctx.getSessionValue( "serversBean" );
		    // At this point rp is still the empty Properties from above. editScheduleApplet
		    // therefore finds no taskid and uses the session schedule, and the missing
		    // "numselected" keeps the session servers bean.
		    rp = editScheduleApplet( ctx, bundle, rp );
		}
            }

            if (selectValue.equals("AddEditConfirm")){
                rp = showAddEditConfirm(ctx, bundle, parms);
            }
            if (selectValue.equals("ViewConfirm") ||
                selectValue.equals("DeleteConfirm")){
                // The panel name is passed as "from" and becomes the "FromFunc" attribute on the
                // confirm page.
                rp = showViewDeleteConfirm(ctx,bundle,parms,selectValue);
            }
            // Each of these finishing steps ends by returning the task list, which resets the
            // session schedule and servers beans.
            if (selectValue.equals("ACDCAddSched")){
                rp = completeAddTask( ctx, bundle, parms );
            }
            if (selectValue.equals("ACDCEditSched")){
                rp = completeEditTask( ctx, bundle, parms );
            }
            if (selectValue.equals("ACDCDeleteSched")){
                rp = deleteTask( ctx, bundle, parms );
            }

	// rp holds the result of the last matching branch, or stays empty when no branch matched.
	mw.traceExit("VSXACDataCollection.serviceRequest");
        return (rp);
    }

}
