/*
 * Stand-in for the storage server's receiver library (seascape.server): the side of
 * the performance statistics that runs in the program. The storage server (here the
 * stand-in device program seascape.device.StorageServer) sends its statistics objects
 * to the receiver's port; rsDataReceiver hands each to an rsInfoProvider.
 */
package seascape.server;

/** Takes the objects a data receiver receives. */
public interface rsInfoProvider {

   /** Handles one received object; the result is not used by the receiver. */
   Object processRequest(Object data);

   /** Tells of a failure of the receiver: 1 a connection or object that could not be read, 2 a full queue. */
   void errorNotification(int errorType, Exception e);
}
