package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBConsolidationHelper;
import COM.ibm.storage.storwatch.core.DiscoveryHelper;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.StatusDisplayHelper;
import COM.ibm.storage.storwatch.core.config.ApplicationClassLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implementation of COM.ibm.storage.storwatch.core.RegistrationAPI, to be
 * retrieved from the APIFactory.
 *
 * @see COM.ibm.storage.storwatch.core.RegistrationAPI
 * @see COM.ibm.storage.storwatch.core.APIFactory
 */
public class RegistrationImpl implements RegistrationAPI {
   final static String COPYRIGHT =
   "Copyright 1999, Acme Storage Inc, All rights reserved.";

   private static RegistrationAPI   registrationImpl                    = null;
   private static final String      MESSAGESBUNDLENAME                  =
   "COM.ibm.storage.storwatch.core.resources.RegistrationMessages";
   private static final String      COMPONENTNAME                       =
   "CORE";
   private static final int         FUNCTIONLENGTHMIN                   = 4;
   private static final int         FUNCTIONLENGTHMAX                   =
   64;
   private static final int         AUTHORITYLENGTHMIN                  = 2;
   private static final int         AUTHORITYLENGTHMAX                  =
   4;
   private static final int         SCHEDULELENGTHMIN                   = 3;
   private static final int         SCHEDULELENGTHMAX                   =
   4;
   private static final int         SERVICELENGTHMIN                    = 2;
   private static final int         SERVICELENGTHMAX                    =
   4;

   private static final int AUTHORITYEXCEPTION = -5;
   private static final int FUNCTIONEXCEPTION  = -7;
   private static final int SCHEDULEEXCEPTION  = -9;
   private static final int SERVICEEXCEPTION   = -10;
   private static final String AUTHORITYTYPE = "AuthorityType";
   private static final String FUNCTIONTYPE  = "FunctionPrefix";
   private static final String SCHEDULETYPE  = "ScheduleType";
   private static final String SERVICETYPE   = "ServiceType";
   private Hashtable authorityResourceList     = new Hashtable();
   private Vector dbConsolidationHelperList   = new Vector();
   private Hashtable descriptionResourceList   = new Hashtable();
   private Locale locale;
   private MessageWriter messageWriter;
   private Hashtable requestProcessorList      = new Hashtable();
   private Hashtable scheduledTaskList         = new Hashtable();
   private Hashtable serviceTypeList           = new Hashtable();
   private Vector statusDisplayHelperList     = new Vector();
   private Vector validAuthorities             = new Vector();
   static Class scheduledTaskClass;
   static Class taskSummaryHelperClass;

   /**
    * Constructor
    */
   private RegistrationImpl() {
      // The locale is read once here. Messages, authority checks and scope codes all use this
      // installed locale, not the caller's.
      locale = APIFactory.getInstalledLocale();

      MessagesAPI messagesAPI = (MessagesAPI)APIFactory.getAPI(
         "MessagesAPI"          );

      messageWriter = messagesAPI.createMessageWriter(
         locale,
         COMPONENTNAME,          // qualifier
         MESSAGESBUNDLENAME      );
   }


   public void addDBConsolidationHelper(DBConsolidationHelper dbCH) {
      messageWriter.traceEntry("RegistrationImpl.addDBConsolidationHelper()");

      validateObjectParameter(dbCH);

      synchronized( dbConsolidationHelperList ) {
         dbConsolidationHelperList.addElement(dbCH);
      }

      messageWriter.traceExit("RegistrationImpl.addDBConsolidationHelper()");
   }


