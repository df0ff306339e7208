package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import seascape.server.rsDataReceiver;
import seascape.server.rsInfoProvider;

/**
 * Scheduled task that collects performance data from the servers of a schedule.
 *
 */
public class VSXPerformanceTask implements ScheduledTask, rsInfoProvider {
	private static final String copyright = "(c) Copyright Example Corporation 1999, 2000";
	private static final boolean pDebug = true;

	// initial capacity of the Vectors used for the VSCHT query
    private static final int NBR_OF_VSCHT_COLUMNS = 5;

    public static final int DEFAULT_MAX_QUEUE_LENGTH = 100;

    private static final String     DB_VSCHT_TABLE  = "VSCHT";

    Schedule sched;

	private boolean enable = true;
	private boolean error = false;

	// abort
	boolean aborted = false;

	// flag to indicate that thread has completed
	boolean e_thread_complete = false;

	private int          frequency;
	private int          duration;
	private int          maxQueueLen;
	private int          numberOfServers;
	private int          portNumber;
	private int          taskId;

	private String       hostReceiver;
	private String       scheduleID;
	private String       scheduleUserID;
	private String       scheduleType;

	private StringBuffer errbuf;
    private String       errmsg = "";


    // string matrix for non-array instance variables
	// column 0 = machine id; 1 = enable; 2 = error flag; 3 = new owner

	private String       serverList[][];

	private Hashtable    clusterSiblingHash = new Hashtable();

	private Database perfDB;

    protected rsDataReceiver dataReceiver_;
	protected VSXPManagerTaskS task_;

	// collection threads
	Thread t_coll;
	VSXPManagerTaskS t_enable;

	private Locale      locale;
	private MessageWriter messageWriter;
	private MessagesAPI messagesAPI;

	// sets up messaging for the scheduled task
	public 	void init(Schedule sched) {
		System.err.println("Entered VS Expert Performance data collection init()");
		this.sched = sched;
		locale = APIFactory.getInstalledLocale();
		messagesAPI = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
		messageWriter = messagesAPI.createMessageWriter(locale, "VSXP", "COM.ibm.storage.storwatch.vsx.resources.VSXMessages", sched);

		errbuf = new StringBuffer(500);
		System.err.println("Exit VS Expert Performance data collection init()");
	}

