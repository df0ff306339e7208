/*
 * Runs the VAC scheduled task: run reads the servers of this schedule from VSCHT and calls collect
 * for each until the list ends or cancel sets the flag. collect takes session settings for the
 * server's cluster from VMPDX and VCLUA, passes them to getSeascape to sign on over HTTP or HTTPS
 * and fetch the configuration as an rsSeascape, then extracts asset and capacity data and writes
 * both with one commit per server. init must come before run, since it sets the schedule and the
 * message writer that every step uses. A failed step is logged through failure and ends only the
 * current server.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.HTMLMetaTags;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Date;
import java.util.Vector;

import seascape.info.rsSeascape;
import seascape.server.rsOutputStreamPrintableHex;
import seascape.server.rsRequest;
import seascape.server.rsResponse;

/**
 * The scheduled task of asset and capacity data collection (type VAC). For each
 * storage server of the schedule (VSCHT) it signs on to the server with the session
 * data of its cluster in VCLUA, gets the server's configuration (rsSeascape), and
 * stores the asset data (VSXAssetUpdateDB) and the capacity data
 * (VSXCapacityUpdateDB), committed per server.
 */
public class VSXACDataCollectionTask implements ScheduledTask {

    static final String SESSION_PATH = "/cgi/rsSsctrl/ExNew";
    static final String GWAPI_PATH = "/cgi/ibminfotransferc";
    static final String SECURITY_TOKEN = "notused";
    /**
     * Fixed values written into the rsRequest and the header of the posted body; getSeascape sends
     * them unchanged.
     */
    static final int REQUEST_ID = -2147418112;
    static final int TRANSACTION = 1;
    static final int BROWSER_TYPE = 0;
    /**
     * The session id used when the session page answers with no line.
     */
    static final int DEFAULT_SESSION_ID = 262145;

    private Schedule sched;
    private MessageWriter messageWriter;
    /**
     * Read only between servers, so a cancel lets the server already in progress finish.
     */
    private boolean cancelled = false;

    public void init(Schedule sched) {
        this.sched = sched;
        MessagesAPI messagesAPI = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
        messageWriter = messagesAPI.createMessageWriter(APIFactory.getInstalledLocale(), "VSXA",
                                                        "COM.ibm.storage.storwatch.vsx.resources.VSXMessages", sched);
    }

    public void cancel() {
        cancelled = true;
    }

    public void run() {
        messageWriter.traceEntry(getClass().getName() + ".run");
        messageWriter.writeMsg("VSXACDataCollectionTask.started", new Object[] {sched.getId()});
        Vector servers = null;
        Database db = null;
        try {
            // Selects the rows {I_VSM_IDX, I_CLU_NO} of VSCHT that match this schedule's id,
            // creator and type.
            db = APIFactory.getDatabase(true);
            Vector tables = new Vector(1);
            tables.addElement("VSCHT");
            Vector cols = new Vector(2);
            cols.addElement("I_VSM_IDX");
            cols.addElement("I_CLU_NO");
            Vector whereCols = new Vector(3);
            whereCols.addElement("I_SCHD_TASK");
            whereCols.addElement("I_USER");
            whereCols.addElement("C_SCHD_TASK_TYPE");
            Vector whereVals = new Vector(3);
            whereVals.addElement(sched.getId());
            whereVals.addElement(sched.getCreator());
            whereVals.addElement(sched.getType());
            servers = db.dbQuery(tables, cols, whereCols, null, whereVals);
        } catch (DBException e) {
            // After a database error servers stays null, so the run goes on to the no-server
            // messages.
            VSXUtil.logException(e, messageWriter);
        } finally {
            if (db != null)
                db.dbDrop();
        }
        // A null list and an empty one get the same messages, and the finished message is still
        // written.
        if (servers == null || servers.size() == 0) {
            messageWriter.writeMsg("VSXACDataCollectionTask.server.list");
            messageWriter.writeMsg("VSXACDataCollectionTask.error.collterm");
        } else {
            for (int i = 0; i < servers.size() && !cancelled; i++) {
                Vector server = (Vector) servers.elementAt(i);
                // Both columns are cast to Integer, as getSessionSettings takes them.
                collect((Integer) server.elementAt(0), (Integer) server.elementAt(1));
            }
        }
        messageWriter.writeMsg("VSXACDataCollectionTask.finished", new Object[] {sched.getId()});
        messageWriter.traceExit(getClass().getName() + ".run");
    }

