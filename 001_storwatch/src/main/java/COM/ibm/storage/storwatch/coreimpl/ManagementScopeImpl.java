package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.net.InetAddressRangeSet;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.config.ApplicationClassLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is an implementation of the ManagementScopeAPI.<br>
 */

public class ManagementScopeImpl implements ManagementScopeAPI, DBConst{
    
  private static ManagementScopeAPI the_ManagementScopeImpl = null;


	/*
	* The methods in this bean must be synchronized because methods
	* indirectly access the MgmtScopeTable and a component might
	* call this bean from more than one thread.
	*/
	private Vector MgmtScopeTable = new Vector();
	
	private static int codes_ix=0;
	private static int ports_ix=1;
	private static int metaLabels_ix=2;
	private static int rbBaseName_ix=3;
	private static int rsrcNameUI_ix=4;
	private static int UILabels_ix=5;

    private ManagementScopeImpl() {}

  	Locale locale_scope = APIFactory.getInstalledLocale();
  	MessageWriter messageWriter;
  	MessagesAPI messagesAPI = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
	private static final String copyright = "(c) Copyright IBM Corporation 1999";

	// Caches of the service type ports and IP address queries
	private boolean dirtySTPorts = true;
	private boolean dirtyIPAddrs = true;
	private Vector   def_StPorts;
	private Vector   def_IPaddrs;

	/**
	 * Adds the service types defined in the given resource bundle to the management scope table.
	 * @see COM.ibm.storage.storwatch.core.ManagementScopeAPI#addServices()
    */
	public void addServices(String rbBaseName, String codesName,
						  String portsName, String metaLabelsName, String uiLabelsName)
			throws MissingResourceException {

 		messageWriter = messagesAPI.createMessageWriter
            (locale_scope, "CORE", 
             "COM.ibm.storage.storwatch.core.resources.ManagementScope");

		messageWriter.traceEntry("ManagementScopeAPIImpl.addServices()");
		try {
			ResourceBundle rb = getBundle(rbBaseName,APIFactory.getInstalledLocale());

			String[] codes = rb.getStringArray(codesName);
			// The ports resource must be an int[][] with one row per code; a different type fails
			// with ClassCastException, which is not caught here.
			int[][] ports = (int[][]) rb.getObject(portsName);
			String[] metaLabels = rb.getStringArray(metaLabelsName);
			// Only the length of codes is checked, so ports or metaLabels shorter than codes throw
			// ArrayIndexOutOfBoundsException partway through, leaving the earlier rows already
			// added.
			int length = codes.length;

			synchronized(this) {
				for (int i=0;i<length;i++) {
				  boolean alreadyInTable=false;
				  if (!MgmtScopeTable.isEmpty()) {
			  	    // Codes are matched against every existing row, so a code already added by an
			  	    // earlier bundle keeps its first definition and later duplicates are silently
			  	    // ignored.
			  	    for (int j=0; ((!alreadyInTable) && (j<MgmtScopeTable.size()));j++)  {
					  Vector tempV = (Vector)MgmtScopeTable.elementAt(j);
					  if ((((String) tempV.elementAt(codes_ix)).equals(codes[i])))
						alreadyInTable=true;
				    }
				  }
				  if (!alreadyInTable) {
					  Vector tempV = new Vector();

					  // The stored index is the position of this code in the bundle's arrays;
					  // codeFromBuiLabel and getBuiLabel use it later to pick the label out of the
					  // uiLabelsName array, so that array must line up with codes entry for entry.
					  Integer temp = new Integer(i);

					  tempV.insertElementAt(codes[i],codes_ix);
					  tempV.insertElementAt(ports[i],ports_ix);
					  tempV.insertElementAt(metaLabels[i],metaLabels_ix);
					  tempV.insertElementAt(rbBaseName,rbBaseName_ix);
					  tempV.insertElementAt(uiLabelsName,rsrcNameUI_ix);
					  tempV.insertElementAt(temp,UILabels_ix);

					  MgmtScopeTable.addElement(tempV);
				   }
				}
			}

		}
		catch (MissingResourceException e) {
			messageWriter.writeMsg("ManagementScope.MissingResource");
		}

		messageWriter.traceExit("ManagementScopeAPIImpl.addServices()");
	}

