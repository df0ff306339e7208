package COM.ibm.storage.storwatch.core;

import COM.ibm.storage.storwatch.coreimpl.DatabaseImpl;
import java.util.Locale;

/**
 * Hands out the core services by name. The service "XxxAPI" is served by
 * the class COM.ibm.storage.storwatch.coreimpl.XxxImpl: its static
 * getInstance() where it has one, else a new instance.
 */
public class APIFactory {

   private static final String IMPL_PACKAGE = "COM.ibm.storage.storwatch.coreimpl.";

   public static Object getAPI(String name) {
      String className = IMPL_PACKAGE
         + (name.endsWith("API") ? name.substring(0, name.length() - 3) : name) + "Impl";
      try {
         Class implClass = Class.forName(className);
         try {
            // getInstance must be public and static, because it is invoked with no receiver.
            return implClass.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
         } catch (NoSuchMethodException nsme) {
            // Without getInstance, the class needs a public no-argument constructor.
            return implClass.newInstance();
         }
      } catch (Exception e) {
         // Any failure, including one thrown inside getInstance or the constructor, comes out as
         // IllegalArgumentException with the cause's text.
         throw new IllegalArgumentException("No service " + name + ": " + e);
      }
   }

   /**
    * @param autoCommit true for a handle whose every statement is committed,
    *                   false for a transaction ended with dbCommit
    */
   public static Database getDatabase(boolean autoCommit) throws DBException {
      return new DatabaseImpl(autoCommit);
   }

   public static Locale getInstalledLocale() {
      return Locale.getDefault();
   }
}
