package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.net.HTMLMetaTags;
import COM.ibm.storage.net.InetAddressRangeSet;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.DiscoveryHelper;
import COM.ibm.storage.storwatch.core.IndexGenerationAPI;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.Schedule;
import COM.ibm.storage.storwatch.core.ScheduledTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The node discovery task (type NDT). For each address of the management
 * scope and each selected port it reads the machine information page over
 * HTTP, or else HTTPS, and takes the page's META tag ServiceType as the meta
 * label of a service type (a custom service type's label is its code). A
 * service of a type selected for that port is recorded for the run (CNODE,
 * CSRVH with status AC) and handed to the discovery helpers of its type.
 * Known nodes in the scope that offered nothing get a CSRVH row with status
 * IN. Group memberships (CNGRH) are carried to the run, and the run's counts
 * go to CDSTT and, per service type, CDSSD.
 */
public class NodeDiscoveryTask implements ScheduledTask {

   static final String BUNDLE = "COM.ibm.storage.storwatch.core.resources.NodeDiscovery";
   /** The page read on each address and port. */
   static final String INFO_PAGE = "/cgi/rsSsinit/3";
   /** The META tag whose content names the service type. */
   static final String SERVICE_TAG = "ServiceType";
   /**
    * This is in milliseconds, used for both the connect and the read timeout. A port that accepts
    * but never answers costs up to 10 s plus 10 s.
    */
   static final int TIMEOUT = 10000;

   private Schedule sched;
   private MessageWriter mw;
   /**
    * volatile, so that a cancel from another thread is seen by the loops in run.
    */
   private volatile boolean cancelled;

   public void init(Schedule s) {
      sched = s;
      mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "CORE", BUNDLE, sched);
   }

   public void cancel() {
      cancelled = true;
   }

   public void run() {
      mw.traceEntry("NodeDiscoveryTask.run");
      mw.writeMsg("NodeDiscovery.started", new Object[] {sched.getId()});
      ManagementScopeAPI ms = (ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI");
      RegistrationAPI reg = (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
      Integer seq = sched.getSeqNum();
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         InetAddressRangeSet ranges = ms.getAddressRanges(db);
         int[] ports = ms.uniquePortNumbers(db);
         Vector addrs = ranges == null ? new Vector() : ranges.getAddresses();
         // With no addresses or no ports, nothing is probed. The counts, the inactive marking and
         // the helper calls still run. When only the ports are missing, every address is still
         // counted as tried.
         if (addrs.isEmpty() || ports == null) {
            mw.writeMsg("NodeDiscovery.noScope");
            ports = new int[0];
         }
         // Ports are probed in ascending order on each address.
         Arrays.sort(ports);

         // the helpers of the types in the scope, each once
         Vector helpers = new Vector();
         Vector types = ms.getUniqueTypes(db);
         for (int i = 0; i < types.size(); i++) {
            DiscoveryHelper[] h = helpersOf(reg, (String) types.elementAt(i));
            for (int j = 0; j < h.length; j++)
               if (!helpers.contains(h[j]))
                  helpers.addElement(h[j]);
         }
         for (int i = 0; i < helpers.size(); i++)
            ((DiscoveryHelper) helpers.elementAt(i)).preDiscovery(sched);

         Vector foundNodes = new Vector();
         Hashtable typeCounts = new Hashtable();
         int tried = 0;
         int services = 0;
         // Cancellation is checked before each address and each port. A probe already under way
         // runs to its end.
         for (int a = 0; a < addrs.size() && !cancelled; a++) {
            InetAddress addr = (InetAddress) addrs.elementAt(a);
            // This counts addresses, not address and port pairs: 3 addresses with 2 ports give
            // tried = 3.
            tried++;
            for (int p = 0; p < ports.length && !cancelled; p++) {
               Object[] page = probe(addr, ports[p]);
               if (page == null)
                  continue;
               HTMLMetaTags tags = (HTMLMetaTags) page[0];
               String label = tags.getContent(SERVICE_TAG);
               if (label == null)
                  continue;
               String code = ms.metaToCode(label);
               // A label with no known meta code is taken as the code itself, as for a custom
               // service type.
               if (code == null)
                  code = label;
               // A service whose type is not selected for this port is ignored and not counted.
               if (!ms.inScope(code, ports[p], db))
                  continue;
               int ssl = ((Integer) page[2]).intValue();
               record(addr, ports[p], code, ssl, seq, foundNodes, db);
               services++;
               Integer n = (Integer) typeCounts.get(code);
               typeCounts.put(code, new Integer(n == null ? 1 : n.intValue() + 1));
               mw.writeMsg("NodeDiscovery.found", new Object[] {code, addr.getHostAddress(), String.valueOf(ports[p])});

               DiscoveryHelper[] h = helpersOf(reg, code);
               for (int i = 0; i < h.length; i++) {
                  // Each helper's RuntimeException is caught alone, so the other helpers and the
                  // run go on.
                  try {
                     h[i].foundService(addr, ports[p], ssl, tags, (String) page[1], sched);
                  } catch (RuntimeException e) {
                     mw.writeMsg("NodeDiscovery.helperFailed", new Object[] {h[i].getClass().getName(), e.toString()});
                     mw.traceException(e);
                  }
               }
            }
         }
         // A cancelled run marks nothing inactive, since nodes it never probed would look
         // inactive.
         int inactive = cancelled ? 0 : markInactive(ranges, seq, foundNodes, db);

         // The counts are written also for a cancelled run, with the values reached so far.
         // NodeDiscoveryReport reads them.
         db.dbInsert("CDSTT", v("I_SCHH_TASK_SEQ", "Q_ADDR_TRIED", "Q_NODES_FOUND", "Q_SERV_FOUND", "Q_NODES_INACTIVE"),
                     v(seq, new Integer(tried), new Integer(foundNodes.size()), new Integer(services),
                       new Integer(inactive)));
         for (Enumeration e = typeCounts.keys(); e.hasMoreElements();) {
            String code = (String) e.nextElement();
            db.dbInsert("CDSSD", v("I_SCHH_TASK_SEQ", "C_SERVICE_TYPE", "Q_SERV_FOUND"),
                        v(seq, code, typeCounts.get(code)));
         }

         // postDiscovery runs after a cancel too, but not when an exception ended the run.
         for (int i = 0; i < helpers.size(); i++)
            ((DiscoveryHelper) helpers.elementAt(i)).postDiscovery(sched);
         if (cancelled)
            mw.writeMsg("NodeDiscovery.cancelled", new Object[] {sched.getId()});
         else
            mw.writeMsg("NodeDiscovery.finished", new Object[] {sched.getId(), String.valueOf(tried),
               String.valueOf(services), String.valueOf(foundNodes.size())});
      } catch (Exception e) {
         // Any exception, including one from markInactive, ends the run here. postDiscovery is
         // then skipped.
         mw.writeMsg("NodeDiscovery.failed", new Object[] {sched.getId(), e.toString()});
         mw.traceException(e);
      } finally {
         if (db != null)
            db.dbDrop();
      }
      mw.traceExit("NodeDiscoveryTask.run");
   }

   /** The helpers of a service type; none for a custom type that no helper could register for. */
   static DiscoveryHelper[] helpersOf(RegistrationAPI reg, String code) {
      try {
         // A RegistrationException gives an empty array, so no helper is called for that type.
         return reg.getDiscoveryHelpers(code);
      } catch (RegistrationException e) {
         return new DiscoveryHelper[0];
      }
   }

   /**
    * Reads the information page: {HTMLMetaTags, its URL, Integer 1 (HTTP) or 2 (HTTPS)},
    * or null when neither answers.
    */
   Object[] probe(InetAddress addr, int port) {
      String host = addr.getHostAddress();
      // HTTP (1) is tried first, then HTTPS (2). The same number goes back in the result and to
      // the helpers.
      for (int ssl = 1; ssl <= 2; ssl++) {
         try {
            URL url = new URL(ssl == 2 ? "https" : "http", host, port, INFO_PAGE);
            URLConnection c = url.openConnection();
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            // ISO 8859-1 maps each byte to one char, so no byte sequence fails to decode.
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "8859_1"));
            try {
               return new Object[] {new HTMLMetaTags(in), url.toString(), new Integer(ssl)};
            } finally {
               // The reader is closed even when HTMLMetaTags throws.
               in.close();
            }
         } catch (IOException e) {
            // Any other IOException, such as an HTTP error status on the plain connection, falls
            // through to the HTTPS try.
            mw.trace("NodeDiscoveryTask.probe " + host + ":" + port + " " + e);
            // nothing listens there: HTTPS is not tried
            if (e instanceof ConnectException || e instanceof NoRouteToHostException
                || e instanceof SocketTimeoutException)
               return null;
         }
      }
      // Both protocols failed with errors other than a refused or timed out connection.
      return null;
   }

   /** Records the service of the run, and the node when it is new. */
   void record(InetAddress addr, int port, String code, int ssl, Integer seq, Vector foundNodes,
               Database db) throws DBException {
      String ip = addr.getHostAddress();
      // Nodes are matched by the address text getHostAddress gives, so one machine reached at two
      // addresses is two nodes.
      Vector rows = db.dbQuery(v("CNODE"), v("I_NODE_ENTITY"),
                               v("I_IP_ADDR"), null, v(ip));
      Integer node;
      if (rows.size() > 0) {
         node = (Integer) ((Vector) rows.elementAt(0)).elementAt(0);
      } else {
         // A new node takes the next number of the I_NODE_ENTITY_LAST counter.
         node = ((IndexGenerationAPI) APIFactory.getAPI("IndexGenerationAPI")).getNextIndex("I_NODE_ENTITY_LAST", db);
         db.dbInsert("CNODE", v("I_NODE_ENTITY", "I_IP_ADDR"), v(node, ip));
      }
      // Each node is in foundNodes once, so its groups are carried once per run. The vector's size
      // is the nodes-found count.
      if (!foundNodes.contains(node)) {
         foundNodes.addElement(node);
         carryGroups(node, seq, db);
      }
      db.dbInsert("CSRVH", v("I_NODE_ENTITY", "I_SCHH_TASK_SEQ", "C_SERVICE_TYPE", "N_PORT", "C_PROTOCOL",
                             "C_SERV_TYPE_STATUS"),
                  v(node, seq, code, new Integer(port), ssl == 2 ? "https" : "http", "AC"));
   }

   /** Gives each known node of the scope that offered nothing in this run a row with status IN. */
   int markInactive(InetAddressRangeSet ranges, Integer seq, Vector foundNodes, Database db)
      throws DBException, IOException {
      int inactive = 0;
      if (ranges == null)
         return inactive;
      // Every known node is read, and those outside the scope's ranges are skipped.
      Vector rows = db.dbQuery(v("CNODE"), v("I_NODE_ENTITY", "I_IP_ADDR"));
      for (int i = 0; i < rows.size(); i++) {
         Vector row = (Vector) rows.elementAt(i);
         Integer node = (Integer) row.elementAt(0);
         // getByName on a stored address text that is not valid throws UnknownHostException, an
         // IOException.
         if (foundNodes.contains(node) || !ranges.contains(InetAddress.getByName((String) row.elementAt(1))))
            continue;
         db.dbInsert("CSRVH", v("I_NODE_ENTITY", "I_SCHH_TASK_SEQ", "C_SERV_TYPE_STATUS"),
                     v(node, seq, "IN"));
         carryGroups(node, seq, db);
         inactive++;
      }
      return inactive;
   }

   /** Copies the node's group memberships to the run. */
   static void carryGroups(Integer node, Integer seq, Database db) throws DBException {
      // The node's memberships are read from rows of all runs, and each group is copied once.
      Vector rows = db.dbQuery(v("CNGRH"), v("I_NODE_GROUP"), v("I_NODE_ENTITY"), null, v(node));
      Vector groups = new Vector();
      for (int i = 0; i < rows.size(); i++) {
         Object group = ((Vector) rows.elementAt(i)).elementAt(0);
         if (!groups.contains(group))
            groups.addElement(group);
      }
      for (int i = 0; i < groups.size(); i++)
         db.dbInsert("CNGRH", v("I_NODE_ENTITY", "I_SCHH_TASK_SEQ", "I_NODE_GROUP"), v(node, seq, groups.elementAt(i)));
   }

   static Vector v(Object... items) {
      return DefineMgmtScopeRequestProc.v(items);
   }
}
