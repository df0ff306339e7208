/*
 * Looks up a storage machine by serial number in the VMPDX table and brings that row's type,
 * model, manufacture date, task sequence and date stamps, and fibre-channel values up to date. It
 * then returns a ten-element vector describing the machine, and throws if no row has that serial
 * number. The five-argument getSharableData works out fcWwnn and fcAccessModeShort from the asset
 * info and then calls the four-argument form, which reads those two fields, so the fields carry
 * input between the overloads. All database work goes through Database.dbQuery and dbUpdate, which
 * take table, column and value names as parallel vectors. checkLunSn is a separate static helper
 * that builds a LUN serial number.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

import seascape.info.rsVPD;

/**
 * VolumeSerialExpert shared database access methods
 */
public class VSXACCommon {

    private static final String copyright = "(c) Copyright Example Corporation 1999,2000,2002";

    /**
     * Used for entry and exit tracing, for formatting messages from resource keys, and for logging
     * caught exceptions.
     */
    private MessageWriter messageWriter;
    private String errmsg;
    /**
     * Created in the constructor with room for 500 characters; the not-found paths append to it,
     * and the DBException handler replaces it with a new buffer.
     */
    private StringBuffer errbuf;  // general purpose error msg builer

    // max column sizes recognized by db
    private static int  max_mfr_date_chars=32;

    // additional input not provided by rsVPD:
    private    String  fcWwnn;
    /**
     * Set only by the five-argument getSharableData; the four-argument form writes both fields to
     * VMPDX and adds them to its result, so the five-argument form must run first on this
     * instance.
     */
    private    Short   fcAccessModeShort;

    public VSXACCommon (MessageWriter messageWriter) {
	this.messageWriter = messageWriter;
	errmsg="";
	errbuf = new StringBuffer(500);
    }


    /**
     * returns Vector of the following 10 fields:
     *  Integer vmpdxIdx;
     *  Integer taskSeq;
     *  Date    asOfDate;
     *  String  serial number;
     *  String  machine type;
     *  String  model number;
     *  String  short name;
     *  String  manufacture date;
     *  String  fcWwnn;
     *  Short   fcAccessMode;
     */
    Vector getSharableData(Database database, rsVPD vpd,
                           Integer taskSeq, Date asOfDate,
                           VSXAssetInfoData vsxaid) throws Exception {
        // A WWNN of exactly 16 characters keeps the asset's access mode; any other length, such as
        // an empty string, blanks the WWNN and uses access mode 9, so this path never hands a null
        // WWNN to the database.
        fcWwnn =vsxaid.getFcWwnn();
	if ( fcWwnn.length()==16 ) {
	    fcAccessModeShort = new Short(vsxaid.getFcAccessMode());
	} else {
	    // default values
	    fcWwnn = "";        // as opposed to null fc wwnn
	    fcAccessModeShort=new Short((short) 9);
	}
        return getSharableData(database,vpd,taskSeq,asOfDate);
    }

