/*
 * Provides the headings, button labels and messages for the task status report, the scheduled task
 * list and the log viewer, plus a date pattern stored under Date.pattern.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
* <p>
* TaskStatusMessages is the messages resource bundle for the Task Status function.
* </p>
*
*/

public class TaskStatusMessages extends ListResourceBundle
{

  private static final String copyright = "(c) Copyright IBM Corporation 1999,2000";

  /**
   * <p>
   * ListResourceBundle array of keys and text.  
   * </p>
   *
   */
   static final Object[][] contents = {
	  {"Date.pattern", "MM/dd/yyyy"},
	  {"TaskStatus.NoLog", "HSWC0850E Report generation failed for this task due to possible corruption of CSCHH table."},
	  
	  //task status
	  {"TaskStatus.ReportDate", "Report Date:"},
	  {"TaskStatus.ReportTitle", "Task Status"},
	  {"TaskStatus.ReportTitle2", "Tasks that are Scheduled"},
	  {"TaskStatus.ColumnHeading.Cancel", "Cancel"},
	  {"TaskStatus.ColumnHeading.TaskID", "Task Id"},
	  {"TaskStatus.ColumnHeading.TaskType", "Task Type"},
	  {"TaskStatus.ColumnHeading.User", "User"},
	  {"TaskStatus.ColumnHeading.TaskStatus", "Task Status"},
	  {"TaskStatus.ColumnHeading.StartDate", "Start Date"},
	  {"TaskStatus.ColumnHeading.StartTime", "Start Time"},
	  {"TaskStatus.ColumnHeading.EndDate", "End Date"},
	  {"TaskStatus.ColumnHeading.EndTime", "End Time"},
	  {"TaskStatus.ColumnHeading.Interval", "Interval"},
	  {"TaskStatus.ColumnHeading.ExpireDate", "Expiration Date"},
	  {"TaskStatus.ColumnHeading.NextStartDate", "Next Scheduled Start Date"},
          {"TaskStatus.ColumnHeading.NextStartTime", "Next Scheduled Start Time"},
	  {"TaskStatus.ColumnHeading.Private", "Private"},
	  {"TaskStatus.ColumnHeading.Trace", "Trace"},
          {"TaskStatus.CancelOK", "The task has been scheduled for cancellation"},
          {"TaskStatus.CancelFail", "Task cancellation failed"},
	  {"TaskStatus.CSCHHTitle", "Task Summary Information"},

	  //logs view
	  {"LogsView.ReportTitle", "Log Messages"},
	  {"LogsView.ColumnHeading.DateIssued", "Date"},
	  {"LogsView.ColumnHeading.TimeIssued", "Time"},
	  {"LogsView.ColumnHeading.MsgType", "Type"},
	  {"LogsView.ColumnHeading.Component", "Component"},
	  {"LogsView.ColumnHeading.Severity", "Severity"},
	  {"LogsView.ColumnHeading.MsgID", "Message Identifier"},
	  {"LogsView.ColumnHeading.Message", "Message"},
	  {"LogsView.Button.Back", "< Back"},
	  {"LogsView.Button.Next", "Next >"},
	  {"LogsView.internalServletError", "StorWatch Internal Servlet Error"},
	  {"LogsView.gotIOException", "File IO Exception accessing {0}"},
	  {"LogsView.couldNotFindFile", "Could not find file {0}"},

      };

  /**
   * <p>
   * Return names and values for this resource bundle.
   * </p>
   */
   public Object[][] getContents() {
	// ListResourceBundle calls this to load the pairs above for lookup by key.
	return contents;
	}

}
