package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
 * The service types of the Core management scope, and the messages of the
 * management scope, node group and agent services functions.
 * <p>
 * A node offers a service type when the page that node discovery reads on one of the
 * type's ports has a META tag named ServiceType whose content is the type's meta label
 * (ManagementScope.metaTags). The storage server's page carries also the tags its
 * discovery helper reads: MachineType, MachineModel, SerialNumber and LocalClusterId.
 */
public class ManagementScope extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

   /**
    * The four service-type arrays are parallel: index i of each describes one type. For example,
    * index 0 is VSX, with ports 80 and 443, meta label "Storage Server" and shown label "Storage
    * Server". A new type must be added at the same index in all four. defaultPorts is an int[][],
    * not a String array, so it is read with getObject and a cast; getString and getStringArray
    * would throw ClassCastException on it.
    */
   static final Object[][] contents = {
      // service types: code, default ports (one row per code), meta label, label shown
      {"ManagementScope.typeCodes",    new String[] {"VSX", "VTS"}},
      {"ManagementScope.defaultPorts", new int[][] {{80, 443}, {80}}},
      {"ManagementScope.metaTags",     new String[] {"Storage Server", "Tape Library"}},
      {"ManagementScope.buiLabels",    new String[] {"Storage Server", "Tape Library"}},

      // ManagementScopeImpl
      {"ManagementScope.MissingResource",
         "HSWC0600E The service types of an application could not be read from its resource bundle."},
      {"ManagementScope.InvalidBuiLabel",
         "HSWC0601E The service type label is not known to the management scope."},

      // DefineMgmtScopeRequestProc
      {"DefineScope.saved",        "HSWC0602I The management scope has been saved."},
      {"DefineScope.badRange",     "HSWC0603E The IP address range {0} is not valid. Enter an address such as 10.1.1.1 or a range such as 10.1.1.1-10.1.1.20."},
      {"DefineScope.badPort",      "HSWC0604E The port {0} of the service type {1} is not valid. Enter port numbers from 1 to 65535, separated by commas."},

      // NodeGroupRequestProc
      {"NodeGroup.added",          "HSWC0605I The node group {0} has been added."},
      {"NodeGroup.changed",        "HSWC0606I The node group {0} has been changed."},
      {"NodeGroup.removed",        "HSWC0607I The node group {0} has been removed."},
      {"NodeGroup.noName",         "HSWC0608E Enter a node group name of 1 to 64 characters."},
      {"NodeGroup.exists",         "HSWC0609E The node group {0} already exists."},
      {"NodeGroup.missing",        "HSWC0610E The node group {0} does not exist."},

      // AgentServicesRequestProc
      {"AgentServices.added",      "HSWC0611I The agent service {0} has been added."},
      {"AgentServices.changed",    "HSWC0612I The agent service {0} has been changed."},
      {"AgentServices.removed",    "HSWC0613I The agent service {0} has been removed."},
      {"AgentServices.noName",     "HSWC0614E Enter a service type of 1 to 32 characters and a display name."},
      {"AgentServices.exists",     "HSWC0615E The service type {0} already exists."},
      {"AgentServices.badPort",    "HSWC0616E The port {0} is not valid. Enter port numbers from 1 to 65535, separated by commas."},
      {"AgentServices.missing",    "HSWC0617E The agent service {0} does not exist."},

      // all three
      {"MgmtScope.DBException",    "HSWC0618E A database error occurred: {0}"},
   };

   /**
    * Returns the array itself, not a copy; callers must not change it.
    */
   public Object[][] getContents() {
      return contents;
   }
}
