package selrivik.rptapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Stands in for the report engine's report (selrivik.rptapi). load reads a report definition
 * (a properties file: query, title, output.url, column.N = result column, column.N.heading);
 * run connects as DB_USER to the database DB_ALIAS, runs the query and writes the rows as an
 * HTML table to OUTPUT_DIR/REPORT_NAME.html; getOutputURL gives its address on SERVER.
 * Databases are looked up like the database engine's command line stand-in (stubs/bin/db2)
 * does: the database of that name in the directory DFTDBPATH (environment), else the working
 * directory. Methods return 1 when they succeed, else 0 with the reason in getLastMsg.
 */
public class Report {

   public static final int OUTPUT_TYPE = 4;      // 2 = HTML, the only type written
   public static final int TITLE = 5;
   public static final int OUTPUT_DIR = 20;
   public static final int DB_USER = 1005;
   public static final int DB_PASSWORD = 1006;
   public static final int DB_ALIAS = 1007;
   public static final int INFO_SERVER = 1009;
   public static final int SERVER = 1010;
   public static final int INFO_SERVER_PORT = 1013;
   public static final int REPORT_NAME = 1016;

   private Hashtable props = new Hashtable();
   private Properties definition;
   private Vector columns = new Vector();
   private String lastMsg = "";
   private String outputURL;

   public void setProp(int prop, int value) {
      props.put(new Integer(prop), new Integer(value));
   }

   public void setProp(int prop, String value) {
      if (value != null)
         props.put(new Integer(prop), value);
   }

   private String prop(int prop) {
      Object v = props.get(new Integer(prop));
      return v == null ? null : v.toString();
   }

   public int load(String file) {
      definition = new Properties();
      try {
         FileInputStream in = new FileInputStream(file);
         definition.load(in);
         in.close();
      } catch (IOException e) {
         lastMsg = "The report definition " + file + " cannot be read: " + e.getMessage();
         return 0;
      }
      if (definition.getProperty("query") == null) {
         lastMsg = "The report definition " + file + " has no query";
         return 0;
      }
      columns.removeAllElements();
      for (int i = 1; definition.getProperty("column." + i) != null; i++)
         columns.addElement(new RPTColumn(definition.getProperty("column." + i),
                                          definition.getProperty("column." + i + ".heading", "")));
      setProp(TITLE, definition.getProperty("title", ""));
      return 1;
   }

   public Vector getAllColumn() {
      return columns;
   }

   public String getLastMsg() {
      return lastMsg;
   }

   public String getOutputURL() {
      return outputURL;
   }

   private static String html(Object v) {
      return v == null ? "" : v.toString().trim().replace("&", "&amp;").replace("<", "&lt;")
         .replace(">", "&gt;").replace("\"", "&quot;");
   }

   public int run() {
      if (definition == null) {
         lastMsg = "No report definition is loaded";
         return 0;
      }
      if (!"2".equals(prop(OUTPUT_TYPE))) {
         lastMsg = "Output type " + prop(OUTPUT_TYPE) + " is not supported; 2 (HTML) is";
         return 0;
      }
      String dir = System.getenv("DFTDBPATH");
      File db = new File(dir != null ? dir : System.getProperty("user.dir"), prop(DB_ALIAS));
      String name = prop(REPORT_NAME);
      File out = new File(prop(OUTPUT_DIR), name + ".html");
      try {
         Connection conn = DriverManager.getConnection("jdbc:derby:" + db.getAbsolutePath(),
                                                       prop(DB_USER), prop(DB_PASSWORD));
         try {
            Statement s = conn.createStatement();
            ResultSet rs = s.executeQuery(definition.getProperty("query"));
            out.getParentFile().mkdirs();
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"));
            pw.println("<html><head><meta charset=\"UTF-8\"><title>" + html(prop(TITLE)) + "</title></head>");
            pw.println("<body><h1>" + html(prop(TITLE)) + "</h1><table border=\"1\"><tr>");
            for (int i = 0; i < columns.size(); i++)
               pw.print("<th>" + html(((RPTColumn) columns.elementAt(i)).getHeading()) + "</th>");
            pw.println("</tr>");
            while (rs.next()) {
               pw.print("<tr>");
               for (int i = 0; i < columns.size(); i++)
                  pw.print("<td>" + html(rs.getObject(((RPTColumn) columns.elementAt(i)).name)) + "</td>");
               pw.println("</tr>");
            }
            pw.println("</table></body></html>");
            pw.close();
            rs.close();
            s.close();
         } finally {
            conn.close();
         }
      } catch (SQLException e) {
         lastMsg = e.getMessage();
         return 0;
      } catch (IOException e) {
         lastMsg = "The report output " + out + " cannot be written: " + e.getMessage();
         return 0;
      }
      outputURL = prop(SERVER) + definition.getProperty("output.url", "") + "/" + name + ".html";
      return 1;
   }
}
