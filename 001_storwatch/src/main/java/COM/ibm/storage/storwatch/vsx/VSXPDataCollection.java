/*
 * Serves the user-interface requests for scheduled "VPD" data-collection tasks. serviceRequest
 * must run first: it creates the message writer that every other method traces through. It checks
 * the user's authority, rewrites Back navigation, and dispatches on the "panel" and "subpanel"
 * properties to the main task list, the server-selection and schedule panels, the confirm panels,
 * and the add, edit or delete handlers. State passes between requests through session values
 * ("schedule", "serversBean", "SchedulesBean", "NDBean") and request attributes such as HA_Message
 * and HA_Severity. Server-table changes come from VSXDataCollection as a Database handle, which is
 * committed or rolled back together with the matching scheduling call.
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
 * Each handler returns Properties whose "JSPname" entry names the page to render, built from
 * getTemplatePath plus a page file name.
 */
public class VSXPDataCollection implements RequestProcessor, UIConst
	{
    public static final String copyright = "(c) Copyright Example Company 1999";

	/**
	 * Replaced on every serviceRequest call and used by every other method for tracing and message
	 * formatting, so those methods throw NullPointerException if called on an instance whose
	 * serviceRequest has not yet run.
	 */
	private MessageWriter mw;
	//===========================================================================
	// NLS
	//===========================================================================
	public NodeDiscoveryBean setBeanNLS(ResourceBundle rb, String panel)
		{

		NodeDiscoveryBean ndbean = new NodeDiscoveryBean();

    if(panel.equals("NewSched"))
       ndbean.setTitle1(rb.getString("MPDataCollection.addTitle"));

    if(panel.equals("GetSched"))
       ndbean.setTitle1(rb.getString("MPDataCollection.editTitle"));

    ndbean.setRelatedTasks(rb.getString("UIVSXCommon.related"));
    ndbean.setViewTaskStatus(rb.getString("UIVSXCommon.ViewTaskStatus"));

		return ndbean;

		}

	//===========================================================================
	// SCHEDULE BEAN PARAMETERS ROUTINES
	//===========================================================================
	public ScheduleBean setDefaultSchedule(Context context,ResourceBundle rb, ScheduleBean schdbean)
		{
		// Fills the passed bean in place and returns the same object. It also marks the request as
		// a new task through the "isNew" attribute.
		mw.traceEntry("VSXPDataCollection.setDefaultSchedule");

		context.setAttr("isNew", "Y");
		// One Calendar snapshot feeds both the activation date and the start time, so the two
		// always agree.
		Date nowDate = Calendar.getInstance().getTime();

		schdbean.setActivationDate(new java.sql.Date(nowDate.getTime()));
    schdbean.setTimeZone();
    schdbean.setDatePattern();
    schdbean.setLocalDatePattern();

		Time timeofDay = new Time(nowDate.getTime());
		schdbean.setStartTime(timeofDay);
		schdbean.setStartTime(timeofDay);   // set current time
		schdbean.setIntervalType("ONE");
		schdbean.setParms("");
		schdbean.setCreator(context.getUserid());
		// Uses the same M/d/yyyy shape that showAddEditConfirm parses with its dPattern.
		schdbean.setExpireDate("1/1/9999");
		schdbean.setType("VPD");
		schdbean.setDescription("");

   // no days selected
   String daysArr = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"; // Initialize local variable daysArr

   schdbean.setDaysArray(daysArr);
   schdbean.setEveryNth(new Integer(0));

   schdbean.setTrace(false);
   schdbean.setPrivate(false);

		mw.traceExit("VSXPDataCollection.setDefaultSchedule");
		return schdbean;

		}


	//===========================================================================
	// SERVER BEAN PARAMETERS ROUTINES
	//===========================================================================
	public VSXServersBean setDefaultServers(Context context,ResourceBundle rb, VSXServersBean svrbean)
		{
		// Resets the bean to an empty selection: zero servers, zero selected and an empty task id.
		// The empty task id is what newScheduleApplet checks to know the bean is not yet bound to
		// a stored task.
		mw.traceEntry("VSXPDataCollection.setDefaultServers");

		svrbean.setNumServers(0);
		svrbean.setNumSelected(0);
		svrbean.setDefaultSelect("NO");
		svrbean.setTaskID("");

		// Each array has one "" entry rather than length zero, so index 0 can be read even though
		// numSelected is 0.
		String[] servers = new String[1];
		String[] ipaddrs = new String[1];
		String[] vsmidx = new String[1];
		String[] cluster = new String[1];
		String[] nickname = new String[1];
		String[] userid = new String[1];
		String[] password = new String[1];
		servers[0] = "";
		ipaddrs[0] = "";
		vsmidx[0] = "";
		cluster[0] = "";
		nickname[0] = "";
		userid[0] = "";
		password[0] = "";


		svrbean.setServers(servers);
		svrbean.setIpaddrs(ipaddrs);
		svrbean.setVsmidx(vsmidx);
		svrbean.setCluster(cluster);
		svrbean.setNickname(nickname);
    svrbean.setUserid(userid);
    svrbean.setPassword(password);

		mw.traceExit("VSXPDataCollection.setDefaultServers");
		return svrbean;
		}//end  setDefaultServers

	public VSXServersBean setServersParms(Context context,ResourceBundle rb, Properties props, VSXServersBean svrbean)
		{
		// Rebuilds the bean's arrays from request properties whose keys are numbered from 1. For
		// example, numselected=2 reads server1 and server2 into indexes 0 and 1. A missing
		// numbered key leaves a null entry. A non-numeric count throws NumberFormatException to
		// the caller.
		mw.traceEntry("VSXPDataCollection.setServersParms");

		svrbean.setNumServers(Integer.parseInt(props.getProperty("numservers", "0")));
		svrbean.setNumSelected(Integer.parseInt (props.getProperty("numselected", "0")));
		svrbean.setDefaultSelect(props.getProperty("defaultSelected", "NO"));

		// Arrays are sized by numselected, not numservers, so only the selected servers are kept.
		String[] servers = new String[svrbean.getNumSelected()];
		String[] ipaddrs = new String[svrbean.getNumSelected()];
		String[] vsmidx = new String[svrbean.getNumSelected()];
		String[] cluster = new String[svrbean.getNumSelected()];
		String[] nickname = new String[svrbean.getNumSelected()];
		String[] userid = new String[svrbean.getNumSelected()];
		String[] password = new String[svrbean.getNumSelected()];
		String[] verify = new String[svrbean.getNumSelected()];

		for(int i = 0; i < svrbean.getNumSelected(); i++)
			{
			servers[i] = props.getProperty("server" + Integer.toString(i+1));
			ipaddrs[i] = props.getProperty("ipaddr" + Integer.toString(i+1));
			vsmidx[i] = props.getProperty("vsmidx" + Integer.toString(i+1));
			cluster[i] = props.getProperty("cluster" + Integer.toString(i+1));
			nickname[i] = props.getProperty("nickname" + Integer.toString(i+1));
			userid[i] = props.getProperty("userid" + Integer.toString(i+1));
			password[i] = props.getProperty("password" + Integer.toString(i+1));
			verify[i] = props.getProperty("verify" + Integer.toString(i+1));

			}

		svrbean.setServers(servers);
		svrbean.setIpaddrs(ipaddrs);
		svrbean.setVsmidx(vsmidx);
		svrbean.setCluster(cluster);
		svrbean.setNickname(nickname);
    svrbean.setUserid(userid);
    svrbean.setPassword(password);
		svrbean.setVerify(verify);

		mw.traceExit("VSXPDataCollection.setServersParms");
		return svrbean;
		}//end  setServersParms


	public Properties setServersFromBean(Context context,ResourceBundle rb, Properties props)
		{
		// The inverse of setServersParms. It writes the session bean's selected servers back into
		// props under the same 1-based keys, so a Back request can redisplay the earlier
		// selection. With no session bean, a default bean with zero selected servers is used and
		// only numselected=0 is written. Every field of a selected entry must be non-null, because
		// Properties.put rejects null values.
		mw.traceEntry("VSXPDataCollection.setServersFromBean");

   int i = 0;

		VSXServersBean svrbean = (VSXServersBean)context.getSessionValue("serversBean");

 		if (svrbean == null) {svrbean = setDefaultServers(context,rb, new VSXServersBean());}

		props.put("numselected", Integer.toString(svrbean.getNumSelected()));

		for(i = 0; i < svrbean.getNumSelected(); i++)
			{
    	props.put("server" + Integer.toString(i+1), svrbean.getServers(i));
    	props.put("ipaddr" + Integer.toString(i+1), svrbean.getIpaddrs(i));
    	props.put("vsmidx" + Integer.toString(i+1), svrbean.getVsmidx(i));
    	props.put("cluster" + Integer.toString(i+1), svrbean.getCluster(i));
    	props.put("nickname" + Integer.toString(i+1), svrbean.getNickname(i));
    	props.put("userid" + Integer.toString(i+1), svrbean.getUserid(i));
    	props.put("password" + Integer.toString(i+1), svrbean.getPassword(i));
    	props.put("verify" + Integer.toString(i+1), svrbean.getVerify(i));

			// Adds a reverse entry from the vsmidx value to its 1-based position. For example,
			// vsmidx "7" at index 0 gives the entry "7" -> "1".
			props.put(svrbean.getVsmidx(i), Integer.toString(i+1));
			}
   mw.traceExit("VSPCDataCollection.setServersFromBean");
			return props;
		}

  public ScheduleBean setUpdateSchedule(Context theServices,ResourceBundle rb, Properties props, ScheduleBean odBean) throws SchedulingException
    {
    // With no "taskid" property, the schedule already in the session is reused, as happens when
    // returning from a later panel. Otherwise the stored VPD schedule is loaded by the trimmed
    // task id and creator and copied into odBean. "creator" must be present whenever "taskid" is,
    // since trim is called on it. Either way "isNew" becomes "N".
    mw.traceEntry("VSXPDataCollection.setUpdateSchedule");

    SchedulingAPI		schedapi	= null;
    Schedule			sched		= null;
    ScheduleBean		schdbean;

    String taskId = props.getProperty("taskid");

    String creator = props.getProperty("creator");

    //check if the call comes from Edit Schedule or not
    if (taskId == null)
       schdbean = (ScheduleBean)theServices.getSessionValue("schedule");
    else
      {
       schedapi = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
       sched = (Schedule)schedapi.getSchedule(theServices,taskId.trim(),"VPD",creator.trim());
       schdbean = UIUtil.getBeanFromSchedule(odBean, sched);
  		}
    theServices.setAttr("isNew", "N");

		mw.traceExit("VSXPDataCollection.setUpdateSchedule");
    return schdbean;
    }

	//for main view
	public Properties listTask(Context context,ResourceBundle rb, Properties props)
		{
		// Builds the main task list. It always replaces the session schedule and server beans with
		// defaults, so any add or edit in progress is discarded. A message and severity already in
		// props pass through to the page; otherwise the bundle's "Ready" text and severity 0 are
		// shown. The result always names PDCstart.jsp.
		mw.traceEntry("VSXPDataCollection.listTask");


		Properties p = new Properties();

		String errorMsg = props.getProperty("HA_Message", rb.getString("UIVSXCommon.Ready")).trim();
		String severity = props.getProperty("HA_Severity", "0").trim();

		String leastNumber = props.getProperty("leastNumber_", "").trim();
    String number = props.getProperty("numberOfRowSpan_", "0").trim();
    String NoOfServers = props.getProperty("numberOfSchedules_", "").trim();

		//initialize bean
		context.setSessionValue("schedule", setDefaultSchedule(context,rb, new ScheduleBean()));
		context.setSessionValue("serversBean", setDefaultServers(context,rb, new VSXServersBean()));
		try
   			{
			SchedulingAPI		schedapi	= (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
      Schedule[] schedules = schedapi.getSchedules(context,"VPD");
			SchedulesBean sList = new SchedulesBean();
      // With no VPD schedules both counts become 0, and the SchedulesBean is stored with none of
      // its arrays set.
      if ((schedules == null) || (schedules.length <=0))
         {
         NoOfServers = String.valueOf(0);
         number = String.valueOf(0);
         }
			else
				{
				String[] userIDs = new String[schedules.length];
				String[] schdIDs = new String[schedules.length];
				String[] schdNames = new String[schedules.length];

				// The three arrays are parallel: index i holds the creator, id and description of
				// the same schedule.
				for (int i = 0; i < schedules.length; i++)
					{

					Schedule sched = schedules[i];
					userIDs[i] = sched.getCreator();
					schdIDs[i] = sched.getId();
					schdNames[i]=  sched.getDescription();
					}

			sList.setUserIDs(userIDs);
			sList.setSchdIDs(schdIDs);
			sList.setSchdNames(schdNames);

      NoOfServers = String.valueOf(schedules.length);
      number=String.valueOf(schedules.length);
			}
			context.setSessionValue("SchedulesBean", sList);

			// leastNumber_ is "1" when at least one schedule exists and "0" otherwise.
			String inl = "0";
			if ((schedules != null) && (schedules.length>0))
				{
				inl = "1";
				}
			context.setAttr("leastNumber_",inl);
			}//end try

		catch (Exception e)
			{
			// Any failure, including failure of the scheduling lookup, keeps the counts read from
			// props and reports severity 4. The text falls back to toString when the exception has
			// no message.
			errorMsg = e.getMessage();
			if (errorMsg == null)
				{
				errorMsg = e.toString();
				}
			severity = "4";
  		}
		finally{
    	// Runs in finally, so the count and message attributes and the JSPname are set even when
    	// the lookup failed.
    	context.setAttr("numberOfRowSpan_",number);
    	context.setAttr("numberOfSchedules_",NoOfServers);

    	context.setAttr("HA_Message", errorMsg);
			context.setAttr("HA_Severity", severity);

			p.put("JSPname", getTemplatePath(context) + "PDCstart.jsp");
			}//end finally


		mw.traceExit("VSXPDataCollection.listTask");
		return p;
		}//end listTasks


	public Properties newScheduleApplet(Context context,ResourceBundle rb, Properties props)
		{
		// Prepares the schedule panel for a new task. The session schedule is reused when present;
		// otherwise a default is created and the cycle and window attributes get 15 and 90.
		mw.traceEntry("VSXPDataCollection.newScheduleApplet");

		Properties p = new Properties();

    String panel = props.getProperty("panel", "");

		ScheduleBean schdbean = (ScheduleBean) context.getSessionValue("schedule");
		if (schdbean == null)
			{
			schdbean = setDefaultSchedule(context,rb, new ScheduleBean());
      context.setAttr("cycle", "15");
      context.setAttr("window", "90");
			}

		NodeDiscoveryBean ndbean = setBeanNLS(rb, panel);
		context.setSessionValue("NDBean", ndbean);
		context.setSessionValue("schedule", schdbean);

		VSXServersBean svrbean = (VSXServersBean)context.getSessionValue("serversBean");
    if (svrbean == null) {svrbean = setDefaultServers(context,rb, new VSXServersBean());}

		// An empty task id marks a bean not yet tied to a stored task. Its selection is loaded
		// from props and given cycle 15 and window 90.
		if(svrbean.getTaskID().equals(""))
			{
			svrbean = setServersParms(context,rb, props, svrbean);
			svrbean.setCycle(15);
			svrbean.setWindow(90);
			}
		// A request that carries a non-zero numselected replaces the selection again, even for a
		// bean already tied to a task.
		if (!props.getProperty("numselected", "0").equals("0"))
			{
			svrbean = setServersParms(context,rb, props, svrbean);
			}

		context.setSessionValue("serversBean", svrbean);

		// The returned cycle and window are always 15 and 90, whatever values the server bean
		// holds.
		p.put("cycle", "15");
		p.put("window", "90");
		p.put("JSPname", getTemplatePath(context) + "PDCSchedule.jsp");


		mw.traceExit("VSXPDataCollection.listTask");
		return p;
		}//end newScheduleApplet

	public Properties editScheduleApplet(Context theServices,ResourceBundle rb, Properties props)
		{
		// Prepares the schedule panel for an existing task. On any failure (lookup, parse or
		// missing bean data) it shows the main list with severity 3 and the exception text,
		// through listTask.
		mw.traceEntry("VSXPDataCollection.editScheduleApplet");

		Properties p = new Properties();

    String panel = props.getProperty("panel", "");

		String cycle = "";
		String window = "";
		ScheduleBean schdbean = null;
		try
			{
	   VSXServersBean svrbean = (VSXServersBean)theServices.getSessionValue("serversBean");
  	 if (svrbean == null) {svrbean = setDefaultServers(theServices,rb, new VSXServersBean());}

			schdbean = setUpdateSchedule(theServices,rb, props, new ScheduleBean());

			NodeDiscoveryBean ndbean = setBeanNLS(rb, panel);

			// Schedule parms hold "cycle,window" as written by completeAddTask and
			// completeEditTask. For example, "15,90" gives cycle "15" and window "90".
			StringTokenizer st = new StringTokenizer(schdbean.getParms(),",");

			if (st.countTokens() > 0)
				{
				// With exactly one token, for example "15", the cycle and window already in the
				// server bean are used instead of the parms.
				if (st.countTokens() > 1)
					{
					cycle = st.nextToken();
					window = st.nextToken();
					}
				else
					{
					cycle = Integer.toString(svrbean.getCycle());
					window = Integer.toString(svrbean.getWindow());
					}
				}
			else {
           theServices.setAttr("cycle", "0");
           theServices.setAttr("window", "0");
           cycle = "0";
           window = "0";
          }
			theServices.setSessionValue("NDBean", ndbean);
			theServices.setSessionValue("schedule", schdbean);

			theServices.setAttr("panel", "GetSched");

			// A non-zero numselected in the request replaces the bean's selection with the one
			// just submitted.
			if (!props.getProperty("numselected", "0").equals("0"))
				{
				svrbean = setServersParms(theServices,rb, props, svrbean);
				}

			// Both values must be numeric. Otherwise NumberFormatException sends control to the
			// catch block.
			svrbean.setCycle(Integer.parseInt(cycle));
			svrbean.setWindow(Integer.parseInt(window));
			theServices.setSessionValue("serversBean", svrbean);

			p.put("cycle", cycle);
			p.put("window", window);

			p.put("JSPname", getTemplatePath(theServices) + "PDCSchedule.jsp");

			}//end try

		catch(Exception e)
			{
			// The message is put into props so that listTask passes it through to the main page.
			// listTask also resets the session beans.
			mw.traceException(e);
			String errormsg = e.toString();
			String severity = "3";

			//need initialize the main view
			props.put("HA_Message", errormsg);
			props.put("HA_Severity", severity);

			theServices.setAttr("panel", "PDCstart");
			p = listTask(theServices,rb, props);

			}


		mw.traceExit("VSXPDataCollection.editScheduleApplet");
		return p;
		}//end editScheduleApplet

	//===========================================================================
	//For confirm panel
	//===========================================================================
	public Properties showAddEditConfirm(Context context,ResourceBundle rb, Properties props)
		{
		// Builds a schedule bean from the submitted form through UIUtil and stores it as the
		// session schedule. It then binds the server bean to that schedule's id, creator, cycle
		// and window before showing the confirm page. Any failure, including an unparsable date or
		// number, falls back to the main list with severity 3.
		mw.traceEntry("VSXPDataCollection.showAddEditConfirm");

		Properties p = new Properties();
		ScheduleBean schdbean = null;

		String dPattern = "M/d/yyyy";

		try
			{
			props.list(System.err);

			schdbean = UIUtil.setScheduleBeanParm(context,new ScheduleBean(),props,"VPD");

      // A missing cycleLength or windowLength becomes "0", which parseInt accepts.
      String cycle = props.getProperty("cycleLength", "0");
			String window = props.getProperty("windowLength", "0");


			// The "param" property records which function led here. It is exposed as FromFunc for
			// the confirm page.
			String fromfn = props.getProperty("param");

			String temp1 = schdbean.getActivationDate();
			String temp2 = schdbean.getExpireDate();
			String dp =  schdbean.getDatePattern();

			SimpleDateFormat df = new SimpleDateFormat(dp);
			SimpleDateFormat df1 = new SimpleDateFormat(dPattern);
			// Dates arrive as M/d/yyyy strings and are parsed with df1, then re-rendered in the
			// bean's own date pattern dp for display only; the bean keeps its original strings.
			context.setAttr("displayStartDate",df.format(df1.parse(temp1)));
			context.setAttr("displayExpireDate",df.format(df1.parse(temp2)));

			//accept
			context.setSessionValue("schedule", schdbean);

      //comes from either newschedule or getschedule
			context.setAttr("FromFunc", fromfn);

			VSXServersBean svrbean = (VSXServersBean)context.getSessionValue("serversBean");

  	 if (svrbean == null) {svrbean = setDefaultServers(context,rb, new VSXServersBean());}
			// The task id and creator set here are what completeAddTask and completeEditTask pass
			// as "task" and "creator" to the server-table update.
			svrbean.setTaskID(schdbean.getId());
			svrbean.setCreator(schdbean.getCreator());

    	svrbean.setCycle(Integer.parseInt(cycle));
			svrbean.setWindow(Integer.parseInt(window));

			context.setSessionValue("serversBean", svrbean);

      context.setAttr("cycle",cycle);
			context.setAttr("window",window);

			p.put("cycle",cycle);
			p.put("window",window);

			p.put("JSPname", getTemplatePath(context) + "PDCConfirm.jsp");

			}//end  try
		catch (Exception e)
			{
			String errormsg = e.toString();
      String severity = "3";
			props.put("HA_Message", errormsg);
			props.put("HA_Severity", severity);

			context.setAttr("panel", "PDCstart");
			p = listTask(context,rb, props);
			}//end catch

		mw.traceExit("VSXPDataCollection.showAddEditConfirm");
		return p;
		}//end showAddEditConfirm

	public Properties showViewDeleteConfirm(Context context,ResourceBundle rb, Properties props, String panel)
		{
		// Shows the confirm page for viewing or deleting a stored task. It loads the schedule, its
		// cycle and window, and the servers stored for it, and puts them into the session beans.
		// The panel argument becomes FromFunc, so the page knows which action follows.
		mw.traceEntry("VSXPDataCollection.showViewDeleteConfirm");

    VSXDataCollection		dcam		= null;

		Properties p = new Properties();
		Properties params = new Properties();
		Schedule sched = null;

		String task = null;
		String creator = null;
    ScheduleBean schdbean = null;

		String errorMsg;

		String refCycle = "";
		String refWindow = "";

		// "subject" is expected as "creator taskid". For example, "u1 t1" gives creator "u1" and
		// task "t1". With any other token count both stay null, the lookup below fails and the
		// catch block shows the main list.
		StringTokenizer st = new StringTokenizer(props.getProperty("subject", ""));
		if (st.countTokens() == 2)
			{
			creator = st.nextToken();
			task = st.nextToken();
			}

		try
			{
			VSXServersBean svrBean;

       SchedulingAPI schedapi = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");

       sched = (Schedule)schedapi.getSchedule(context,task,"VPD",creator);

       schdbean = UIUtil.getBeanFromSchedule(new ScheduleBean(),sched);

			//for edit
			context.setSessionValue("schedule", schdbean);
			context.setAttr("FromFunc", panel);

			// Parms are read as "cycle,window". Empty parms give 0 and 0.
			StringTokenizer st1 = new StringTokenizer(schdbean.getParms(),",");
			if (st1.countTokens() > 0)
				{
				refCycle = st1.nextToken();
				refWindow = st1.nextToken();
				}
			else {
           context.setAttr("cycle", "0");
           context.setAttr("window", "0");
           refCycle = "0";
           refWindow = "0";
          }

			//will go to selected list
			props.put("task",task.trim());
			props.put("creator", creator.trim());
			props.put("type", "VPD");

			if (dcam == null)
				{
				dcam = new VSXDataCollection();
				}

      params = dcam.VSXDViewServers(props, context);
      // The returned params are read with the same numselected and numbered keys that
      // setServersParms expects, giving a fresh bean that replaces the session one.
      svrBean = setServersParms(context,rb, params, new VSXServersBean());
			svrBean.setTaskID(task);
			svrBean.setCreator(creator);
			svrBean.setCycle(Integer.parseInt(refCycle));
			svrBean.setWindow(Integer.parseInt(refWindow));
			context.setSessionValue("serversBean", svrBean);

      p.put("taskid",task);
			p.put("creator", creator);
			p.put("type", "VPD");

      p.put("JSPname", getTemplatePath(context) + "PDCConfirm.jsp");

  		}//end try
		catch(Exception e)
			{
			errorMsg = e.toString();
			String severity = "3";
			props.put("HA_Message", errorMsg);
			props.put("HA_Severity", severity);

			context.setAttr("panel", "PDCstart");
			p = listTask(context,rb, props);

			}//end catch

		mw.traceExit("VSXPDataCollection.showViewDeleteConfirm");
  	return p;
		}//end showViewDeleteConfirm

	//===========================================================================
	//add task main view
	//===========================================================================
	public Properties completeAddTask(Context theServices,ResourceBundle nlRes, Properties props)
		{
		// Saves a new task. The server-table change is made first and committed only if the new
		// schedule is also added; otherwise it is rolled back through VSXDDBCommit(false). A
		// duplicate id returns to the schedule panel. Every other outcome, success or error, ends
		// on the main list with the message placed in props.
		mw.traceEntry("VSXPDataCollection.completeAddTask");
    VSXDataCollection            dcam        = null;


		String errorMsg = new String();

		Properties p = new Properties();

		String panelDescr = props.getProperty("panel","");

    if (dcam == null)
       {
       dcam = new VSXDataCollection();
       }

		ScheduleBean schdbean = (ScheduleBean) theServices.getSessionValue("schedule");

		SchedulingAPI            schedapi    = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
		Schedule                 foundsched  = null;
		Schedule                 sched       = null;
		Database     dbs = null;

		Properties parmslist  = new Properties();

		// The session server bean must exist; listTask and the schedule panels always leave one
		// there.
		VSXServersBean svrBean = (VSXServersBean)theServices.getSessionValue("serversBean");

		// Flattens the selected servers into 1-based numbered keys, the same layout
		// setServersParms reads.
		parmslist.put("numselected",Integer.toString(svrBean.getNumSelected()));

    parmslist.put("task", svrBean.getTaskID());
    parmslist.put("creator", svrBean.getCreator());
    parmslist.put("type", "VPD");

		for (int i = 0; i < svrBean.getNumSelected(); i++)
			{
			parmslist.put("vsmidx"+Integer.toString(i+1), svrBean.getVsmidx(i));
			parmslist.put("cluster"+Integer.toString(i+1), svrBean.getCluster(i));
			parmslist.put("password"+Integer.toString(i+1), svrBean.getPassword(i));
			parmslist.put("nickname"+Integer.toString(i+1), svrBean.getNickname(i));
			parmslist.put("userid"+Integer.toString(i+1), svrBean.getUserid(i));
			parmslist.put("verify"+Integer.toString(i+1), svrBean.getVerify(i));

			}

		// A null handle means the table update did not start. No schedule is then added, and the
		// main list is shown with whatever message props already hold.
		dbs = dcam.VSXDUpdateServerTable(parmslist, theServices);


		if (dbs != null)
			{
			try
				{
        foundsched = schedapi.getSchedule(theServices, schdbean.getId(), "VPD", schdbean.getCreator());
				// An existing schedule with this id rolls back the table change and returns
				// directly to PDCSchedule.jsp, without listTask, so the session beans survive for
				// correction.
				if (foundsched != null)
					{
					String msg = " '" + schdbean.getId().trim() + "'";
					errorMsg = mw.format("UIVSXCommon.Exist", new Object[] { msg });

					String severity = "3";
					theServices.setAttr("HA_Message", errorMsg);
					theServices.setAttr("HA_Severity", severity);
					theServices.setAttr("panel", "NewSched");

					theServices.setSessionValue("schedule", schdbean);

					dcam.VSXDDBCommit( dbs, false, theServices );
					p.put("JSPname", getTemplatePath(theServices) + "PDCSchedule.jsp");

					mw.traceExit("VSXPDataCollection.completeAddTask");
					return p;
					}
				sched = schedapi.getNewSchedule();

				// The creator is the current user, not the creator stored in the bean, and the id
				// is trimmed.
				sched.setCreator(theServices.getUserid());
				sched.setType("VPD");
				sched.setId(schdbean.getId().trim());

				sched = UIUtil.getScheduleFromBean(sched, schdbean);
				// Stores cycle and window as one comma-joined string. For example, 15 and 90 give
				// "15,90", which the edit and view panels split back apart.
				sched.setParms(new StringBuffer(Integer.toString(svrBean.getCycle())).append(",")
                       .append(Integer.toString(svrBean.getWindow())).toString());
				schedapi.addSchedule(theServices, sched);

        String msg = " '" + schdbean.getId().trim() + "'";
        errorMsg = mw.format("UIVSXCommon.TaskAdded", new Object[] { msg });
        String severity = "0";
        props.put("HA_Message", errorMsg);
        props.put("HA_Severity", severity);
				// Committing only after addSchedule succeeds keeps the server table and the
				// schedule in step.
				dcam.VSXDDBCommit( dbs, true, theServices );
				}//end try

			catch (Exception e)
				{
				// Any failure during the lookup or the add rolls back the table change and reports
				// severity 3.
				errorMsg = e.toString();
				String severity = "3";

				props.put("HA_Message", errorMsg);
				props.put("HA_Severity", severity);
				dcam.VSXDDBCommit( dbs, false, theServices );

				}
			}


		// "PDCAddSched" is set as the panel attribute before the main list is built.
		theServices.setAttr("panel", "PDCAddSched");
		p = listTask(theServices,nlRes , props);

		mw.traceExit("VSXPDataCollection.completeAddTask");
		return p;
		}

	//===========================================================================
	//for edit schedule
	//===========================================================================
	public Properties completeEditTask(Context theServices,ResourceBundle nlRes, Properties props)
		{
		// Saves changes to an existing task with the same flatten, update and commit-or-rollback
		// sequence as completeAddTask. Instead of a duplicate check, it merges the bean into the
		// stored schedule and updates it. It always ends on the main list.
		mw.traceEntry("VSXPDataCollection.completeEditTask");
    VSXDataCollection            dcam        = null;
		Properties p = new Properties();

		ScheduleBean schdbean = (ScheduleBean) theServices.getSessionValue("schedule");

		SchedulingAPI            schedapi    = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
		Schedule                 foundsched  = null;
		Schedule                 sched       = null;
		Database     dbs = null;

		if (dcam == null)
			{
			dcam = new VSXDataCollection();
			}

		Properties parmslist  = new Properties();

		VSXServersBean svrBean = (VSXServersBean)theServices.getSessionValue("serversBean");

		parmslist.put("numselected",Integer.toString(svrBean.getNumSelected()));

		parmslist.put("task", svrBean.getTaskID());
		parmslist.put("creator", svrBean.getCreator());
		parmslist.put("type", "VPD");

		for (int i = 0; i < svrBean.getNumSelected(); i++)
			{
			parmslist.put("vsmidx"+Integer.toString(i+1), svrBean.getVsmidx(i));
			parmslist.put("cluster"+Integer.toString(i+1), svrBean.getCluster(i));
			parmslist.put("password"+Integer.toString(i+1), svrBean.getPassword(i));
			parmslist.put("nickname"+Integer.toString(i+1), svrBean.getNickname(i));
			parmslist.put("userid"+Integer.toString(i+1), svrBean.getUserid(i));
			parmslist.put("verify"+Integer.toString(i+1), svrBean.getVerify(i));

			}

		dbs = dcam.VSXDUpdateServerTable(parmslist, theServices);

		String errorMsg;


		if (dbs != null)
			{
			try
				{
				foundsched = schedapi.getSchedule(theServices, schdbean.getId(), "VPD", schdbean.getCreator());


				// The stored schedule is merged with the session bean's values, and its parms are
				// then replaced with the current "cycle,window".
				sched = UIUtil.getScheduleFromBean(foundsched, schdbean);
				sched.setParms(new StringBuffer(Integer.toString(svrBean.getCycle())).append(",")
                       .append(Integer.toString(svrBean.getWindow())).toString());

				schedapi.updateSchedule(theServices, sched);

        String msg = " '" + schdbean.getId().trim() + "'";
        errorMsg = mw.format("UIVSXCommon.TaskModified", new Object[] { msg });
        String severity = "0";
        props.put("HA_Message", errorMsg);
        props.put("HA_Severity", severity);
				// Committed only after updateSchedule succeeds. Any exception above rolls the
				// table change back instead.
				dcam.VSXDDBCommit( dbs, true, theServices );
				}//end try
			catch (Exception e)
				{
				errorMsg = e.toString();
				String severity = "3";

				props.put("HA_Message", errorMsg);
				props.put("HA_Severity", severity);
				dcam.VSXDDBCommit( dbs, false, theServices );
				}
			}

		theServices.setAttr("panel", "PDCstart");
		p = listTask(theServices,nlRes, props);

		mw.traceExit("VSXPDataCollection.completeEditTask");
		return p;
		}//end completeEditTask

	//===========================================================================
	//frm view confirm
	//===========================================================================
	public Properties deleteTask(Context theServices,ResourceBundle nlRes, Properties props)
		{
		// Deletes a task's stored servers and then its schedule as one unit: commit on success,
		// rollback on failure. It always ends on the main list with the outcome message.
		mw.traceEntry("VSXPDataCollection.deleteTask");
    VSXDataCollection            dcam        = null;
		String errorMsg = new String();
		Properties p = new Properties();

		String task = props.getProperty("taskid", "");

		// Properties keys are case-sensitive, so this reads "Creator", not the "creator" key the
		// other methods use.
		String creator = props.getProperty("Creator", "");

		SchedulingAPI            schedapi    = null;

		Database     dbs = null;

		if (dcam == null)
			{
			dcam = new VSXDataCollection();
			}

		// The trimmed task, creator and type identify the server rows that VSXDDeleteServers
		// removes.
		props.put("task",task.trim());
		props.put("creator", creator.trim());
		props.put("type", "VPD");

		// A null handle skips the schedule deletion entirely.
		dbs = dcam.VSXDDeleteServers(props, theServices);

		if (dbs != null)
			{
			try
				{
				schedapi = (SchedulingAPI)APIFactory.getAPI("SchedulingAPI");
				schedapi.deleteSchedule(theServices, task.trim(), "VPD", creator.trim());
        String msg = " '" + task.trim() + "'";
        errorMsg = mw.format("UIVSXCommon.TaskDeleted", new Object[] { msg });
        String severity = "0";
				props.put("HA_Message", errorMsg);
				props.put("HA_Severity", severity);

				dcam.VSXDDBCommit( dbs, true, theServices );
				}//end try
			catch (Exception e)
				{
				errorMsg = e.toString();
				String severity = "3";

				props.put("HA_Message", errorMsg);
				props.put("HA_Severity", severity);
				dcam.VSXDDBCommit( dbs, false, theServices );

				}
			}
		//going to main view
		theServices.setAttr("panel", "PDCstart");
		p = listTask(theServices,nlRes, props);

		mw.traceExit("VSXPDataCollection.deleteTask");
		return p;
		}//end deleteTask

	//===========================================================================
	// TEMPLATE PATH ROUTINES
	//===========================================================================
  public String getTemplatePath(Context context) {
          // A fixed directory; every JSPname in this class is this prefix plus a page file name.
          return "/StorWatch/Apps/Vsx/template/";
    }

	public Properties serviceRequest(Context theServices, Properties props)
		{

    // The message writer and the bundle are rebuilt on each request for the installed locale, and
    // the mw field is replaced.
    Locale aLocale = APIFactory.getInstalledLocale();
		MessagesAPI mAPI = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
    mw = mAPI.createMessageWriter(aLocale, "VSSX", "COM.ibm.storage.storwatch.vsx.resources.UIVSXMessages");

    Properties p = new Properties();

		ResourceBundle rb = SWBundle.getBundle("COM.ibm.storage.storwatch.vsx.resources.UIVSXMessages", aLocale);

	  VSXDataCollection	dcam	= null;

		String timeOperation1;
		String timeOperation2;
    String timeOperation3;
    // Date.toString yields "EEE MMM dd HH:mm:ss zzz yyyy". Characters 11 to 19 are the clock time,
    // characters 0 to 11 the day, month and date, and with a three-letter zone name characters 24
    // to 28 hold the year.
    timeOperation1 = (new Date()).toString();
    timeOperation3 = timeOperation1.substring(11,19);
    timeOperation2 = timeOperation1.substring(0,11);
    timeOperation2 = timeOperation2 + timeOperation1.substring(24,28);

    theServices.setAttr("updatedTime_", timeOperation3);
    theServices.setAttr("updatedDate_", timeOperation2);

    String timeStamp;
      String timeStamp2;

      Date nowDate = Calendar.getInstance().getTime();

      java.sql.Date nowDateSQL = new java.sql.Date(nowDate.getTime());
      java.sql.Time nowTimestamp = new Time(nowDate.getTime());

      // mgrDate and mgrTime carry the same moment, formatted by UIUtil.
      timeStamp = UIUtil.convertDateToString(nowDateSQL);
      theServices.setAttr("mgrDate", timeStamp);
      timeStamp2 = UIUtil.convertTimeToString(nowTimestamp);
      theServices.setAttr("mgrTime", timeStamp2);
		String panelDescr = props.getProperty( "panel", "" );
		String subPanelDescr = props.getProperty( "subpanel", "" );

    String userid = theServices.getUserid().trim();

    mw.traceEntry("VSXPDataCollection.serviceRequest", new Object[] { panelDescr });

    // Every panel that starts or completes an add, edit or delete requires "VSA" authority.
    // Without it, the main list is shown with a NotAuthorized message at severity 3 and nothing
    // else runs.
    if (((panelDescr.equals( "NewSched" ))||(panelDescr.equals("GetSched")))
         ||(panelDescr.equals("DeleteConfirm"))
         ||(panelDescr.equals("BackNew"))||(panelDescr.equals("BackGet"))
         ||(panelDescr.equals("PDCAddSched"))||(panelDescr.equals("PDCEditSched"))
         ||(panelDescr.equals("PDCDeleteSched")))
       {  // Add Schedule and Edit Schedule
       if (!(theServices.hasAuth("VSA")))
       {
			 String msg = " '" + userid + "'";
			 String errorMsg = mw.format("UIVSXCommon.NotAuthorized", new Object[] { msg });
			 String severity = "3";
			 props.put("HA_Message", errorMsg);
			 props.put("HA_Severity", severity);

			 p = listTask(theServices,rb, props);
		   return p;
       }
      }
   if (panelDescr.equals("ViewConfirm"))
    {  // Schedule View action
     // Viewing a task requires "VSU" authority instead.
     if (!(theServices.hasAuth("VSU")))
       {
       String msg = " '" + userid + "'";
   	   String errorMsg = mw.format("UIVSXCommon.NotAuthorized", new Object[] { msg });
			 String severity = "3";
			 props.put("HA_Message", errorMsg);
			 props.put("HA_Severity", severity);

			 p = listTask(theServices,rb, props);
       return p;
       }
		}

	  	// p is set here and survives, because none of the later branches matches "PDCstart".
	  	if (panelDescr.equals("PDCstart")) {p = listTask(theServices,rb, props);}

  //for add schedule

  	if (panelDescr.equals("BackNew"))
  		{
  	   panelDescr = "NewSched";
  	   subPanelDescr = "ListServers";
  	   props = setServersFromBean(theServices,rb,props);
  	   props.put("panel", "NewSched");
  	   props.put("subpanel", "ListServers");
  	   props.put("navigate", "back");
  		}else if (panelDescr.equals("BackGet"))
  		{
  		panelDescr = "GetSched";
  		subPanelDescr = "ListServers";
  		props = setServersFromBean(theServices,rb,props);
  		props.put("panel", "GetSched");
  		props.put("subpanel", "ListServers");
  		props.put("navigate", "back");
  		}else
  		{
  		props.put("navigate", "next");
  		}

  			// Add flow: ListServers shows the selectable servers, VerifyList checks the choice,
  			// and any other subpanel goes straight to the schedule panel.
  			if (panelDescr.equals("NewSched"))
  				{
  				if (subPanelDescr.equals("ListServers"))
  					{
  					if (dcam == null)
  						{
  						dcam = new VSXDataCollection();
  						}
  					// Display the servers to associate with this task
  					props.put("reqtype", "VSSXPDataCollect");
  					props.put("backpanel", "PDCstart");
  					p = dcam.VSXDDisplayServerList(props, theServices);
  					// no servers listed : go back to the main view
  					if ((((String)p.getProperty("numservers", "")).equals("0")))
  						{
  						theServices.setAttr("panel", "PDCstart");
  	 		 			theServices.setAttr("HA_Message", (String)p. getProperty("message", "no messeage"));
  						theServices.setAttr("HA_Severity", (String)p.getProperty("severity", "no severity"));
  	 		 			props.put("HA_Message", (String)p. getProperty("message", "no messeage"));
  						props.put("HA_Severity", (String)p.getProperty("severity", "no severity"));
  	 		 			p = listTask(theServices,rb, props);
  						return p;
  						}
  					else
  						{
  						p.put( "panel", props.getProperty( "panel", "" ) );
   	       			p.put( "subpanel", props.getProperty( "subpanel", "" ) );
  						}
  					}//end ListServers
  				else
  					{
  					if (subPanelDescr.equals("VerifyList"))
  						{
  						if (dcam == null)
  							{
  							dcam = new VSXDataCollection();
  							}
  						props.put("reqtype", "VSSXPDataCollect");
  						props.put("backpanel", "PDCstart");
  						props.put("panel", "NewSched");
  						p = dcam.VSXDVerifyServerList(props, theServices);
  						//same panel
  						p.put( "panel", props.getProperty( "panel", "" ) );
  						p.put( "subpanel", props.getProperty( "subpanel", "" ) );

  						// Only a verification result of "Next" moves on to the schedule panel,
  						// using the verification output as its input. Otherwise the same panel is
  						// shown again.
  						if(((String)p.getProperty("nextStepValue", "")).equals("Next"))
  							{
  							p = newScheduleApplet(theServices,rb, p);

  							}
  						}//end VerifyList
  					else
  						{
  						p = newScheduleApplet(theServices,rb, props);

  						}
  					}

  				}

  	//===========================================================================
  	// for edit schedule
  	//===========================================================================
  			if (panelDescr.equals("GetSched"))
  			{
  			if (subPanelDescr.equals("ListServers"))
  				{
  				if (dcam == null)
  						{
  						dcam = new VSXDataCollection();

  						}
  					// Display the servers to associate with this task

  					VSXServersBean svrBean = (VSXServersBean)theServices.getSessionValue("serversBean");

  		 			// A two-token subject ("creator taskid") binds the session server bean to that
  		 			// task. The " " default has no tokens and keeps the bean's current ids. The
  		 			// session bean must exist here.
  		 			StringTokenizer st = new StringTokenizer(props.getProperty("subject", " "));
  		 			if (st.countTokens() == 2)
  		 				{
  		 				svrBean.setCreator(st.nextToken());
  		 				svrBean.setTaskID(st.nextToken());
  		 				}
  					theServices.setSessionValue("serversBean", svrBean);

  				  	props.put("reqtype", "VSSXPDataCollect");
  		 				props.put("backpanel", "PDCstart");
  					// From here on "subject" holds the task id alone.
  					props.put("taskid", svrBean.getTaskID());
  					props.put("subject", svrBean.getTaskID());
  		 				props.put("creator", svrBean.getCreator());
  		 				props.put("type","VPD");
  					p = dcam.VSXDDisplayServerList(props, theServices);

  		 			// no servers listed : go back to the main view
  		 			if ((((String)p.getProperty("numservers", "")).equals("0")))
  		 				{
  		 				theServices.setAttr("panel", "PDCstart");
  	 		 			theServices.setAttr("HA_Message", (String)p. getProperty("message", "no messeage"));
  						theServices.setAttr("HA_Severity", (String)p.getProperty("severity", "no severity"));
  	 		 			props.put("HA_Message", (String)p. getProperty("message", "no messeage"));
  						props.put("HA_Severity", (String)p.getProperty("severity", "no severity"));
  	 		 			p = listTask(theServices,rb, props);
  						return p;

  		 				}
  		 			p.put("taskid", svrBean.getTaskID());
  		 			p.put("subject", svrBean.getTaskID());
  		 			p.put( "panel", props.getProperty( "panel", "" ) );
  	       			p.put( "subpanel", props.getProperty( "subpanel", "" ) );
  		 		   }
  		 		else
  		 			{

  		 			if (subPanelDescr.equals("VerifyList"))
  					 	{
  					 	if (dcam == null)
  						 	{
  						 	dcam = new VSXDataCollection();
  						 	}
  					 	//need servers Bean
  					 	VSXServersBean svrBean = (VSXServersBean)theServices.getSessionValue("serversBean");

  					 	props.put("reqtype", "VSSXPDataCollect");
  					 	props.put("backpanel", "PDCstart");
  					 	p = dcam.VSXDVerifyServerList(props, theServices);

  		 				// The task id and creator come from the session bean, because the
  		 				// verification result does not carry them.
  		 				p.put("subject", svrBean.getTaskID());
  		 				p.put("taskid", svrBean.getTaskID());
  					 	p.put("creator", svrBean.getCreator());

  		 				p.put( "panel", props.getProperty( "panel", "not found" ) );
  	       			p.put( "subpanel", props.getProperty( "subpanel", "not found" ) );

  						// "Next" continues to the schedule panel with the verification output,
  						// which includes taskid and creator, so setUpdateSchedule reloads the
  						// stored schedule.
  						if(((String)p.getProperty("nextStepValue", "")).equals("Next"))
  							{
  							p = editScheduleApplet(theServices,rb, p);
  							}
  					 	}
  					 else
  		 			    {
  		 			    VSXServersBean svrBean = (VSXServersBean)theServices.getSessionValue("serversBean");
  						// p is still the empty Properties created above. editScheduleApplet
  						// therefore sees no taskid and reuses the session schedule, and
  						// numselected defaults to 0, which keeps the session server selection.
  						p = editScheduleApplet(theServices,rb, p);
  		 			    }
  		 			}
  			}


	//===========================================================================
	//  OTHER PROCESSING REQUIREMENTS
	//===========================================================================
  	    //return to schedule page
    if (panelDescr.equals("AddEditConfirm"))
    		{
    		// AddEditConfirm reaches this check directly; the checks below are independent, so at
    		// most one of them matches a given panel.
    		p = showAddEditConfirm(theServices,rb,props);
    		}
    	   //show view
	if (panelDescr.equals("ViewConfirm") || panelDescr.equals("DeleteConfirm")) {p = showViewDeleteConfirm(theServices,rb,props,panelDescr); }
		// Each completion handler finishes by returning the main task list, except when
		// completeAddTask finds a duplicate id.
		if (panelDescr.equals("PDCAddSched")) {p = completeAddTask(theServices,rb,props);}
    if (panelDescr.equals("PDCEditSched")) {p = completeEditTask(theServices,rb,props);}
		if (panelDescr.equals("PDCDeleteSched")) {p = deleteTask(theServices,rb,props);}

		mw.traceExit("VSXPDataCollection.serviceRequest");
		// An unrecognized panel returns the empty Properties, with only the timestamp attributes
		// set.
		return p;
		}//end serviceRequest

}
