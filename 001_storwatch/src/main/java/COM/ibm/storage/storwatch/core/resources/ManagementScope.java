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

   static final Object[][] contents = {
      // service types: code, default ports (one row per code), meta label, label shown
      {"ManagementScope.typeCodes",    new String[] {"VSX", "VTS"}},
      {"ManagementScope.defaultPorts", new int[][] {{80, 443}, {80}}},
      {"ManagementScope.metaTags",     new String[] {"Storage Server", "Tape Library"}},
      {"ManagementScope.buiLabels",    new String[] {"Storage Server", "Tape Library"}},

      // ManagementScopeImpl
      {"ManagementScope.MissingResource",
         "HSWC0500E The service types of an application could not be read from its resource bundle."},
      {"ManagementScope.InvalidBuiLabel",
         "HSWC0501E The service type label is not known to the management scope."},

      // DefineMgmtScopeRequestProc
      {"DefineScope.saved",        "HSWC0502I The management scope has been saved."},
      {"DefineScope.badRange",     "HSWC0503E The IP address range {0} is not valid. Enter an address such as 10.1.1.1 or a range such as 10.1.1.1-10.1.1.20."},
      {"DefineScope.badPort",      "HSWC0504E The port {0} of the service type {1} is not valid. Enter port numbers from 1 to 65535, separated by commas."},

      // NodeGroupRequestProc
      {"NodeGroup.added",          "HSWC0505I The node group {0} has been added."},
      {"NodeGroup.changed",        "HSWC0506I The node group {0} has been changed."},
      {"NodeGroup.removed",        "HSWC0507I The node group {0} has been removed."},
      {"NodeGroup.noName",         "HSWC0508E Enter a node group name of 1 to 64 characters."},
      {"NodeGroup.exists",         "HSWC0509E The node group {0} already exists."},
      {"NodeGroup.missing",        "HSWC0510E The node group {0} does not exist."},

      // AgentServicesRequestProc
      {"AgentServices.added",      "HSWC0511I The agent service {0} has been added."},
      {"AgentServices.changed",    "HSWC0512I The agent service {0} has been changed."},
      {"AgentServices.removed",    "HSWC0513I The agent service {0} has been removed."},
      {"AgentServices.noName",     "HSWC0514E Enter a service type of 1 to 32 characters and a display name."},
      {"AgentServices.exists",     "HSWC0515E The service type {0} already exists."},
      {"AgentServices.badPort",    "HSWC0516E The port {0} is not valid. Enter port numbers from 1 to 65535, separated by commas."},
      {"AgentServices.missing",    "HSWC0517E The agent service {0} does not exist."},

      // all three
      {"MgmtScope.DBException",    "HSWC0518E A database error occurred: {0}"},
   };

   public Object[][] getContents() {
      return contents;
   }
}
