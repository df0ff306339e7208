package COM.ibm.storage.storwatch.core;

import java.util.Locale;

/**
 * Creates the writers through which messages are logged and traced.
 */
public interface MessagesAPI {

   MessageWriter createMessageWriter(Locale locale, String component, String bundleName);

   /**
    * With a schedule, the writer is for messages written during that schedule's run.
    */
   MessageWriter createMessageWriter(Locale locale, String component, String bundleName,
                                     Schedule sched);
}
