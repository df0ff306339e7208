package COM.ibm.storage.storwatch.coreimpl;

/**
 * The texts of a schedule page (session value "NDBean"): its title and the
 * labels of its related-task links.
 */
public class NodeDiscoveryBean implements java.io.Serializable {

   private String title1 = "";
   private String relatedTasks = "";
   private String viewTaskStatus = "";

   public String getTitle1() { return title1; }
   public void setTitle1(String title1) { this.title1 = title1; }
   public String getRelatedTasks() { return relatedTasks; }
   public void setRelatedTasks(String relatedTasks) { this.relatedTasks = relatedTasks; }
   public String getViewTaskStatus() { return viewTaskStatus; }
   public void setViewTaskStatus(String viewTaskStatus) { this.viewTaskStatus = viewTaskStatus; }
}