   /**
    * Add a single discovery helper for a particular service type
    * to the registered list.
    *
    * @param serviceType
    *    the type of service the helper can discover
    *
    * @param discoveryHelper
    *    a <code>DiscoveryHelper<code> Interface reference to be registered
    *
    * @exception RegistrationException
    *    RegistrationException is thrown if the <code>serviceType</code> is null,
    *    not 2 to 4 characters long, does not start in upper case or is not
    *    known to the management scope
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#addDiscoveryHelper
    */
   public void addDiscoveryHelper(
      String         serviceType,
      DiscoveryHelper discoveryHelper )
      throws RegistrationException
   {
      messageWriter.traceEntry("RegistrationImpl.addDiscoveryHelper()");

      validateObjectParameter(discoveryHelper);
      validateStringParameter(
         serviceType,
         SERVICELENGTHMIN,
         SERVICELENGTHMAX,
         SERVICETYPE,
         SERVICEEXCEPTION );

      // check ManagementScope to verify serviceType is valid

      ManagementScopeAPI mScope =
         (ManagementScopeAPI)APIFactory.getAPI("ManagementScopeAPI");

      String [] mScopeCodes = null;

      try
      {
         // If the scope codes cannot be read, a message is written and the method returns without
         // registering and without throwing. The caller cannot tell this apart from success.
         mScopeCodes = mScope.codeFromLocale( locale );
      }
      catch( Exception exception )
      {
         messageWriter.writeMsg( "Registration.managementScope" );
         return;
      }

      boolean serviceTypeValid = false;
      int i = 0;

      // The service type must match a scope code exactly, case included.
      for( i=0; i < mScopeCodes.length; i++ )
      {
         if( mScopeCodes[i].equals(serviceType))
         {
            serviceTypeValid = true;
            break;
         }
      }

      if( ! serviceTypeValid )
      {
         Object [] args =
            {
               messageWriter.format( SERVICETYPE ),
               serviceType
            };

         // This tag is -13, separate from SERVICEEXCEPTION (-10), which is used for bad format.
         throw new RegistrationException(
            -13,
            messageWriter.format( "Registration.missing", args ) );
      }

      // alter the resource list and add the new one
      synchronized( serviceTypeList ) {
         Vector helperVector = (Vector)serviceTypeList.get(serviceType);
         if( helperVector == null ) {
            // if no entry, then create a list of helpers
            helperVector = new Vector();
            serviceTypeList.put( serviceType, helperVector );
         }
         // in both cases add the new reference to the end of the vector
         helperVector.addElement(discoveryHelper);
      }

      messageWriter.traceExit("RegistrationImpl.addDiscoveryHelper()");
   }


   /**
    * Add a single request processor
    * to the registered list.
    *
    * @param functionName
    *    the function prefix that this object is capable of practicing upon
    *
    * @param requestProcessor
    *    a <code>RequestProcessor<code> Interface reference to be registered
    *
    * @exception RegistrationException
    *    RegistrationException is thrown if
    *    the <code>functionName</code> is null,
    *    not 4 to 64 characters long, does not start in upper case
    *    or is a duplicate <code>functionName</code>
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#addRequestProc
    */
   public void addRequestProc(
      String functionName,
      RequestProcessor requestProcessor )
      throws RegistrationException
   {
      messageWriter.traceEntry("RegistrationImpl.addRequestProc()");

      validateObjectParameter(requestProcessor);
      validateStringParameter(
         functionName,
         FUNCTIONLENGTHMIN,
         FUNCTIONLENGTHMAX,
         FUNCTIONTYPE,
         FUNCTIONEXCEPTION );


      synchronized( requestProcessorList ) {
         int exceptionTag;
         // A name already registered is rejected, not replaced, so the first processor registered
         // for a prefix stays.
         if(! isNotRegistered(functionName, requestProcessorList)){
            Object[] parrayList=
            {
               messageWriter.format(FUNCTIONTYPE),
               functionName
            };
            // The duplicate tags differ by registry: -1 for authorities, -2 for functions, -3 for
            // tasks.
            exceptionTag = -2;
            throw new RegistrationException(
               exceptionTag,
               messageWriter.format(
                  "Registration.duplicate",
                  parrayList ) );
         }
         requestProcessorList.put(functionName, requestProcessor);
      }

      messageWriter.traceExit("RegistrationImpl.addRequestProc()");
   }


