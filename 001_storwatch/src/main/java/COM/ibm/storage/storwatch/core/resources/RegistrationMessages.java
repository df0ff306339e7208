/*
 * Error messages for registering service types, functions, schedule types and authorities,
 * together with the nouns those messages insert. In the two-argument messages, {0} takes one of
 * the five labels at the end and {1} the name concerned. So Registration.missing formatted with
 * the ServiceType label and VSX reads "HSWC0202E The service type VSX is not registered."
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
* <p>
* RegistrationMessages is the messages resource bundle for the Storwatch
* RegistrationImpl class.
* </p>
*
* @see  ListResourceBundle
*/

public class RegistrationMessages extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

/**
* ListResourceBundle array of message keys and messages with embedded IDs
* and severity levels.
* Use {0}, {1}, etc for positional parameter substitution at runtime.
*
*/
   static final Object[][] contents = {
        {
            "Registration.managementScope",                 /* 201 */
            "HSWC0201E The service types of the management scope could not be read; the discovery helper was not registered."
        },
        {
            "Registration.missing",                         /* 202 */
            "HSWC0202E The {0} {1} is not registered."
        },
        {
            "Registration.duplicate",                       /* 203 */
            "HSWC0203E The {0} {1} is already registered."
        },
        {
            "Registration.notScheduledTask",                /* 204 */
            "HSWC0204E The class registered for the {0} {1} is not a ScheduledTask."
        },
        {
            "Registration.notTaskSummaryHelper",            /* 205 */
            "HSWC0205E The summary helper registered for the {0} {1} is not a TaskSummaryHelper."
        },
        {
            "Registration.mismatched",                      /* 206 */
            "HSWC0206E The number of user authorities does not match the number of their descriptions."
        },
        {
            "Registration.nullParameter",                   /* 207 */
            "HSWC0207E A required parameter is null."
        },
        {
            "Registration.wrongLength",                     /* 208 */
            "HSWC0208E The {0} has the wrong length."
        },
        {
            "Registration.notUppercase",                    /* 209 */
            "HSWC0209E The {0} does not start in upper case."
        },
        // labels inserted into the messages above
        { "ServiceType",     "service type" },
        { "FunctionPrefix",  "function" },
        { "ScheduleType",    "schedule type" },
        { "AuthorityType",   "authority" },
        { "UserAuthority",   "user authority" },
   };

   /**
    * Returns the shared static rows. Registration.wrongLength and Registration.notUppercase take
    * only {0}, a label such as "function". Registration.mismatched takes no argument and concerns
    * the two position-paired arrays of UserAuthorities, which hold seven entries each.
    */
   public Object[][] getContents() {
      return contents;
   }
}
