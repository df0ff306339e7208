/*
 * Stand-in for the storage server's request interface classes (seascape.server):
 * what travels between the program and the storage server (served here by the
 * stand-in device program seascape.device.StorageServer).
 */
package seascape.server;

import java.io.Serializable;

/** The storage server's answer to a request: a response code and the information (the configuration). */
public class rsResponse implements Serializable {
   private static final long serialVersionUID = 1L;

   private int responseCode;
   private int port;
   private Object info;

   public rsResponse(int responseCode, int port, Object info) {
      this.responseCode = responseCode;
      this.port = port;
      this.info = info;
   }

   public int responseCode() { return responseCode; }
   /** A port on which further responses are sent, or 0. */
   public int getPort() { return port; }
   public Object info() { return info; }
}
