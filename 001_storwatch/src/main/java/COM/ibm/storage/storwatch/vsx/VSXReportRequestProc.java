/*
 * Serves a request by its "request" property: graph names are checked first and drawn by graph,
 * while report names are served through reflection. The report's (Context) constructor makes a new
 * object, and its named method is called with the request Properties and the Context. A fault the
 * report method throws becomes that report's own buildErrorPanel page. Any other fault becomes an
 * IllegalStateException, and an unknown name becomes an IllegalArgumentException. The static
 * tables REPORTS and GRAPHS are the only state, shared by names, serviceRequest and graph.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serves the capacity and performance report requests. Each request name maps to a report
 * method of VSXCapReports, VSXPerfDU or VSXPerfStageH, called on a new report object made
 * with the user's Context; the graph requests the reports link to draw the values the link
 * carries as a bar chart (VSXPerfGraph.template).
 */
public class VSXReportRequestProc implements RequestProcessor {

   /** request name, report class, report method */
   static final Object[][] REPORTS = {
      {"VSXCSeacmtop",    VSXCapReports.class, "VSXCapSeacmtop"},
      {"VSXCSeacmhst",    VSXCapReports.class, "VSXCapSeacmhst"},
      {"VSXCSeacmhst2",   VSXCapReports.class, "VSXCapSeacmhst2"},
      {"VSXCSeacmfchst",  VSXCapReports.class, "VSXCapSeacmfchst"},
      {"VSXCSeacmfchstd", VSXCapReports.class, "VSXCapSeacmfchstd"},
      {"VSXCSeacmcui",    VSXCapReports.class, "VSXCapSeacmcui"},
      {"VSXCSeacmcuis",   VSXCapReports.class, "VSXCapSeacmcuis"},
      {"VSXCSeacmckd",    VSXCapReports.class, "VSXCapSeacmckd"},
      {"VSXCSeacmtsd",    VSXCapReports.class, "VSXCapSeacmtsd"},
      {"VSXCSeacmfctsd",  VSXCapReports.class, "VSXCapSeacmfctsd"},
      {"VSXCSeacmddm",    VSXCapReports.class, "VSXCapSeacmddm"},
      {"VSXCSeacmclust",  VSXCapReports.class, "VSXCapSeacmclust"},
      {"VSXCSeacmvph",    VSXCapReports.class, "VSXCapSeacmvph"},
      {"VSXCSeacmfcvph",  VSXCapReports.class, "VSXCapSeacmfcvph"},
      {"VSXCSeacmfcvdt",  VSXCapReports.class, "VSXCapSeacmfcvdt"},
      {"VSXPerfRIntro",   VSXPerfDU.class,     "VSXPerfRIntro"},
      {"VSXPerfRWhich",   VSXPerfDU.class,     "VSXPerfRWhich"},
      {"VSXPerfRDiskS",   VSXPerfDU.class,     "VSXPerfRDiskS"},
      {"VSXPFDUDA",       VSXPerfDU.class,     "VSXPerfRDiskD"},
      {"VSXPFDUDG",       VSXPerfDU.class,     "VSXPerfRDUArD"},
      {"VSXPerfRDiskDHr", VSXPerfDU.class,     "VSXPerfRDiskDHr"},
      {"VSXPerfRArDHr",   VSXPerfDU.class,     "VSXPerfRArDHr"},
      {"VSXPerfHDCC",     VSXPerfStageH.class, "VSXPerfHDCC"},
      {"VSXPFDCDA",       VSXPerfStageH.class, "VSXPerfHDCDA"},
      {"VSXPFDCDG",       VSXPerfStageH.class, "VSXPerfHDCDG"},
      {"VSXPFDCLV",       VSXPerfStageH.class, "VSXPerfHDCLV"},
   };

   /** graph request names and the parameter that holds their labels */
   static final String[][] GRAPHS = {
      {"VSXPDUDG", "hours"}, {"VSXPDUAG", "hours"}, {"VSXPerfDCluSG", "clusters"},
      {"VSXPerfDDASG", "DAs"}, {"VSXPerfDArSG", "DGs"}, {"VSXPerfDVolSG", "LVs"},
   };

   /** Every request name served. */
   static String[] names() {
      String[] names = new String[REPORTS.length + GRAPHS.length];
      // REPORTS fills the first indexes and GRAPHS follows at offset REPORTS.length; with 26
      // reports and 6 graphs, index 26 yields "VSXPDUDG" and the array holds 32 names.
      for (int i = 0; i < names.length; i++)
         names[i] = (String) (i < REPORTS.length ? REPORTS[i][0] : GRAPHS[i - REPORTS.length][0]);
      return names;
   }