    /** Collects and stores the data of one server; a failure is logged and ends only this server. */
    private void collect(Integer vsmIdx, Integer cluNo) {
        messageWriter.traceEntry(getClass().getName() + ".collect", new Object[] {vsmIdx, cluNo});
        rsSeascape seascape;
        try {
            // Failures from either step end this server; a CollectionFailure was logged by the
            // step that threw it, so only other exceptions are logged here.
            seascape = getSeascape(getSessionSettings(vsmIdx, cluNo, messageWriter), messageWriter);
        } catch (Exception e) {
            // a CollectionFailure has been written by the step that failed
            if (!(e instanceof CollectionFailure))
                VSXUtil.logException(e, messageWriter);
            messageWriter.traceExit(getClass().getName() + ".collect");
            return;
        }
        Database db = null;
        try {
            VSXAssetInfoData assetData = new VSXAssetInfoData(messageWriter);
            assetData.extractAssetData(seascape);
            VSXCapacityInfoData capacityData = new VSXCapacityInfoData(messageWriter);
            capacityData.extractCapacityData(seascape);
            // The commit is reached only when extraction and both updates succeed; any exception
            // skips it, writes the error.buffer message, and the next server starts with a fresh
            // database.
            db = APIFactory.getDatabase(false);
            // getSharableData uses the server's vpd, the schedule's sequence number and the
            // current time, and the list it returns is handed to both updates.
            Vector vsmList = new VSXACCommon(messageWriter).getSharableData(db, seascape.vpd(), sched.getSeqNum(),
                                                                            new Date(), assetData);
            new VSXAssetUpdateDB(messageWriter).updateAsset(assetData, db, vsmList);
            new VSXCapacityUpdateDB(messageWriter).updateCapacity(capacityData, db, vsmList);
            db.dbCommit(true);
        } catch (Exception e) {
            messageWriter.writeMsg("VSXACDataCollectionTask.error.buffer", new Object[] {e.getMessage()});
        } finally {
            if (db != null)
                db.dbDrop();
        }
        messageWriter.traceExit(getClass().getName() + ".collect");
    }

    /**
     * The session data of a cluster from its newest VCLUA row, as VSXPManagerS takes
     * it: 0 the address, 1 the user id, 2 the encrypted password, 3 unused, 4 the port
     * (Integer), 5 the server's display name (short name or serial number).
     */
    static Vector getSessionSettings(Integer vsmIdx, Integer cluNo, MessageWriter mw) throws Exception {
        // The display name is the trimmed short name when it is not blank, otherwise the serial
        // number; with no VMPDX row it is the index as text. Example: short name "  " and serial
        // "A1" give "A1".
        Database db = APIFactory.getDatabase(true);
        try {
            Vector tables = new Vector(1);
            tables.addElement("VMPDX");
            Vector cols = new Vector(2);
            cols.addElement("I_SHORT_NAME");
            cols.addElement("I_VSM_SN");
            Vector whereCols = new Vector(3);
            whereCols.addElement("I_VSM_IDX");
            Vector whereVals = new Vector(3);
            whereVals.addElement(vsmIdx);
            Vector rows = db.dbQuery(tables, cols, whereCols, null, whereVals);
            String name = vsmIdx.toString();
            if (rows.size() > 0) {
                Vector row = (Vector) rows.elementAt(0);
                String shortName = (String) row.elementAt(0);
                name = shortName != null && shortName.trim().length() > 0 ? shortName.trim() : (String) row.elementAt(1);
            }
            Object[] server = new Object[] {name, cluNo};

            // The same vectors are reused: the table becomes VCLUA and I_CLU_NO joins the
            // conditions, so the query is for this index and cluster.
            tables.setElementAt("VCLUA", 0);
            cols.removeAllElements();
            cols.addElement("MAX(I_TASK_SEQ_FIRST)");
            whereCols.addElement("I_CLU_NO");
            whereVals.addElement(cluNo);
            // An aggregate with no GROUP BY yields one row, whose value is null when no VCLUA row
            // matches, so null means no session data is recorded.
            Integer newest = (Integer) ((Vector) db.dbQuery(tables, cols, whereCols, null, whereVals).elementAt(0)).elementAt(0);
            if (newest == null)
                throw failure(mw, "VSXACDataCollectionTask.recent.info", server);
            cols.removeAllElements();
            cols.addElement("I_CLU_IP");
            cols.addElement("I_CLU_USERID64");
            cols.addElement("I_CLU_PASSWORD");
            cols.addElement("I_CLU_PORT_NO");
            // The third condition picks the row with the newest first task sequence.
            whereCols.addElement("I_TASK_SEQ_FIRST");
            whereVals.addElement(newest);
            Vector row = (Vector) db.dbQuery(tables, cols, whereCols, null, whereVals).elementAt(0);
            // All four columns are needed to sign on; any null one ends this server with the
            // session.info message.
            if (row.elementAt(0) == null || row.elementAt(1) == null || row.elementAt(2) == null || row.elementAt(3) == null)
                throw failure(mw, "VSXACDataCollectionTask.session.info", server);
            Vector settings = new Vector(6);
            settings.addElement(((String) row.elementAt(0)).trim());
            settings.addElement(((String) row.elementAt(1)).trim());
            settings.addElement(((String) row.elementAt(2)).trim());
            // Slot 3 is filled with null so the port and name stay at positions 4 and 5.
            settings.addElement(null);
            // The port is stored as text; a value that does not parse throws
            // NumberFormatException, which collect logs.
            settings.addElement(new Integer(((String) row.elementAt(3)).trim()));
            settings.addElement(name);
            return settings;
        } finally {
            // The database is dropped whether settings are returned or a failure is thrown.
            db.dbDrop();
        }
    }

