/*
 * Turns message keys into text from one resource bundle and sends it out two ways. writeMsg and
 * writeException print it to standard output, add it to the trace file and insert it as a CMSGS
 * row. The trace methods only append timestamped lines to trace.log under the home path. Locale,
 * component, bundle and optional schedule are fixed at construction, and a missing bundle leaves
 * keys printed as they are. Database and file failures are reported on standard error rather than
 * thrown.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.Schedule;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Formats the messages of one bundle. A written message becomes a row of
 * the log table CMSGS (tied to the run of its schedule, when it has one);
 * trace output goes to trace.log in the home directory.
 */
public class MessageWriterImpl implements MessageWriter {

   static final String TRACE_FILE = "trace.log";

   private Locale locale;
   private String component;
   private ResourceBundle bundle;
   /**
    * When set and carrying a sequence number, it ties each logged row to that schedule run through
    * I_SCHH_TASK_SEQ.
    */
   private Schedule sched;

   public MessageWriterImpl(Locale locale, String component, String bundleName, Schedule sched) {
      this.locale = locale;
      this.component = component;
      this.sched = sched;
      try {
         // A missing bundle is not fatal: bundle stays null, and format then falls back to the
         // key.
         bundle = ResourceBundle.getBundle(bundleName, locale);
      } catch (MissingResourceException e) {
         System.err.println("MessageWriter: no bundle " + bundleName);
      }
   }

   public String format(String key) {
      return format(key, null);
   }

   /** The bundle's text for the key with the arguments in place; the key itself when it has none. */
   public String format(String key, Object[] args) {
      // Starting from the key means a missing bundle or a missing key yields the key text itself;
      // for example, format("X.y") returns "X.y".
      String text = key;
      try {
         if (bundle != null)
            text = bundle.getString(key);
      } catch (MissingResourceException e) {
      }
      // Without arguments the text is returned unparsed, so any braces and apostrophes in it stay
      // as written.
      if (args == null)
         return text;
      // MessageFormat treats an apostrophe as a quote character, so each one is doubled to keep it
      // literal; for example, "user's {0}" with "bob" gives "user's bob".
      MessageFormat mf = new MessageFormat(text.replace("'", "''"), locale);
      return mf.format(args);
   }

   public void writeMsg(String key) {
      writeMsg(key, null);
   }

   public void writeMsg(String key, Object[] args) {
      log(format(key, args));
   }

   public void writeException(Exception e) {
      log(e.toString());
      traceException(e);
   }

   /**
    * Inserts the message into CMSGS: the id that starts the text (such as
    * HSWC0700I), the rest of the text, the component and the id's last letter as type.
    */
   private void log(String text) {
      // Splits off a leading message id. For example, "HSWC0700I Run ended" has its space at 9,
      // giving id "HSWC0700I", message "Run ended" and type "I". Text without an HSW prefix and a
      // space at 5 to 12 keeps an empty id, and its type is E.
      String id = "";
      String msg = text;
      int sp = text.indexOf(' ');
      if (sp > 4 && sp <= 12 && text.startsWith("HSW")) {
         id = text.substring(0, sp);
         msg = text.substring(sp + 1);
      }
      String type = id.length() > 0 ? id.substring(id.length() - 1) : "E";
      // The message reaches standard output and the trace file before the insert, so it is still
      // recorded if the insert fails.
      System.out.println(component + " " + text);
      trace(text);
      Database db = null;
      try {
         db = APIFactory.getDatabase(true);
         Vector cols = new Vector();
         Vector vals = new Vector();
         cols.addElement("D_ISSUED");
         vals.addElement(new Timestamp(System.currentTimeMillis()));
         cols.addElement("I_MSGID");
         vals.addElement(id);
         cols.addElement("X_MESSAGE");
         // X_MESSAGE receives at most 1024 characters; longer text is cut.
         vals.addElement(msg.length() > 1024 ? msg.substring(0, 1024) : msg);
         cols.addElement("I_COMPONENT");
         vals.addElement(component);
         cols.addElement("C_MSGTYPE");
         vals.addElement(type);
         if (sched != null && sched.getSeqNum() != null) {
            cols.addElement("I_SCHH_TASK_SEQ");
            vals.addElement(sched.getSeqNum());
         }
         db.dbInsert("CMSGS", cols, vals);
      } catch (Exception e) {
         System.err.println("MessageWriter: message not logged: " + e.getMessage());
      } finally {
         if (db != null)
            db.dbDrop();
      }
   }

   public void trace(String text) {
      trace(text, null);
   }

   public void trace(String text, Object[] args) {
      // The text is first looked up as a bundle key; text that is not a key in the bundle passes
      // through unchanged.
      String line = new Timestamp(System.currentTimeMillis()) + " " + component + " "
         + format(text, args);
      // Locking on the class serialises writers of every instance, since all of them share the one
      // trace file, which is opened in append mode and closed after each line.
      synchronized (MessageWriterImpl.class) {
         try {
            PrintWriter pw = new PrintWriter(new FileWriter(
               new PathNameImpl().getHomePath() + java.io.File.separator + TRACE_FILE, true));
            pw.println(line);
            pw.close();
         } catch (IOException e) {
            // If the trace file cannot be written, the line goes to standard error instead.
            System.err.println(line);
         }
      }
   }

   public void traceEntry(String method) {
      trace("entry " + method);
   }

   public void traceEntry(String method, Object[] args) {
      // Each argument is appended after a space in its string form; a null array gives just the
      // entry line.
      StringBuffer buf = new StringBuffer("entry " + method);
      for (int i = 0; args != null && i < args.length; i++)
         buf.append(' ').append(args[i]);
      trace(buf.toString());
   }

   public void traceExit(String method) {
      trace("exit " + method);
   }

   public void traceExit(String method, Object result) {
      trace("exit " + method + " " + result);
   }

   public void traceException(Exception e) {
      java.io.StringWriter sw = new java.io.StringWriter();
      // The whole stack trace becomes a single trace entry, with its line breaks inside it.
      e.printStackTrace(new PrintWriter(sw));
      trace(sw.toString());
   }
}
