/*
 * English labels and messages of the core pages, keyed by a page prefix such as NavTree, Herald,
 * Launch or TestFunction. Texts with an HSWC ID are messages of those pages; the rest are headings
 * and labels. When a locale-specific bundle of the same base name exists, ResourceBundle picks it
 * over this one.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
 * Labels and messages of the Core pages: navigation, message line, status,
 * launch, test function and database table comments.
 */
public class UICoreMessages extends ListResourceBundle
{
   /**
    * The Herald.severity keys are numbered 1 to 4, the same range Herald.badSeverity names as
    * valid. A TestFunction answer can be formatted into TestFunction.answered: a database answer
    * of 12 rows in table T reads "answered: 12 rows in T".
    */
   static final Object[][] contents = {
      {"NavTree.Title", "Navigation"},
      {"NavTree.FieldHelp", "?"},
      {"NavTree.FieldHelpTitle", "Help for this page"},
      {"NavTree.HelpTopics", "Topics"},
      {"NavTree.HelpTopicsTitle", "How do I ..."},
      {"NavTree.HelpIndex", "Help Index"},
      {"NavTree.noId", "HSWC1810E Navigation: an item needs a non-empty id."},
      {"NavTree.notAdded", "HSWC1811E Navigation: the item {0} is empty or has been added already."},

      {"Herald.severity.1", "Information"},
      {"Herald.severity.2", "Warning"},
      {"Herald.severity.3", "Error"},
      {"Herald.severity.4", "Severe error"},
      {"Herald.badSeverity", "HSWC1812E Message line: the severity {0} is not 1, 2, 3 or 4."},

      {"Status.Title", "Status"},
      {"Status.none", "No application has registered status information."},

      {"Launch.Title", "Launch Web Interfaces"},
      {"Launch.ColumnHeading.Node", "Node"},
      {"Launch.ColumnHeading.Service", "Service"},
      {"Launch.ColumnHeading.Link", "Web interface"},
      {"Launch.none", "No node with an active service has been discovered. Schedule a node discovery first."},
      {"Launch.DBException", "HSWC1813E Launch: a database error occurred while reading the discovered nodes: {0}"},

      {"TestFunction.Title", "Test Function"},
      {"TestFunction.ColumnHeading.Service", "Service"},
      {"TestFunction.ColumnHeading.Result", "Result"},
      {"TestFunction.Registry", "Registry"},
      {"TestFunction.Database", "Database"},
      {"TestFunction.Messages", "Messages"},
      {"TestFunction.answered", "answered: {0}"},
      {"TestFunction.failed", "did not answer: {0}"},
      {"TestFunction.registryAnswer", "{0} serves {1}"},
      {"TestFunction.databaseAnswer", "{0} rows in {1}"},
      {"TestFunction.messagesAnswer", "message {0} logged"},
      {"TestFunction.notLogged", "message {0} not found in the log"},
      {"TestFunction.logged", "HSWC1814I Test function: the message service answered ({0})."},

      {"DBTables.ReportTitle", "Database Tables"},
      {"DBTables.ColumnHeading.Table", "Table"},
      {"DBTables.ColumnHeading.TblDesc", "Table description"},
      {"DBTables.ColumnHeading.Column", "Column"},
      {"DBTables.ColumnHeading.Type", "Type"},
      {"DBTables.ColumnHeading.ColDesc", "Column description"}
   };

   /**
    * Returns names and values for this resource bundle.
    */
   public Object[][] getContents() {
      // Returns the static array itself. The DBTables keys here share their names with those in
      // ConfigResources but add a Type heading.
      return contents;
   }
}