	// starts up the performance data collection data receiver thread
    public void run() {
		messageWriter.traceEntry(getClass().getName()+".run");

		ServerSocket        serverSocket  = null;

		System.err.println("Entered VS Expert Performance data collection run()");

		Object args[] = {sched.getId()};

		System.err.println("Return from getting Scheduled ID");
		messageWriter.writeMsg("VSXPerformanceTask.started", args);

		try
		{
			// Create a ServerSocket with any available port.
			serverSocket = new ServerSocket(0);

			//Get the port we bound to
			portNumber = serverSocket.getLocalPort();
			// now close it, so the data receiver can bind to it
			serverSocket.close();
			// The port is only reserved while this socket is open; between close and the data
			// receiver binding, another process can take it.
			serverSocket = null;
			messageWriter.trace("VSXPerformanceTask.port", new Object [] {new Integer(portNumber)});
			System.err.println("Port number "+portNumber+" will be assigned to data receiver");
		}
		catch (IOException e)
		{
			VSXUtil.logException(e,messageWriter);
			return;		// can't continue
		}
		catch (Exception e) {
			VSXUtil.logException(e,messageWriter);
			return;		// can't continue
		}

		// set max queue length
		maxQueueLen = DEFAULT_MAX_QUEUE_LENGTH;
		
		String parms = sched.getParms();
		StringTokenizer tpat = new StringTokenizer(parms, ",");
		String freq = null;
		String dur = null;

		freq = (String)tpat.nextElement();
		dur = (String)tpat.nextElement();
		// The first schedule parameter is in minutes and is stored in seconds, so "5" gives a
		// frequency of 300; getFrequency returns seconds and the trace divides by 60 again. Fewer
		// than two comma-separated values makes nextElement throw before any thread starts.
		frequency = Integer.parseInt(freq) * 60;	// convert to seconds
		// Duration stays in minutes and only sets compareTime, so a value of 90 ends the wait loop
		// about 90 minutes after startdate.
		duration = Integer.parseInt(dur);

		// Get the local address on which the data receiver listens
		try
		{
			hostReceiver = InetAddress.getLocalHost().getHostAddress();
		}
		catch (Exception e) {
			VSXUtil.logException(e,messageWriter);
			return;
		}
		messageWriter.trace("VSXPerformanceTask.ipaddress", new Object [] {hostReceiver});
		messageWriter.trace("VSXPerformanceTask.frequency", new Object [] {new Integer(frequency/60)});

		Date startdate = new Date(); // the current date and time
		messageWriter.trace("VSXPerformanceTask.start.time", new Object [] {startdate.toString()});

		// get current date and add the duration
		Calendar startCalendar = new GregorianCalendar();
		GregorianCalendar compareTime = new GregorianCalendar();
		startCalendar.setTime(startdate);
		compareTime.setTime(startdate);
		compareTime.add(Calendar.MINUTE, duration);

		// set ScheduleID, UserID, and Type
		putScheduleID(sched.getId());
		putScheduleUserID(sched.getCreator());
		putScheduleType(sched.getType());

		// create Vectors needed to get information from database
		try
		{
			perfDB = APIFactory.getDatabase(false);
			taskId = sched.getSeqNum();
			messageWriter.trace("VSXPerformanceTask.taskid", new Object [] {new Integer(taskId)});
			System.err.println("Performance Collector Task ID is "+getTaskId());
			perfDB.dbCommit(true);

            Vector rows = null;

            // create Vectors for database queries
            Vector<String> tables  = new Vector<String>(1);
            Vector<String> columns = new Vector<String>(NBR_OF_VSCHT_COLUMNS);
			Vector<String> whereColumns = new Vector<String>(NBR_OF_VSCHT_COLUMNS);
			Vector<String> whereValues = new Vector<String>(NBR_OF_VSCHT_COLUMNS);

            // count the VSCHT rows of this schedule's task, user and type

            tables.addElement(DB_VSCHT_TABLE);
            columns.addElement("count(*)");
			whereColumns.addElement("I_SCHD_TASK");
			whereColumns.addElement("I_USER");
			whereColumns.addElement("C_SCHD_TASK_TYPE");

			whereValues.addElement(getScheduleID());
			whereValues.addElement(getScheduleUserID());
			whereValues.addElement(getScheduleType());
            rows = perfDB.dbQuery(tables, columns, whereColumns, null, whereValues);
            tables.removeAllElements();
            columns.removeAllElements();
			whereColumns.removeAllElements();
			whereValues.removeAllElements();

			// set NumberOfServers to what's being returned from the SQL statement
			numberOfServers = ((Integer)((Vector)rows.elementAt(0)).elementAt(0)).intValue();

			// If number of servers is zero, then something is wrong
			if (numberOfServers == 0) {
				// put message text to buffer
				errbuf.append(messageWriter.format("VSXPerformanceTask.vscht.bad"));
				errbuf.append(messageWriter.format("VSXPerformanceTask.coll.term", null));
				// copy errbuf to a string
				errmsg = errbuf.toString();
				// write message
				messageWriter.writeMsg("VSExpert.error.buffer", new Object[] { errmsg });
				System.err.println("Cannot determine number of servers to process. Database table VSCHT does not contain records for this scheduled task.");
				// throw exception
				throw new Exception(errmsg);
			}

			// setup for installed servers
			serverList = new String[numberOfServers][4];
            for (int j=0; j< serverList.length; j++) {
                serverList[j][0] = "";
				serverList[j][1] = "";
				serverList[j][2] = "";
				serverList[j][3] = "";
            }

			// log the number of servers to be processed
			messageWriter.trace("VSXPerformanceTask.nbr.servers", new Object [] {new Integer(numberOfServers)});
			System.err.println("There are "+numberOfServers+" Server(s) to process!");

			// The connection is dropped and set to null before the threads start;
			// updateTaskSummary opens a new one, and the finally block drops only a connection
			// that is still open.
			perfDB.dbCommit(false);
			perfDB.dbDrop();
			perfDB = null;

			// spawn the thread 
			messageWriter.trace("VSXPerformanceTask.spawn.thread1");
			System.err.println("Spawn the thread that starts the data receiver ...");
        	dataReceiver_ = new rsDataReceiver(this,portNumber,maxQueueLen);
        	t_coll = new Thread(dataReceiver_);
        	t_coll.start();

			// spawn the thread that enables the shark machines to send data
			messageWriter.trace("VSXPerformanceTask.spawn.thread2");
			System.err.println("Spawn the thread that enables shark machines to send performance data ...");
			t_enable = new VSXPManagerTaskS(this);
			t_enable.start();
		
			Date currentdate= null;
			GregorianCalendar currentTime = new GregorianCalendar();
			// The loop checks at most every 30 seconds, so an end time, abort, error or
			// server-state change is noticed up to 30 seconds late.
			while (true) {

				// stop after duration minutes or when cluster processing complete
				currentdate = new Date(); // the current date and time
				currentTime.setTime(currentdate);
				// check for after, and no more servers to process
				if (currentTime.after(compareTime) || noMoreMachines()|| error
					|| aborted) {
					break;
				}
				System.err.println("Current timestamp: "+currentdate.toString());

				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
				}
			}
			// check for cancel request
			if (getAbortStatus() && getThreadCompleteStatus()) {
				System.err.println("Processing cancel request ...");
				Thread.sleep(30000);
			}

			// ask the data receiver thread to unconditionally stop 
			messageWriter.trace("VSXPerformanceTask.stop.thread1");
			System.err.println("Stop the thread that started the data receiver ...");
       		// The receiver is finalized before its thread is stopped, so no queued data is handed
       		// to processRequest after this point.
       		dataReceiver_.finalize();
			t_coll.stop();

			// stop the enable collection thread
			messageWriter.trace("VSXPerformanceTask.stop.thread2");
			System.err.println("Stop the thread that enabled shark machines to send performance data ...");
			t_enable.stop();

			// spawn thread to disable the managers from transmitting performance data
			messageWriter.trace("VSXPerformanceTask.spawn.thread3");
			System.err.println("Spawn the thread that disables shark machines from sending performance data ...");
			// This must be set before the third VSXPManagerTaskS is created, because that task
			// reads getEnable to choose between enabling and disabling. join waits for it, so the
			// summary below is written only after the disable pass.
			enable = false;
			VSXPManagerTaskS t1 = new VSXPManagerTaskS(this);
			t1.start();
			try {
				t1.join();
				System.err.println("... finished");
			} catch (Exception ex) {
			}

			// currentdate is the time of the last loop check, not the time the threads stopped.
			messageWriter.trace("VSXPerformanceTask.stop.time", new Object [] {currentdate.toString()});

			// First, determine how many servers were processed and the number with error
			updateTaskSummary();

			System.err.println("VSXPerformanceTask:  EXITING ");

        } catch (DBException e) {
            // A failure after the first commit rolls back the open work before the connection is
            // dropped in finally.
            if (perfDB != null) {
                try { perfDB.dbCommit(false); } catch (DBException e1) { VSXUtil.logException(e1, messageWriter); }
            }

            VSXUtil.logException(e, messageWriter);
        } catch (Exception e) {
            if (perfDB != null) {
                try { perfDB.dbCommit(false); } catch (DBException e1) { VSXUtil.logException(e1, messageWriter); }
            }

            VSXUtil.logException(e, messageWriter);
        } finally {
            if (perfDB != null) perfDB.dbDrop();
			messageWriter.writeMsg("VSXPerformanceTask.finished", args);
			messageWriter.traceExit(getClass().getName()+".run");
        }
    }



