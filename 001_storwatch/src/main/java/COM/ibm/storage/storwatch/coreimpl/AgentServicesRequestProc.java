/*
 * Serves the page that keeps the custom service types: their codes and display names in CUSRV and
 * their port numbers in CUSPT. serviceRequest picks a branch from ASfunc, writes the rows,
 * commits, and then lists every custom type for the JSP named in the reply. It reports through the
 * HA_Message and HA_Severity context attributes. A removed type is also taken out of the saved
 * management scope by leaveScope, which rebuilds the scope from the remaining type and port rows
 * and the stored IP ranges. Helpers from DefineMgmtScopeRequestProc parse and format port lists
 * and build the Vector arguments for the Database calls.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * COREAgentServices: the custom service types (CUSRV) and their ports (CUSPT),
 * which the management scope offers beside the applications' service types.
 * ASfunc is ASstart (list), ASedit (code), ASadd or ASsave (code, name, ports)
 * or ASremove (code); a removed type also leaves the scope.
 */
public class AgentServicesRequestProc implements RequestProcessor {

   static final String JSP = "/StorWatch/Apps/Core/template/AgentServices.jsp";

   public Properties serviceRequest(Context ctx, Properties parms) {
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         ctx.getBUILocale(), "CORE", DefineMgmtScopeRequestProc.BUNDLE);
      mw.traceEntry("AgentServicesRequestProc.serviceRequest");
      ManagementScopeAPI ms = (ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI");
      // A missing ASfunc, or any value not tested below, runs no branch, so the page only lists
      // the types.
      String func = parms.getProperty("ASfunc", "ASstart");
      String code = parms.getProperty("code", "").trim();
      String name = parms.getProperty("name", "").trim();
      Properties rp = new Properties();
      String message = null;
      // error starts true, and only the successful add, save and remove paths clear it, so any
      // other message is shown as an error.
      boolean error = true;
      boolean removed = false;
      Database db = null;
      try {
         db = APIFactory.getDatabase(false);
         // Looked up for every function; a non-null description from the scope API counts as an
         // existing type code.
         boolean exists = ms.getSTDescription(code, db) != null;
         if (func.equals("ASadd") || func.equals("ASsave")) {
            Vector ports = null;
            boolean adding = func.equals("ASadd");
            try {
               // A bad port leaves ports null, but the message set in the catch makes the chain
               // below skip every write.
               ports = DefineMgmtScopeRequestProc.parsePorts(parms.getProperty("ports", ""));
            } catch (NumberFormatException e) {
               message = mw.format("AgentServices.badPort", new Object[] {e.getMessage()});
            }
            // Empty on purpose: it keeps the badPort message and stops the later checks from
            // replacing it.
            if (message != null) {
            } else if (code.length() == 0 || code.length() > 32 || name.length() == 0) {
               message = mw.format("AgentServices.noName");
            } else if (adding && (exists || isAppType(ms, code))) {
               message = mw.format("AgentServices.exists", new Object[] {code});
            } else if (!adding && !exists) {
               message = mw.format("AgentServices.missing", new Object[] {code});
            } else {
               if (adding)
                  db.dbInsert("CUSRV", v("C_SERVICE_TYPE", "X_DISPLAY_NAME"), v(code, name));
               else
                  db.dbUpdate("CUSRV", v("X_DISPLAY_NAME"), v(name), v("C_SERVICE_TYPE"), null, v(code));
               // The port rows are replaced, not merged: all rows for the code are deleted and the
               // parsed list is inserted. For example, saving with ports "21,22" over stored port
               // 80 leaves only 21 and 22.
               db.dbDelete("CUSPT", v("C_SERVICE_TYPE"), null, v(code));
               for (int i = 0; i < ports.size(); i++)
                  db.dbInsert("CUSPT", v("C_SERVICE_TYPE", "N_PORT"), v(code, ports.elementAt(i)));
               message = mw.format(adding ? "AgentServices.added" : "AgentServices.changed", new Object[] {code});
               error = false;
            }
            // After a refused add or save, the entered values go back to the form. editCode is
            // empty after a failed add and holds the code after a failed save.
            if (error) {
               // the form keeps what the user entered
               rp.put("editCode", adding ? "" : code);
               rp.put("code", code);
               rp.put("name", name);
               rp.put("ports", parms.getProperty("ports", ""));
            }
         } else if (func.equals("ASremove") || func.equals("ASedit")) {
            if (!exists) {
               message = mw.format("AgentServices.missing", new Object[] {code});
            } else if (func.equals("ASedit")) {
               rp.put("editCode", code);
               rp.put("code", code);
               // ASedit fills the form from the stored name and ports and sets no message, so no
               // herald attributes are set.
               rp.put("name", ms.getSTDescription(code, db));
               rp.put("ports", portsOf(code, db));
            } else {
               // The type's port rows are deleted before the type row itself.
               db.dbDelete("CUSPT", v("C_SERVICE_TYPE"), null, v(code));
               db.dbDelete("CUSRV", v("C_SERVICE_TYPE"), null, v(code));
               message = mw.format("AgentServices.removed", new Object[] {code});
               error = false;
               removed = true;
            }
         }
         // Commits on every path, including the read-only ones, before the scope is touched or the
         // list is read.
         db.dbCommit(true);
         // Runs only after the delete is committed, so the type and port rows read by leaveScope
         // no longer contain the removed type.
         if (removed)
            leaveScope(code, ms, db);
         list(rp, db);
      } catch (DBException e) {
         mw.traceException(e);
         message = mw.format("MgmtScope.DBException", new Object[] {e.getMessage()});
         error = true;
      } finally {
         // The handle is dropped on every path, including after a failure.
         if (db != null)
            db.dbDrop();
      }
      // Severity "3" marks an error and "0" success; with no message, neither attribute is set.
      if (message != null) {
         ctx.setAttr("HA_Message", message);
         ctx.setAttr("HA_Severity", error ? "3" : "0");
      }
      rp.put("JSPname", JSP);
      mw.traceExit("AgentServicesRequestProc.serviceRequest");
      return rp;
   }

