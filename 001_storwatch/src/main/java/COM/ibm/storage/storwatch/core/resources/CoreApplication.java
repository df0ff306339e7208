/*
 * Supplies the English labels for the navigation tree of the core application as key and text
 * pairs, which code looks up by key through ResourceBundle.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
*
*	This is the core resource bundle for Storwatch - NavTree
*
*/

public class CoreApplication extends ListResourceBundle
{
  static final String copyright = "(c) Copyright IBM Corporation 1999, 2000";
  
  /**
   * Each row is a key and its text. The indentation only looks like nesting: the array is flat,
   * and any parent and child layout of the tree comes from the code that reads these keys.
   * NavTreeError is the only entry that carries a message ID, and the HelpTask text includes
   * literal double quotes.
   */
  static final Object[][] contents = 
   {
      {"CoreApplication.NavTreeError", "HSWC1690E CoreApplication: Error occurred while adding NavTree Item."},
      {"CoreApplication.subtitle", "IBM StorWatch"},
      {"CoreApplication.ManageStorWatch", "Manage StorWatch"},
      {"CoreApplication.Intro", "Introduction"},
      {"CoreApplication.MgtScp", "Management Scope"},
         {"CoreApplication.MgtScpNodes", "Define Nodes"},
         {"CoreApplication.MgtScpNodeGroups", "Define Node Groups"},
         {"CoreApplication.MgtScpNodeDiscovery", "Schedule Node Discovery"},
      {"CoreApplication.Admin", "User Administration"},
	  {"CoreApplication.dataAdmin", "Database Administration"},
         {"CoreApplication.AdminUserAuth", "Authorize Users"},
         {"CoreApplication.AdminDefineRoles", "Define Roles"},
         {"CoreApplication.AdminDBCons", "Purge Database"}, 
         {"CoreApplication.SizeDatabase", "Size Database"}, 
         {"CoreApplication.SetThresholds", "Set Thresholds"}, 
         {"CoreApplication.MonitorDatabase", "Monitor Database"}, 
      {"CoreApplication.AdminStatus", "View Status"},
         {"CoreApplication.StatusActiveTasks", "Task Status"},
         {"CoreApplication.StatusSchedTasks", "Scheduled Tasks"},
         {"CoreApplication.StatusActiveUsers", "Active Users"},
         {"CoreApplication.StatusLogs", "Logs"},
      {"CoreApplication.LaunchWebInterfaces", "Launch Web Interfaces"},
      {"CoreApplication.ContactIBM", "Contact IBM"},
      {"CoreApplication.Help", "Help"},
         {"CoreApplication.HelpContents", "Contents"},
         {"CoreApplication.HelpIndex", "Help Index"},
         {"CoreApplication.HelpTask", "\"How Do I...\""},
      {"CoreApplication.SignOff", "Sign Off"}
   };

  /**
   * Returns names and values for this resource bundle.
   */
   public Object[][] getContents() {
	// ListResourceBundle builds its key lookup from this array; a null key or value there makes
	// that loading throw NullPointerException.
	return contents;}
}