// implemented rsInfoProvider interface methods

    public void errorNotification(int errorType, Exception e) {

		System.err.println("Data Receiver Error: errorType="+errorType+" Error="+e);
		e.printStackTrace(System.err);
		Runtime   r = Runtime.getRuntime();
		long mFree  = r.freeMemory();
		long mTotal = r.totalMemory();

		messageWriter.writeMsg("VSXPerformanceTask.errnotify", new Object [] {new Integer(numberOfServers), e.toString(), new Long(mFree),  new Long(mTotal)});
	}


    public  Object processRequest(Object dataObject) {

        messageWriter.traceEntry(getClass().getName()+".processRequest");

        //Passes received data object to the calculator

		new VSXPCalculator(this, getTaskId(), dataObject, messageWriter);

		System.err.println("Returned from Performance data collection calculator ...");

        messageWriter.traceExit(getClass().getName()+".processRequest");

        return new Integer(0);

    }



	/**
	 * This only clears the reference and does not call super.finalize().
	 */
	protected void finalize() {
		dataReceiver_ = null;
	}

	public MessageWriter getMessageWriter() {
		return messageWriter;
	}




	//
	// Methods to update or return instance variables
	//


public int getTaskId() {

	return taskId;

}

public int getPortNumber() {

	return portNumber;

}

