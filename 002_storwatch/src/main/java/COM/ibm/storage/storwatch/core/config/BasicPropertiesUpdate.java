package COM.ibm.storage.storwatch.core.config;

import COM.ibm.storage.storwatch.core.jspresources.CoreBundle;
import COM.ibm.storage.util.EncryptedProperties;

import com.sun.server.http.HttpServiceRequest;
import com.sun.server.http.HttpServiceResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Performs basic core properties updates from the configuration form.
 * The properties file is rewritten in its entirety by this servlet
 * (so any user's un-official setting will be removed)
 * Java properties, used by this basic code, are:
 *  core.dbAlias
 *  core.dbUser
 *  core.dbUserPW
 *  core.Scheduler.sleepInterval
 * The update properties request must contain the following parameters:
 *  dbuid
 *  dbupw
 *  dbalias
 *  SchedSleepInterval1
 */
public class BasicPropertiesUpdate extends HttpServlet implements SingleThreadModel {

    /**
     * These fields carry state from one request into validateParms and back. SingleThreadModel
     * keeps requests from running on one instance at the same time, so one instance never shares
     * them between concurrent requests.
     */
    String pDBUserid;
    String pDBUseridPW;
    String pDBAlias;
    String message;
    String severity;
    ResourceBundle rb;
    String pSchedSleepInterval;  // in ms units

    public static final String copyright = "(c) Copyright Example Corporation 1999";

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
	
        HttpServiceRequest  hreq = (HttpServiceRequest) req;  // downcast (always safe)
        HttpServiceResponse hres = (HttpServiceResponse) resp;  // downcast (always safe)

        rb = CoreBundle.getBundle(
	                "COM.ibm.storage.storwatch.core.jspresources"
	               +".ConfigResources",req);

	//Responses that are dynamically generated and sent out 
	//must not be cached.
	hres.setHeader("pragma", "No-cache");
	hres.setHeader("Cache-Control", "no-cache");
	hres.setDateHeader("Expires", 0);
	
	try {

	    // verify input values, refresh servlet variables and update Form fields
	    validateParms(hreq);

	    // store parameters for write properties
	    EncryptedProperties props = PropertiesLoader.getProps(hreq);
	    props.put ("core.dbUser",        pDBUserid);
	    // The password is written under the "._clr" key. DisplayDBTableComments reads the password
	    // back under "core.dbUserPW" plus EncryptedProperties.CLR_SUFFIX.
	    props.put ("core.dbUserPW._clr", pDBUseridPW);
	    props.put ("core.dbAlias",       pDBAlias);
	    props.put ("core.Scheduler.sleepInterval",pSchedSleepInterval);


	    // Write properties file
	    FileOutputStream propFos = new FileOutputStream(
	        PropertiesLoader.getPropsFilename(hreq));  // might get IOException
	    // The saved file's header comment records the host name and address of the client that
	    // made the change.
	    String comments = ((HttpServiceRequest)hreq).getRemoteHost()+" "
	                     +((HttpServiceRequest)hreq).getRemoteAddr();
	    props.save(propFos,comments);
	    propFos.close();
	    hreq.setAttribute("message",rb.getString("config.config.sucess"));
	    hreq.setAttribute("severity","1");

	} catch (Exception e) {
	    // validateParms sets message before it throws. A null message means the failure came from
	    // somewhere else, such as a non-numeric interval or the file write, so the exception's own
	    // text is shown with severity 3.
	    if (message==null) {
	      message = e.getMessage();
	      severity = "3";
	    }
	    hreq.setAttribute("message",message);
	    hreq.setAttribute("severity",severity);
	}

	// display message and current values in Form fields
	hres.callPage("/StorWatchConfig/config.jsp", hreq);

    }
    
    /**
     * Validates parameters to insure complete and correct values.
     * Assigns parameter values to servlet variables, inserting as 
     * well to JSP form variables to be sent back on the response
     * stream.
     */
    public void validateParms(HttpServiceRequest req)
    	throws Exception
    {
      // The fields keep their values from the previous request on this instance. They are cleared
      // first so that doPost sees a non-null message only when this request's validation failed.
      pDBUserid     = null;
      pDBUseridPW   = null;
      pDBAlias      = null;
      message       = null;
      severity      = null;
      pSchedSleepInterval=null;  // in ms

      String missingParmMsg = rb.getString("config.config.missingParm");

      //validate dbuid
      pDBUserid = PropertiesLoader.getFirstParameter(req, "dbuid");
      // The attribute is set before the check so the form echoes back what the user entered even
      // when validation fails. A null value is echoed as an empty field.
      req.setAttribute("core.dbUser" ,(pDBUserid==null)?"":pDBUserid);
      if (pDBUserid==null || pDBUserid.trim().length()<1) {
	  message = MessageFormat.format(missingParmMsg,
	    new Object[] { rb.getString("config.config.dbuid.lable") });
	  severity="3";
	  throw new Exception(message);
      }
      
      //validate dbupw
      pDBUseridPW = PropertiesLoader.getFirstParameter(req, "dbupw");
      req.setAttribute("core.dbUserPW._clr"
                ,(pDBUseridPW==null)?"":pDBUseridPW);
      if (pDBUseridPW==null || pDBUseridPW.trim().length()<1) {
	  message = MessageFormat.format(missingParmMsg,
	    new Object[] { rb.getString("config.config.dbupw.lable") });
	  severity="3";
	  throw new Exception(message);
      }
      
      //validate dbalias
      pDBAlias = PropertiesLoader.getFirstParameter(req, "dbalias");
      req.setAttribute("core.dbAlias", (pDBAlias==null)?"":pDBAlias);
      if (pDBAlias==null || pDBAlias.trim().length()<1) {
	  message = MessageFormat.format(missingParmMsg,
	    new Object[] { rb.getString("config.config.dbalias.lable") });
	  severity="3";
	  throw new Exception(message);
      }
      
      //validate SchedSleepInterval1
      String MM = PropertiesLoader.getFirstParameter(req, "SchedSleepInterval1");
      // The form gives minutes and the property stores milliseconds, e.g. 5 gives 300000. A
      // missing or non-numeric value makes Integer.valueOf throw, which doPost reports with the
      // exception text. Int arithmetic wraps above 35791 minutes: 35792 * 60000 exceeds
      // 2147483647.
      int mm = Integer.valueOf(MM).intValue() * 60000;  // convert to ms
      pSchedSleepInterval = String.valueOf(mm);
      req.setAttribute("core.Scheduler.sleepInterval",
        (pSchedSleepInterval==null)?"300000":pSchedSleepInterval);
      if (pSchedSleepInterval==null || pSchedSleepInterval.trim().length()<1) {
	  message = MessageFormat.format(missingParmMsg,
	    new Object[] { rb.getString("config.config.dbalias.lable") });
	  severity="3";
	  throw new Exception(message);
      }
      
    }    
}