   /**
    * Add a single task without a task summary helper
    * to the registered list.
    *
    * @param serviceName
    *    the service handled by this task
    *
    * @param taskClass
    *    a <code>ScheduledTask<code> class to be registered
    *
    * @exception RegistrationException
    *    RegistrationException is thrown if
    *    the <code>serviceName</code> is null,
    *    not 3 to 4 characters long, does not start in upper case,
    *    is a duplicate <code>serviceName</code> or the class is not a
    *    <code>ScheduledTask</code>
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#addScheduledTask
    */
   public void addScheduledTask(
      String serviceName,
      Class taskClass )
      throws RegistrationException
   {
      addScheduledTask( serviceName, taskClass, null );
   }


   public void addScheduledTask(
      String serviceName,
      Class taskClass,
      Class taskSumHelperClass )
      throws RegistrationException
   {
      messageWriter.traceEntry("RegistrationImpl.addScheduledTask()");

      validateObjectParameter(taskClass);
      validateStringParameter(
         serviceName,
         SCHEDULELENGTHMIN,
         SCHEDULELENGTHMAX,
         SCHEDULETYPE,
         SCHEDULEEXCEPTION );

      // check class argument to ensure it inherits from ScheduledTask

      // cache loaded classes
      if( ! (scheduledTaskClass != null ? scheduledTaskClass : ( scheduledTaskClass =
         classForName(
            "COM.ibm.storage.storwatch.core.ScheduledTask" ) ))
               .isAssignableFrom(taskClass) )
      {

         Object [] args =
            {
               messageWriter.format( SCHEDULETYPE ),
               serviceName
            };

         throw new RegistrationException(
            -14,
            messageWriter.format(
               "Registration.notScheduledTask",
               args ) );
      }

      // check class argument to ensure it inherits from TaskSummaryHelper
      if( taskSumHelperClass == null )
         ; // this is ok
      else if( ! (taskSummaryHelperClass != null ? taskSummaryHelperClass :
      ( taskSummaryHelperClass =
         classForName(
            "COM.ibm.storage.storwatch.core.TaskSummaryHelper" ) ))
               .isAssignableFrom(taskSumHelperClass) )
      {
         // not ok - helper is not the correct type of class
         Object [] args =
            {
               messageWriter.format( SCHEDULETYPE ),
               serviceName
            };

         throw new RegistrationException(
            -16,
            messageWriter.format(
               "Registration.notTaskSummaryHelper",
               args ) );
      } // else // ok - correct helper type

      synchronized( scheduledTaskList ) {
         int exceptionTag;
         // Duplicates are detected by the exact service name. "ABC" and "ABC " are different keys.
         if( ! isNotRegistered( serviceName, scheduledTaskList ) ) {
            Object[] pArrayList=
            {
               messageWriter.format(SCHEDULETYPE),
               serviceName
            };
            exceptionTag = -3;
            throw new RegistrationException(
               exceptionTag,
               messageWriter.format( "Registration.duplicate", pArrayList ) );
         }
         // Package task and helper for storage
         //
         // ScheduledTask class in [0], Helper class in [1]
         Vector packedPair = new Vector(2);
         packedPair.addElement(taskClass);
         packedPair.addElement(taskSumHelperClass);
         scheduledTaskList.put( serviceName, packedPair );
      }

      messageWriter.traceExit("RegistrationImpl.addScheduledTask()");
   }


   public void addStatusDisplayHelper(StatusDisplayHelper statusDH) {
      messageWriter.traceEntry("RegistrationImpl.addStatusDisplayHelper()");

      validateObjectParameter(statusDH);

      synchronized( statusDisplayHelperList ) {
         statusDisplayHelperList.addElement(statusDH);
      }

      messageWriter.traceExit("RegistrationImpl.addStatusDisplayHelper()");
   }


