package COM.ibm.storage.storwatch.core.config;

import COM.ibm.storage.storwatch.coreimpl.DatabaseImpl;
import COM.ibm.storage.storwatch.coreimpl.StorWatchServlet;
import COM.ibm.storage.util.EncryptedProperties;

import com.ibm.db.DataException;
import com.ibm.servlet.connmgr.IBMJdbcConn;

import java.sql.DriverManager;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * Database connections for the configuration pages and beans.
 */
public class DatabaseUtil {

   /**
    * A connection to the program's database as the configured database user, in auto-commit;
    * the caller releases it.
    */
   public static IBMJdbcConn getConnection(HttpServletRequest req) throws DataException {
      try {
         // Opens a new driver connection on every call. The password is read under the CLR_SUFFIX
         // key, which holds its clear form.
         return new IBMJdbcConn(DriverManager.getConnection(DatabaseImpl.getURL(),
            StorWatchServlet.getProperty("core.dbUser"),
            StorWatchServlet.getProperty("core.dbUserPW" + EncryptedProperties.CLR_SUFFIX)));
      } catch (SQLException e) {
         // Wraps the SQLException so callers deal only with DataException; the original is kept as
         // the cause.
         throw new DataException(e.getMessage(), e);
      }
   }
}
