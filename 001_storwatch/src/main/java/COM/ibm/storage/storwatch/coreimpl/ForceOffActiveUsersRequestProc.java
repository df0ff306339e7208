/*
 * Ends the sessions whose numbers were posted as sel.<number> parameters by passing each one's
 * Context to SignOnRequestProc.signOff, then redraws the session list and reports how many were
 * ended.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * COREForceOffActiveUsers: ends the selected sessions (sel.&lt;session
 * number&gt;); their next request goes to the sign-on page.
 */
public class ForceOffActiveUsersRequestProc extends UserAdminRequestProc {

   String serve(Context ctx, Properties in, Database db, MessageWriter mw, StringBuffer page) {
      Vector sessions = SignOnRequestProc.getSignedOn();
      int ended = 0;
      for (int i = 0; i < sessions.size(); i++) {
         Object[] s = (Object[]) sessions.elementAt(i);
         // Each signed-on entry is an array: element 0 is matched against the posted names, and
         // element 1 is the session's Context. Only the parameter's presence counts, not its
         // value.
         if (in.getProperty("sel." + s[0]) != null) {
            SignOnRequestProc.signOff((Context) s[1]);
            ended++;
         }
      }
      listSessions(mw, page);
      // With nothing selected the reply says so, rather than reporting a count of zero.
      if (ended == 0)
         return mw.format("UserAdmin.noneSelected");
      return mw.format("UserAdmin.forcedOff", new Object[] {new Integer(ended)});
   }
}
