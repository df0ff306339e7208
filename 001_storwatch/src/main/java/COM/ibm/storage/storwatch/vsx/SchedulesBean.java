package COM.ibm.storage.storwatch.vsx;

/**
 * The schedules of one type listed on a data-collection page (session value
 * "SchedulesBean"): creator, id and description of each.
 */
public class SchedulesBean implements java.io.Serializable {

   /**
    * The three arrays start empty, never null until a setter stores null; the entries at one index
    * are read together as one schedule.
    */
   private String[] userIDs = new String[0];
   private String[] schdIDs = new String[0];
   private String[] schdNames = new String[0];

   public String[] getUserIDs() { return userIDs; }
   public void setUserIDs(String[] userIDs) { this.userIDs = userIDs; }
   public String[] getSchdIDs() { return schdIDs; }
   public void setSchdIDs(String[] schdIDs) { this.schdIDs = schdIDs; }
   public String[] getSchdNames() { return schdNames; }
   public void setSchdNames(String[] schdNames) { this.schdNames = schdNames; }
}
