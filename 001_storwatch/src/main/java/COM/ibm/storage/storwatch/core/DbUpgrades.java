/*
 * Drives upgrades of one component's database level, which is stored as the X_CFG_DATA value of
 * the CSWCS row keyed 'db.<component>.level'. The static upgradeDbAtApplicationInit reads that
 * level, then for each eligible upgrade-id creates a fresh subclass instance and calls init and
 * then perform. init splits the id into version.release and sequence number, then runs the
 * subclass's setup. setup chooses between two paths: a properties script run through
 * Database.executeScript, or programmed steps followed by rewriting the level row and committing.
 * init reads component and performScript after setup returns, so a subclass must set them there.
 */
package COM.ibm.storage.storwatch.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Handles programmed or scripted upgrades of a component application's database.<BR>
 */

public abstract class DbUpgrades {

    private static final String copyright = "(c) Copyright Sample Corporation 2000";

    protected static final int fnctn_NONE = 0;
    protected static final int fnctn_UPDATE_1 = 1;

    /**
     * Filled by init: the full id, the part before the sequence number (left null when the id has
     * no sequence part), and the sequence number, or -1 when it is absent or not numeric.
     */
    protected String upgradeID;
    protected String ver_relID;
    protected int upgradeSeqNum;
    /**
     * Not set in this class; setup must assign it, because the script name, the log path and the
     * level key written by perform are all built from it.
     */
    protected String component;

    /**
     * Set by setup: true sends perform down the script path, false down the programmed path.
     */
    protected boolean performScript = false;
    private String scriptName;

    /**
     * When setup sets this to fnctn_UPDATE_1, the programmed path first runs parm_1 as a database
     * update, before the subclass's own perform.
     */
    protected int programmedUpgrade1 = fnctn_NONE;
    protected String parm_1;

    protected PathNameAPI pn = (PathNameAPI)APIFactory.getAPI("PathNameAPI");

    public DbUpgrades () {};

    /**
     * Returns this so the caller can chain perform. For id "2.1.3", seqNumStart gives 4, so
     * ver_relID becomes "2.1" and upgradeSeqNum becomes 3.
     */
    public DbUpgrades init(String id, MessageWriter mw)
    {
        upgradeID = id;
        int start = seqNumStart(id);
        if (start != -1)
        {
            ver_relID = id.substring(0,start-1);
            try
            {
                upgradeSeqNum = Integer.parseInt(id.substring(start));
            }
            catch (NumberFormatException e)
            {
                // A non-numeric sequence, as in "2.1.x", is logged and marked -1 instead of
                // stopping the upgrade.
                upgradeSeqNum = -1;
                System.err.println(e);
                e.printStackTrace();
            }
        }
        else
            upgradeSeqNum = -1;

        // setup runs after parsing so the subclass can use the parsed fields. The script name is
        // built afterwards because it needs the component that setup assigns.
        setup(mw);
        if (performScript)
            setScriptName(component, upgradeID);
        return this;
    };

    /**
     * Should database processing at application initialization be done for all StorWatch components processed?
     * @return Whether database processing at application initialization should be done.
     */
    static public boolean upgradeDbAtApplicationInit()
    {
        // This no-argument form always reports false; the component-specific overload below is the
        // one that does the work.
        return false;
    }