   /**
    * Adds a single or group of user authorities to the registered list.
    *
    * The authorities and their descriptions are read from the bundle
    * in the installed locale. If an authority is null, not 2 to 4
    * characters long, does not start in upper case or is already
    * registered, the exception is thrown.
    *
    * @param bundle
    *    The bundle where to access the resource
    *
    * @param authority
    *    The resource key of the authority or authorities.
    *
    * @param description
    *    The resource key of the description or descriptions.
    *
    * @exception RegistrationException
    *    If the authority and description counts differ, on a bad authority
    *    format or a duplicate authority.
    *
    * @exception MissingResourceException
    *    Required resources are unavailable.
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#addUserAuthorities
    */
   public void addUserAuthorities(
      String bundle,
      String authority,
      String description )
      throws MissingResourceException,
             RegistrationException
   {
      messageWriter.traceEntry("RegistrationImpl.addUserAuthorities()");

      String[] authList = getTranslatedFromBundle( authority, bundle, locale );
      String[] descList = getTranslatedFromBundle( description, bundle, locale );

      // Authorities and descriptions are paired by position, so the two resources must hold equal
      // counts. A single string counts as one.
      if( authList.length != descList.length ) {
         throw new RegistrationException(
            -6,
            messageWriter.format( "Registration.mismatched" ) );
      }

      // Every authority is validated and checked for duplicates before any is added. So a bad or
      // duplicate entry anywhere in the list leaves validAuthorities unchanged for the whole call.
      synchronized( validAuthorities ) {
         for(int i=0; i < authList.length; i++) {
            int exceptionTag;
            validateStringParameter(
               authList[i],
               AUTHORITYLENGTHMIN,
               AUTHORITYLENGTHMAX,
               AUTHORITYTYPE,
               AUTHORITYEXCEPTION );
               // This check does not catch a value repeated inside authList itself, because
               // nothing is added until the loop ends. Such a repeat gets added twice.
               if(! isNotRegistered(authList[i], validAuthorities)){
                  Object[] parrayList=
                  {
                     messageWriter.format("UserAuthority"),
                     authList[i]
                  };
                  exceptionTag = -1;
                  throw new RegistrationException(
                     exceptionTag,
                     messageWriter.format(
                     "Registration.duplicate",
                     parrayList ) );
               }
         }

         for(int i=0; i < authList.length; i++)
            validAuthorities.addElement( authList[i]);
      }

      // Cache parms for translation on GetAuthorities calls
      Object [] authorityResource = { authority, bundle };
      Object [] descriptionResource = { description, bundle };
      synchronized( authorityResourceList ) {
         String resourceKey = bundle + "\n" + authority;
         authorityResourceList.put( resourceKey, authorityResource );
         // The description cache is keyed by the bundle and authority key and is guarded by the
         // authorityResourceList lock, like every reader of it.
         descriptionResourceList.put( resourceKey, descriptionResource );
      }

      messageWriter.traceExit("RegistrationImpl.addUserAuthorities()");
   }


   /**
    * Get all the authorities localized for the passed locale
    *
    * @param locale
    *    The <code>java.util.Locale</code> object to translate to.
    *
    * @return
    *    A <code>String</code> array of authorities in the requested locale
    *
    * @exception MissingResourceException
    *    MissingResourceException
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getAuthorities
    */
   public String[] getAuthorities( java.util.Locale locale )
      throws MissingResourceException
   {
      validateObjectParameter(locale);

      Vector authVector = new Vector();

      synchronized( authorityResourceList ) {
         // Hashtable enumeration order is unspecified. Authorities and descriptions line up only
         // because both tables share the same keys and are filled together; that is an assumption
         // about Hashtable iteration, not a guarantee.
         Enumeration authorityResources = authorityResourceList.elements();
         while( authorityResources.hasMoreElements() ) {
            Object[]   authorityResource = (Object [])
            authorityResources.nextElement();
            String[]   eachTransAuthority;
            eachTransAuthority = getTranslatedFromBundle(
               (String)authorityResource[0],
               (String)authorityResource[1],
               locale );
            for( int i = 0; i < eachTransAuthority.length ; i++ )
               authVector.addElement( eachTransAuthority[i] );
         }

         String [] authorityArray = new String[authVector.size()];
         authVector.copyInto(authorityArray);
         return authorityArray;
      }
   }


