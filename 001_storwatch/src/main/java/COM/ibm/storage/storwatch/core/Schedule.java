package COM.ibm.storage.storwatch.core;

import java.sql.Date;
import java.sql.Time;

/**
 * A schedule of a scheduled task: when it runs, how often, until when, and
 * the task type's own parameters. While a run is going on, the sequence
 * number of that run (CSCHH.I_SCHH_TASK_SEQ).
 */
public class Schedule implements java.io.Serializable {

   /**
    * The text fields start as "" rather than null, so callers can use them without null checks.
    */
   private String id = "";
   private String type = "";
   private String creator = "";
   private String description = "";
   private String parms = "";
   /**
    * activationDate, startTime and expireDate start as null and must be set before
    * ScheduleBean.fromSchedule formats them.
    */
   private Date activationDate;
   private Time startTime;
   private String intervalType = "ONE";
   /**
    * The 32 flags start all 'N', so no day is selected.
    */
   private String daysArray = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";
   private Integer everyNth = new Integer(0);
   private Date expireDate;
   private boolean privateSched;
   private boolean trace;
   /**
    * This is null except while a run is going on.
    */
   private Integer seqNum;

   public String getId() { return id; }
   public void setId(String id) { this.id = id; }
   public String getType() { return type; }
   public void setType(String type) { this.type = type; }
   public String getCreator() { return creator; }
   public void setCreator(String creator) { this.creator = creator; }
   public String getDescription() { return description; }
   public void setDescription(String description) { this.description = description; }
   public String getParms() { return parms; }
   public void setParms(String parms) { this.parms = parms; }
   public Date getActivationDate() { return activationDate; }
   public void setActivationDate(Date activationDate) { this.activationDate = activationDate; }
   public Time getStartTime() { return startTime; }
   public void setStartTime(Time startTime) { this.startTime = startTime; }
   /** ONE (once), DWK (days of the week), DMO (days of the month) or EVN (every nth day). */
   public String getIntervalType() { return intervalType; }
   public void setIntervalType(String intervalType) { this.intervalType = intervalType; }
   /** 32 Y/N flags: the days of the week (0-6) or of the month (0-30, 31 = last day). */
   public String getDaysArray() { return daysArray; }
   public void setDaysArray(String daysArray) { this.daysArray = daysArray; }
   public Integer getEveryNth() { return everyNth; }
   public void setEveryNth(Integer everyNth) { this.everyNth = everyNth; }
   /** DBConst.NEVER_EXPIRES when the schedule never expires. */
   public Date getExpireDate() { return expireDate; }
   public void setExpireDate(Date expireDate) { this.expireDate = expireDate; }
   public boolean isPrivate() { return privateSched; }
   public void setPrivate(boolean privateSched) { this.privateSched = privateSched; }
   public boolean isTrace() { return trace; }
   public void setTrace(boolean trace) { this.trace = trace; }
   public Integer getSeqNum() { return seqNum; }
   public void setSeqNum(Integer seqNum) { this.seqNum = seqNum; }
}
