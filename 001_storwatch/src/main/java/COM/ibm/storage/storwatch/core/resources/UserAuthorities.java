package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
* <p>
* UserAuthorities holds the Core user authorities and their descriptions,
* paired by position. The Manager role gets entries 2 through 6, the End
* User role entry 6.
* </p>
*
* @see  ListResourceBundle
*/

public class UserAuthorities extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

   /**
    * The two arrays are paired by index and must stay the same length; for example, index 1, COC,
    * goes with "Change the server configuration". Reorder both together, since the roles take
    * their authorities by position.
    */
   static final Object[][] contents = {
        {
            "UserAuthorities.authorities",
            new String[] { "COS", "COC", "COA", "COM", "COD", "COT", "COU" }
        },
        {
            "UserAuthorities.descriptions",
            new String[] {
               "Use the service and test functions",
               "Change the server configuration",
               "Authorize users, define roles and force off active users",
               "Define the management scope, node groups and node discovery",
               "Administer the database",
               "View status, tasks and logs",
               "Use the StorWatch interface"
            }
        },
   };

   public Object[][] getContents() {
      return contents;
   }
}
