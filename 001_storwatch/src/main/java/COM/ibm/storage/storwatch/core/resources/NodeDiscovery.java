/*
 * English messages and labels for node discovery: the task's progress messages, the headings of
 * its run summary and the messages of the pages that add, change and delete its schedules. The
 * texts are looked up by key through ResourceBundle, and those holding {n} are filled by message
 * formatting.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
 * Messages and labels of node discovery: the task (NDT), its summary for
 * Task Status and its schedule pages.
 */
public class NodeDiscovery extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

   /**
    * NodeDiscovery.finished takes four arguments in a fixed order: the run in {0}, then the counts
    * of addresses tried, services found and nodes. Numbers passed as Number objects get the
    * locale's grouping from MessageFormat, so 1500 addresses read as "1,500" in an English locale.
    */
   static final Object[][] contents = {
      // NodeDiscoveryTask
      {"NodeDiscovery.started",     "HSWC0630I Node discovery {0} has started."},
      {"NodeDiscovery.finished",    "HSWC0631I Node discovery {0} has finished: {1} addresses tried, {2} services found on {3} nodes."},
      {"NodeDiscovery.noScope",     "HSWC0632W The management scope has no IP address or no selected port; nothing was discovered."},
      {"NodeDiscovery.found",       "HSWC0633I The service {0} was found at {1} port {2}."},
      {"NodeDiscovery.cancelled",   "HSWC0634W Node discovery {0} was cancelled."},
      {"NodeDiscovery.failed",      "HSWC0635E Node discovery {0} failed: {1}"},
      {"NodeDiscovery.helperFailed","HSWC0636E The discovery helper {0} failed: {1}"},

      // NodeDiscoveryReport
      {"NodeDiscoveryReport.title",    "Node discovery summary"},
      {"NodeDiscoveryReport.tried",    "IP addresses tried"},
      {"NodeDiscoveryReport.nodes",    "Nodes found"},
      {"NodeDiscoveryReport.services", "Services found"},
      {"NodeDiscoveryReport.inactive", "Known nodes that did not answer"},
      {"NodeDiscoveryReport.type",     "Service type"},
      {"NodeDiscoveryReport.address",  "IP address"},
      {"NodeDiscoveryReport.port",     "Port"},
      {"NodeDiscoveryReport.none",     "HSWC0637W No summary was recorded for this node discovery run."},

      // UINodeDiscovery
      {"UINodeDiscovery.addTitle",       "Add a node discovery task"},
      {"UINodeDiscovery.editTitle",      "Change a node discovery task"},
      {"UINodeDiscovery.related",        "Related tasks"},
      {"UINodeDiscovery.ViewTaskStatus", "View task status"},
      {"UINodeDiscovery.Ready",          "HSWC0638I Ready."},
      {"UINodeDiscovery.Exist",          "HSWC0639E The task {0} already exists."},
      {"UINodeDiscovery.TaskAdded",      "HSWC0640I The task {0} has been added."},
      {"UINodeDiscovery.TaskModified",   "HSWC0641I The task {0} has been changed."},
      {"UINodeDiscovery.TaskDeleted",    "HSWC0642I The task {0} has been deleted."},
      {"UINodeDiscovery.NoTask",         "HSWC0643E Select a task first."},
      {"UINodeDiscovery.BadDate",        "HSWC0644E The date or time {0} is not valid."},
      {"UINodeDiscovery.Failed",         "HSWC0645E The task could not be changed: {0}"},
      {"UINodeDiscovery.NoTaskId",       "HSWC0646E Enter a task ID."},
   };

   /**
    * Returns the static array itself, so every instance of this bundle shares the same rows. A key
    * missing here makes ResourceBundle.getString throw MissingResourceException once no parent
    * bundle has it either.
    */
   public Object[][] getContents() {
      return contents;
   }
}
