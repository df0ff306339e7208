package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The storage servers of the data-collection schedules: the server list page
 * of the schedule panels, the check of the servers chosen on it, and the
 * schedule's servers in VSCHT (one row per server, with the cluster to
 * collect from) with their user id and password in VCLUA and their nickname
 * in VMPDX. Writes are left uncommitted for the caller, who ends them with
 * VSXDDBCommit.
 */
public class VSXDataCollection {

   static final String MESSAGES = "COM.ibm.storage.storwatch.vsx.resources.UIVSXMessages";
   static final String LIST_PAGE = "/StorWatch/Apps/Vsx/template/VSXDServerList.jsp";

   /** The keys of one server entry, numbered from 1 in the parameters. */
   static final String[] ENTRY = {"server", "ipaddr", "vsmidx", "cluster", "nickname", "userid"};
   /** The keys the server list page hands back to its processor. */
   static final String[] PASSED = {"reqtype", "backpanel", "panel", "subpanel", "taskid", "subject", "creator", "type"};

   private MessageWriter mw;

   public VSXDataCollection() {
      mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "VSSX", MESSAGES);
   }

   /**
    * The server list page: every storage server known from discovery, with
    * the servers of the schedule (parameters task/taskid, creator, type), or
    * the servers chosen before (navigate=back), selected.
    * @return numservers, message, severity, the entries and JSPname; numservers
    *    is 0 when no storage server is known
    */
   public Properties VSXDDisplayServerList(Properties parms, Context ctx) {
      mw.traceEntry("VSXDataCollection.VSXDDisplayServerList");
      // Only the PASSED keys are copied, so the entries of the request are not carried into the
      // reply.
      Properties rp = passOn(parms);
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // the servers chosen before: vsmidx -> its entry number in parms
         Hashtable chosen = new Hashtable();
         Hashtable clusters = new Hashtable();
         // Coming back from a later step, the choices come from the parameters. Otherwise, for an
         // existing schedule (type given), they come from VSCHT. A new schedule starts with none
         // chosen.
         if (parms.getProperty("navigate", "").equals("back")) {
            int n = Integer.parseInt(parms.getProperty("numselected", "0"));
            for (int i = 1; i <= n; i++) {
               // The entry number is kept so the nickname and user id typed for the entry can be
               // restored below.
               chosen.put(parms.getProperty("vsmidx" + i), new Integer(i));
               clusters.put(parms.getProperty("vsmidx" + i), parms.getProperty("cluster" + i));
            }
         } else if (parms.getProperty("type") != null) {
            Vector rows = db.dbQuery(v("VSCHT"), v("I_VSM_IDX", "I_CLU_NO"),
               v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE"), null, scheduleKey(parms));
            for (int i = 0; i < rows.size(); i++) {
               Vector row = (Vector) rows.elementAt(i);
               // Entry number 0 marks a server chosen in the database: it is selected but keeps
               // the stored nickname and user id.
               chosen.put(str(row.elementAt(0)), new Integer(0));
               clusters.put(str(row.elementAt(0)), str(row.elementAt(1)));
            }
         }

         Vector servers = readServers(db, clusters);
         for (int i = 0; i < servers.size(); i++) {
            String[] s = (String[]) servers.elementAt(i);
            // Entries are renumbered from 1 in the order of readServers, not of the earlier page,
            // hence the map from vsmidx to the old number.
            String k = Integer.toString(i + 1);
            for (int j = 0; j < ENTRY.length; j++)
               rp.put(ENTRY[j] + k, s[j]);
            // s[2] is the vsmidx, following the order of ENTRY.
            Integer n = (Integer) chosen.get(s[2]);
            rp.put("selected" + k, n == null ? "" : "Y");
            // entries chosen before keep what was entered for them
            if (n != null && n.intValue() > 0) {
               rp.put("nickname" + k, parms.getProperty("nickname" + n, s[4]));
               rp.put("userid" + k, parms.getProperty("userid" + n, s[5]));
            }
         }
         rp.put("numservers", Integer.toString(servers.size()));
         if (servers.size() == 0) {
            rp.put("message", mw.format("VSXDataCollection.NoServers"));
            rp.put("severity", "3");
         } else {
            rp.put("message", mw.format("UIVSXCommon.Ready"));
            rp.put("severity", "0");
         }
      } catch (DBException e) {
         VSXUtil.logException(e, mw);
         // On a database error the page shows no servers, with the error at severity 4.
         rp.put("numservers", "0");
         rp.put("message", mw.format("VSXDataCollection.DBError", new Object[] {e.getMessage()}));
         rp.put("severity", "4");
      } finally {
         if (db != null)
            db.dbDrop();
      }
      rp.put("JSPname", LIST_PAGE);
      mw.traceExit("VSXDataCollection.VSXDDisplayServerList");
      return rp;
   }

   /**
    * Checks the servers chosen on the server list page (select<n> set): at
    * least one, each with a user id, and a password equal to its verified
    * password, or a password stored before.
    * @return nextStepValue=Next with numselected and the chosen entries
    *    (server, ipaddr, vsmidx, cluster, nickname, userid, password, verify);
    *    otherwise the server list page again with the message
    */
   public Properties VSXDVerifyServerList(Properties parms, Context ctx) {
      mw.traceEntry("VSXDataCollection.VSXDVerifyServerList");
      Properties rp = passOn(parms);
      int numservers = Integer.parseInt(parms.getProperty("numservers", "0"));
      String message = null;
      int numselected = 0;
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         // The loop ends at the first faulty server, once message is set.
         for (int i = 1; i <= numservers && message == null; i++) {
            if (parms.getProperty("select" + i) == null)
               continue;
            Object[] server = {parms.getProperty("server" + i, "")};
            String password = parms.getProperty("password" + i, "");
            // Checks run in order: user id, then password against verify, then a stored password
            // when none was typed.
            if (parms.getProperty("userid" + i, "").trim().length() == 0)
               message = mw.format("VSXDataCollection.NoUserid", server);
            else if (!password.equals(parms.getProperty("verify" + i, "")))
               message = mw.format("VSXDataCollection.PasswordMismatch", server);
            else if (password.length() == 0 && !hasPassword(db, parms.getProperty("vsmidx" + i), parms.getProperty("cluster" + i)))
               message = mw.format("VSXDataCollection.NoPassword", server);
            // The faulty entry is still copied, but the whole result is replaced below when a
            // message is set.
            numselected++;
            // Chosen entries are renumbered from 1 without gaps; for example, select2 and select5
            // become entries 1 and 2.
            String k = Integer.toString(numselected);
            for (int j = 0; j < ENTRY.length; j++)
               rp.put(ENTRY[j] + k, parms.getProperty(ENTRY[j] + i, "").trim());
            rp.put("password" + k, password);
            rp.put("verify" + k, parms.getProperty("verify" + i, ""));
         }
         if (message == null && numselected == 0)
            message = mw.format("VSXDataCollection.NoneSelected");
      } catch (Exception e) {
         // Exception, not only DBException, so a non-numeric vsmidx or cluster in hasPassword also
         // ends in the error message.
         VSXUtil.logException(e, mw);
         message = mw.format("VSXDataCollection.DBError", new Object[] {e.getMessage()});
      } finally {
         if (db != null)
            db.dbDrop();
      }

      if (message == null) {
         rp.put("numselected", Integer.toString(numselected));
         rp.put("numservers", Integer.toString(numservers));
         rp.put("nextStepValue", "Next");
      } else {
         // the list again, as it was entered
         rp = passOn(parms);
         for (int i = 1; i <= numservers; i++) {
            for (int j = 0; j < ENTRY.length; j++)
               rp.put(ENTRY[j] + i, parms.getProperty(ENTRY[j] + i, ""));
            rp.put("selected" + i, parms.getProperty("select" + i) == null ? "" : "Y");
         }
         rp.put("numservers", Integer.toString(numservers));
         rp.put("message", message);
         rp.put("severity", "3");
         rp.put("nextStepValue", "");
         rp.put("JSPname", LIST_PAGE);
      }
      mw.traceExit("VSXDataCollection.VSXDVerifyServerList");
      return rp;
   }

   /**
    * The servers of the schedule (parameters task, creator, type).
    * @return numselected and the entries, with empty password and verify
    */
   public Properties VSXDViewServers(Properties parms, Context ctx) {
      mw.traceEntry("VSXDataCollection.VSXDViewServers");
      Properties rp = new Properties();
      int n = 0;
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         Vector rows = db.dbQuery(v("VSCHT"), v("I_VSM_IDX", "I_CLU_NO"),
            v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE"), null, scheduleKey(parms));
         Hashtable clusters = new Hashtable();
         for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.elementAt(i);
            clusters.put(str(row.elementAt(0)), str(row.elementAt(1)));
         }
         Vector servers = readServers(db, clusters);
         for (int i = 0; i < servers.size(); i++) {
            String[] s = (String[]) servers.elementAt(i);
            // readServers lists every known server; only those of the schedule are kept,
            // renumbered from 1.
            if (clusters.get(s[2]) == null)
               continue;
            String k = Integer.toString(++n);
            for (int j = 0; j < ENTRY.length; j++)
               rp.put(ENTRY[j] + k, s[j]);
            // Stored passwords are never returned; an empty password on update keeps the stored
            // one.
            rp.put("password" + k, "");
            rp.put("verify" + k, "");
         }
      } catch (DBException e) {
         VSXUtil.logException(e, mw);
         mw.writeMsg("VSXDataCollection.DBError", new Object[] {e.getMessage()});
      } finally {
         if (db != null)
            db.dbDrop();
      }
      rp.put("numselected", Integer.toString(n));
      mw.traceExit("VSXDataCollection.VSXDViewServers");
      return rp;
   }

   /**
    * Replaces the servers of the schedule (task, creator, type) in VSCHT by
    * the numselected entries, and stores each server's user id and password
    * (encrypted; an empty password keeps the stored one) in VCLUA and its
    * nickname in VMPDX.
    * @return the database with the uncommitted changes, or null when nothing
    *    was changed (no server, or a database error)
    */
   public Database VSXDUpdateServerTable(Properties parms, Context ctx) {
      mw.traceEntry("VSXDataCollection.VSXDUpdateServerTable");
      int n = Integer.parseInt(parms.getProperty("numselected", "0"));
      // Returns before the database is opened, so an empty selection leaves the schedule's VSCHT
      // rows as they are.
      if (n == 0) {
         mw.writeMsg("VSXDataCollection.NoneSelected");
         mw.traceExit("VSXDataCollection.VSXDUpdateServerTable");
         return null;
      }
      Database db = null;
      try {
         EncryptionAPI enc = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
         db = APIFactory.getDatabase(false);
         Vector key = scheduleKey(parms);
         // All rows of the schedule are deleted first, so the insert below replaces them and
         // servers dropped from the selection vanish.
         db.dbDelete("VSCHT", v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE"), null, key);
         for (int i = 1; i <= n; i++) {
            Integer vsm = Integer.valueOf(parms.getProperty("vsmidx" + i).trim());
            // The key columns followed by vsmidx and cluster, in the column order of the insert.
            Vector row = new Vector(key);
            row.addElement(vsm);
            row.addElement(Integer.valueOf(parms.getProperty("cluster" + i).trim()));
            db.dbInsert("VSCHT", v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE", "I_VSM_IDX", "I_CLU_NO"), row);

            Vector cols = v("I_CLU_USERID64");
            Vector vals = v(parms.getProperty("userid" + i, "").trim());
            String password = parms.getProperty("password" + i, "");
            // An empty password leaves I_CLU_PASSWORD out of the update, so the stored one stays.
            if (password.length() > 0) {
               cols.addElement("I_CLU_PASSWORD");
               vals.addElement(enc.base64Encode(enc.encrypt(password)));
            }
            // Updates every VCLUA row of the server, whatever its cluster.
            db.dbUpdate("VCLUA", cols, vals, v("I_VSM_IDX"), null, v(vsm));

            String nickname = parms.getProperty("nickname" + i, "").trim();
            // An empty nickname is stored as null.
            db.dbUpdate("VMPDX", v("I_SHORT_NAME"), v(nickname.length() == 0 ? null : nickname),
                        v("I_VSM_IDX"), null, v(vsm));
         }
      } catch (Exception e) {
         VSXUtil.logException(e, mw);
         mw.writeMsg("VSXDataCollection.DBError", new Object[] {e.getMessage()});
         // The database is released here and null returned, so the caller has nothing to commit.
         if (db != null)
            db.dbDrop();
         db = null;
      }
      mw.traceExit("VSXDataCollection.VSXDUpdateServerTable");
      return db;
   }

   /**
    * Removes the servers of the schedule (task, creator, type) from VSCHT.
    * @return the database with the uncommitted change, or null on a database error
    */
   public Database VSXDDeleteServers(Properties parms, Context ctx) {
      mw.traceEntry("VSXDataCollection.VSXDDeleteServers");
      Database db = null;
      try {
         db = APIFactory.getDatabase(false);
         db.dbDelete("VSCHT", v("I_SCHD_TASK", "I_USER", "C_SCHD_TASK_TYPE"), null, scheduleKey(parms));
      } catch (DBException e) {
         VSXUtil.logException(e, mw);
         mw.writeMsg("VSXDataCollection.DBError", new Object[] {e.getMessage()});
         if (db != null)
            db.dbDrop();
         db = null;
      }
      mw.traceExit("VSXDataCollection.VSXDDeleteServers");
      return db;
   }

   /** Commits or rolls back the changes and releases the database. */
   public void VSXDDBCommit(Database db, boolean commit, Context ctx) {
      mw.traceEntry("VSXDataCollection.VSXDDBCommit");
      try {
         db.dbCommit(commit);
      } catch (DBException e) {
         VSXUtil.logException(e, mw);
         mw.writeMsg("VSXDataCollection.DBError", new Object[] {e.getMessage()});
      } finally {
         // Released even when the commit fails; db must not be used after this call.
         db.dbDrop();
      }
      mw.traceExit("VSXDataCollection.VSXDDBCommit");
   }

   /**
    * One entry {serial, ip, vsmidx, cluster, nickname, userid} (as ENTRY) per storage
    * server of VMPDX that has a cluster in VCLUA, in the order of the index.
    * The cluster is the one given for the server in clusters, or else its
    * lowest; of its VCLUA rows the newest counts.
    */
   private Vector readServers(Database db, Hashtable clusters) throws DBException {
      Vector vsms = db.dbQuery(v("VMPDX"), v("I_VSM_IDX", "I_VSM_SN", "I_SHORT_NAME"), "ORDER BY I_VSM_IDX");
      // This order makes the first row of a server its lowest cluster, and within a cluster its
      // newest row (highest I_TASK_SEQ_FIRST).
      Vector clus = db.dbQuery(v("VCLUA"), v("I_VSM_IDX", "I_CLU_NO", "I_CLU_IP", "I_CLU_USERID64"),
                               "ORDER BY I_VSM_IDX, I_CLU_NO, I_TASK_SEQ_FIRST DESC");
      Hashtable cluster = new Hashtable();
      for (int i = 0; i < clus.size(); i++) {
         Vector row = (Vector) clus.elementAt(i);
         String vsm = str(row.elementAt(0));
         Vector had = (Vector) cluster.get(vsm);
         // The server's first row is taken. It is replaced once, by the first (newest) row of the
         // requested cluster, and never after. For example, with cluster 2 requested and rows for
         // cluster 1, cluster 2 newest and cluster 2 older, the newest cluster 2 row ends up kept.
         if (had == null || (str(row.elementAt(1)).equals(clusters.get(vsm))
                             && !str(had.elementAt(1)).equals(clusters.get(vsm))))
            cluster.put(vsm, row);
      }
      Vector servers = new Vector();
      for (int i = 0; i < vsms.size(); i++) {
         Vector vsm = (Vector) vsms.elementAt(i);
         Vector clu = (Vector) cluster.get(str(vsm.elementAt(0)));
         // Servers without any VCLUA row are left out.
         if (clu != null)
            servers.addElement(new String[] {str(vsm.elementAt(1)), str(clu.elementAt(2)), str(vsm.elementAt(0)),
                                             str(clu.elementAt(1)), str(vsm.elementAt(2)), str(clu.elementAt(3))});
      }
      return servers;
   }

   /** Whether VCLUA holds a password for the cluster of the storage server. */
   private boolean hasPassword(Database db, String vsmidx, String cluster) throws DBException {
      Vector rows = db.dbQuery(v("VCLUA"), v("I_CLU_PASSWORD"), v("I_VSM_IDX", "I_CLU_NO"), null,
                               v(Integer.valueOf(vsmidx.trim()), Integer.valueOf(cluster.trim())));
      // A null password reads as empty through str and counts as none.
      for (int i = 0; i < rows.size(); i++)
         if (str(((Vector) rows.elementAt(i)).elementAt(0)).length() > 0)
            return true;
      return false;
   }

   /** The schedule's task, creator and type (parameters task or taskid, creator, type). */
   private static Vector scheduleKey(Properties parms) {
      // task wins over taskid when both are given.
      return v(parms.getProperty("task", parms.getProperty("taskid", "")).trim(),
               parms.getProperty("creator", "").trim(), parms.getProperty("type", "").trim());
   }

   /** The keys the page hands back, from the parameters. */
   private static Properties passOn(Properties parms) {
      Properties rp = new Properties();
      for (int i = 0; i < PASSED.length; i++)
         if (parms.getProperty(PASSED[i]) != null)
            rp.put(PASSED[i], parms.getProperty(PASSED[i]));
      return rp;
   }

   private static String str(Object o) {
      // Database values come back trimmed, and null comes back as empty.
      return o == null ? "" : o.toString().trim();
   }

   private static Vector v(Object a) {
      Vector v = new Vector();
      v.addElement(a);
      return v;
   }

   private static Vector v(Object a, Object b) {
      Vector v = v(a);
      v.addElement(b);
      return v;
   }

   private static Vector v(Object a, Object b, Object c) {
      Vector v = v(a, b);
      v.addElement(c);
      return v;
   }

   private static Vector v(Object a, Object b, Object c, Object d) {
      Vector v = v(a, b, c);
      v.addElement(d);
      return v;
   }

   private static Vector v(Object a, Object b, Object c, Object d, Object e) {
      Vector v = v(a, b, c, d);
      v.addElement(e);
      return v;
   }
}
