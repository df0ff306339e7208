/*
 * Serves the node group pages: it reads NGfunc and the trimmed group name, checks whether the
 * group is in CNGRP, then adds, edits, saves or removes it, commits, and fills the reply with the
 * list page unless the edit page was chosen. A save rewrites all CNGRH rows of the group from the
 * checked members. After a change that did not fail on the database, every registered discovery
 * helper gets nodeGroupChange. The message and a severity, 3 for an error and 0 otherwise, go to
 * the context.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.DiscoveryHelper;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * CORENodeGroup ("Define Node Groups"): groups of discovered nodes. The
 * groups are in CNGRP; a node's membership is a CNGRH row (node, group),
 * stamped with the node's latest discovery run, which each discovery run
 * carries forward. NGfunc is NGstart (list), NGadd (group, desc), NGedit
 * (group), NGsave (group, desc, count, node&lt;i&gt;, member&lt;i&gt;) or NGremove (group).
 */
public class NodeGroupRequestProc implements RequestProcessor {

   static final String LIST_JSP = "/StorWatch/Apps/Core/template/NodeGroups.jsp";
   static final String EDIT_JSP = "/StorWatch/Apps/Core/template/NodeGroupEdit.jsp";

   public Properties serviceRequest(Context ctx, Properties parms) {
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         ctx.getBUILocale(), "CORE", DefineMgmtScopeRequestProc.BUNDLE);
      mw.traceEntry("NodeGroupRequestProc.serviceRequest");
      // A request without NGfunc is treated as NGstart and only lists the groups.
      String func = parms.getProperty("NGfunc", "NGstart");
      String group = parms.getProperty("group", "").trim();
      Properties rp = new Properties();
      String message = null;
      boolean error = false;
      boolean changed = false;
      Database db = null;
      try {
         db = APIFactory.getDatabase(false);
         // The existence check runs for every function, even NGstart with an empty name; it gates
         // every function except NGadd and NGstart.
         boolean exists = db.dbQuery(v("CNGRP"), v("I_NODE_GROUP"), v("I_NODE_GROUP"), null, v(group)).size() > 0;
         if (func.equals("NGadd")) {
            // The trimmed name must be 1 to 64 characters; for example "   " trims to "" and gives
            // NodeGroup.noName.
            if (group.length() == 0 || group.length() > 64) {
               message = mw.format("NodeGroup.noName");
            } else if (exists) {
               message = mw.format("NodeGroup.exists", new Object[] {group});
            } else {
               Vector vals = v(group);
               vals.addElement(parms.getProperty("desc", "").trim());
               db.dbInsert("CNGRP", v("I_NODE_GROUP", "X_DESCRIPTION"), vals);
               message = mw.format("NodeGroup.added", new Object[] {group});
               changed = true;
            }
            // error is true exactly when the add was refused, since changed is set only on a
            // successful insert.
            error = !changed;
         } else if (!func.equals("NGstart") && !exists) {
            message = mw.format("NodeGroup.missing", new Object[] {group});
            error = true;
         } else if (func.equals("NGedit")) {
            edit(group, rp, db);
         } else if (func.equals("NGsave")) {
            db.dbUpdate("CNGRP", v("X_DESCRIPTION"), v(parms.getProperty("desc", "").trim()),
                        v("I_NODE_GROUP"), null, v(group));
            // All rows of the group are deleted first, so an unchecked node loses its membership
            // whatever run its row was stamped with.
            db.dbDelete("CNGRH", v("I_NODE_GROUP"), null, v(group));
            int count = Integer.parseInt(parms.getProperty("count", "0"));
            for (int i = 0; i < count; i++) {
               // Only indexes whose member parameter is present count; with count 3 and only
               // member0 and member2 sent, the nodes from node0 and node2 are added.
               if (parms.getProperty("member" + i) == null)
                  continue;
               Integer node = new Integer(parms.getProperty("node" + i));
               // The row is stamped with the node's latest run in CSRVH; a node with no CSRVH row
               // gets a null maximum, stored as 0.
               Vector max = db.dbQuery(v("CSRVH"), v("MAX(I_SCHH_TASK_SEQ)"), v("I_NODE_ENTITY"), null, v(node));
               Object seq = ((Vector) max.elementAt(0)).elementAt(0);
               Vector vals = v(node);
               vals.addElement(seq == null ? new Integer(0) : seq);
               vals.addElement(group);
               db.dbInsert("CNGRH", v("I_NODE_ENTITY", "I_SCHH_TASK_SEQ", "I_NODE_GROUP"), vals);
            }
            message = mw.format("NodeGroup.changed", new Object[] {group});
            changed = true;
         } else if (func.equals("NGremove")) {
            // Memberships are deleted before the group row itself.
            db.dbDelete("CNGRH", v("I_NODE_GROUP"), null, v(group));
            db.dbDelete("CNGRP", v("I_NODE_GROUP"), null, v(group));
            message = mw.format("NodeGroup.removed", new Object[] {group});
            changed = true;
         }
         // The commit runs for every branch, also for NGstart and refused requests that wrote
         // nothing.
         db.dbCommit(true);
         // Only edit sets JSPname to EDIT_JSP, so every other path ends on the list page.
         if (rp.get("JSPname") == null)
            list(rp, db);
      } catch (DBException e) {
         mw.traceException(e);
         message = mw.format("MgmtScope.DBException", new Object[] {e.getMessage()});
         error = true;
         // changed is reset so no helper is notified, and the list page is shown without its
         // groups because list never ran.
         changed = false;
         rp.put("JSPname", LIST_JSP);
      } finally {
         if (db != null)
            db.dbDrop();
      }
      // Helpers are notified only after the database has been dropped.
      if (changed) {
         DiscoveryHelper[] helpers = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getDiscoveryHelpers();
         for (int i = 0; i < helpers.length; i++)
            helpers[i].nodeGroupChange();
      }
      if (message != null) {
         ctx.setAttr("HA_Message", message);
         ctx.setAttr("HA_Severity", error ? "3" : "0");
      }
      mw.traceExit("NodeGroupRequestProc.serviceRequest");
      return rp;
   }

   /** The groups as String[] name, description, member addresses. */
   void list(Properties rp, Database db) throws DBException {
      Hashtable addrs = addresses(db);
      Vector groups = new Vector();
      Vector rows = db.dbQuery(v("CNGRP"), v("I_NODE_GROUP", "X_DESCRIPTION"), "ORDER BY I_NODE_GROUP");
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         Vector members = members((String) row.elementAt(0), db);
         StringBuffer sb = new StringBuffer();
         for (int j = 0; j < members.size(); j++)
            sb.append(j > 0 ? ", " : "").append(addrs.get(members.elementAt(j)));
         groups.addElement(new String[] {(String) row.elementAt(0), (String) row.elementAt(1), sb.toString()});
      }
      rp.put("groups", groups);
      rp.put("JSPname", LIST_JSP);
   }

   /** The group and every discovered node as String[] entity, address, "Y" if a member. */
   void edit(String group, Properties rp, Database db) throws DBException {
      Vector members = members(group, db);
      Vector nodes = new Vector();
      Vector rows = db.dbQuery(v("CNODE"), v("I_NODE_ENTITY", "I_IP_ADDR"), "ORDER BY I_IP_ADDR");
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         // The membership test compares the entity from CNODE with the entities read from CNGRH,
         // so the two must be equal objects of the same type.
         nodes.addElement(new String[] {row.elementAt(0).toString(), (String) row.elementAt(1),
                                        members.contains(row.elementAt(0)) ? "Y" : "N"});
      }
      Vector desc = db.dbQuery(v("CNGRP"), v("X_DESCRIPTION"), v("I_NODE_GROUP"), null, v(group));
      rp.put("group", group);
      // edit runs only for an existing group, so the query has at least one row; String.valueOf
      // turns the description into a String.
      rp.put("desc", String.valueOf(((Vector) desc.elementAt(0)).elementAt(0)));
      rp.put("nodes", nodes);
      rp.put("JSPname", EDIT_JSP);
   }

   /**
    * The distinct node entities of the group, in the order the query returns them.
    */
   static Vector members(String group, Database db) throws DBException {
      Vector members = new Vector();
      Vector rows = db.dbQuery(v("CNGRH"), v("I_NODE_ENTITY"), v("I_NODE_GROUP"), null, v(group));
      for (int i = 0; i < rows.size(); i++) {
         Object node = ((Vector) rows.elementAt(i)).elementAt(0);
         if (!members.contains(node))
            members.addElement(node);
      }
      return members;
   }

   /**
    * Maps each node entity to its IP address; if an entity appears twice, the later row wins.
    */
   static Hashtable addresses(Database db) throws DBException {
      Hashtable addrs = new Hashtable();
      Vector rows = db.dbQuery(v("CNODE"), v("I_NODE_ENTITY", "I_IP_ADDR"));
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         addrs.put(row.elementAt(0), row.elementAt(1));
      }
      return addrs;
   }

   static Vector v(Object... items) {
      return DefineMgmtScopeRequestProc.v(items);
   }
}
