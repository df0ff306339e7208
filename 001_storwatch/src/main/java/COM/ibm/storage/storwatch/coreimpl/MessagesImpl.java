/*
 * Hands out a new MessageWriterImpl on each call. The three-argument form gives a writer with no
 * schedule, so its logged rows carry no task sequence number. The four-argument form ties the rows
 * to the given schedule's run.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.Schedule;
import java.util.Locale;

/**
 * Creates the message writers.
 */
public class MessagesImpl implements MessagesAPI {

   public MessageWriter createMessageWriter(Locale locale, String component, String bundleName) {
      return new MessageWriterImpl(locale, component, bundleName, null);
   }

   public MessageWriter createMessageWriter(Locale locale, String component, String bundleName,
                                            Schedule sched) {
      return new MessageWriterImpl(locale, component, bundleName, sched);
   }
}
