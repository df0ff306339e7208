package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import seascape.info.rsSeascape;

/**
 * The thread of a performance data collection (VSXPerformanceTask) that turns the
 * performance statistics of the schedule's storage servers on, or off again when the
 * task's getEnable is false. For each server of the schedule (VSCHT, in the order of
 * VSM index and cluster) it reads the configuration over a session with the cluster's
 * sign-on (VCLUA). Enabling stores the configuration (VSXPManagerS.extractConfigData)
 * and has the server send its statistics to the task's receiver; a server for which a
 * step fails is marked failed in the task's server list. Disabling turns off the
 * servers that were enabled. A cancel of the task ends the enabling before the next
 * server, and the thread reports itself complete (putThreadComplete).
 */
public class VSXPManagerTaskS extends Thread {

    private VSXPerformanceTask task;
    private MessageWriter messageWriter;

    public VSXPManagerTaskS(VSXPerformanceTask task) {
        super("VSXPManagerTaskS " + task.getTaskId());
        this.task = task;
        this.messageWriter = task.getMessageWriter();
    }

    public void run() {
        boolean enable = task.getEnable();
        String action = enable ? "enable" : "disable";
        messageWriter.traceEntry(getClass().getName() + ".run " + action);
        messageWriter.writeMsg("VSXPManagerTask.started", new Object[] {task.getScheduleID()});
        // The trace shows the frequency divided by 60 with integer division, so 900 is shown as 15
        // and 90 as 1.
        messageWriter.trace("VSXPManagerTask.init.values", new Object[] {new Integer(task.getTaskId()),
            task.getScheduleID(), task.getScheduleUserID(), task.getScheduleType(), action, task.getHostReceiver(),
            new Integer(task.getPortNumber()), new Integer(task.getFrequency() / 60)});
        Vector servers;
        try {
            // Without the server rows nothing is enabled or disabled. The task is put in error,
            // and neither the finished message nor the trace exit is written.
            servers = servers();
        } catch (DBException e) {
            VSXUtil.logException(e, messageWriter);
            task.setError();
            return;
        }
        String[][] list = task.getServerList();
        // Row i of the query and entry i of the task's server list are taken as the same server.
        // Servers past the shorter of the two are not handled.
        for (int i = 0; i < servers.size() && i < list.length; i++) {
            Integer vsmIdx = (Integer) ((Vector) servers.elementAt(i)).elementAt(0);
            Integer cluNo = (Integer) ((Vector) servers.elementAt(i)).elementAt(1);
            if (enable) {
                // A cancel is checked only before each server while enabling. A disable always
                // runs over every listed server.
                if (task.getAbortStatus()) {
                    task.putThreadComplete();
                    break;
                }
                if (collect(vsmIdx, cluNo, true)) {
                    task.putServerList(i, vsmIdx.toString());
                } else {
                    // A failed server is recorded as its index followed by Y, Y, N. The Y in
                    // column 2 keeps a later disable from touching it.
                    task.setServerListStatus(i, 0, vsmIdx.toString());
                    task.setServerListStatus(i, 1, "Y");
                    task.setServerListStatus(i, 2, "Y");
                    task.setServerListStatus(i, 3, "N");
                }
            } else if ("Y".equals(list[i][1]) && "N".equals(list[i][2])) {
                collect(vsmIdx, cluNo, false);
            }
        }
        messageWriter.writeMsg("VSXPManagerTask.finished", new Object[] {task.getScheduleID()});
        messageWriter.traceExit(getClass().getName() + ".run " + action);
    }

    /** The VSM index and cluster of each server of the schedule. */
    private Vector servers() throws DBException {
        // The connection is dropped even when the query fails. A failed close of the statement is
        // only logged, and the rows are still returned.
        Database db = APIFactory.getDatabase(true);
        try {
            PreparedStatement ps = db.dbPrepStatement("SELECT I_VSM_IDX, I_CLU_NO FROM VSCHT WHERE I_SCHD_TASK = ?"
                + " AND I_USER = ? AND C_SCHD_TASK_TYPE = ? ORDER BY I_VSM_IDX, I_CLU_NO");
            Vector vals = new Vector(3);
            vals.addElement(task.getScheduleID());
            vals.addElement(task.getScheduleUserID());
            vals.addElement(task.getScheduleType());
            Vector rows = db.dbQuery(ps, vals);
            try {
                ps.close();
            } catch (SQLException e) {
                VSXUtil.logException(e, messageWriter);
            }
            return rows;
        } finally {
            db.dbDrop();
        }
    }

    /**
     * Enables or disables the statistics of one server; when enabling, stores its
     * configuration first. Each failed step has written its messages.
     * @return false when a step failed
     */
    private boolean collect(Integer vsmIdx, Integer cluNo, boolean enable) {
        // The index names the server in the discontinue message until the session settings, whose
        // element 5 is the name, have been read.
        String name = vsmIdx.toString();
        try {
            Vector settings = VSXACDataCollectionTask.getSessionSettings(vsmIdx, cluNo, messageWriter);
            name = (String) settings.elementAt(5);
            messageWriter.trace("VSXPManagerThread.getseascape");
            rsSeascape server = VSXACDataCollectionTask.getSeascape(settings, messageWriter);
            VSXPManagerS manager = new VSXPManagerS(task.getTaskId(), messageWriter);
            if (enable) {
                // The configuration is stored before the statistics are enabled, so a failure to
                // store it leaves the server not enabled. The connection is dropped either way.
                Database db = APIFactory.getDatabase(false);
                try {
                    manager.extractConfigData(server, db);
                } finally {
                    db.dbDrop();
                }
            }
            manager.enableMachine(server, settings, enable, task.getHostReceiver(), task.getPortNumber(),
                                  task.getFrequency());
            return true;
        } catch (Exception e) {
            messageWriter.traceException(e);
            messageWriter.writeMsg("VSXPManager.server.discontinue", new Object[] {name});
            return false;
        }
    }
}