   public Properties serviceRequest(Context context, Properties request) {
      // A request without the property gets "", which matches no table row and so ends in the
      // IllegalArgumentException below.
      String name = request.getProperty("request", "");
      for (int i = 0; i < GRAPHS.length; i++)
         if (GRAPHS[i][0].equals(name))
            return graph(GRAPHS[i][1], request, context);
      for (int i = 0; i < REPORTS.length; i++) {
         if (!REPORTS[i][0].equals(name))
            continue;
         Class report = (Class) REPORTS[i][1];
         try {
            // Each request gets its own report object; a report class without a public (Context)
            // constructor or the named method lands in the outer catch.
            Object rep = report.getConstructor(new Class[] {Context.class}).newInstance(new Object[] {context});
            try {
               return (Properties) report.getMethod((String) REPORTS[i][2],
                  new Class[] {Properties.class, Context.class}).invoke(rep, new Object[] {request, context});
            } catch (InvocationTargetException ite) {
               // The InvocationTargetException wraps what the report method threw; an Error is
               // rethrown here and the outer catch turns it into an IllegalStateException like any
               // reflection fault.
               if (!(ite.getCause() instanceof Exception))
                  throw ite;
               // a fault the report does not catch itself, such as a date that does not parse
               return (Properties) report.getMethod("buildErrorPanel",
                  new Class[] {Exception.class, Context.class, Properties.class})
                  .invoke(rep, new Object[] {ite.getCause(), context, new Properties()});
            }
         } catch (Exception e) {
            // serviceRequest declares no checked exceptions, so every fault leaves unchecked,
            // prefixed with the request name.
            throw new IllegalStateException(name + ": " + e);
         }
      }
      // Reached only when the name is in neither table.
      throw new IllegalArgumentException(name);
   }

   /** The page drawing the link's values (and TUvalues) by its labels as bars. */
   Properties graph(String labelParm, Properties request, Context context) {
      Properties tokens = new Properties();
      // Each parameter is escaped by html before it reaches the template, so markup in it shows as
      // text; a missing one becomes "".
      String[] parms = {"serverName", "nickname", "date", "hour", "cluster", "ssaid", "loopid", "arrayid", "disknum", "passdate"};
      for (int i = 0; i < parms.length; i++)
         tokens.put(parms[i], html(request.getProperty(parms[i], "")));
      // The label parameter comes from GRAPHS, such as "hours" for VSXPDUDG; both charts share
      // these labels.
      Vector labels = list(request.getProperty(labelParm, ""));
      tokens.put("chart", bars(labels, list(request.getProperty("values", ""))));
      tokens.put("TUchart", bars(labels, list(request.getProperty("TUvalues", ""))));
      return VSXUtil.getResultHTMLProperties("VSXPerfGraph.template", tokens, context);
   }

   static Vector list(String s) {
      Vector v = new Vector();
      // StringTokenizer skips empty fields, so "a;;b " yields [a, b] and a list can be shorter
      // than its separators suggest.
      for (StringTokenizer st = new StringTokenizer(s, ";"); st.hasMoreTokens();)
         v.addElement(st.nextToken().trim());
      return v;
   }

   /** One table row per value; a label owns values.size()/labels.size() values in turn. */
   static String bars(Vector labels, Vector values) {
      if (values.size() == 0 || labels.size() == 0)
         return "";
      // Values are grouped per label in order; 6 values and 2 labels give per 3, values 0-2 under
      // the first label and 3-5 under the second; fewer values than labels still gives per 1.
      int per = Math.max(1, values.size() / labels.size());
      // Starting at 1 keeps the division below from being by zero when every value is 0 or
      // unparsable.
      double max = 1;
      for (int i = 0; i < values.size(); i++)
         max = Math.max(max, number((String) values.elementAt(i)));
      String[] colors = {"#3366CC", "#FF9933", "#66AA66"};
      StringBuffer sb = new StringBuffer("<table>\n");
      for (int i = 0; i < values.size(); i++) {
         // Only the first row of a group shows its label; with 7 values and 2 labels (per 3) value
         // 6 gives i/per 2, past the labels, so its label is empty.
         String label = i % per == 0 && i / per < labels.size() ? (String) labels.elementAt(i / per) : "";
         String v = (String) values.elementAt(i);
         // The colour cycles by position within the group; the width scales to the largest value,
         // e.g. v 25 with max 100 gives 75 px, while the cell still shows the raw text, escaped.
         sb.append("<tr><td>").append(html(label))
            .append("</td><td><div style=\"background:").append(colors[i % per % colors.length])
            .append(";height:12px;width:").append((int) (300 * number(v) / max))
            .append("px\"></div></td><td>").append(html(v)).append("</td></tr>\n");
      }
      return sb.append("</table>").toString();
   }

   static double number(String s) {
      try {
         // Negative values clamp to 0 and unparsable ones give 0, so both draw an empty bar.
         return Math.max(0, Double.parseDouble(s));
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   static String html(String s) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         // Only these four characters are replaced; every other character is copied unchanged.
         sb.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf(c));
      }
      return sb.toString();
   }
}
