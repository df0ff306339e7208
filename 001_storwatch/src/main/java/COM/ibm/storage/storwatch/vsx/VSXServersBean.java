/*
 * Holds the storage servers of one schedule as parallel arrays: position i of servers, ipaddrs,
 * vsmidx, cluster, nickname, userid, password and verify describes the same server. Whole arrays
 * go in through the setters, and single entries come out through the indexed getters, beside the
 * plain values for the counts, task id, creator, cycle and window.
 */
package COM.ibm.storage.storwatch.vsx;

/**
 * The storage servers chosen for a data-collection schedule (session value
 * "serversBean"): one entry per server cluster, with the user id and password
 * entered for it, and the performance cycle and window in minutes.
 */
public class VSXServersBean implements java.io.Serializable {

   private int numServers;
   private int numSelected;
   /**
    * Starts as NO and changes only through setDefaultSelect.
    */
   private String defaultSelect = "NO";
   private String taskID = "";
   private String creator = "";
   private int cycle;
   private int window;
   /**
    * All eight arrays start empty, so any indexed getter called before its array is set throws
    * ArrayIndexOutOfBoundsException. Nothing here checks that the arrays have equal lengths.
    */
   private String[] servers = new String[0];
   private String[] ipaddrs = new String[0];
   private String[] vsmidx = new String[0];
   private String[] cluster = new String[0];
   private String[] nickname = new String[0];
   private String[] userid = new String[0];
   private String[] password = new String[0];
   private String[] verify = new String[0];

   public void setNumServers(int numServers) { this.numServers = numServers; }
   public int getNumSelected() { return numSelected; }
   public void setNumSelected(int numSelected) { this.numSelected = numSelected; }
   public void setDefaultSelect(String defaultSelect) { this.defaultSelect = defaultSelect; }
   public String getTaskID() { return taskID; }
   public void setTaskID(String taskID) { this.taskID = taskID; }
   public String getCreator() { return creator; }
   public void setCreator(String creator) { this.creator = creator; }
   public int getCycle() { return cycle; }
   public void setCycle(int cycle) { this.cycle = cycle; }
   public int getWindow() { return window; }
   public void setWindow(int window) { this.window = window; }

   /**
    * Each indexed getter needs 0 <= i < length of the array last set.
    */
   public String getServers(int i) { return servers[i]; }
   /**
    * Each array setter keeps the caller's array itself, not a copy, so later changes to it show
    * through the getters. A null array makes those getters throw NullPointerException.
    */
   public void setServers(String[] servers) { this.servers = servers; }
   public String getIpaddrs(int i) { return ipaddrs[i]; }
   public void setIpaddrs(String[] ipaddrs) { this.ipaddrs = ipaddrs; }
   public String getVsmidx(int i) { return vsmidx[i]; }
   public void setVsmidx(String[] vsmidx) { this.vsmidx = vsmidx; }
   public String getCluster(int i) { return cluster[i]; }
   public void setCluster(String[] cluster) { this.cluster = cluster; }
   public String getNickname(int i) { return nickname[i]; }
   public void setNickname(String[] nickname) { this.nickname = nickname; }
   public String getUserid(int i) { return userid[i]; }
   public void setUserid(String[] userid) { this.userid = userid; }
   public String getPassword(int i) { return password[i]; }
   public void setPassword(String[] password) { this.password = password; }
   public String getVerify(int i) { return verify[i]; }
   public void setVerify(String[] verify) { this.verify = verify; }
}
