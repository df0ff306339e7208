/*
 * Stand-in for the storage server's request interface classes (seascape.server):
 * what travels between the program and the storage server (served here by the
 * stand-in device program seascape.device.StorageServer).
 */
package seascape.server;

import java.io.Serializable;

/** A request to the storage server's information server, with its action list as parameters. */
public class rsRequest implements Serializable {
   private static final long serialVersionUID = 1L;

   private int requestId;
   private String userId;
   private String securityToken;
   private int sessionID;
   private int transID;
   private int authLevel;
   private Object parms;

   public rsRequest(int requestId, String userId, String securityToken) {
      this.requestId = requestId;
      this.userId = userId;
      this.securityToken = securityToken;
   }

   public void setSessionID(int sessionID) { this.sessionID = sessionID; }
   public void setTransID(int transID) { this.transID = transID; }
   public void setAuthLevel(int authLevel) { this.authLevel = authLevel; }
   /** The action list to carry out; an empty one asks for the configuration only. */
   public void setParms(Object parms) { this.parms = parms; }

   public int getRequestId() { return requestId; }
   public int getSessionID() { return sessionID; }
   public Object getParms() { return parms; }
}