	/**
	 * @see COM.ibm.storage.storwatch.core.ManagementScopeAPI#codeFromBuiLabel()
    */
	public String codeFromBuiLabel(String uiLabel, Locale pLocale) 
            throws MissingResourceException {

 		messageWriter = messagesAPI.createMessageWriter
            (pLocale, "CORE", 
             "COM.ibm.storage.storwatch.core.resources.ManagementScope");

		Vector currentVec = null;
 		ResourceBundle rb=null;

    		synchronized(this) {
			for (int i=0; i < MgmtScopeTable.size(); i++) {
	    			currentVec = (Vector)MgmtScopeTable.elementAt(i);
	    		    // Each row's bundle is looked up again in the requested locale, so the
	    		    // comparison is against the label text in that locale, not the installed one.
	    		    rb = getBundle(
				    (String)currentVec.elementAt(rbBaseName_ix),pLocale);

				String[] uiLabels = rb.getStringArray( (String) (currentVec.elementAt(rsrcNameUI_ix)));

				String rString = uiLabels[((Integer) (currentVec.elementAt(UILabels_ix))).intValue()];
				if (rString.equals(uiLabel))
    					return  (String) currentVec.elementAt(codes_ix);
    			}
    		}

    		messageWriter.writeMsg("ManagementScope.InvalidBuiLabel");
    		// If the table is empty, rb is still null and the resource class name becomes the
    		// string "null".
    		throw new MissingResourceException(messageWriter.format("ManagementScope.InvalidBuiLabel"),
   								String.valueOf(rb),uiLabel);
	}

	/**
	 * @see COM.ibm.storage.storwatch.core.ManagementScopeAPI#codeFromLocale()
	 * @return an array of service type code.
    */
	public String[] codeFromLocale(Locale localeArg) throws MissingResourceException {

	/* Extracts all the codes stored in the table. The call to ResourceBundle.getBundle()
       raises a MissingResourceException when a bundle is not available for Locale localeArg.
	*/
		String[] codes = new String[MgmtScopeTable.size()];
           
  		Vector currentVec = null;

		synchronized(this) {
			for(int i=0; i < MgmtScopeTable.size(); i++) {
				currentVec = (Vector) MgmtScopeTable.elementAt(i);

				// The result is discarded; the call only serves to throw MissingResourceException
				// when any row's bundle is not available for localeArg.
				getBundle(
						(String) (currentVec.elementAt(rbBaseName_ix)) ,
						localeArg);
				codes[i] = (String) currentVec.elementAt(codes_ix);
			}
			return codes;
		}
	}

	/**
	 * @return a way of getting all the IP addresses
	 * @see COM.ibm.storage.storwatch.core.ManagementScopeAPI#getAddressRanges()
    */
	public InetAddressRangeSet getAddressRanges(Database dbRefIn) throws DBException {

		InetAddressRangeSet irs_audit = null;	// OK to return null
		Vector awpAddrsVec = getIPaddrs(dbRefIn);

		// A null result, an empty result, or a null first row all mean no addresses are
		// configured, and the caller gets null instead of an empty set.
		if (awpAddrsVec==null) {
			return irs_audit;
		}
		if (awpAddrsVec.size() < 1) {
			return irs_audit;
		}
		if (awpAddrsVec.elementAt(0)==null) {
			return irs_audit;
		}

			irs_audit = new InetAddressRangeSet();
			Enumeration enumAddr = awpAddrsVec.elements();
			while (enumAddr.hasMoreElements()) {
				Vector vin = (Vector) enumAddr.nextElement();
				// Each row from the CSIPA query holds one column, the I_IP_ADDR range text.
				irs_audit.addRange((String) vin.elementAt(0));
			}
		return irs_audit;
    }


	/**
	 * Return localized (in Locale) buiLabel for the given code.
     * @param code Input service type code
     * @param locale user locale
	 * @see COM.ibm.storage.storwatch.core.ManagementScopeAPI#getBuiLabel()
    */
	public String getBuiLabel(String code, Locale locale) 
        throws MissingResourceException , ClassCastException {
        
        messageWriter = messagesAPI.createMessageWriter
            (locale, "CORE", 
             "COM.ibm.storage.storwatch.core.resources.ManagementScope");
        
		String returnString = null;
		ResourceBundle rb = null;

	    	Vector tempVec = null;
	    	// This walk is not inside synchronized(this), unlike the other table scans, and
	    	// returns null when no row has the given code.
	    	Enumeration enumScope = MgmtScopeTable.elements();

	    	while (enumScope.hasMoreElements()) {
				tempVec = (Vector) enumScope.nextElement();

			if ((tempVec.elementAt(codes_ix)).toString().equals(code)) {
	    			rb = getBundle((String) (tempVec.elementAt(rbBaseName_ix).toString()), locale);
                try {
    				returnString = (rb.getStringArray((String) ( tempVec.elementAt(rsrcNameUI_ix).toString())))
                                [((Integer) tempVec.elementAt(UILabels_ix)).intValue()];
                }
                catch (ClassCastException cce) {
                    // the resource is a single string rather than an array of labels
                    returnString = rb.getString((String) ( tempVec.elementAt(rsrcNameUI_ix).toString()));
                }
	    		return returnString;
			}
		}
		return returnString;
    }

