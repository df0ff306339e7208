package COM.ibm.storage.storwatch.core;

import COM.ibm.storage.net.HTMLMetaTags;
import java.net.InetAddress;

/**
 * Called by node discovery for the services of the type it is registered for.
 */
public interface DiscoveryHelper {

   void preDiscovery(Schedule sched);

   /**
    * Called between preDiscovery and postDiscovery of the same schedule's run.
    */
   void foundService(InetAddress addr, int port, int expectSSL, HTMLMetaTags metaTags,
                     String machineInfoPage, Schedule sched);

   void postDiscovery(Schedule sched);

   void managementScopeChange();

   void nodeGroupChange();
}
