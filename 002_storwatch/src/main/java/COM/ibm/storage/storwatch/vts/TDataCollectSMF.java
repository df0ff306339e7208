package COM.ibm.storage.storwatch.vts;

import COM.ibm.storage.storwatch.core.MessageWriter;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
   A special version of TDataCollect
   that manages physical/virtual subsystem data
   in the way that the SMF XML output puts it in.

 */
public class TDataCollectSMF extends TDataCollect {
  private static final short MAX_NUM_VIRTUALS = 2;

  String time = "", date = "", datetime = "";
  Properties currentProps;
  Properties  physicalProps;
  int vtsCount;
  int libVtsCount = 1;
  String controllerCount = "";
  Hashtable totalG = new Hashtable();
  int numax0;

  /**
     Constructor.
   */
  public TDataCollectSMF (MessageWriter mw)
  {
    super(mw);
  }


  /**
     Called at start of each XML elem
   */
  public void startElement (String name, AttributeList atts)
    throws SAXException
  {
    try {
      String uPN = name.toUpperCase();
      if (uPN.equals("PHYSICAL") || uPN.equals("VIRTUAL")) {
	// physicalProps stays null until the first PHYSICAL element ends, so a PHYSICAL element, or a
	// VIRTUAL before any PHYSICAL, starts with no defaults.
	if (this.physicalProps != null) {
	  // physical props serve as defaults
	  this.currentProps = new Properties(this.physicalProps);
	}
	else {
	  this.currentProps = new Properties();
	}
      }
      else if (uPN.equals("TIME")) {
	String month = atts.getValue("month");
	String day = atts.getValue("day");
	String year = atts.getValue("year");
	String hour = atts.getValue("hour");
	String minute = atts.getValue("minute");
	String second = atts.getValue("second");
	// Single digits are zero-padded so that datetime sorts as yyyyMMddHHmmss, for example month
	// "1" becomes "01".
	if (month.length() < 2) month =  "0"+month;
	if (day.length() < 2) day =  "0"+day;
	if (hour.length() < 2) hour =  "0"+hour;
	if (minute.length() < 2) minute =  "0"+minute;
	if (second.length() < 2) second =  "0"+second;
	this.date = month + "/" + day + "/" + year;
	this.time = hour + ":" + minute + ":" + second;
	this.datetime = year + month + day
	  + hour + minute + second;
      }
      else {
	if (this.currentProps != null) {
	  for (int ix=0; ix<atts.getLength(); ++ix) {
	    String attName = atts.getName(ix);
	    atts.getType(ix);
	    String attValue = atts.getValue(ix);

	    if (attName.startsWith("SMF94")) {
	      // drop 'SMF94' header
	      attName = attName.substring(5);
	    }
	    else if (attName.startsWith("S94")) {
	      // drop 'S94' header
	      attName = attName.substring(3);
	      if (attName.length() > 0) {
		char c = attName.charAt(0);
		if (Character.isDigit(c)) {
		  // names starting with a digit are wrapped in 'B'
		  attName = "B"+attName+"B";
		}
	      }
	    }
	    // convert those in units of 256K to floats in Mb
	    if (attName.equals("VBW") ||
		attName.equals("VBR") ||
		attName.equals("VTW") ||
		attName.equals("VTR") ||
		attName.startsWith("CLRD") ||
		attName.startsWith("CLWD")
		) {
	      // The value is in 256K units, so 512 becomes 2.0.
	      float asFloat256K = Float.valueOf(attValue).floatValue();
	      attValue = String.valueOf(asFloat256K/256.0f);
	    }
	    if (uPN.equals("REAL_VTS")) {
	      // Each REAL_VTS attribute gets the current VTS index as a suffix. The index advances
	      // only after a name containing CLMT, so every attribute up to and including CLMT shares
	      // one index, and the next ones get the next index.
	      attName += this.vtsCount;
	      if (attName.indexOf("CLMT") != -1) {
		++this.vtsCount;
	      }
	    }
	    if (uPN.equals("CONTROLLER")) {
	      // Keep Totals
	      String prev = (String)this.totalG.get(attName);
	      if (prev == null) prev = "0";
	      this.totalG.put(attName,
			      String.valueOf(Float.valueOf(prev).floatValue()
					     +
					     Float.valueOf(attValue).floatValue()));
	      // The suffix is the element's own CONTROLLER_NUMBER, so CLRD on controller 2 becomes
	      // CLRD2.
	      this.controllerCount = atts.getValue("CONTROLLER_NUMBER");
	      attName += this.controllerCount;
	    }

	    // Special handling of specific attributes
	    if (attName.equals("SNO")) {
		    // SNO is the system identification
		    // SNO could output with '*****' as value,
		    // so another id is needed then
		    if (attValue.equals("*****")) {
			    // use LIBID if available
			    InetAddress inetAddr =
				    InetAddress.getByName(
						   getCurrentURL().getHost());

			    // try from tdatasource
			    TDataSource dataSource =
				    TDataSourceTable.getDataSource(inetAddr);

			    String libId = null;
			    if (dataSource !=null) {
				    libId = dataSource.getLibID();
			    }
			    if ((libId != null) && (!libId.equals("*****"))) {
				    attValue = libId;
			    }
			    else if (libId == null) {
				    // synthesize id from the host address
				    attValue = TDataSource.
							    ipLowOrder5(inetAddr.getHostAddress());
			    }
		    }
	      this.currentProps.put("SYSID", attValue);
		    // same value also as LIBID
		    this.currentProps.put("LIBID", attValue);
	    }
	    else if (attName.equals("VLS")) {
	      this.currentProps.put("SYSID", attValue);
	    }
	    if (attName.equals("VNO")) {
	      // VNO is hex; store it as decimal
	      String hex = "0x" + attValue;
	      // For example, "1A" is decoded as 0x1A and stored as "26".
	      attValue = Integer.decode(hex).toString();
	    }

       // keep the VCA value also as 'least VCA'
       if (attName.equals("VCA")) {
	       this.currentProps.put("LeastVCA", attValue);
       }

	    if (attName.equals("VTSModel")) {
	      // Only the first three characters are kept and upper-cased. A shorter value throws, and
	      // the catch below drops this element's remaining attributes.
	      this.currentProps.put("SYSTYPE",
				    attValue.substring(0,3).toUpperCase());
	    }
	    if (attName.equals("DriveModel")) {
	      // blank drive type
	      this.currentProps.put("DRVTYPE", "");
	    }

	    this.currentProps.put(attName, attValue);
	  } // for ix loop
	  // number of controllers is the last controller number + 1
	  if (this.controllerCount != "") {
	    // The count is the last controller number + 1, for example "3" gives NUMAX0 "4". It is
	    // remembered in numax0 so that later elements without controllers reuse it.
	    this.currentProps.put("NUMAX0", Integer.toString(Integer.parseInt(this.controllerCount) + 1));
	    this.numax0 = Integer.parseInt(this.controllerCount) + 1;
	  } else {
	    this.currentProps.put("NUMAX0", Integer.toString(this.numax0));
	  }
	} // curProps
      } // other
    }
    catch (Exception e) {
      // Any failure ends processing of this element only, and parsing goes on with the next one.
      e.printStackTrace(System.out);
    }
  }