    /**
     * Upgrade a component's database from its current level through the given upgrade-ids.<BR>
     * @param  Name of this applications component.
     * @param  The upgrade-ids to process.
     * @param  Class which upgrades this component's database.
     * @return Whether any upgrades have successfully been performed.
     */
    static protected boolean upgradeDbAtApplicationInit (String componentName, String[] upgradeIDs, Class upgrades)
    {
        boolean gotOneUpgrade = false;
        PathNameAPI pathName = (PathNameAPI)APIFactory.getAPI("PathNameAPI");
        Locale locale = APIFactory.getInstalledLocale();
        MessagesAPI messApi = (MessagesAPI)APIFactory.getAPI("MessagesAPI");
        MessageWriter mw = messApi.createMessageWriter(locale, "CORE", "COM.ibm.storage.storwatch.core.resources.CoreMessages");
        mw.traceEntry("DbUpgrades.upgradeDbAtApplicationInit");

        // forLocation names the config table; actionName and locationName track the current step,
        // so the DBException message says what was being done when it failed.
        String forLocation = "CSWCS";
        String locationName = "";
        String actionName = "get Database";
        Database db = null;
        try{
            db = APIFactory.getDatabase(false);
            db.setMessageWriter(mw);

            actionName = "dbQuery";
            locationName = forLocation;
            Vector tables = new Vector(1);
            tables.addElement(forLocation);
            Vector columns = new Vector(1);
            columns.addElement("X_CFG_DATA");
            String whereClause =
                new StringBuffer("where I_CFG_KEY = 'db.").
                  append(componentName).append(".level'").toString();
            // Each row of the response is a Vector of column values, and only the first column of
            // the first row, the stored level, is used. With no row, no level is known and nothing
            // is upgraded.
            Vector rsp = db.dbQuery(tables, columns, whereClause);

            String curDBlevel = "";
            if ((rsp != null) && (rsp.size() > 0)){
                Vector values = (Vector)rsp.elementAt(0);
                if ((values != null) && (values.size() > 0)) {
                    curDBlevel = (String)values.elementAt(0);
                    mw.trace("UpgradeDB.gotCurDBlevel", new Object[]{curDBlevel, componentName});
                    // Ids are processed in array order, and null entries are skipped. curDBlevel
                    // moves to each id that succeeds, so later ids are compared against the new
                    // level.
                    for (int i=0; i<upgradeIDs.length; i++) {
                        if ((upgradeIDs[i] != null)
                          && (SWUtil.compareVersion(curDBlevel, upgradeIDs[i]) == 2) ) {
                            System.out.println("DbUpgrades: Will upgrade the "+componentName+" database tables from version: "+curDBlevel+" to version: "+upgradeIDs[i]);
                            Object[] args = new Object[]{upgradeIDs[i], componentName};
                            // A fresh instance per id keeps parsed and setup state from carrying
                            // over between upgrades. The class needs an accessible no-argument
                            // constructor; a failure to create or cast the instance lands in the
                            // generic Exception handler, which ends the loop.
                            if (((DbUpgrades)upgrades.newInstance()).init(upgradeIDs[i], mw).perform(db, mw)){
                                curDBlevel = upgradeIDs[i];
                                gotOneUpgrade = true;
                                mw.writeMsg("UpgradeDB.UpgradeSuccess", args);
                            } else
                                mw.writeMsg("UpgradeDB.UpgradeError", args);
                            // After a failed attempt curDBlevel is unchanged and still compares as
                            // 2 against this id, so the loop stops rather than trying later ids
                            // from a level that was never reached.
                            if (SWUtil.compareVersion(curDBlevel, upgradeIDs[i]) == 2)
                                break;
                        }
                    }
                }
            }
       }
       catch(DBException ex)
       {
            ex.printStackTrace();
            mw.writeMsg("UpgradeDB.DBException", new Object[]{actionName, locationName, componentName});
            mw.writeException(ex);
       }
       catch(Exception ex)
       {
            ex.printStackTrace();
            mw.writeException(ex);
       }
       finally{
            // The database handle is dropped on every exit path, including after either exception
            // handler.
            if(db != null)
                db.dbDrop();
       }

       mw.traceExit("DbUpgrades.upgradeDbAtApplicationInit");
       return gotOneUpgrade;
    }

    /* Each component which uses this feature to maintain its application database,
     * perhaps from multiple levels, to up to the latest database level for that
     * application, should subclass the DbUpgrades.
     */
    protected abstract void setup(MessageWriter mw);

    /**
     * Perform database processing for a component invoked by perform(Database, MessageWriter).<BR>
     * @param db             Database API to use.
     * @param ver_relID      Version.Release ID for this invocation.
     * @param upgradeSeqNum  Upgrade sequence ID within this Version.Release.
     * @param mw             Message Writer to use.
     */
    protected abstract void perform(Database db, String ver_relID, int upgradeSeqNum, MessageWriter mw) throws DBException;

