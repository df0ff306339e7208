/*
 * Stand-in for the storage server's receiver library (seascape.server): the side of
 * the performance statistics that runs in the program. The storage server (here the
 * stand-in device program seascape.device.StorageServer) connects to the receiver's
 * port and writes its statistics objects with Java serialization, then closes.
 */
package seascape.server;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Listens on a port (run it on its own thread), reads the objects of each connection
 * into a queue of at most maxQueue objects, and hands them in order to the provider's
 * processRequest on a thread of its own.
 */
public class rsDataReceiver implements Runnable {

   private rsInfoProvider provider;
   private int port, maxQueue;
   private ServerSocket server;
   private Vector queue = new Vector();
   private volatile boolean stopped;

   public rsDataReceiver(rsInfoProvider provider, int port, int maxQueue) {
      this.provider = provider;
      this.port = port;
      this.maxQueue = maxQueue;
   }

   public void run() {
      Thread worker = new Thread("rsDataReceiver " + port) {
         public void run() {
            deliver();
         }
      };
      worker.setDaemon(true);
      try {
         synchronized (this) {
            if (stopped)
               return;
            server = new ServerSocket(port);
         }
         worker.start();
         while (!stopped) {
            Socket s = server.accept();
            try {
               s.setSoTimeout(60000);
               ObjectInputStream in = new ObjectInputStream(s.getInputStream());
               while (true)
                  queue(in.readObject());
            } catch (EOFException e) {
               // the sender has written all
            } catch (Exception e) {
               if (!stopped)
                  provider.errorNotification(1, e);
            } finally {
               s.close();
            }
         }
      } catch (IOException e) {
         if (!stopped)
            provider.errorNotification(1, e);
      } finally {
         finalize();
      }
   }

   private synchronized void queue(Object o) {
      if (stopped)
         return;
      if (queue.size() >= maxQueue) {
         provider.errorNotification(2, new IOException("queue full (" + maxQueue + "), object dropped"));
         return;
      }
      queue.addElement(o);
      notifyAll();
   }

   private void deliver() {
      while (true) {
         Object o;
         synchronized (this) {
            while (!stopped && queue.isEmpty()) {
               try {
                  wait();
               } catch (InterruptedException e) {
                  return;
               }
            }
            if (stopped)
               return;
            o = queue.remove(0);
         }
         provider.processRequest(o);
      }
   }

   /** Stops receiving: closes the port and drops the objects not yet handed over. */
   public synchronized void finalize() {
      stopped = true;
      queue.removeAllElements();
      notifyAll();
      try {
         if (server != null)
            server.close();
      } catch (IOException e) {
      }
   }
}
