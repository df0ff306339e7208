/*
 * Stand-in for the tape library, the device the vts part collects from. Over HTTP, at the
 * address and port of its description file, it answers every GET with the library's
 * statistics document (SMF record type 94 as XML), built anew for each request from the
 * description:
 *   <SMF94><PHYSICAL><TIME .../><element attributes/>...</PHYSICAL><VIRTUAL>...</VIRTUAL></SMF94>
 * Each PHYSICAL or VIRTUAL section of the description becomes that element; its first child
 * is a TIME element for the start of the current hour (the statistics interval), then one
 * element per line of the section (for example CONTROLLER and REAL_VTS) with the line's
 * attributes.
 * Start (after mvn -q compile):
 *   java -cp target/classes tapelibrary.TapeLibrary stubs/data/library1.txt [port]
 */
package tapelibrary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

public class TapeLibrary {

   private String file;
   private HttpServer http;

   public TapeLibrary(String descriptionFile) {
      file = descriptionFile;
   }

   /**
    * Reads the description: lines "key=value" before the first section are settings (address,
    * port); a line PHYSICAL or VIRTUAL starts a section; an indented line "ELEMENT name=value
    * ..." is an element of the current section; # starts a comment.
    * @return the document, and the settings in settings
    */
   String document(Properties settings) throws IOException {
      Calendar now = Calendar.getInstance();
      String time = "<TIME month=\"" + (now.get(Calendar.MONTH) + 1) + "\" day=\"" + now.get(Calendar.DATE)
         + "\" year=\"" + now.get(Calendar.YEAR) + "\" hour=\"" + now.get(Calendar.HOUR_OF_DAY)
         + "\" minute=\"0\" second=\"0\"/>\n";
      StringBuffer doc = new StringBuffer("<?xml version=\"1.0\"?>\n<SMF94>\n");
      String section = null;
      BufferedReader in = new BufferedReader(new FileReader(file));
      try {
         for (String line; (line = in.readLine()) != null;) {
            String text = line.trim();
            if (text.length() == 0 || text.startsWith("#"))
               continue;
            if (!Character.isWhitespace(line.charAt(0)) && text.indexOf('=') > 0) {
               settings.setProperty(text.substring(0, text.indexOf('=')).trim(), text.substring(text.indexOf('=') + 1).trim());
            } else if (!Character.isWhitespace(line.charAt(0))) {
               if (section != null)
                  doc.append("</").append(section).append(">\n");
               section = text;
               doc.append('<').append(section).append(">\n").append(time);
            } else {
               StringTokenizer words = new StringTokenizer(text);
               doc.append('<').append(words.nextToken());
               while (words.hasMoreTokens()) {
                  String attr = words.nextToken();
                  int eq = attr.indexOf('=');
                  doc.append(' ').append(attr.substring(0, eq)).append("=\"").append(escape(attr.substring(eq + 1))).append('"');
               }
               doc.append("/>\n");
            }
         }
      } finally {
         in.close();
      }
      if (section != null)
         doc.append("</").append(section).append(">\n");
      return doc.append("</SMF94>\n").toString();
   }

   static String escape(String s) {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
   }

   /** Starts listening at the description's address and the port (0 takes a free one); returns the port. */
   public int start(int port) throws IOException {
      Properties settings = new Properties();
      document(settings);
      http = HttpServer.create(new InetSocketAddress(settings.getProperty("address", "127.0.0.1"), port), 10);
      http.createContext("/", new HttpHandler() {
         public void handle(HttpExchange ex) throws IOException {
            byte[] body;
            int status = 200;
            try {
               body = document(new Properties()).getBytes("UTF-8");
               ex.getResponseHeaders().set("Content-Type", "text/xml");
            } catch (IOException e) {
               body = e.toString().getBytes("UTF-8");
               status = 500;
            }
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
         }
      });
      http.start();
      return http.getAddress().getPort();
   }

   public void stop() {
      if (http != null)
         http.stop(0);
   }

   public static void main(String[] args) throws Exception {
      TapeLibrary library = new TapeLibrary(args[0]);
      Properties settings = new Properties();
      library.document(settings);
      int port = library.start(args.length > 1 ? Integer.parseInt(args[1]) : Integer.parseInt(settings.getProperty("port", "9094")));
      System.out.println("Tape library stand-in " + args[0] + " at " + settings.getProperty("address", "127.0.0.1") + ":" + port);
   }
}
