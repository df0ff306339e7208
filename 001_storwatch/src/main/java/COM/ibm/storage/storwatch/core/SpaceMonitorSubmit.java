/*
 * Accepts the database space threshold form, a warning and a critical level each given as a
 * percentage and in megabytes, then checks and stores it. service initialises a SpaceMonitorList.
 * Only when that list reports its threshold state as "ok" and a size other than -1 does service
 * call validateParms. On success it then calls writeKey; otherwise it puts the error text and
 * severity "3" on the request. validateParms leaves the trimmed values in instance fields that
 * writeKey reads, so the two must run in that order, and each path that returns normally forwards
 * to monitorDatabase.jsp.
 */
package COM.ibm.storage.storwatch.core;

import COM.ibm.storage.storwatch.core.jspresources.CoreBundle;

import com.ibm.db.DataException;
import com.sun.server.http.HttpServiceRequest;
import com.sun.server.http.HttpServiceResponse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SingleThreadModel keeps the container from running two requests through one instance at once,
 * which the per-request fields below need.
 */
public class SpaceMonitorSubmit extends HttpServlet implements SingleThreadModel 
{
	/**
	 * These stay as trimmed strings: writeKey passes them to update unchanged, not the integers
	 * parsed during validation.
	 */
	String pspace_cp;		// Critical Percentage
	String pspace_wp;		// Warning Percentage
	String pspace_cm;		// Critical Megabytes
	String pspace_wm;		// Warning Megabytes
	String pEmsg;
	
	SpaceMonitorList spaceList;
	/**
	 * Assigned at the start of each service call; validateParms reads it, so validateParms needs
	 * service to have run first.
	 */
	ResourceBundle rb;

	public static final String copyright =
		"(c) Copyright IBM Corporation 2000";

   /**
    * Only the first value counts, trimmed: with criticalp sent as " 90 " and then "95" the result
    * is "90". A missing parameter, no values or a null first value yields def.
    */
   static public String getParm(HttpServletRequest req, String name, String def)
   {
      String res = def;
      String[] vals = req.getParameterValues(name);
      if ((vals != null) && (vals.length > 0) && (vals[0] != null))
      {
         res = vals[0].trim();
      }
      return res;
   }

	public void service( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		rb = CoreBundle.getBundle("COM.ibm.storage.storwatch.core.jspresources.MonitorDatabase",request);
		HttpServiceRequest req = (HttpServiceRequest) request;
		HttpServiceResponse resp = (HttpServiceResponse) response;

		// These headers keep browsers and proxies from caching the page; an Expires value of 0 is
		// the epoch, a time already past.
		resp.setHeader("pragma", "No-cache");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setDateHeader("Expires", 0);
                
		try {
			spaceList = new SpaceMonitorList();
			spaceList.init();
			String errMessageTheshold = spaceList.getErrMessageTheshold();
			long databaseSize = spaceList.getDatabaseSize();
			// If this check fails, nothing is validated or written and no message is set here, yet
			// the page is still shown.
			if (errMessageTheshold == "ok" && databaseSize != -1){
				if (validateParms( (HttpServiceRequest) request) == true){
					writeKey(req);
				}
				else {
					req.setAttribute("message", pEmsg);		// the message to be displayed
					req.setAttribute("severity", "3");		// the severity of the message
				}
			}
		}
		catch (DataException e) {
			// The DataException text, plus the nested SQL exception text when there is one, fills
			// {0} of the spaceMonitor.exception pattern.
			String msgPattern = rb.getString("spaceMonitor.exception");
			String msg = e.getMessage();
			if (e.getSQLException() != null)
				msg += " " +  e.getSQLException().getMessage();
			msg = MessageFormat.format(msgPattern,msg);
			req.setAttribute("message", msg);			// the message to be displayed
			req.setAttribute("severity", "3");			// the severity of the message
		}
		catch (DBException e) {
         		// A DBException only goes to standard error, so the page shows without a message
         		// from this path.
         		String text = e.getMessage();
         		System.err.println("Exception error: " + text);
      	}

		resp.callPage("/StorWatch/Apps/Core/template/monitorDatabase.jsp", req);		
	}

