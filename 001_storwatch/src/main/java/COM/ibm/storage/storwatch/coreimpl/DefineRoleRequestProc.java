package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;

/**
 * COREDefineRole: lists the roles, with the selection for deleting and the
 * form that adds a role.
 */
public class DefineRoleRequestProc extends UserAdminRequestProc {

   /**
    * Returns no message; a plain listing has nothing to report.
    */
   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page)
      throws Exception {
      listRoles(ctx, db, mw, page);
      return null;
   }
}