    /**
     * Perform, for a component, database processing using either a script or programmed code.<BR>
     * @param db             Database API to use.
     * @param mw             Message Writer to use.
     * @return               Whether database was updated successfully.
     */
    public boolean perform (Database db, MessageWriter mw) throws DBException {
        int errs = 0, changes = 0;
        boolean success = false;
        // Only the programmed path writes the level row. With a script, the return value reflects
        // executeScript alone.
        if (performScript) {
            char slash = pn.fileSeparator();
            StringWriter str = null;
            String command = "alter";
            String tables = "*";
            String logFile =
                new StringBuffer("output/logs/").
                  append(component).
                    append("UpgradeTables.log").toString();
            String outParms = "";
            // The result is <home>/Apps/<component>/output/logs/<component>UpgradeTables.log.
            // Forward slashes, including those inside logFile, are converted when the platform
            // separator differs.
            String logFileName =
                new StringBuffer(String.valueOf(pn.getHomePath())).
                  append(slash).append("Apps").append(slash).
                    append(component).append(slash).
                      append(logFile).toString();
            if (slash != '/')
                logFileName = logFileName.replace('/', slash);

            boolean completedOK = false;
            File scriptFile = new File(scriptName);
            if (scriptFile.exists()) {
                mw.writeMsg("UpgradeDB.UpgradeScriptName", new Object[]{scriptFile.getAbsolutePath()});
                try{
                    InputStream stream = new FileInputStream(scriptFile);
                    Properties props = new Properties();
                    props.load(stream);
                    stream.close();
                    str = new StringWriter();
                    // The fixed "alter" command over tables "*" is run with the script's
                    // properties. Its output is captured in str and then sent to the console, the
                    // message writer and the log file.
                    completedOK = db.executeScript(command, props, new PrintWriter(str), tables);
                }
                catch(IOException ex) {
                    mw.writeException(ex);
                }
                if (completedOK) {
                    success = true;
                    System.out.println(
                      new StringBuffer(String.valueOf(component)).
                        append(" database update script successfully completed").toString());
                    mw.writeMsg("UpgradeDB.UpgradeScriptSuccess", new Object[]{logFileName});
                }
                else {
                    System.out.println(new StringBuffer(String.valueOf(component)).
                        append(" database update script completed with errors").toString());
                    mw.writeMsg("UpgradeDB.UpgradeScriptError", new Object[]{logFileName});
                }
                System.out.println(
                  new StringBuffer(String.valueOf(component)).
                    append(" database Upgrade Script output: ").toString());
                System.out.println(str.toString());
                mw.writeMsg("UpgradeDB.UpgradeScriptOutput", new Object[]{str.toString()});
                if(logFileName != null && logFileName.length() > 0) {
                    PrintWriter pw=null;
                    try{
                        String parentPath = (new File(logFileName)).getParent();
                        File parentDir = new File(parentPath);
                        if (!parentDir.exists())
                            parentDir.mkdirs();
                        // The file is opened in append mode, so each run adds a dated section
                        // after earlier ones; missing parent directories are created first.
                        FileOutputStream fos = new FileOutputStream(logFileName, true);
                    pw = new PrintWriter(new OutputStreamWriter(fos));
                    pw.println("-------------------------------------------------------------------------");
                    pw.println(new Date());
                    pw.println("-------------------------------------------------------------------------");
                    pw.println(str.toString());
                    pw.println("");
                    }
                    catch(Exception ex) {
                        mw.writeException(ex);
                    }
                    finally {
                        if(pw != null)
                            pw.close();
                    }
                }

            }
            else
                mw.writeMsg("UpgradeDB.ScriptFileNotFound", new Object[] {scriptName});
        }
        else {
            try {
                // Order matters: the optional update runs first, then the subclass's steps, then
                // the level row, and all of them are committed together by dbCommit(true).
                switch (programmedUpgrade1) {
                    case fnctn_UPDATE_1:
                        db.dbUpdate(parm_1);
                }
                perform(db, ver_relID, upgradeSeqNum, mw);
                String command =
                  new StringBuffer("update ").append("CSWCS")
                    .append(" set X_CFG_DATA = '").append(upgradeID)
                    .append("' where I_CFG_KEY = 'db.").append(component)
                    .append(".level'") .toString();
                db.dbUpdate(command);
                db.dbCommit(true);
                success = true;
            }
            catch (DBException e) {
                // On failure, dbCommit(false) is attempted with its own errors ignored, and the
                // original exception propagates. upgradeDbAtApplicationInit reports it through its
                // DBException handler and stops processing further ids.
                mw.traceException(e);
                e.printStackTrace(System.err);
                try {
                    db.dbCommit(false);
                } catch (Exception ignored){}
                throw e;
            }
        }
        return success;
    }

    /**
     * Get script file for upgrading a component's database.<BR>
     * @return  Name of referenced script file.
     */
    public String getScriptName() {return scriptName;}

    /**
     * Acquire the pathname of the referenced component's script file.<BR>
     * @param  Component name for which the database is to be upgraded.
     */
    public void setScriptName(String component, String upgradeID) {
        // For component "X" and id "2.1.3" the name is
        // <home>/Apps/X/script/XUpgradeTables_2.1.3.properties. The component parameter is used
        // here, not the field.
        File scriptFile = null;
        String tableScript =
            new StringBuffer(String.valueOf(component)).append("UpgradeTables").toString();
        char slash = pn.fileSeparator();
        String scriptPath =
            new StringBuffer(String.valueOf(pn.getHomePath())).
              append(slash).append("Apps").append(slash).append(component).
                append(slash).append("script").append(slash).
                  append(tableScript).toString();
        if (slash != '/')
            scriptPath = scriptPath.replace('/', slash);
        scriptName =
            new StringBuffer(String.valueOf(scriptPath)).
              append("_").append(upgradeID).append(".properties").toString();
    }

    /**
     * Find the start the Sequence Number within an upgrade-id.
     * @param  An upgrade-id, that consists of a Version.Release identifier and a Sequence-Number.
     * @return The index within the upgrade-id of the start of the sequence number.
     */
    private int seqNumStart(String id) {
        // Null gives -1, as does an id without two dots or with nothing after the second dot:
        // "2.1." has length 4, which is below 3+2, so it yields -1.
        if(id == null)
            return -1;
        int next = id.indexOf('.');     // Version.release.sequence
        if (next >= 0)
            next = id.indexOf('.',next+1);
        if ((next != -1) && (id.length() >= next+2))
            next++;                     // index of the sequence number
        else
            next = -1;
        return next;
    }
}
