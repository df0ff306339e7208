package COM.ibm.storage.storwatch.core.jspresources;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Resource bundles of the pages, in the locale of the browser's request.
 */
public class CoreBundle {

   public static ResourceBundle getBundle(String base, HttpServletRequest req) {
      // Uses the browser's locale. Where that locale has no bundle, lookup falls back to the
      // default locale and then to the base bundle.
      return ResourceBundle.getBundle(base, req.getLocale());
   }
}
