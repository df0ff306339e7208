package COM.ibm.storage.storwatch.core.jspresources;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gets the resource bundles of the pages and their request processors.
 */
public class SWBundle {

   /** The bundle of the given base name for the locale. */
   public static ResourceBundle getBundle(String base, Locale locale) {
      return ResourceBundle.getBundle(base, locale);
   }
}
