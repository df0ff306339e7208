package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.PathNameAPI;
import java.io.File;
import java.util.Locale;

/**
 * Paths of the installation: the home directory (system property
 * storwatch.home, default the working directory) and the web root
 * (storwatch.webroot, default 001_storwatch/src/main/webapp).
 */
public class PathNameImpl implements PathNameAPI {

   public String getHomePath() {
      // A relative storwatch.home is resolved against the working directory.
      return new File(System.getProperty("storwatch.home", System.getProperty("user.dir")))
         .getAbsolutePath();
   }

   /** The web root in the file system. */
   public String getWebRootPath() {
      return new File(System.getProperty("storwatch.webroot",
         System.getProperty("user.dir") + "/001_storwatch/src/main/webapp")).getAbsolutePath();
   }

   public String getTemplatePath(String app) {
      // For app "Core" this is <webroot>/StorWatch/Apps/Core/template, the file path of
      // getTemplateURL("Core").
      return getWebRootPath() + File.separator + "StorWatch" + File.separator + "Apps"
         + File.separator + app + File.separator + "template";
   }

   public String getTemplateURL(String app) {
      return "/StorWatch/Apps/" + app + "/template";
   }

   public String getHelpURL(String app, Locale locale) {
      // The locale does not change the URL.
      return "/StorWatch/Apps/" + app + "/help";
   }

   public char fileSeparator() {
      return File.separatorChar;
   }
}