   /**
    * Get all the authority descriptions localized for the passed locale
    *
    * @param locale
    *    The <code>java.util.Locale</code> object to translate to.
    *
    * @return
    *    A <code>String</code> array of authorities and descriptions
    *    in the requested locale
    *
    * @exception MissingResourceException
    *    MissingResourceException
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getAuthoritiesAndDescriptions
    */
   public String[][] getAuthoritiesAndDescriptions(
      java.util.Locale locale )
      throws MissingResourceException
   {
      // Holding the lock across both calls keeps the two arrays from the same snapshot of
      // registrations. The inner calls take the same monitor again, which Java allows because the
      // lock is reentrant.
      synchronized( authorityResourceList ) {
         String [] authorities = getAuthorities(locale);
         String [] descriptions = getDescriptions(locale);
         String [][] authorityDescriptionArrays = { authorities, descriptions };
         return authorityDescriptionArrays;
      }
   }


   /**
    * Get resource bundle for the locale
    *
    * @param bundle
    *    name of the bundle to get resource from
    *
    * @param locale
    *   The <code>java.util.Locale</code> object to translate to.
    *
    * @return
    *   The Resource Bundle
    *
    * @exception MissingResourceException
    *   MissingResourceException
    */
   private ResourceBundle getBundle( String bundle, Locale locale ) {
      // try the application class loaders first
      ApplicationClassLoader[] classBundlers = ApplicationClassLoader.getLoaders();
      ResourceBundle javabundle = null;
      if( classBundlers != null )
      {
         for( int i = 0; i < classBundlers.length; i++ )
         {
            try
            {
               // The first application loader that returns a bundle wins. A loader that throws
               // MissingResourceException is skipped, so the order of getLoaders decides which
               // bundle is used.
               javabundle = classBundlers[i].getBundle( bundle, locale );
               if( javabundle != null )
                  break;
            }
            catch( MissingResourceException mre )
            {
               // Do nothing
            }
         }
      }

      // If all else fails, let the JVM try
      if( javabundle == null )
      {
         // If no application loader has the bundle, the standard lookup is used, and it throws
         // MissingResourceException when nothing is found.
         return ResourceBundle.getBundle( bundle, locale );
      }

      return javabundle;
   }


   public DBConsolidationHelper[] getDBConsolidationHelpers() {
      DBConsolidationHelper[] dbCH;

      synchronized( dbConsolidationHelperList ) {
         // Sizing and copying happen under one lock, so the array cannot get out of step with the
         // list.
         dbCH = new DBConsolidationHelper[dbConsolidationHelperList.size()];
         dbConsolidationHelperList.copyInto(dbCH);
      }

      return dbCH;

   }


   /**
    * Get the descriptions of the registered authorities
    * for the requested locale.
    *
    * @param locale
    *    The <code>java.util.Locale</code> object to translate to.
    *
    * @return
    *    A <code>String</code> array of description translations in the
    *    requested locale
    *
    * @exception MissingResourceException
    *    MissingResourceException
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getDescriptions
    */
   public String[] getDescriptions( java.util.Locale locale )
      throws MissingResourceException
   {

      validateObjectParameter(locale);

      Vector descVector = new Vector();
      // This locks authorityResourceList, not descriptionResourceList, because the writer updates
      // both tables under that one lock.
      synchronized( authorityResourceList ) {
         Enumeration descriptionResources = descriptionResourceList.elements();
         while( descriptionResources.hasMoreElements() ) {
            Object[]    descriptionResource = (Object [])
            descriptionResources.nextElement();
            String []   eachTransDescription;
            eachTransDescription = getTranslatedFromBundle(
               (String)descriptionResource[0],
               (String)descriptionResource[1],
               locale );
            for( int i = 0; i < eachTransDescription.length; i++ )
               descVector.addElement(eachTransDescription[i]);
         }
         // Copy to external list
         String [] descriptionArray = new String[descVector.size()];
         descVector.copyInto(descriptionArray);
         return descriptionArray;
      }
   }


