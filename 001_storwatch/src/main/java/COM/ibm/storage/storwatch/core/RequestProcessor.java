package COM.ibm.storage.storwatch.core;

import java.util.Properties;

/**
 * Serves a browser request named by its <code>request</code> parameter.
 * The reply holds either <code>content</code> (with <code>contentType</code>
 * and <code>status</code>) or <code>JSPname</code>, the page to forward to.
 */
public interface RequestProcessor {

   /**
    * The request holds the browser's parameters; the returned Properties are the reply.
    */
   Properties serviceRequest(Context context, Properties request);
}