public int getMaxQueueLend() {

	return maxQueueLen;

}

// check for on/off status
public boolean getEnable() {
	return enable;
}

// check for abort
public boolean getAbortStatus() {
	return aborted;
}

// check for thread completion
public boolean getThreadCompleteStatus() {
	return e_thread_complete;
}

// set thread to be completed
public void putThreadComplete() {
	e_thread_complete = true;
}

// get frequency in seconds
public int getFrequency() {

	return frequency;

}

// get address of the data receiver host
public String getHostReceiver() {

	return hostReceiver;

}

// put error status to true
public void setError() {
	error = true;
}

// get server list
synchronized public String[][] getServerList() {
	return serverList;
}


// get clusterSibling hash table
public Hashtable getClusterSiblingHashtable() {
	return clusterSiblingHash;
}

// get schedule ID
public String getScheduleID() {
	return scheduleID;
}

// set schedule ID
public void putScheduleID(String schedID) {
	scheduleID = schedID;
}

// get schedule User ID
public String getScheduleUserID() {
	return scheduleUserID;
}

// set schedule User ID
public void putScheduleUserID(String schedUserID) {
	scheduleUserID = schedUserID;
}


// get schedule Type
public String getScheduleType() {
	return scheduleType;
}

// set schedule Type
public void putScheduleType(String schedType) {
	scheduleType = schedType;
}



// set a column of the server list for a server
// column	description
// 0		machine ID
// 1		enable
// 2		failed
// 3		change owner flag
synchronized public void setServerListStatus(int row, int col, String status) {
	serverList[row][col] = status;
}

// put server into list
synchronized public void putServerList(int server, String id) {

	setServerListStatus(server, 0, id);
	setServerListStatus(server, 1, "Y");
	setServerListStatus(server, 2, "N");
	setServerListStatus(server, 3, "Y");

}

// request process to "abort"
public void cancel() {
	aborted = true;
}

// check to see if there are any more servers to process
public boolean noMoreMachines() {

	int howmany=0;
	int couldnt=0;

	// first determine how many are disabled (controlled by another task)
	String[][] slist = getServerList();
	for (int i=0; i< slist.length; i++) {
		if (slist[i][1].equals("N")) {
			howmany++;
			if (howmany == slist.length) {
				messageWriter.writeMsg("VSXPerformanceTask.newowners", new Object [] {new Integer(howmany)});
				System.err.println("All("+howmany+") of the servers are controlled by another scheduled task. Process terminating ...");
				return true;
			}
		}
	}
	// determine number of failures for all servers
	for (int i=0; i< slist.length; i++) {
		if (slist[i][2].equals("Y")) {
			couldnt++;
			if (couldnt == slist.length) {
				messageWriter.writeMsg("VSXPerformanceTask.allerrors", new Object [] {new Integer(couldnt)});
				System.err.println("All("+couldnt+") of the servers were in error. Process terminating ...");
				return true;
			}
		}
	}
	return false;
}

// update database VTSTATM table with summary information 
// using values from the server list matrix
public void updateTaskSummary() 
throws DBException
{
	// get server list
	String[][] slist = getServerList();

	// figure out number of failed servers
	int attempted = 0;
	int succeeded = 0;
	int failed = 0;

	attempted = slist.length;
	for (int j=0; j<attempted; j++) {
		if (slist[j][2].equals("Y")) {
			failed++;
		}
	}
	succeeded = attempted - failed;
	
	// create connection to database
	if (perfDB == null) perfDB = APIFactory.getDatabase(false);

	Vector cols = new Vector(4);
	Vector vals = new Vector(4);
	cols.addElement("I_SCHH_TASK_SEQ");
	cols.addElement("Q_MACH_TRIED");
	cols.addElement("Q_MACH_SUCCEEDED");
	cols.addElement("Q_MACH_FAILED");

	vals.addElement(new Integer(taskId));
	vals.addElement(new Integer(attempted));
	vals.addElement(new Integer(succeeded));
	vals.addElement(new Integer(failed));

	// One summary row is inserted for each run, keyed by the schedule sequence number.
	perfDB.dbInsert("VTSTATM", cols, vals);

	cols.removeAllElements();
	vals.removeAllElements();

	// This commit is what makes the summary row persist; run drops the connection afterwards in
	// its finally block.
	perfDB.dbCommit(true);
}

}