  /**
     Called at end of each XML elem
   */
  public void endElement (String name)
    throws SAXException
  {
    String uPN = name.toUpperCase();
    if (uPN.equals("PHYSICAL") || uPN.equals("VIRTUAL")) {
      if (propsVector == null)
	propsVector = new Vector(MAX_NUM_VIRTUALS+1); // adding one for physical
    }
    if (uPN.equals("PHYSICAL")) {
      // physicalProps become the defaults of the following virtual props
      this.physicalProps = this.currentProps;
      this.physicalProps.put("LEVEL","H");
      this.physicalProps.put("DATE", this.date);
      this.physicalProps.put("TIME", this.time);
      this.physicalProps.put("DATETIME", this.datetime);
      this.physicalProps.put("SPAN", String.valueOf(3600));
      this.physicalProps.put("REF","1");
      this.physicalProps.put("PROPERTY_TYPE","physical");
      propsVector.addElement(this.physicalProps);
      // The next element starts without physical defaults until another PHYSICAL or VIRTUAL start
      // sets them.
      this.currentProps = new Properties();
    }
    else if (uPN.equals("VIRTUAL")) {
      // time, dates
      this.currentProps.put("LEVEL","H");
      this.currentProps.put("DATE", this.date);
      this.currentProps.put("TIME", this.time);
      this.currentProps.put("DATETIME", this.datetime);
      this.currentProps.put("SPAN", String.valueOf(3600));
      this.currentProps.put("REF","1");

      // The model may come from the physical defaults when the virtual itself has none.
      if (this.currentProps.getProperty("VTSModel","").indexOf("Gem") != -1) {
	this.currentProps.put("PROPERTY_TYPE","gemini");

	// dummy values for Gemini-equivalent 'virtual-specific'' columns
	this.currentProps.put("MaxVolumesInVTS","0");
	this.currentProps.put("MaxActiveData","0");
	this.currentProps.put("FreeStorageAlarm","0");

	// Gemini number of controllers
	VTSDataCollectUtil.simpleDbUpdate("TVASSET", "NUMAX0 = "+this.currentProps.getProperty("NUMAX0"), "SYSTYPE = 'GEM'");
	// need to put in total controller values
	Enumeration calValues = this.totalG.keys();
	String smf;
	while (calValues.hasMoreElements()) {
	  smf = (String)calValues.nextElement();
	  // Controller totals are stored under their mapped column names, and any name missing from
	  // calcMap lands under "Garbage".
	  this.currentProps.put(VTSData.calcMap.getProperty(smf, "Garbage"), (String)this.totalG.get(smf));
	}
      }
      else {
	// real VTS
	this.currentProps.put("PROPERTY_TYPE","virtual");

	// Tie virtuals to one or the other....
	String VTSnum = (String)this.currentProps.get("VTSnum");
	if (VTSnum == null) VTSnum = String.valueOf(this.libVtsCount);
	// This needs a PHYSICAL element to have ended earlier, because physicalProps is null until
	// then. Without VTSnum, virtuals are numbered in order from 1.
	this.physicalProps.put("VTS"+VTSnum+"ID",
			       this.currentProps.getProperty("SYSID"));
	++libVtsCount;

	// Validation is skipped during discovery runs.
	if (!this.isDiscovery()) {
	  TValidation.checkAtCollection_VtsRelated(this.physicalProps,
						   this.currentProps,
						   this.ipAddr, VTSnum);
	}
      }
      propsVector.addElement(this.currentProps);
      this.currentProps = new Properties();
    }
  }


  /**
     Called w/ each unit of XML-embedded characters
   */
  public void characters (char[] ch, int start, int length)
    throws SAXException
  {
  }

  /**
     Called at document end
   */
  public void endDocument ()
    throws SAXException
  {
  }

}
