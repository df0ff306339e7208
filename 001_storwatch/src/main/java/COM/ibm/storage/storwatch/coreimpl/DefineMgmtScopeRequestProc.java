/*
 * Serves the define-scope page. serviceRequest opens a database and, for a Save panel, calls save
 * first; show then fills the reply, and the outcome message is stored as context attributes. save
 * checks every range with an InetAddressRangeSet and every ports<i> field with parsePorts before
 * writing anything, so a refused save leaves the stored scope as it was. Each registered discovery
 * helper is told of the change only after updateMgmtScope succeeds. show either rereads the stored
 * ranges and ports or, after a refused save, echoes the request so the user can correct it.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.net.InetAddressRangeSet;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.DiscoveryHelper;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RequestProcessor;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * COREDefineScope ("Define Nodes"): the IP address ranges of the management
 * scope (CSIPA) and the ports selected for each service type (CSSTY).
 * With panel=Save it checks and saves what the page sends (ranges, count,
 * code&lt;i&gt;, ports&lt;i&gt;) and tells the discovery helpers of the change.
 */
public class DefineMgmtScopeRequestProc implements RequestProcessor {

   static final String BUNDLE = "COM.ibm.storage.storwatch.core.resources.ManagementScope";
   static final String JSP = "/StorWatch/Apps/Core/template/DefineNodes.jsp";