    /**
     * checks if machine exists in vmpdx table
     * if machine does not exist, throws exception
     * if machine exists but with different mtm & vpd data,
     *    updates data to match incoming data
     * otherwise updates the task sequence, date and time fields
     * returned Vector format is: (Integer idx, Integer taskSeq, Date,
     *                      String sn, type, model, name, mfrdate, String fcWwnn, Short fcAccessMode)
     */
    Vector getSharableData(Database database, rsVPD vpd,
                           Integer taskSeq, Date asOfDate)
                      throws Exception {
        // The select and where vectors are reused for three queries and emptied with
        // removeAllElements after each one, so every query starts from empty lists; the update
        // vectors are reused in the same way.
        Vector selectTableVector=null;
        Vector selectColumnsVector=null;
        Vector whereColumnsVector=null; 
        Vector whereColumnValuesVector=null;
        Vector whereColumnConditionsVector=null; 
        Vector updateColumnsVector=new Vector(11);
        Vector updateColumnValuesVector=new Vector(11);
        Vector updateWhereColumnsVector=new Vector(8); 
        Vector updateWhereColumnValuesVector=new Vector(8);

	messageWriter.traceEntry( getClass().getName() + ".getSharableData");

	selectTableVector =      new Vector(1);
	selectColumnsVector =    new Vector(8);
	whereColumnsVector =     new Vector(8); 
	whereColumnValuesVector= new Vector(8);
	updateColumnsVector=     new Vector(8);
	updateColumnValuesVector=new Vector(8);
	updateWhereColumnsVector=new Vector(8); 
	updateWhereColumnValuesVector=new Vector(8);

	try {
	    Integer vmpdxIdx=null;
	    Integer firstTaskSeq=null;
            
            // trace incoming data
            Object [] traceData = new Object[] 
                          { vpd.serialNumber(),vpd.machineType(),vpd.modelNumber()
                          };
            messageWriter.trace("VSXACCommon.queryVMPDX", traceData);

	    selectTableVector.addElement("VMPDX"); 
	    selectColumnsVector.addElement("I_VSM_IDX"); 
	    selectColumnsVector.addElement("I_TASK_SEQ_FIRST"); 
	    whereColumnsVector.addElement("I_VSM_SN"); 
	    whereColumnValuesVector.addElement(vpd.serialNumber()); 
	    // First query: finds the index and first task sequence of the row whose I_VSM_SN equals
	    // the incoming serial number; only the first returned row is used.
	    Vector validMach=database.dbQuery(selectTableVector, selectColumnsVector,
		   whereColumnsVector,null,whereColumnValuesVector);

	    //reset variables to get ready for other use.
	    selectTableVector.removeAllElements();
	    selectColumnsVector.removeAllElements(); 
	    whereColumnsVector.removeAllElements(); 
	    whereColumnValuesVector.removeAllElements(); 

	    if ( validMach.size()!=0 ) {

		vmpdxIdx=(Integer)((Vector)validMach.elementAt(0)).elementAt(0);
		firstTaskSeq=(Integer)((Vector)validMach.elementAt(0)).elementAt(1);
		// A row with a null index is treated like a missing machine: the message is built from
		// resources and an exception is thrown.
		if (vmpdxIdx == null) {
		    //should not get here
		    System.err.println(
		       "Cannot find valid index in VMPDX for ESS: " + vpd.serialNumber());
		    errbuf.append(messageWriter.format("VSXACCommon.error.readmachineidx"));
		    errbuf.append(messageWriter.format("VSXACCommon.error.collterm"));
		    errmsg = errbuf.toString().trim();
		    throw new Exception(errmsg);
                }
                messageWriter.trace("VSXACCommon.infoVMPDX.exists");

		//find if machine has same vmpdx unique id, but different machine type & vpd
		selectTableVector.addElement("VMPDX"); 
		selectColumnsVector.addElement("I_VSM_SN"); 
		whereColumnsVector.addElement("I_VSM_IDX"); 
		whereColumnsVector.addElement("I_VSM_TYPE"); 
		whereColumnsVector.addElement("I_VSM_MODEL_NO"); 
		whereColumnsVector.addElement("I_VSM_FC_WWNN"); 
		whereColumnsVector.addElement("I_FC_ACCESS_MODE"); 
		whereColumnValuesVector.addElement(vmpdxIdx); 
		whereColumnValuesVector.addElement(vpd.machineType()); 
		whereColumnValuesVector.addElement(vpd.modelNumber());
		whereColumnValuesVector.addElement(fcWwnn);
		whereColumnValuesVector.addElement(fcAccessModeShort);
		// Second query: matches the index together with type, model, WWNN and access mode; an
		// empty result means at least one of those four stored values differs from the incoming
		// data.
		Vector validSerialNumber=database.dbQuery(selectTableVector, selectColumnsVector,
		       whereColumnsVector,null,whereColumnValuesVector);
		selectTableVector.removeAllElements();
		selectColumnsVector.removeAllElements(); 
		whereColumnsVector.removeAllElements(); 
		whereColumnValuesVector.removeAllElements();

		//if same index but diff type or vpd
		if (validSerialNumber.size()==0) {
		    // Case one, where the stored data differ: type, model and manufacture date are
		    // rewritten along with the latest task columns and the FC values. The first-task
		    // columns are added only when I_TASK_SEQ_FIRST was null, so an earlier first task is
		    // never overwritten.
		    selectTableVector.addElement("VMPDX"); 
		    updateColumnsVector.addElement("I_VSM_TYPE"); 
		    updateColumnsVector.addElement("I_VSM_MODEL_NO"); 
		    updateColumnsVector.addElement("I_VSM_MANFR_DATE"); 
		    if ( firstTaskSeq==null ) {
			updateColumnsVector.addElement("I_TASK_SEQ_FIRST"); 
			updateColumnsVector.addElement("D_TASK_DATE_FIRST"); 
			updateColumnsVector.addElement("T_TASK_TIME_FIRST"); 
		    }
		    updateColumnsVector.addElement("I_TASK_SEQ_LATEST"); 
		    updateColumnsVector.addElement("D_TASK_DATE_LATEST"); 
		    updateColumnsVector.addElement("T_TASK_TIME_LATEST"); 
		    updateColumnsVector.addElement("I_VSM_FC_WWNN"); 
		    updateColumnsVector.addElement("I_FC_ACCESS_MODE"); 

		    updateColumnValuesVector.addElement(vpd.machineType()); 
		    updateColumnValuesVector.addElement(vpd.modelNumber()); 
		    // A null manufacture date is stored as an empty string; otherwise its toString is
		    // passed through VSXAssetUpdateDB.checkSize together with max_mfr_date_chars (32).
		    if ( vpd.dateOfManufacture()!=null ) {
			updateColumnValuesVector.addElement(
					 VSXAssetUpdateDB.checkSize(
						 vpd.dateOfManufacture().toString(),
						 max_mfr_date_chars));
		    } else {
			updateColumnValuesVector.addElement(""); 
		    }
		    // Values are added in the same order as the column names above, so the first-task trio
		    // must be guarded by the same firstTaskSeq test in both places; with firstTaskSeq null
		    // both vectors hold 11 entries, otherwise 8.
		    if ( firstTaskSeq==null ) {
			updateColumnValuesVector.addElement(taskSeq); 
			// The Date and Time values are both built from asOfDate's millisecond value, so the
			// date and time columns record the same moment.
			updateColumnValuesVector.addElement(new java.sql.Date(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(new java.sql.Time(asOfDate.getTime())); 
		    }
		    updateColumnValuesVector.addElement(taskSeq); 
		    updateColumnValuesVector.addElement(new java.sql.Date(asOfDate.getTime())); 
		    updateColumnValuesVector.addElement(new java.sql.Time(asOfDate.getTime())); 
		    updateColumnValuesVector.addElement(fcWwnn); 
		    updateColumnValuesVector.addElement(fcAccessModeShort); 

		        // setup where clause
		    updateWhereColumnsVector.addElement("I_VSM_IDX");
		    // The update is limited to the row with the index found by the first query.
		    updateWhereColumnValuesVector.addElement(vmpdxIdx);

		    // make the db change
		    database.dbUpdate("VMPDX",
				      updateColumnsVector,updateColumnValuesVector,
				      updateWhereColumnsVector,null,updateWhereColumnValuesVector);
                    messageWriter.trace("VSXACCommon.updateVMPDX");

		    //reset variables to get ready for other use.
		    selectTableVector.removeAllElements();
		    updateColumnsVector.removeAllElements(); 
		    updateColumnValuesVector.removeAllElements(); 
		    updateWhereColumnsVector.removeAllElements(); 
		    updateWhereColumnValuesVector.removeAllElements(); 
		    validSerialNumber=null;

		} else {

		    // if same index but regular date update
		    if ( firstTaskSeq==null ) {
			// Case two, where the data match but no first task is recorded: the first and latest
			// task columns are both set to this task and date, and the FC values are rewritten.
			selectTableVector.addElement("VMPDX"); 
			updateColumnsVector.addElement("I_TASK_SEQ_FIRST"); 
			updateColumnsVector.addElement("D_TASK_DATE_FIRST"); 
			updateColumnsVector.addElement("T_TASK_TIME_FIRST"); 
			updateColumnsVector.addElement("I_TASK_SEQ_LATEST"); 
			updateColumnsVector.addElement("D_TASK_DATE_LATEST"); 
			updateColumnsVector.addElement("T_TASK_TIME_LATEST"); 
			updateColumnsVector.addElement("I_VSM_FC_WWNN"); 
			updateColumnsVector.addElement("I_FC_ACCESS_MODE"); 

			updateColumnValuesVector.addElement(taskSeq); 
			updateColumnValuesVector.addElement(new java.sql.Date(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(new java.sql.Time(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(taskSeq); 
			updateColumnValuesVector.addElement(new java.sql.Date(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(new java.sql.Time(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(fcWwnn); 
			updateColumnValuesVector.addElement(fcAccessModeShort); 

			// setup where clause
			updateWhereColumnsVector.addElement("I_VSM_IDX");
			updateWhereColumnValuesVector.addElement(vmpdxIdx);

			// make the db change
			database.dbUpdate("VMPDX",
					  updateColumnsVector,updateColumnValuesVector,
					  updateWhereColumnsVector,null,updateWhereColumnValuesVector);
			messageWriter.trace("VSXACCommon.updateVMPDX");

			//reset variables to get ready for other use.
			selectTableVector.removeAllElements();
			updateColumnsVector.removeAllElements(); 
			updateColumnValuesVector.removeAllElements(); 
			updateWhereColumnsVector.removeAllElements(); 
			updateWhereColumnValuesVector.removeAllElements(); 
		    } else {
			// Case three, where the data match and a first task exists: only the latest task
			// columns and the FC values change.
			selectTableVector.addElement("VMPDX"); 
			updateColumnsVector.addElement("I_TASK_SEQ_LATEST"); 
			updateColumnsVector.addElement("D_TASK_DATE_LATEST"); 
			updateColumnsVector.addElement("T_TASK_TIME_LATEST"); 
			updateColumnsVector.addElement("I_VSM_FC_WWNN"); 
			updateColumnsVector.addElement("I_FC_ACCESS_MODE"); 

			updateColumnValuesVector.addElement(taskSeq); 
			updateColumnValuesVector.addElement(new java.sql.Date(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(new java.sql.Time(asOfDate.getTime())); 
			updateColumnValuesVector.addElement(fcWwnn); 
			updateColumnValuesVector.addElement(fcAccessModeShort); 

			// setup where clause
			updateWhereColumnsVector.addElement("I_VSM_IDX");
			updateWhereColumnValuesVector.addElement(vmpdxIdx);

			// make the db change
			database.dbUpdate("VMPDX",
					  updateColumnsVector,updateColumnValuesVector,
					  updateWhereColumnsVector,null,updateWhereColumnValuesVector);
			messageWriter.trace("VSXACCommon.updateVMPDX");

			//reset variables to get ready for other use.
			selectTableVector.removeAllElements();
			updateColumnsVector.removeAllElements(); 
			updateColumnValuesVector.removeAllElements(); 
			updateWhereColumnsVector.removeAllElements(); 
			updateWhereColumnValuesVector.removeAllElements(); 
		    }
		}
	    } else {
                // No row has this serial number: the miss is traced and printed to standard error,
                // and an exception is thrown, so no vector is returned for an unknown machine.
                messageWriter.trace("VSXACCommon.infoVMPDX.notexists");
		System.err.println(
		    "Cannot find ESS in VMPDX: "+vpd.serialNumber());
		errbuf.append(messageWriter.format("VSXACCommon.error.readmachine"));
		errbuf.append(messageWriter.format("VSXACCommon.error.collterm"));
		errmsg = errbuf.toString().trim();
		throw new Exception(errmsg);
	    }
	    
	    // Result order: index, taskSeq, asOfDate, then serial number, type, model, short name and
	    // manufacture date read back from VMPDX, then WWNN and access mode.
	    Vector returnVector = new Vector(12);
	    returnVector.addElement(vmpdxIdx);
	    returnVector.addElement(taskSeq);
	    returnVector.addElement(asOfDate);

	    // build and return selection vector
		    
	    selectTableVector.addElement("VMPDX"); 
	    selectColumnsVector.addElement("I_VSM_SN");
	    selectColumnsVector.addElement("I_VSM_TYPE"); 
	    selectColumnsVector.addElement("I_VSM_MODEL_NO"); 
	    selectColumnsVector.addElement("I_SHORT_NAME"); 
	    selectColumnsVector.addElement("I_VSM_MANFR_DATE");
	    whereColumnsVector.addElement("I_VSM_IDX"); 
	    whereColumnValuesVector.addElement(vmpdxIdx);
	    // Third query: re-reads the row after any update above, so type, model and manufacture
	    // date reflect what was just written; the query expects this row to exist.
	    Vector validVmpdx=database.dbQuery(selectTableVector, 
		   selectColumnsVector,whereColumnsVector,
		   null,whereColumnValuesVector);
	    selectTableVector.removeAllElements();
	    selectColumnsVector.removeAllElements(); 
	    whereColumnsVector.removeAllElements(); 
	    whereColumnValuesVector.removeAllElements(); 

	    // For each of the five columns, a null becomes "" and any other value is trimmed; for
	    // example, a stored serial "12345   " is returned as "12345".
	    if ( ((Vector)validVmpdx.elementAt(0)).elementAt(0)==null ) {
		returnVector.addElement("");
	    } else {
		returnVector.addElement(((String)((Vector)validVmpdx.elementAt(0)).elementAt(0)).trim());
	    }
	    if ( ((Vector)validVmpdx.elementAt(0)).elementAt(1)==null ) {
		returnVector.addElement("");
	    } else {
		returnVector.addElement(((String)((Vector)validVmpdx.elementAt(0)).elementAt(1)).trim());
	    }
	    if ( ((Vector)validVmpdx.elementAt(0)).elementAt(2)==null ) {
		returnVector.addElement("");
	    } else {
		returnVector.addElement(((String)((Vector)validVmpdx.elementAt(0)).elementAt(2)).trim());
	    }
	    if ( ((Vector)validVmpdx.elementAt(0)).elementAt(3)==null ) {
		returnVector.addElement("");
	    } else {
		returnVector.addElement(((String)((Vector)validVmpdx.elementAt(0)).elementAt(3)).trim());
	    }
	    if ( ((Vector)validVmpdx.elementAt(0)).elementAt(4)==null ) {
		returnVector.addElement("");
	    } else {
		returnVector.addElement(((String)((Vector)validVmpdx.elementAt(0)).elementAt(4)).trim());
	    }
	    returnVector.addElement(fcWwnn.trim());
	    // The access mode is returned as the Short chosen by the five-argument form, for example 9
	    // when the WWNN was not 16 characters.
	    returnVector.addElement(fcAccessModeShort);

            // write data to trace log
            Object [] traceResults = new Object[] 
                              {returnVector.elementAt(0),returnVector.elementAt(1),returnVector.elementAt(2)
                              ,returnVector.elementAt(3),returnVector.elementAt(4)
                              ,returnVector.elementAt(5),returnVector.elementAt(6),returnVector.elementAt(7)
                              };

            // The trace shows only the first eight result entries; WWNN and access mode are left
            // out.
            messageWriter.trace("VSXACCommon.info.results", traceResults);
            messageWriter.traceExit( getClass().getName() + ".getSharableData");

            // return full set
            return returnVector;
	} catch (DBException e) {
	    // Database failures are logged, then rethrown as a new DBException whose message names the
	    // table held in the first element of selectTableVector.
	    messageWriter.writeException(e);
	    errbuf = new StringBuffer(500);
	    errbuf.append(messageWriter.format(
	        "VSExpert.error.badDBAccess",
	        new Object[] { selectTableVector.elementAt(0)}));
	    errbuf.append(messageWriter.format(
	      	"VSXACCommon.error.collterm"));
	    errmsg = errbuf.toString();
	    throw new DBException(errmsg);
	} catch (Exception e) {
	    // Any other exception, including the not-found exceptions thrown inside this try, is
	    // logged and replaced by the generic "VSExpert.error.badcode" message, so callers see that
	    // text.
	    messageWriter.writeException(e);
	    errmsg = messageWriter.format(
	        "VSExpert.error.badcode");
	    throw new Exception(errmsg);
        }

      }


    /**
     * returns the given LUN serial number, or a "???" placeholder built
     * from the device numbers when none is given
     */
    public static String checkLunSn (int deviceMaj, int deviceMin, String userString){

	// A non-empty userString is returned unchanged; a null or empty one becomes "???" followed by
	// the major number padded to at least two digits and the minor number padded to at least
	// three. For example, 5 and 7 give "???05007", and 123 and 4567 give "???1234567".
	String lunSerialNum = userString;
	if ( userString==null || userString.length()==0 ) {
	    NumberFormat formato = new DecimalFormat ("#00");
	    NumberFormat formati = new DecimalFormat ("#000");
	    lunSerialNum = new String ( "???"
					+formato.format(deviceMaj)
					+formati.format(deviceMin) ); 
	}
	return lunSerialNum;
    }



}   //end public class VSXACCommon
