/*
 * Declares the management-scope service. Service types are registered through addServices. Each
 * one is translated between its code, its meta label and its localized UI label. Address ranges,
 * per-type ports and descriptions are read through a caller-supplied Database. inScope and
 * metaInScope answer whether a service on a given port is selected.
 */
package COM.ibm.storage.storwatch.core;

import COM.ibm.storage.net.InetAddressRangeSet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * The management scope: the service types the applications know, the IP
 * address ranges and the service types and ports the user selected.
 */
public interface ManagementScopeAPI {

   void addServices(String rbBaseName, String codesName, String portsName,
                    String metaLabelsName, String uiLabelsName)
      throws MissingResourceException, RegistrationException;

   String codeFromBuiLabel(String uiLabel, Locale locale) throws MissingResourceException;

   String[] codeFromLocale(Locale locale) throws MissingResourceException;

   InetAddressRangeSet getAddressRanges(Database db) throws DBException;

   String getBuiLabel(String code, Locale locale) throws MissingResourceException;

   String[] getLocalizedServices(Locale locale, Database db) throws DBException;

   /**
    * Unlike its neighbours, this declares no DBException, so callers need not catch one.
    */
   Vector getServiceTypeData(Database db, Locale locale);

   String getSTDescription(String serviceType, Database db) throws DBException;

   Vector getSTport(String serviceType, Database db) throws DBException;

   Vector getSTports(Database db) throws DBException;

   Vector getUniqueTypes(Database db) throws DBException;

   /**
    * Checks run on the caller's handle, so they see whatever its transaction or auto-commit mode
    * allows.
    */
   boolean inScope(String code, int port, Database db) throws DBException;

   boolean metaInScope(String metaLabel, int port, Database db) throws DBException;

   /**
    * Needs neither a Database nor a Locale, unlike the label lookups above.
    */
   String metaToCode(String metaLabel);

   int[] uniquePortNumbers(Database db) throws DBException;
}
