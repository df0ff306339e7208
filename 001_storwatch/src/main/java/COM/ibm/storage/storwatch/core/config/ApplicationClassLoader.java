package COM.ibm.storage.storwatch.core.config;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The class loader of an application installed outside the core's class
 * path; bundles are looked up through these loaders before the core's own
 * class path. Every application of this installation is on the core's class
 * path, so there are none.
 */
public class ApplicationClassLoader extends ClassLoader {

   /** The loaders of the applications installed apart, or null when there are none. */
   public static ApplicationClassLoader[] getLoaders() {
      // Always null here, so every caller must handle null and fall back to the core's class path.
      return null;
   }

   public ResourceBundle getBundle(String name, Locale locale) throws MissingResourceException {
      // Looks the bundle up through this loader, so bundles on the application's own path are
      // found.
      return ResourceBundle.getBundle(name, locale, this);
   }
}