	/**
	 * True only when all four fields are filled and digits only, critical megabytes is at least
	 * 20, warning percent is not above critical percent and warning megabytes is not below
	 * critical megabytes. The first failed check sets pEmsg and ends the method. Example: cp 90,
	 * wp 80, cm 50, wm 100 passes; wp 95 with cp 90 fails.
	 */
	public boolean validateParms( HttpServletRequest request) throws DataException
	{
		boolean retValue = false;
      
		pspace_cp = getParm(request, "criticalp", "");
		pspace_wp = getParm(request, "warningp", "");
		pspace_cm = getParm(request, "criticalm", "");
		pspace_wm = getParm(request, "warningm",	"");
		pEmsg = "";      

		if (pspace_cp == null) pspace_cp = "";
		if (pspace_wp == null) pspace_wp = "";
		if (pspace_cm == null) pspace_cm = "";
		if (pspace_wm == null) pspace_wm = "";

		pspace_cp = pspace_cp.trim();
		pspace_wp = pspace_wp.trim();
		pspace_cm = pspace_cm.trim();
		pspace_wm = pspace_wm.trim();

		// Blank checks run warning percent, warning MB, critical percent, critical MB, and only
		// the first blank field is reported.
		if (pspace_wp.length() == 0) {
			pEmsg = MessageFormat.format(rb.getString("spaceMonitor.notBlank"),rb.getString("spaceMonitor.space_wp"), "");
		}
		else if (pspace_wm.length() == 0) {
			pEmsg = MessageFormat.format(rb.getString("spaceMonitor.notBlank"),rb.getString("spaceMonitor.space_wm"), "");
		}
		else if (pspace_cp.length() == 0) {
			pEmsg = MessageFormat.format(rb.getString("spaceMonitor.notBlank"),rb.getString("spaceMonitor.space_cp"), "");
		}
		else if (pspace_cm.length() == 0) {
			pEmsg = MessageFormat.format(rb.getString("spaceMonitor.notBlank"),rb.getString("spaceMonitor.space_cm"), "");
		}
		else {
			// Validate the numerical parameters
			for (int x=0; x<pspace_cm.length(); x++) {
				if (!Character.isDigit(pspace_cm.charAt(x))) {
					pEmsg = MessageFormat.format(rb.getString("spaceMonitor.invalnum"),
									new StringBuffer(" '").append(pspace_cm).append("' ").toString(),
									rb.getString("spaceMonitor.space_cm"));
					return retValue;
				}
			}
			for (int x=0; x<pspace_wm.length(); x++) {
				if (!Character.isDigit(pspace_wm.charAt(x))) {
					pEmsg = MessageFormat.format(rb.getString("spaceMonitor.invalnum"),
									new StringBuffer(" '").append(pspace_wm).append("' ").toString(),
									rb.getString("spaceMonitor.space_wm"));
					return retValue;
				}
			}
			for (int x=0; x<pspace_cp.length(); x++) {
				if (!Character.isDigit(pspace_cp.charAt(x))) {
					pEmsg = MessageFormat.format(rb.getString("spaceMonitor.invalnum"),
									new StringBuffer(" '").append(pspace_cp).append("' ").toString(),
									rb.getString("spaceMonitor.space_cp"));
					return retValue;
				}
			}
			for (int x=0; x<pspace_wp.length(); x++) {
				if (!Character.isDigit(pspace_wp.charAt(x))) {
					pEmsg = MessageFormat.format(rb.getString("spaceMonitor.invalnum"),
									new StringBuffer(" '").append(pspace_wp).append("' ").toString(),
									rb.getString("spaceMonitor.space_wp"));
					return retValue;
				}
			}
			// compare the new values to each other and to the minimum
			int wp = Integer.valueOf(pspace_wp).intValue();
			int cp = Integer.valueOf(pspace_cp).intValue();
			int wm = Integer.valueOf(pspace_wm).intValue();
			int cm = Integer.valueOf(pspace_cm).intValue();
			// The floor of 20 is checked only on critical megabytes; warning megabytes meets it
			// too, since a later check requires it to be at least critical megabytes.
			if (cm < 20) {	// check not below the minimum
		        pEmsg = rb.getString("spaceMonitor.reserve");
			}
			else if (wp > cp) {	// check warning percentage is not greater than critical
				pEmsg = MessageFormat.format(rb.getString("spaceMonitor.greater"),
									rb.getString("spaceMonitor.wp")+" ",
									rb.getString("spaceMonitor.cp"));
			}
			else if (wm < cm) {	// check warning megabytes is not less than critical
				pEmsg = MessageFormat.format(rb.getString("spaceMonitor.lesser"),
									rb.getString("spaceMonitor.wm")+" ",
									rb.getString("spaceMonitor.cm"));
			}
			else {	// all tests passed
				retValue = true;
			}
		}

		return retValue;
	}

	/**
	 * Replaces spaceList with a new list and returns whatever its update gives back; it relies on
	 * validateParms having filled the fields.
	 */
	public int writeKey(HttpServletRequest request ) throws DataException
	{
		int retValue = -1;
		spaceList = new SpaceMonitorList();
		retValue = spaceList.update(pspace_cp, pspace_wp, pspace_cm, pspace_wm, request);
		return retValue;
	}
}