	private ResourceBundle getBundle(String name, Locale locale)
	{
		ApplicationClassLoader loaders[] =
			ApplicationClassLoader.getLoaders();

		ResourceBundle bundle = null;
		if (loaders != null)
		{
			// Application class loaders are tried in order and the first one that yields a bundle
			// wins; a MissingResourceException from one loader just moves on to the next.
			for (int i=0; i <loaders.length; i++)
			{
				try
				{
					bundle = loaders[i].getBundle(name, locale);
					if (bundle != null) {
						break;
					}
				}
				catch (MissingResourceException e)
				{}
			}
		}

		// Falls back to the system lookup, which throws MissingResourceException if the bundle is
		// nowhere to be found.
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(name, locale);
		}

		return bundle;
	}

	/**
	 * Return an instance of the ManagementScopeAPI.
	 * @return ManagementScopeAPI object
    */
	public static synchronized ManagementScopeAPI getInstance() {
		if (the_ManagementScopeImpl == null)
				the_ManagementScopeImpl = new ManagementScopeImpl();
		return the_ManagementScopeImpl;
    }

	// Implements def_IPaddrs Cache
	private Vector getIPaddrs(Database dbRef) throws DBException {
		Vector tempVec=null;
		Vector retVec=null;
		synchronized(this) {
	        // The CSIPA query runs only on the first call or after updateMgmtScope marks the cache
	        // dirty; every other call shares the same Vector, so callers must not modify it.
	        if (dirtyIPAddrs) {
				Vector tableName = new Vector();
				Vector valueName = new Vector();
		        tableName.addElement("CSIPA");
		        valueName.addElement("I_IP_ADDR");
		        tempVec = (Vector) dbRef.dbQuery(tableName,valueName);
		        def_IPaddrs = tempVec;
		        retVec = def_IPaddrs;
			    dirtyIPAddrs = false;
	        }
	        else
	            retVec = def_IPaddrs;
			}  // synchronized

		return retVec;

	} // getIPaddrs

	/* Get service types descriptions for the input Locale.
	 * Falls back to the description stored in the database when no BUI label exists.
	 */
	public String[] getLocalizedServices(Locale pLocale, Database dbRef)
			throws DBException {
		Vector serviceTypesVec = null;
		String[] serviceTypesBuiLabels = null;
		serviceTypesVec = getUniqueTypes(dbRef); 	// unique service types
		serviceTypesBuiLabels = new String[serviceTypesVec.size()];
		Enumeration e = serviceTypesVec.elements();
		String serviceType_tmp, buiDescription_tmp = null;
		int i = 0;
		while (e.hasMoreElements()) {
			serviceType_tmp = (String) e.nextElement();
			// A label from the resource bundle is preferred; the CUSRV display name is used only
			// for codes with no BUI label.
			buiDescription_tmp  = getBuiLabel(serviceType_tmp,pLocale);
			if (buiDescription_tmp == null) {
				buiDescription_tmp = getSTDescription(serviceType_tmp,dbRef);
			}
			// Neither source knew the code, so the whole call fails rather than returning an array
			// with a gap.
			if (buiDescription_tmp == null) {
				throw new DBException ("Can't find service type of this code.");
			}
			serviceTypesBuiLabels[i++] = buiDescription_tmp;

		}
		return serviceTypesBuiLabels;

	}
	/**
	 * Get all the data for the service types panel.
	 * Collects the default service types with their default and selected ports,
	 * followed by the custom service types and their ports from the database.
	 * Parm must be in the correct Locale so that the service type descriptions are localized correctly.
	 */
	public Vector getServiceTypeData(Database dbRef, Locale locale) {

	    Vector V = new Vector();
	    ServiceTypeData currentType;
	    Enumeration e;

		{

	        // first add the default service types in current Locale.
		    e = MgmtScopeTable.elements();

			Vector vect=new Vector(1);

	        while (e.hasMoreElements()) {
				vect = (Vector) e.nextElement();

		    	currentType = new ServiceTypeData();
			    currentType.typeCode = vect.elementAt(codes_ix).toString();
			    // The description comes from getBuiLabel and is null when the table row's code has
			    // no label in this locale.
			    currentType.typeDesc = getBuiLabel(currentType.typeCode,locale);
			    {
				    int[] tmpInt=(int[])vect.elementAt(ports_ix);
				    for (int i1=0;i1<tmpInt.length;i1++) {
				    	Integer tmpInteger = new Integer(tmpInt[i1]);
					    currentType.defaultPorts.addElement(tmpInteger);
				    }
			    }
			    V.addElement(currentType);
			} // while

	        try {
            // fetch the selected ports of the default service types;
            // there can be more than one selected port per service type.

      		    e = V.elements();

        		while (e.hasMoreElements()) {
	    			currentType = (ServiceTypeData) e.nextElement();
	    			// If a DBException occurs here or below, the catch only prints it and the
	    			// default types already in V are returned, possibly without their selected
	    			// ports or the custom types.
	    			currentType.selectedPorts = getSTport(currentType.typeCode,dbRef);
				}
                // now add the custom service types from the database
                Vector tableName = new Vector(1);
                Vector valueName = new Vector(2);
		        tableName.addElement("CUSRV");
		        valueName.addElement("C_SERVICE_TYPE");
		        valueName.addElement("X_DISPLAY_NAME");
		        Vector stVec = (Vector) dbRef.dbQuery(tableName,valueName);

		        // Custom types come from CUSRV (code, display name) and their ports from CUSPT;
		        // each custom type collects every CUSPT row with an equal code.
		        if (stVec!=null && stVec.size() > 0) {
		             String[] ServTypes = new String[stVec.size()];
		             String[] ServTypesDesc = new String[stVec.size()];

		             for (int i1=0;i1<stVec.size();i1++) {
				     ServTypes[i1] = (String) ((Vector) stVec.elementAt(i1)).elementAt(0);
				     ServTypesDesc[i1] = (String) ((Vector) stVec.elementAt(i1)).elementAt(1);
			     }
	             // now find the selected ports for those custom servicetypes/descriptions
	             tableName.removeAllElements();
	             valueName.removeAllElements();
    		     tableName.addElement("CUSPT");
	             valueName.addElement("C_SERVICE_TYPE");
	             valueName.addElement("N_PORT");
	             Vector portsVec = dbRef.dbQuery(tableName,valueName);
	             for (int i=0; i<ServTypes.length; i++) {
	                 currentType = new ServiceTypeData();
	                 currentType.typeCode = ServTypes[i];
	                 currentType.typeDesc = ServTypesDesc[i];
	                 for (int j=0; j<portsVec.size(); j++) {
	                     String tempServType = (String) ((Vector) portsVec.elementAt(j)).elementAt(0);
	                     Integer tempPort = (Integer) ((Vector) portsVec.elementAt(j)).elementAt(1);
	                     if (ServTypes[i].equals(tempServType)) {
	                         currentType.selectedPorts.addElement(tempPort);
						}
					}
	                 V.addElement(currentType);
				}
            }
            
		        return V;
	        }
	        catch (DBException exc) {
		     exc.printStackTrace();
            }
	    }

	    return V;
	}	// getServiceTypeData


	// Returns the display name stored in the database for the given service type, or null.
	public String getSTDescription(String wSerType, Database dbRef) throws DBException {
		String pDescriptione = null;
		Vector tableName = new Vector(1);
		Vector valueName = new Vector(1);
		Vector whereName = new Vector(1);
		Vector whereValue = new Vector(1);
		tableName.addElement("CUSRV");
		valueName.addElement ("X_DISPLAY_NAME");
		whereName.addElement ("C_SERVICE_TYPE");
		whereValue.addElement(wSerType);
		// CUSRV must hold at most one display name per service type; more than one is treated as a
		// database error.
		Vector V = dbRef.dbQuery(tableName,valueName,whereName,null,whereValue);
		// should be only 1 entry returned
		if (V.size() > 1)
			throw new DBException("More than one entries returned.");
		if (!V.isEmpty()) {
			pDescriptione = ((Vector)V.elementAt(0)).elementAt(0).toString();
			return pDescriptione;
		}
		return pDescriptione;
	} // getSTDescription


	// Return the selected ports for the given service type as a vector.
	// Uses getSTports
	public Vector getSTport(String pType, Database dbRef) throws DBException {
		Vector V = new Vector();

		Vector stVec = getSTports(dbRef);
		Enumeration enumSTVec = stVec.elements();
		while (enumSTVec.hasMoreElements()) {
			Vector tempVec = (Vector) enumSTVec.nextElement();
			// Codes are trimmed on both sides, since the stored column may be padded.
			if ( ( ( (String) tempVec.elementAt(0)).trim() ).equals(pType.trim()))
			 V.addElement(tempVec.elementAt(1));
		}
	    return V;
	}

	// Implements the def_StPorts cache of the selected service types and ports
	public Vector getSTports(Database dbRef)
		throws DBException {
		Vector tempVec=null;
		Vector retVec=null;
		synchronized(this) {
	        if (dirtySTPorts) {
	            Vector tableName = new Vector(1);
				Vector valueName = new Vector(2);
		        tableName.addElement("CSSTY");
		        valueName.addElement("C_SERVICE_TYPE");
		        valueName.addElement("N_PORT");
		        tempVec = (Vector) dbRef.dbQuery(tableName,valueName);
		        def_StPorts = tempVec;
		        retVec = def_StPorts;
			    dirtySTPorts = false;
	        }
	        else
	            retVec = def_StPorts;
			}  // synchronized

		return retVec;
		}

	/**
	 * Return unique service types from the DB.  This method is used
	 * to build the services supported extract.
	 */
	public Vector getUniqueTypes(Database dbRef)
		throws DBException {
		Vector uniqueTypesVec = new Vector();
		Vector stVec = getSTports(dbRef);
	    	String tempString = null;
	   	// An empty or null query result gives an empty vector rather than an error.
	   	if (stVec==null || stVec.size() < 1 || stVec.elementAt(0)==null)
			return uniqueTypesVec;
		for (int i=0; i<stVec.size(); i++) {
		 	Vector tempVec = (Vector) stVec.elementAt(i);
	 		if (tempVec != null && tempVec.size() > 0 && tempVec.elementAt(0)!=null) {
			 	tempString = ( (String) tempVec.elementAt(0)).trim();
			 	// Codes are deduplicated in first-seen order, e.g. rows (A,80),(A,443),(B,80)
			 	// yield [A, B].
			 	if (!uniqueTypesVec.contains(tempString) )
					uniqueTypesVec.addElement(tempString);
			}
		}
		return uniqueTypesVec;
	}


	public boolean inScope(String code, int port, Database dbRef) throws DBException {

			Vector stVec = getSTports(dbRef);
			if (stVec==null || stVec.size() < 1 || stVec.elementAt(0)==null)
				return false;
			for (int i=0; i<stVec.size(); i++) {
			 	Vector tempVec = (Vector) stVec.elementAt(i);
			 	// Here codes_ix and ports_ix index a CSSTY row (code, port), which happens to
			 	// match their values 0 and 1; only the stored code is trimmed, so the argument
			 	// must already be unpadded.
			 	if ( ( (String) tempVec.elementAt(codes_ix)).trim().equals(code) )
			 		if (((Integer) tempVec.elementAt(ports_ix)).intValue() == port)
			 	     	return true;
			}
			return false;
	}

	public boolean metaInScope(String metaLabel, int port, Database dbRef) throws DBException {

		String tempString = metaToCode(metaLabel);

		if (inScope(tempString,port,dbRef))
			return true;
		else
			return false;

	}

    // Maps a meta label to its service type code; a table label may also carry a "Magstar " prefix.
    // Returns null when no entry matches.
	public String metaToCode(String metaLabel) {

		String tempString=null;

   		synchronized(this) {
			for(int i=0; i < MgmtScopeTable.size(); i++) {
				Vector tempVec = (Vector) MgmtScopeTable.elementAt(i);
				tempString = (String) tempVec.elementAt(metaLabels_ix);
				if (metaLabel.equals(tempString))
					return (String) tempVec.elementAt(codes_ix);
				else {
					String startString = "Magstar ";
					// A stored label "Magstar X" also matches the meta label "X", so both forms
					// map to the same code.
					if ( tempString.startsWith("Magstar ") )
						if (tempString.equals(startString + metaLabel))
				   			return (String) tempVec.elementAt(codes_ix);

				}
			}  // for
		   return null;
		}	// synchronized

	}

	/**
	 * Return list of the unique ports from DB.
	 * Remove duplicate ports
	 */
	public int[] uniquePortNumbers(Database refDb)
		throws DBException {

		int[] portN=null;
		Vector portsVec = getSTports(refDb);

		if (portsVec != null && portsVec.size() > 0 && portsVec.elementAt(0) !=null) {
			java.util.Hashtable ht = new java.util.Hashtable();

			 // First get rid of the duplicate port numbers
			 for (int i=0; i<portsVec.size(); i++) {
			 	// The Hashtable keys remove duplicate ports; the resulting array order follows the
			 	// hash table, not the database order, and is null when there are no rows.
			 	ht.put( ( (Vector) portsVec.elementAt(i)).elementAt(1) , "" );
			 }

			portN = new int[ht.size()];
			int j =0;
			java.util.Enumeration p = ht.keys();
			while (p.hasMoreElements()) {
				Integer tempInt = (Integer) p.nextElement() ;
		 	 	portN[j++] = tempInt.intValue();
	        }
		}
		return portN;
	}



	/**
	 *	Update the Management Scope for the server.
	 *  Replaces the contents of the CSIPA (IP Address) and CSSTY (Selected Service Types
	 *  and Ports) tables with the given data and invalidates the cached query results.
	 *  A database failure rolls the change back and is thrown to the caller.
	 */
	void updateMgmtScope (
		ManagementScopeBean mgmtScopeBeanRef
		, Vector serviceTypes
		) throws DBException {

 		messageWriter = messagesAPI.createMessageWriter
            (locale_scope, "CORE", 
             "COM.ibm.storage.storwatch.core.resources.ManagementScope");

		messageWriter.traceEntry("ManagementScopeAPIImpl.updateMgmtScope()");

		Database database = null;
		try {
			database = APIFactory.getDatabase(false);
            database.setMessageWriter(messageWriter);
			// Both tables are emptied first and refilled inside one transaction, so a failure
			// rolls back to the previous contents.
			database.dbDelete("CSIPA");
			database.dbDelete("CSSTY");

	        Vector columns = new Vector();
	        columns.addElement( "I_IP_ADDR" );
			int idIPA = database.dbPInsert("CSIPA", columns);
			String[] returnedIPAddresses = mgmtScopeBeanRef.getIPAddressRanges();

			if ((returnedIPAddresses != null)) {
				for (int i=0; i<returnedIPAddresses.length; i++) {
					Vector newVector = new Vector(1);
					newVector.addElement(returnedIPAddresses[i]);
					database.dbInsert( idIPA, newVector);
				}
			}
			database.dbDropPstmt( idIPA);
		
	        columns = new Vector();
	        columns.addElement( "C_SERVICE_TYPE" );
	        columns.addElement( "N_PORT" );
			int idSTY = database.dbPInsert("CSSTY", columns);
			Enumeration e = serviceTypes.elements();
			ServiceTypeData currentType;
            
            while (e.hasMoreElements()) {
				currentType = ( (ServiceTypeData) e.nextElement() );
				// Service types with no selected port get no CSSTY row and so drop out of scope.
				if (currentType.selectedPorts.size() <1) {
				   	continue;
				}
           
				Vector temp = new Vector (2);
				temp.addElement(currentType.typeCode);
				temp.addElement(null);
			    Enumeration p = currentType.selectedPorts.elements();
			    while (p.hasMoreElements()){
					Object tempPort = p.nextElement();
					// The same row vector is reused, with only the port slot replaced, for each
					// insert; this writes one (code, port) row per selected port.
					temp.setElementAt(tempPort,1);
					database.dbInsert(idSTY, temp);
				}
			}
			database.dbDropPstmt( idSTY);
			// The caches are marked dirty before the commit, so the next read re-queries even if
			// the commit fails.
			dirtyIPAddrs = true;
			dirtySTPorts = true;	// invalidate cache for ST/ports
			database.dbCommit(true);
		}
		catch (DBException exc) {
			exc.printStackTrace(System.err);
			if (database != null) {
				try {
					// The rollback's own failure is ignored so that the original DBException is
					// still traced.
					database.dbCommit(false);
				} catch (Exception e2) {
				}
			} // end if != null
			messageWriter.traceException(exc);
			throw exc;
		}
		finally {
			if (database != null) {
				database.dbDrop();
			}
		}
		messageWriter.traceExit("ManagementScopeAPIImpl.updateMgmtScope()");
	} // end updateMgmtScope





} // end Class