    /**
     * Gets the configuration of a storage server: checks its first page, opens a
     * session with the user id and password, and sends a request with an empty action
     * list to the information transfer, which answers with the rsSeascape. HTTPS is
     * used on VSXDiscovery.SSL_PORT, HTTP on any other port. Each failure is written
     * to the log and thrown.
     *
     * @param settings as getSessionSettings returns them
     */
    static rsSeascape getSeascape(Vector settings, MessageWriter mw) throws Exception {
        mw.traceEntry(VSXACDataCollectionTask.class.getName() + ".getSeascape");
        String host = (String) settings.elementAt(0);
        String userId = (String) settings.elementAt(1);
        int port = ((Integer) settings.elementAt(4)).intValue();
        String name = (String) settings.elementAt(5);
        // Only VSXDiscovery.SSL_PORT gets HTTPS; every other port uses HTTP.
        String scheme = port == VSXDiscovery.SSL_PORT ? VSXDiscovery.STR_HTTPS : VSXDiscovery.STR_HTTP;
        mw.writeMsg("VSExpert.actions", new Object[] {name});
        try {
            EncryptionAPI eAPI = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
            String password = eAPI.decrypt(eAPI.base64Decode((String) settings.elementAt(2)));
            // The decrypted password goes into a Basic authorization header, with the bytes in the
            // platform's default charset, and the header is sent on both the session and the
            // transfer requests.
            String authorization = "Basic " + Base64.getEncoder().encodeToString((userId + ":" + password).getBytes());

            // probe: the first page must name the server
            mw.trace("VSExpert.probe");
            HTMLMetaTags tags;
            try {
                // The probe reads the meta tags of the server's first page; an I/O error there is
                // logged and ends the collection with probe.websrv.
                BufferedReader page = new BufferedReader(new InputStreamReader(
                    new URL(scheme, host, port, VSXDiscovery.SPLASH_PATH).openStream()));
                tags = new HTMLMetaTags(page);
                page.close();
            } catch (IOException e) {
                VSXUtil.logException(e, mw);
                throw failure(mw, "VSExpert.probe.websrv", null);
            }
            // A missing or empty SerialNumber tag means the page does not name the server; the
            // serial is used in the later messages.
            String serial = tags.getContent("SerialNumber");
            if (serial == null || serial.length() == 0)
                throw failure(mw, "VSExpert.probe.infsrv", null);
            mw.writeMsg("VSExpert.probe.successful", new Object[] {name});

            // session: the first line is ExSession<id>, Error<n>, or nothing for the default id
            mw.trace("VSExpert.getsessid");
            HttpURLConnection http = (HttpURLConnection) new URL(scheme, host, port, SESSION_PATH).openConnection();
            http.setRequestProperty("Authorization", authorization);
            // A 401 means the user id or password was refused; any other status but 200 is
            // reported with its code.
            int rc = http.getResponseCode();
            if (rc == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw failure(mw, "VSExpert.auth.badUIDPWD", new Object[] {userId, name, host});
            if (rc != HttpURLConnection.HTTP_OK)
                throw failure(mw, "VSExpert.bad.HTTPresponse", new Object[] {String.valueOf(rc), name, host});
            BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
            String line = in.readLine();
            in.close();
            // Example: "ExSession12" scans back over "12" and gives session 12; "Error5" gives 5
            // and then the nosessid failure; a line with ExSession but no trailing digits parses
            // "" and throws, which ends as server.error.
            int sessionID = DEFAULT_SESSION_ID;
            if (line == null) {
                mw.writeMsg("VSExpert.dftsessid", new Object[] {new Integer(sessionID)});
            } else if (line.indexOf("ExSession") >= 0 || line.indexOf("Error") >= 0) {
                // dp stops at the first non-digit from the end, so only the trailing digits are
                // parsed.
                int dp = line.length();
                while (dp > 0 && Character.isDigit(line.charAt(dp - 1)))
                    dp--;
                sessionID = Integer.parseInt(line.substring(dp));
                if (line.indexOf("Error") >= 0)
                    throw failure(mw, "VSExpert.nosessid", new Object[] {new Integer(sessionID)});
            } else {
                throw failure(mw, "VSExpert.unknown.sessid", null);
            }
            mw.trace("VSExpert.sessid", new Object[] {new Integer(sessionID)});
            mw.writeMsg("VSExpert.sessid.successful", new Object[] {name});

            // request with an empty action list: the answer carries the configuration
            mw.writeMsg("VSExpert.collecting", new Object[] {serial, host});
            mw.trace("VSExpert.getseascape");
            // The transfer request is a POST, so output is enabled before the body is written.
            http = (HttpURLConnection) new URL(scheme, host, port, GWAPI_PATH).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Authorization", authorization);
            rsRequest request = new rsRequest(REQUEST_ID, userId, SECURITY_TOKEN);
            request.setSessionID(sessionID);
            request.setTransID(TRANSACTION);
            request.setAuthLevel(4);
            request.setParms(new Vector());
            // The body runs from the object stream through the printable hex stream to the writer;
            // the session, transaction and browser type ints precede the request object.
            OutputStreamWriter body = new OutputStreamWriter(http.getOutputStream());
            rsOutputStreamPrintableHex hex = new rsOutputStreamPrintableHex(body);
            ObjectOutputStream out = new ObjectOutputStream(hex);
            out.writeInt(sessionID);
            out.writeInt(TRANSACTION);
            out.writeInt(BROWSER_TYPE);
            out.writeObject(request);
            // Both streams are flushed before the newline and close, so every hex character
            // reaches the connection ahead of them.
            out.flush();
            hex.flush();
            body.write("\n");
            body.close();
            rc = http.getResponseCode();
            // A 401 on this request gets its own message, auth.notConfigurer, apart from badUIDPWD
            // at sign-on.
            if (rc == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw failure(mw, "VSExpert.auth.notConfigurer", new Object[] {userId, name, host});
            if (rc != HttpURLConnection.HTTP_OK)
                throw failure(mw, "VSExpert.bad.HTTPresponse", new Object[] {String.valueOf(rc), name, host});
            mw.trace("VSExpert.GWAPI.info", new Object[] {new Integer(http.getContentLength())});
            ObjectInputStream reply = new ObjectInputStream(http.getInputStream());
            // The reply header holds three ints; the first two are skipped, and the object is read
            // only when the third, the status, is 0.
            reply.readInt();
            reply.readInt();
            int status = reply.readInt();
            mw.trace("VSExpert.GWAPI.status", new Object[] {new Integer(status)});
            Object response = status == 0 ? reply.readObject() : null;
            reply.close();
            // The reply must be an rsResponse carrying an rsSeascape; otherwise the message names
            // the response's code when there is a response, or the status when there is none.
            if (!(response instanceof rsResponse) || !(((rsResponse) response).info() instanceof rsSeascape))
                throw failure(mw, "VSExpert.GWAPI.error", new Object[] {new Integer(response instanceof rsResponse
                    ? ((rsResponse) response).responseCode() : status)});
            int code = ((rsResponse) response).responseCode();
            // Only response codes 0, 8 and 999 are accepted.
            if (code != 0 && code != 8 && code != 999)
                throw failure(mw, "VSExpert.badrespcode", new Object[] {new Integer(code)});
            mw.writeMsg("VSExpert.collected", new Object[] {serial, host});
            mw.traceExit(VSXACDataCollectionTask.class.getName() + ".getSeascape");
            return (rsSeascape) ((rsResponse) response).info();
        } catch (Exception e) {
            CollectionFailure f;
            if (e instanceof CollectionFailure) {
                f = (CollectionFailure) e;
            } else {
                VSXUtil.logException(e, mw);
                f = failure(mw, "VSExpert.server.error", new Object[] {host});
            }
            mw.writeMsg("VSExpert.actions.failed", new Object[] {name});
            throw f;
        }
    }

    /** A failure of a collection step whose message has been written to the log. */
    static class CollectionFailure extends Exception {
        CollectionFailure(String message) {
            super(message);
        }
    }

    /**
     * Writes the message and returns the exception rather than throwing it, so callers write throw
     * failure(...) and the compiler sees the branch end.
     */
    private static CollectionFailure failure(MessageWriter mw, String key, Object[] args) {
        mw.writeMsg(key, args);
        return new CollectionFailure(mw.format(key, args));
    }
}
