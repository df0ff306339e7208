/*
 * Converts between a Schedule, which holds java.sql dates and times, and the string fields the
 * schedule pages edit. fromSchedule formats dates as M/d/yyyy and the start time as HH:mm, and
 * toSchedule parses them back with the same patterns. The time zone and the display patterns
 * change only when their no-argument setters run. setLocalDatePattern reads datePattern, so
 * setDatePattern must come first for the locale's pattern to reach it.
 */
package COM.ibm.storage.storwatch.core;

import COM.ibm.storage.storwatch.coreimpl.UILogsView;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Session bean that carries a schedule to and from the schedule pages and
 * the Schedule applet. Dates are kept as "M/d/yyyy" strings (1/1/9999 means
 * never expires), the start time as "HH:mm".
 */
public class ScheduleBean implements java.io.Serializable {

   /**
    * Every stored date string uses this pattern whatever the locale; datePattern is only reported
    * to pages, never used to parse here.
    */
   private static final String MGR_DATE = "M/d/yyyy";

   private String id = "";
   private String creator = "";
   private String type = "";
   private String description = "";
   private String parms = "";
   private String activationDate = "";
   private String startTime = "";
   private String intervalType = "ONE";
   private String daysArray = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";
   private Integer everyNth = new Integer(0);
   /**
    * The never-expires value; toSchedule parses it as January 1 of year 9999.
    */
   private String expireDate = "1/1/9999";
   private boolean trace;
   private boolean privateSched;
   /**
    * Set at construction; setTimeZone refreshes it to the server's current default.
    */
   private String timeZone = TimeZone.getDefault().getID();
   private String datePattern = MGR_DATE;
   /**
    * Starts as "M/D/YYYY", the upper-cased MGR_DATE, until setLocalDatePattern recomputes it.
    */
   private String localDatePattern = MGR_DATE.toUpperCase();

   public String getId() { return id; }
   public void setId(String id) { this.id = id; }
   public String getCreator() { return creator; }
   public void setCreator(String creator) { this.creator = creator; }
   public String getType() { return type; }
   public void setType(String type) { this.type = type; }
   public String getDescription() { return description; }
   public void setDescription(String description) { this.description = description; }
   public String getParms() { return parms; }
   public void setParms(String parms) { this.parms = parms; }
   public String getActivationDate() { return activationDate; }
   public void setActivationDate(java.sql.Date date) {
      // SimpleDateFormat is not thread-safe, so each call builds its own.
      activationDate = new SimpleDateFormat(MGR_DATE).format(date);
   }
   public String getStartTime() { return startTime; }
   /**
    * Seconds are dropped: a time of 14:05:30 becomes "14:05", and toSchedule later returns
    * 14:05:00.
    */
   public void setStartTime(Time time) { startTime = new SimpleDateFormat("HH:mm").format(time); }
   public String getIntervalType() { return intervalType; }
   public void setIntervalType(String intervalType) { this.intervalType = intervalType; }
   public String getDaysArray() { return daysArray; }
   public void setDaysArray(String daysArray) { this.daysArray = daysArray; }
   public Integer getEveryNth() { return everyNth; }
   public void setEveryNth(Integer everyNth) { this.everyNth = everyNth; }
   public String getExpireDate() { return expireDate; }
   public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
   public boolean getTrace() { return trace; }
   public void setTrace(boolean trace) { this.trace = trace; }
   public boolean getPrivate() { return privateSched; }
   public void setPrivate(boolean privateSched) { this.privateSched = privateSched; }
   public String getTimeZone() { return timeZone; }
   /** The server's time zone. */
   public void setTimeZone() { timeZone = TimeZone.getDefault().getID(); }
   public String getDatePattern() { return datePattern; }
   /** The installed locale's short date pattern, with a four digit year. */
   public void setDatePattern() {
      // Uses the server's installed locale, not the browser locale held in Context.
      datePattern = UILogsView.getVSXDateFormat(APIFactory.getInstalledLocale()).toPattern();
   }
   public String getLocalDatePattern() { return localDatePattern; }

   /** Fills the bean from the schedule. */
   public ScheduleBean fromSchedule(Schedule sched) {
      id = sched.getId();
      creator = sched.getCreator();
      type = sched.getType();
      description = sched.getDescription();
      parms = sched.getParms();
      // Going through the setters gives the M/d/yyyy and HH:mm forms; id, creator and type are
      // copied as they are.
      setActivationDate(sched.getActivationDate());
      setStartTime(sched.getStartTime());
      intervalType = sched.getIntervalType();
      daysArray = sched.getDaysArray();
      everyNth = sched.getEveryNth();
      // Formatted inline with the same pattern, so January 1 of year 9999 becomes "1/1/9999".
      expireDate = new SimpleDateFormat(MGR_DATE).format(sched.getExpireDate());
      privateSched = sched.isPrivate();
      trace = sched.isTrace();
      return this;
   }

   /** The schedule with the bean's description, parameters, dates and interval. */
   public Schedule toSchedule(Schedule sched) throws ParseException {
      // The parser is lenient by default, so a month of 13 rolls into January of the next year
      // instead of failing.
      SimpleDateFormat date = new SimpleDateFormat(MGR_DATE);
      // id, type and creator are never written back; the passed schedule keeps its own identity.
      sched.setDescription(description);
      sched.setParms(parms);
      // Description and parms are already set in sched when this parse runs, so a ParseException
      // leaves them changed.
      sched.setActivationDate(new java.sql.Date(date.parse(activationDate).getTime()));
      // HH:mm parses to that time on the epoch day in the default zone.
      sched.setStartTime(new Time(new SimpleDateFormat("HH:mm").parse(startTime).getTime()));
      sched.setIntervalType(intervalType);
      sched.setDaysArray(daysArray);
      sched.setEveryNth(everyNth);
      sched.setExpireDate(new java.sql.Date(date.parse(expireDate).getTime()));
      sched.setPrivate(privateSched);
      sched.setTrace(trace);
      return sched;
   }
   /** The date pattern as shown to the user, e.g. MM/DD/YYYY. */
   public void setLocalDatePattern() { localDatePattern = datePattern.toUpperCase(); }
}