   /**
    * Get all discovery helpers registered for
    * discovery.
    *
    * @return
    *    An array of all registered <code>DiscoveryHelper</code>
    *    elements for every ServiceType.
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getDiscoveryHelpers
    */
   public DiscoveryHelper[] getDiscoveryHelpers()
   {
      // Concatenate lists from all services
      Enumeration helperVecs = serviceTypeList.elements();

      Vector builtVector = new Vector();
      while( helperVecs.hasMoreElements() )
      {
         Enumeration helpers = ((Vector)helperVecs.nextElement()).elements();
         while( helpers.hasMoreElements() )
            builtVector.addElement( helpers.nextElement() );
      }

      DiscoveryHelper[] discoveryHelpers =
         new DiscoveryHelper[ builtVector.size() ];
      builtVector.copyInto( discoveryHelpers );
      return discoveryHelpers;
   }


   /**
    * Get the discovery helpers registered for
    * a service type.
    *
    * @param serviceType
    *    the type of service to be affected by the helpers retrieved
    *
    * @return
    *    An empty array if ServiceType is undefined.<br>
    *    An array of <code>DiscoveryHelper</code>
    *    elements registered to
    *    discover the specified ServiceType.
    *
    * @exception RegistrationException
    *    RegistrationException if <code>serviceType</code>
    *    is null, not 2 to 4 characters long or does not start in upper case.
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getDiscoveryHelpers
    */
   public DiscoveryHelper[] getDiscoveryHelpers( String serviceType )
      throws RegistrationException
   {
      validateStringParameter(
         serviceType,
         SERVICELENGTHMIN,
         SERVICELENGTHMAX,
         SERVICETYPE,
         SERVICEEXCEPTION );

      synchronized( serviceTypeList ) {
         // if no entry, return empty array
         if( ! serviceTypeList.containsKey( serviceType) )
            return new DiscoveryHelper[0];
         // if an entry exists, then copy the Vector of DiscoveryHelpers
         // to an array and return
         Vector helperVector = (Vector)serviceTypeList.get(
            serviceType );
         DiscoveryHelper[] discoveryHelpers =
            new DiscoveryHelper[helperVector.size()];
         // Callers get a copy, so changes to the returned array do not alter the registry.
         helperVector.copyInto( discoveryHelpers );
         return discoveryHelpers;
      }
   }


   /**
    * The instance is created lazily and only once. The static synchronization stops two threads
    * from each building one.
    */
   public static synchronized RegistrationAPI getInstance()
   {
      if( registrationImpl == null )
         registrationImpl = new RegistrationImpl();

      return registrationImpl;
   }