   /**
    * Exact, case-sensitive match against the application type codes that the scope API gives for
    * the installed locale.
    */
   static boolean isAppType(ManagementScopeAPI ms, String code) {
      String[] codes = ms.codeFromLocale(APIFactory.getInstalledLocale());
      for (int i = 0; i < codes.length; i++)
         if (codes[i].equals(code))
            return true;
      return false;
   }

   /** The custom service types as String[] code, display name, ports. */
   void list(Properties rp, Database db) throws DBException {
      Vector services = new Vector();
      Vector rows = db.dbQuery(v("CUSRV"), v("C_SERVICE_TYPE", "X_DISPLAY_NAME"), "ORDER BY C_SERVICE_TYPE");
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         String code = (String) row.elementAt(0);
         services.addElement(new String[] {code, (String) row.elementAt(1), portsOf(code, db)});
      }
      rp.put("services", services);
   }

   /**
    * Collects the N_PORT values stored for the code and formats them with
    * DefineMgmtScopeRequestProc.portList.
    */
   static String portsOf(String code, Database db) throws DBException {
      Vector ports = new Vector();
      Vector rows = db.dbQuery(v("CUSPT"), v("N_PORT"), v("C_SERVICE_TYPE"), null, v(code));
      for (int i = 0; i < rows.size(); i++)
         ports.addElement(((Vector) rows.elementAt(i)).elementAt(0));
      return DefineMgmtScopeRequestProc.portList(ports);
   }

   /** Saves the scope again without the removed type, when it had ports selected. */
   static void leaveScope(String code, ManagementScopeAPI ms, Database db) throws DBException {
      Vector sty = ms.getSTports(db);
      Hashtable byCode = new Hashtable();
      Vector types = new Vector();
      boolean inScope = false;
      for (int i = 0; i < sty.size(); i++) {
         Vector row = (Vector) sty.elementAt(i);
         String c = ((String) row.elementAt(0)).trim();
         if (c.equals(code)) {
            inScope = true;
            continue;
         }
         ServiceTypeData type = (ServiceTypeData) byCode.get(c);
         if (type == null) {
            type = new ServiceTypeData();
            type.typeCode = c;
            byCode.put(c, type);
            types.addElement(type);
         }
         type.selectedPorts.addElement(row.elementAt(1));
      }
      if (!inScope)
         return;
      // The stored IP address ranges from CSIPA are saved again unchanged, together with the
      // remaining types.
      Vector rows = db.dbQuery(v("CSIPA"), v("I_IP_ADDR"));
      String[] ranges = new String[rows.size()];
      for (int i = 0; i < ranges.length; i++)
         ranges[i] = (String) ((Vector) rows.elementAt(i)).elementAt(0);
      ManagementScopeBean bean = new ManagementScopeBean();
      bean.setIPAddressRanges(ranges);
      ((ManagementScopeImpl) ManagementScopeImpl.getInstance()).updateMgmtScope(bean, types);
   }

   /**
    * Wraps the items into a Vector for the Database calls, for example v(code, name).
    */
   static Vector v(Object... items) {
      return DefineMgmtScopeRequestProc.v(items);
   }
}
