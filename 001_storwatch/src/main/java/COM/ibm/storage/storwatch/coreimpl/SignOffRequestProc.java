/*
 * Handles sign-off: it clears the session's sign-on through SignOnRequestProc, then names the
 * sign-on page and a signed-off message so the front controller forwards there.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import java.util.Properties;

/**
 * CORESignOff: ends the session's sign-on and shows the sign-on page.
 */
public class SignOffRequestProc implements RequestProcessor {

   public Properties serviceRequest(Context ctx, Properties in) {
      MessageWriter mw = UserAdminRequestProc.messageWriter(ctx);
      mw.traceEntry("SignOffRequestProc.serviceRequest");
      // After this the Context has no user, so the servlet gives the session a fresh Context on
      // its next request.
      SignOnRequestProc.signOff(ctx);
      Properties out = new Properties();
      out.put("JSPname", SignOnRequestProc.SIGNON_JSP);
      out.put("message", mw.format("UserAdmin.signedOff"));
      mw.traceExit("SignOffRequestProc.serviceRequest");
      return out;
   }
}