   /**
    * Get the request processor for the specified function name, if one exists.
    *
    * @param functionName
    *    the name of the function for which the server needs to get
    *    the appropriate processor
    *    for handling an incoming request.
    *
    * @return
    *    If the <code>functionName</code> is null,
    *    or not 4 to 64 characters in length,
    *    the exception is thrown.  Otherwise the processor registered for
    *    the longest matching prefix is returned.
    *
    * @exception RegistrationException
    *    Function name is not valid or missing.
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getRequestProcessor
    */
   public RequestProcessor getRequestProcessor( String functionName )
      throws RegistrationException
   {
      validateStringParameter(
         functionName,
         FUNCTIONLENGTHMIN,
         FUNCTIONLENGTHMAX,
         FUNCTIONTYPE,
         FUNCTIONEXCEPTION );

      RequestProcessor processor = null;

      synchronized( requestProcessorList ) {
         // The empty string starts every name, so the first key that is a prefix replaces it. Only
         // a strictly longer prefix replaces a match, so with keys "ABCD" and "ABCDEF" the name
         // "ABCDEFGH" maps to the "ABCDEF" processor.
         String winner = ""; // winner is the longest matching function name
         Enumeration allPrefixes;
         for( allPrefixes = requestProcessorList.keys();
         allPrefixes.hasMoreElements(); ) {
            String thisFunction = (String)allPrefixes.nextElement();
            // Keys are whole registered prefixes, so a processor for "ABCD" also serves "ABCDXYZ"
            // unless a longer registered prefix matches.
            if( functionName.startsWith( thisFunction ) &&
               ( thisFunction.length() > winner.length() )) {
               winner = thisFunction;
               processor = (RequestProcessor)requestProcessorList.get(
                  thisFunction );
            }
         }
      }

      // This is reached when no registered prefix starts the name, including when nothing is
      // registered.
      if( processor == null) {
         Object[] pArrayList=
         {
            messageWriter.format( FUNCTIONTYPE ),
            functionName
         };
         throw new RegistrationException(
            -11,
            messageWriter.format("Registration.missing", pArrayList));
      }

      return processor;
   }


   /**
    * Get the task for the specified service name, if one exists.
    *
    * @param serviceName
    *
    * @return
    *    ScheduledTask class for running the task
    *
    * @exception RegistrationException
    *    Service name is not valid or missing.
    *
    * @see COM.ibm.storage.storwatch.core.RegistrationAPI#getScheduledTask
    */
   public Class getScheduledTask( String serviceName )
      throws RegistrationException
   {
      validateStringParameter(
         serviceName,
         SCHEDULELENGTHMIN,
         SCHEDULELENGTHMAX,
         SCHEDULETYPE,
         SCHEDULEEXCEPTION );

      Vector taskPair;
      synchronized( scheduledTaskList ) {
         // The lookup trims the name but validation did not, so " ABC" passes the length check and
         // is found under "ABC". Registration does not trim, so a name stored with spaces cannot
         // be found here.
         if( isNotRegistered( serviceName.trim(), scheduledTaskList )) {
            Object[] pArrayList=
            {
               messageWriter.format( SCHEDULETYPE ),
               serviceName
            };
            throw new RegistrationException(
               -12,
               messageWriter.format("Registration.missing", pArrayList));
         }
         // This read sits inside the same lock as the existence check, so the pair cannot
         // disappear between the two calls.
         taskPair = (Vector)scheduledTaskList.get(serviceName.trim());
      }
      // Element 0 is always the task class; addScheduledTask stores the pair in that order.
      return (Class)taskPair.elementAt(0);
   }


   public StatusDisplayHelper[] getStatusDisplayHelpers() {
      StatusDisplayHelper[] statusDH;

      synchronized( statusDisplayHelperList ) {
         statusDH = new StatusDisplayHelper[statusDisplayHelperList.size()];
         statusDisplayHelperList.copyInto(statusDH);
      }

      return statusDH;
   }


   /**
    * Get the task summary helper for the specified service name, if one exists.
    *
    * @param serviceName
    *
    * @return
    *    TaskSummaryHelper class for summarizing the task, null if none
    *
    * @exception RegistrationException
    *    Service name is not valid or missing.
    */
   public Class getTaskSumHelper( String serviceName )
      throws RegistrationException
   {
      validateStringParameter(
         serviceName,
         SCHEDULELENGTHMIN,
         SCHEDULELENGTHMAX,
         SCHEDULETYPE,
         SCHEDULEEXCEPTION );

      Vector taskPair;
      synchronized( scheduledTaskList ) {
         if( isNotRegistered( serviceName.trim(), scheduledTaskList )) {
            Object[] pArrayList=
            {
               messageWriter.format( SCHEDULETYPE ),
               serviceName
            };
            throw new RegistrationException(
               -12,
               messageWriter.format("Registration.missing", pArrayList));
         }
         taskPair = (Vector)scheduledTaskList.get(serviceName.trim());
      }
      // Element 1 is null when the task was registered without a helper, so null means "no helper"
      // rather than "not registered".
      return (Class)taskPair.elementAt(1);  // get the summary helper, if any
   }


