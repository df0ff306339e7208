package COM.ibm.storage.storwatch.core.config;

import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import COM.ibm.storage.util.EncryptedProperties;

import javax.servlet.http.HttpServletRequest;

/**
 * The program's settings for the configuration pages.
 */
public class PropertiesLoader {

   /** The server's settings, as read from the settings file; changes to them are in effect at once. */
   public static EncryptedProperties getProps(HttpServletRequest req) {
      // Reloads first, so the page sees edits made to the file since the last read.
      StorWatchServlet.reloadSettings();
      // This cast works only while the servlet's settings object is an EncryptedProperties.
      return (EncryptedProperties) StorWatchServlet.getSettings();
   }

   /** The name of the settings file. */
   public static String getPropsFilename(HttpServletRequest req) {
      return StorWatchServlet.getSettingsFilename();
   }

   /** The first value of the request parameter name, or null when there is none. */
   public static String getFirstParameter(HttpServletRequest req, String name) {
      String[] vals = req.getParameterValues(name);
      // When a parameter is repeated, only its first value counts. An absent parameter gives null,
      // not an empty string.
      return (vals == null || vals.length == 0) ? null : vals[0];
   }
}
