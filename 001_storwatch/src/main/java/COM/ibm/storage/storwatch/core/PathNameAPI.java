package COM.ibm.storage.storwatch.core;

import java.util.Locale;

/**
 * Paths and URLs of the installation and of each application.
 */
public interface PathNameAPI {

   String getHomePath();

   String getTemplatePath(String app);

   String getTemplateURL(String app);

   String getHelpURL(String app, Locale locale);

   /**
    * The platform's separator, for building paths under getHomePath.
    */
   char fileSeparator();
}