   /**
    * A message stays null on a plain view, so no message attributes are set; severity "0" marks
    * success and "3" a refused save or a database error.
    */
   public Properties serviceRequest(Context ctx, Properties parms) {
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         ctx.getBUILocale(), "CORE", BUNDLE);
      mw.traceEntry("DefineMgmtScopeRequestProc.serviceRequest");
      Properties rp = new Properties();
      boolean save = "Save".equals(parms.getProperty("panel"));
      String message = null;
      String severity = "0";
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         if (save) {
            message = save(ctx, parms, mw);
            // save returns null only when it stored the scope, so for example a badRange message
            // gives severity "3".
            severity = message == null ? "0" : "3";
            if (message == null)
               message = mw.format("DefineScope.saved");
         }
         // asSent is true only when a save was tried and refused. If show throws, the catch
         // replaces the message and the reply gets no ranges or types.
         show(ctx, parms, rp, db, save && !"0".equals(severity));
      } catch (DBException e) {
         mw.traceException(e);
         message = mw.format("MgmtScope.DBException", new Object[] {e.getMessage()});
         severity = "3";
      } finally {
         // The connection is dropped even after a DBException; save does not use it and writes
         // through ManagementScopeImpl instead.
         if (db != null)
            db.dbDrop();
      }
      if (message != null) {
         ctx.setAttr("HA_Message", message);
         ctx.setAttr("HA_Severity", severity);
      }
      // JSPname is set on every path, including after a database error.
      rp.put("JSPname", JSP);
      mw.traceExit("DefineMgmtScopeRequestProc.serviceRequest");
      return rp;
   }

   /**
    * Puts the ranges text and the service types (String[] code, label, default
    * ports, selected ports) into the reply; after a refused save, as the user sent them.
    */
   void show(Context ctx, Properties parms, Properties rp, Database db, boolean asSent)
      throws DBException {
      ManagementScopeAPI ms = (ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI");
      Vector types = new Vector();
      Vector data = ms.getServiceTypeData(db, ctx.getBUILocale());
      for (int i = 0; i < data.size(); i++) {
         ServiceTypeData st = (ServiceTypeData) data.elementAt(i);
         // a custom service type has no default ports: its own ports (CUSPT) are shown instead
         Vector defaults = st.defaultPorts.isEmpty() ? st.selectedPorts : st.defaultPorts;
         // ports<i> is read by the position of the type in getServiceTypeData, so that list must
         // be in the same order as when the page was built.
         String selected = asSent ? parms.getProperty("ports" + i, "")
                                  : portList(ms.getSTport(st.typeCode, db));
         // The label falls back to the type code when there is no description.
         types.addElement(new String[] {st.typeCode, st.typeDesc == null ? st.typeCode : st.typeDesc,
                                        portList(defaults), selected});
      }
      String ranges = parms.getProperty("ranges", "");
      if (!asSent) {
         StringBuffer sb = new StringBuffer();
         // One stored range per CSIPA row, each followed by a newline; two rows give "a\nb\n".
         Vector rows = db.dbQuery(v("CSIPA"), v("I_IP_ADDR"));
         for (int i = 0; i < rows.size(); i++)
            sb.append(((Vector) rows.elementAt(i)).elementAt(0)).append('\n');
         ranges = sb.toString();
      }
      rp.put("ranges", ranges);
      rp.put("types", types);
   }

   /** Saves the scope; returns the message that refuses it, or null when saved. */
   String save(Context ctx, Properties parms, MessageWriter mw) {
      Vector ranges = new Vector();
      InetAddressRangeSet check = new InetAddressRangeSet();
      // CR, LF and comma all separate ranges, so one per line and comma lists both work; tokens
      // that are only blanks become empty after trim and are skipped.
      StringTokenizer st = new StringTokenizer(parms.getProperty("ranges", ""), "\r\n,");
      while (st.hasMoreTokens()) {
         String range = st.nextToken().trim();
         if (range.length() == 0)
            continue;
         try {
            // check only validates; the trimmed text, not a parsed form, is what gets saved. The
            // first range it rejects ends the save and is named in the message.
            check.addRange(range);
         } catch (IllegalArgumentException e) {
            return mw.format("DefineScope.badRange", new Object[] {range});
         }
         ranges.addElement(range);
      }
      Vector types = new Vector();
      // count is the number of code<i>/ports<i> pairs the page posted; without it no service types
      // are saved.
      int count = Integer.parseInt(parms.getProperty("count", "0"));
      for (int i = 0; i < count; i++) {
         ServiceTypeData type = new ServiceTypeData();
         type.typeCode = parms.getProperty("code" + i);
         String ports = parms.getProperty("ports" + i, "");
         try {
            type.selectedPorts = parsePorts(ports);
         } catch (NumberFormatException e) {
            // The exception message is the rejected entry, e.g. "70000", reported with the type's
            // code.
            return mw.format("DefineScope.badPort", new Object[] {e.getMessage(), type.typeCode});
         }
         types.addElement(type);
      }
      // The bean carries only the ranges; the service types go to updateMgmtScope separately.
      ManagementScopeBean bean = new ManagementScopeBean();
      String[] rangeArray = new String[ranges.size()];
      ranges.copyInto(rangeArray);
      bean.setIPAddressRanges(rangeArray);
      try {
         ((ManagementScopeImpl) ManagementScopeImpl.getInstance()).updateMgmtScope(bean, types);
      } catch (DBException e) {
         mw.traceException(e);
         return mw.format("MgmtScope.DBException", new Object[] {e.getMessage()});
      }

      // Reached only after a successful update, so helpers never hear of a refused or failed save.
      DiscoveryHelper[] helpers = ((RegistrationAPI) APIFactory.getAPI("RegistrationAPI")).getDiscoveryHelpers();
      for (int i = 0; i < helpers.length; i++)
         helpers[i].managementScopeChange();
      return null;
   }

   /**
    * The ports of a comma list as Integers.
    * @exception NumberFormatException with the bad entry as its message
    */
   static Vector parsePorts(String text) {
      // "80, 443,80" gives [80, 443]: commas and spaces both separate, the first occurrence keeps
      // its place, and empty text gives an empty vector.
      Vector ports = new Vector();
      StringTokenizer st = new StringTokenizer(text, ", ");
      while (st.hasMoreTokens()) {
         String port = st.nextToken();
         int n;
         try {
            n = Integer.parseInt(port);
         } catch (NumberFormatException e) {
            // Rethrown so the message is exactly the entry, which save shows to the user.
            throw new NumberFormatException(port);
         }
         // Only 1 to 65535 are accepted; 0 is rejected like a non-number.
         if (n < 1 || n > 65535)
            throw new NumberFormatException(port);
         Integer p = new Integer(n);
         if (!ports.contains(p))
            ports.addElement(p);
      }
      return ports;
   }

   /**
    * Reverses parsePorts: [80, 443] gives "80,443", and an empty vector gives "".
    */
   static String portList(Vector ports) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < ports.size(); i++)
         sb.append(i > 0 ? "," : "").append(ports.elementAt(i));
      return sb.toString();
   }

   /**
    * Builds a Vector from the arguments in order, e.g. v("CSIPA") as the table list for dbQuery.
    */
   static Vector v(Object... items) {
      Vector v = new Vector(items.length);
      for (int i = 0; i < items.length; i++)
         v.addElement(items[i]);
      return v;
   }
}
