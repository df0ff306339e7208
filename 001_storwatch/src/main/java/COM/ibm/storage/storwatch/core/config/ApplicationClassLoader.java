package COM.ibm.storage.storwatch.core.config;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The class loader of an application that is installed outside the core's
 * class path. The start registers one per such application; bundles are
 * looked up through these loaders before the core's own class path.
 */
public class ApplicationClassLoader extends ClassLoader {

   private static Vector loaders = new Vector();

   public ApplicationClassLoader(ClassLoader parent) {
      super(parent);
      loaders.addElement(this);
   }

   /** The registered loaders, or null when there are none. */
   public static ApplicationClassLoader[] getLoaders() {
      if (loaders.size() == 0)
         return null;
      ApplicationClassLoader[] all = new ApplicationClassLoader[loaders.size()];
      loaders.copyInto(all);
      return all;
   }

   public ResourceBundle getBundle(String name, Locale locale) throws MissingResourceException {
      return ResourceBundle.getBundle(name, locale, this);
   }
}