   /**
    * This may throw a MissingResourceException
    * @return array of the translated strings
    */
   private String[] getTranslatedFromBundle(
      String key,
      String bundle,
      Locale locale )
      throws MissingResourceException
   {
      ResourceBundle j_bundle;
      String[] valueArray;
      String valueString;

      j_bundle = getBundle( bundle, locale );
      try
      {
         // getStringArray throws ClassCastException when the key holds a plain String. That value
         // is then returned as a one-element array, so callers can pass either kind of resource.
         valueArray = j_bundle.getStringArray( key );
      }
      catch( ClassCastException cce )
      {
         // single string resource instead of an array
         valueString = j_bundle.getString( key );
         valueArray = new String[1];
         valueArray[0] = valueString;
      }
      return valueArray;
   }


   private boolean isCorrectLength( String word, int lowerLimit, int upperLimit )
   {
      // A null word fails the length check, so callers treat null the same as a wrong length.
      if( word == null )
         return false;
      if ( word.length() < lowerLimit )
         return false;
      if ( word.length() > upperLimit )
         return false;
      return true;
   }


   /**
    * Only keys are compared; the stored values are never looked at.
    */
   private boolean isNotRegistered( String listEntry, Hashtable hashList )
   {
      if( hashList.containsKey( listEntry ))
         return false;
      return true;
   }


   // Overloaded version to support list
   private boolean isNotRegistered( String listEntry, Vector vectorList )
   {
      if( vectorList.contains( listEntry ))
         return false;
      return true;
   }


   private boolean isUppercase( String word )
   {
      // Characters without case, such as digits or '_', count as upper case, so "A1" passes the
      // prefix check.
      return word.equals( new String( word.toUpperCase() ));
   }


   public void validateObjectParameter(
      Object param )
   {

      // This public check throws an unchecked IllegalArgumentException, unlike the string checks,
      // which throw RegistrationException.
      if(param == null)  //Type does not matter testing for null
      {
         throw new IllegalArgumentException(
         messageWriter.format(
         "Registration.nullParameter"));
      }
   }


   private void validateStringParameter(
      String param,
      int lowerLimit,
      int upperLimit,
      String paramType,
      int exceptionTag )
   throws RegistrationException
   {
      if( !isCorrectLength( param, lowerLimit, upperLimit ))
      {
         Object [] pArrayList= {messageWriter.format(paramType)};

         throw new RegistrationException(
            exceptionTag,
            messageWriter.format( "Registration.wrongLength", pArrayList ) );
      }
      // The prefix check covers only the first lowerLimit characters, not the whole value. For
      // example "ABcd" passes as a service type (2..4, prefix "AB"), while "aBCD" fails. Length is
      // checked first, so the substring call never runs past the end and param is never null here.
      if( !isUppercase( param.substring( 0, lowerLimit )))
      {
         Object [] pArrayList= {messageWriter.format(paramType)};

         throw new RegistrationException(
            exceptionTag,
            messageWriter.format( "Registration.notUppercase", pArrayList ) );
      }
   }

   /**
    * Loads a class by name for RegistrationImpl.addScheduledTask, turning
    * the checked ClassNotFoundException into a NoClassDefFoundError.
    */
   static Class classForName( String className )
   {
      Class classDesignation = null;
      try
      {
         classDesignation = Class.forName( className );
      }
      catch( ClassNotFoundException cnfe )
      {
         // This turns the checked exception into an Error, so a missing core class makes
         // registration fail hard instead of returning a RegistrationException.
         throw new NoClassDefFoundError( cnfe.getMessage() );
      }
      return classDesignation;
   }
}
