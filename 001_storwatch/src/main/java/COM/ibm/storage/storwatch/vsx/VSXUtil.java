package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.SWUtil;
import COM.ibm.storage.storwatch.coreimpl.UILogsView;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Utilities of the storage-server application.
 */
public class VSXUtil {

   static final String MESSAGES = "COM.ibm.storage.storwatch.vsx.resources.VSXMessages";

   /** Logs the exception and its trace. */
   public static void logException(Throwable e, MessageWriter mw) {
      mw.traceEntry("COM.ibm.storage.storwatch.vsx.VSXUtil.logException");
      // An Error or other non-Exception Throwable is rewrapped with only its toString text, so the
      // writer gets the wrapper's stack trace, not the original one.
      mw.writeException(e instanceof Exception ? (Exception) e : new Exception(e.toString()));
      mw.traceExit("COM.ibm.storage.storwatch.vsx.VSXUtil.logException");
   }

   /** The locale's short date format with a four digit year and two digit month and day. */
   public static SimpleDateFormat getVSXDateFormat(Locale locale) {
      return UILogsView.getVSXDateFormat(locale);
   }

   /** @return 0 when equal, 1 when ref is later, 2 when ver is later */
   public static int compareVersion(String ref, String ver, MessageWriter mw) {
      int rc = SWUtil.compareVersion(ref, ver);
      mw.trace("VSXUtil.compareVersion " + ref + " " + ver + " " + rc);
      return rc;
   }

   /** The Vsx template with the tokens in place, as content, contentType and status. */
   public static Properties getResultHTMLProperties(String template, Properties tokens, Context ctx) {
      MessageWriter mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "VSXV", MESSAGES);
      return UILogsView.getResultHTMLProperties(template, tokens, ctx, mw);
   }

   /** A date in the user's format as the database's yyyy-MM-dd, or null when it does not parse. */
   public static String getMgrDateFromDate(String buiDate, Locale locale) {
      SimpleDateFormat bui = getVSXDateFormat(locale);
      // Strict parsing: an out-of-range field such as month 13 gives null instead of rolling into
      // the next year.
      bui.setLenient(false);
      // Only a leading part has to parse here, and trailing text is ignored, unlike in
      // validateDate. A null buiDate throws NullPointerException.
      Date d = bui.parse(buiDate.trim(), new ParsePosition(0));
      return d == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(d);
   }

   /**
    * Checks a date entered in the user's format: the whole text must parse
    * and the year must have four digits.
    */
   public static boolean validateDate(Locale locale, MessageWriter mw, String date, boolean lenient) {
      SimpleDateFormat f = getVSXDateFormat(locale);
      f.setLenient(lenient);
      ParsePosition pos = new ParsePosition(0);
      Date d = f.parse(date.trim(), pos);
      if (d == null)
         return false;
      // The parse index counts within the trimmed text, so it is compared with the trimmed length.
      if (pos.getIndex() != date.trim().length()) {
         mw.trace("VSXUtil.IllegalDateExtraChars");
         return false;
      }
      // A short year still parses: "24" gives year 24, formatted "0024". The entered text lacks
      // "0024", so the date is rejected.
      String year = new SimpleDateFormat("yyyy").format(d);
      if (date.indexOf(year) < 0) {
         mw.trace("VSXUtil.TooFewYearDigits");
         return false;
      }
      return true;
   }

   /** A roll-up row is complete when no configuration change was detected (C_PR_CONFIG_CHG 0). */
   public static boolean isDiskUtilComplete(Integer configChange) {
      // A null value throws NullPointerException.
      return configChange.intValue() == 0;
   }
}
