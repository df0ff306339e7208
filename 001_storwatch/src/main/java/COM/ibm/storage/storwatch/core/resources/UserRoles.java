package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
* <p>
* UserRoles holds the names of the default user roles that the Core
* application defines at startup.
* </p>
*
* @see  ListResourceBundle
*/

public class UserRoles extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

   /**
    * The values are the display names of the default roles; code looks them up by these keys.
    */
   static final Object[][] contents = {
        { "UserRoles.Manager",  "Manager" },
        { "UserRoles.EndUser",  "End User" },
   };

   public Object[][] getContents() {
      return contents;
   }
}
