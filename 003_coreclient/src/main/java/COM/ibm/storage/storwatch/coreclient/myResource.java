/*
 * English texts of the coreclient Schedule applet, found through ListResourceBundle: the patterns
 * it formats and parses dates and times with, the hints beside its fields, button and header
 * labels, choices and validation messages. Message keys are the message ID plus ".msg", and each
 * text begins with that ID, which is how AppletsTest recognizes which check fired.
 */
package COM.ibm.storage.storwatch.coreclient;

import java.util.ListResourceBundle;

/**
* <p>
* myResource is the resource bundle of the Schedule applet: its patterns,
* labels and messages.
* </p>
*
* @see  ListResourceBundle
*/

public class myResource extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

   /**
    * Date.pattern is MM/dd/yyyy while the server side uses M/d/yyyy; AppletsTest formats mgrDate
    * in the server form and the expire picker in this one. Date.label and TimeFormat.label are the
    * hints for the two patterns. The 5 to 60 minute range appears in three texts, integer.header,
    * CycleLength.header and HSWC0366E, and the 1 to 366 day range in HSWC0357E, so a change of
    * range means changing each of them. Day names are keyed 0 to 6 from Sunday to Saturday.
    * HSWC0373E names the same 1/1/9999 that a never-expiring schedule sends as its ExpireDate.
    */
   static final Object[][] contents = {
      // patterns and hints
      {"Date.pattern", "MM/dd/yyyy"},
      {"Time.pattern", "HH:mm"},
      {"Date.label", "MM/DD/YYYY"},
      {"TimeFormat.label", "(HH:MM, 24 hour)"},
      {"integer.header", "(5-60)"},
      // buttons
      {"Finish.button", "Finish"},
      {"Back.button", "< Back"},
      {"Cancel.button", "Cancel"},
      // headers
      {"TaskId.header", "Task ID:"},
      {"Desc.header", "Description:"},
      {"CalInfo.header", "Calendar information"},
      {"StartDate.header", "Start date:"},
      {"ExpireDate.header", "Expiration date:"},
      {"DoNotRun.header", "Do not run after:"},
      {"ScheduleRepeats.header", "Schedule repeats:"},
      {"Timing.header", "Timing"},
      {"StartTime.header", "Start time:"},
      {"Performance.header", "Performance data collection"},
      {"WindowLength.header", "End time:"},
      {"CycleLength.header", "Sample interval (minutes, 5-60):"},
      // radio buttons and check boxes
      {"OneTime.rb", "One time"},
      {"Every.rb", "Every"},
      {"DayOfWeek.rb", "Day of the week"},
      {"DayOfMonth.rb", "Day of the month"},
      {"NeverExpire.cb", "Never expire"},
      {"Private.cb", "Private"},
      {"Trace.cb", "Trace"},
      // lists
      {"everyLabel", "days"},
      {"lastOfMonth.label", "Last day"},
      {"0dayofweek.label", "Sunday"},
      {"1dayofweek.label", "Monday"},
      {"2dayofweek.label", "Tuesday"},
      {"3dayofweek.label", "Wednesday"},
      {"4dayofweek.label", "Thursday"},
      {"5dayofweek.label", "Friday"},
      {"6dayofweek.label", "Saturday"},
      // messages
      {"HSWC0350E.msg", "HSWC0350E Enter a task ID."},
      {"HSWC0351E.msg", "HSWC0351E The task ID must be 1 to 10 characters with no blanks."},
      {"HSWC0352E.msg", "HSWC0352E Enter a description."},
      {"HSWC0353E.msg", "HSWC0353E The description must not be longer than 40 characters."},
      {"HSWC0354E.msg", "HSWC0354E Enter a start time."},
      {"HSWC0355E.msg", "HSWC0355E The start time is not valid."},
      {"HSWC0356E.msg", "HSWC0356E Enter the number of days."},
      {"HSWC0357E.msg", "HSWC0357E The number of days must be from 1 to 366."},
      {"HSWC0358E.msg", "HSWC0358E Select at least one day."},
      {"HSWC0364E.msg", "HSWC0364E The expiration date must be at least one day after the start date."},
      {"HSWC0365E.msg", "HSWC0365E The date is not valid."},
      {"HSWC0366E.msg", "HSWC0366E The sample interval must be from 5 to 60 minutes."},
      {"HSWC0367E.msg", "HSWC0367E The end time is not valid."},
      {"HSWC0368E.msg", "HSWC0368E The task ID must not be an underscore."},
      {"HSWC0369E.msg", "HSWC0369E The start date must not be before the server's date."},
      {"HSWC0370E.msg", "HSWC0370E The start time must not be before the server's time "},
      {"HSWC0371E.msg", "HSWC0371E The sample interval must not be longer than the collection window."},
      {"HSWC0372E.msg", "HSWC0372E The expiration date must not be before the server's date."},
      {"HSWC0373E.msg", "HSWC0373E The date must not be after 1/1/9999."},
   };

   public Object[][] getContents() {
      return contents;
   }
}
