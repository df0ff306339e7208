/*
 * Declares the registry through which applications hand the core their parts. Request processors
 * are keyed by function name. Scheduled task classes are keyed by service name, with an optional
 * summary helper class. Discovery helpers are keyed by service type. Purge and status helpers are
 * kept, and authority lists come from a resource bundle. Each add method has a matching getter.
 */
package COM.ibm.storage.storwatch.core;

import java.util.Locale;

/**
 * The registry of request processors, scheduled tasks, authorities and helpers.
 */
public interface RegistrationAPI {

   void addDBConsolidationHelper(DBConsolidationHelper dbCH);

   void addDiscoveryHelper(String serviceType, DiscoveryHelper discoveryHelper)
      throws RegistrationException;

   void addRequestProc(String functionName, RequestProcessor requestProcessor)
      throws RegistrationException;

   /**
    * A Class is registered, not an instance, matching ScheduledTask, which the scheduler creates
    * for each schedule.
    */
   void addScheduledTask(String serviceName, Class scheduledTask) throws RegistrationException;

   void addScheduledTask(String serviceName, Class scheduledTask, Class taskSummaryHelper)
      throws RegistrationException;

   void addStatusDisplayHelper(StatusDisplayHelper statusDH);

   void addUserAuthorities(String resourceBundle, String authoritiesKey, String descriptionsKey)
      throws RegistrationException;

   String[] getAuthorities(Locale locale);

   String[][] getAuthoritiesAndDescriptions(Locale locale);

   String[] getDescriptions(Locale locale);

   DBConsolidationHelper[] getDBConsolidationHelpers();

   DiscoveryHelper[] getDiscoveryHelpers();

   /**
    * Unlike the no-argument form above, this lookup by type may throw RegistrationException.
    */
   DiscoveryHelper[] getDiscoveryHelpers(String serviceType) throws RegistrationException;

   RequestProcessor getRequestProcessor(String functionName) throws RegistrationException;

   Class getScheduledTask(String serviceName) throws RegistrationException;

   Class getTaskSumHelper(String serviceName) throws RegistrationException;

   StatusDisplayHelper[] getStatusDisplayHelpers();
}
