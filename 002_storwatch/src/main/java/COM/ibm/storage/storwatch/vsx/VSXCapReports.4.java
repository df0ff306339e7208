package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.URLCode;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.NavTreeException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class VSXCapReports {

	MessageWriter mm;            // My private message writer
	MessageWriter buiMW; 	        // GUI translation strings
	MessageWriter tr;       
	Locale buiLocale;            
	HeraldAPI setmsg = (HeraldAPI)APIFactory.getAPI("HeraldAPI");
	Database vsdb;                  // Handle to the database
	String NA = "";        // NA is used in GUI to represent "Not available".

	public  String[] hwtype_names = new String[16];
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
	SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
	SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");

	private static final Vector vcmhostvolTable;
	private static final Vector vcmhostvolQueryColumnList;
	private static final Vector vcmhostvolQueryKeyList;

	/**
	 * Builds the capacity report of volumes for one host of one VSM. It fills the
	 * VSXcmhvol.template with one table row per database row and a total of the per-volume values.
	 * Any failure returns the error panel with a severity-4 herald message instead.
	 */
	public Properties VSXCapSeacmvph (Properties input, Context context) 
		throws java.io.IOException 
	{
		tr.traceEntry("VSXCapReports.VSXCapSeacmvph");
		Hashtable headers = new Properties();
		Properties result = new Properties();
		Vector singlerow1 = null;
		Vector sqltable = null;
		String sernum = "";
		String nickname = "";
		String srvrtyp = "";
		String hostidx = "";
		String vsmidx = "";
		String passdate = "";
		String passtime = "";
		String asndcap = "";
		String run_date="";
		String hostype="";
		String datetoprt = "";
		String date_time = "";
		String zonetoprt = "";
		String hostpath = "";
		String hostname = "";
		String raidtype = "";
		String volname = "";
		String firmname = "";
		String nickprt = "";
		int hwtype_indx = 0;

		int counter =0;
		int intent = 0, entr_count=0;
		String boss = null;
		String boss5 = null;
		String bcolors = null;
		double  volrto =0;
		double totvolrto=0;
		String Lib_name_28=null;
		StringBuffer html_g=  new StringBuffer();
		String dlist;
				
		headers.put("contentType", "text/html");
		try 
		{	
			vsdb = APIFactory.getDatabase(true);
		}
		catch ( DBException de )
		{
			VSXUtil.logException(de,tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(de, context, result);
		}
		sernum = input.getProperty("sernum", "");	
		nickname = URLCode.decode(input.getProperty("nickname",""));
		srvrtyp = input.getProperty("srvrtyp", "");
		hostidx = input.getProperty("hostidx","");
		vsmidx = input.getProperty("vsmidx","");
		result.put("VSM_LAUNCH_INDEX", vsmidx);
		passdate = input.getProperty("passdate","");	
		passtime = input.getProperty("passtime", "");
		asndcap = input.getProperty("asndcap", "");
		hostype = input.getProperty("hostype","");
		hwtype_indx = Integer.parseInt(hostype);
		
		long temp = System.currentTimeMillis();
		java.util.Date newdat = new java.util.Date(temp);
		datetoprt = dateFormat.format(newdat);
		zonetoprt = timeaaFormat.format(newdat);
		// run_date is the time the report was generated, and date_time is built from the passdate
		// and passtime request values. Both are shown on the page.
		run_date = datetoprt + " " + zonetoprt;
		try
		{
			// java.sql.Date.valueOf expects yyyy-mm-dd, and Time.valueOf expects hh:mm:ss.
			java.sql.Date date = java.sql.Date.valueOf(passdate);
			java.sql.Time time = java.sql.Time.valueOf(passtime);
			datetoprt = dateFormat.format(date);
			date_time = timeFormat.format(time);
			zonetoprt = zoneFormat.format(date); 
			date_time = datetoprt + " " + date_time + zonetoprt;
			 
		}
		catch (ClassCastException clcive)
		{
			VSXUtil.logException(clcive,tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(clcive, context, result);
		}
		// Append a "/" to a non-empty nickname
			if(nickname == "")
			{
				nickprt = "";
			}
			if (nickname != "")
			{
				nickprt = nickname + "/";
			}	
		
		// Any index at or past the end of hwtype_names is shown as "Unknown" instead of reading
		// outside the array.
		if (hwtype_indx >= hwtype_names.length)
		{
			hostpath = mm.format("VSXReports.Unknown");
		}
		else
		{
			hostpath = hwtype_names[hwtype_indx];	
		}
		// The key values must stay in the order of vcmhostvolQueryKeyList: VSM index, host index,
		// then the constant 1 that selects the rows for this report.
		Vector keys = new Vector(3);
		try 
		{
			keys.addElement((Object)Integer.valueOf(vsmidx));
			keys.addElement((Object)Integer.valueOf(hostidx));
			keys.addElement(new Short((short)1));
		}
		catch (NumberFormatException nfe)
		{
			VSXUtil.logException(nfe,tr);
			setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(nfe, context, result);

        }

		sqltable = null;
		tr.trace("VSXReports.collectdata", new Object[] { vcmhostvolTable });

		try 
		{
			sqltable = vsdb.dbQuery(vcmhostvolTable, vcmhostvolQueryColumnList, vcmhostvolQueryKeyList, null, keys);				
				
			// With no rows, the error panel is built first and the database handle is dropped
			// before returning, so the handle is released on this path too.
			if(sqltable == null || sqltable.size() == 0)
			{
				tr.trace("VSXReports.emptytable", new Object[] { vcmhostvolTable } );
				result.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vcmhostvolTable } ));
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
				result.put("herald", setmsg.genHeraldHTML());
				Properties result2 = VSXUtil.getResultHTMLProperties("ErrorPanel.template", result, context);
				if(vsdb != null) vsdb.dbDrop();
				return result2;
			}	
			
			// dcolors is toggled before each row is written, so the first row is white and the
			// rows then alternate with grey.
			String dcolors = "#CCCCCC";
			String colors=null;
			// Two fixed decimals in the GUI locale with no grouping separator, so 1234.5 prints as
			// "1234.50" (or "1234,50" where the locale uses a comma).
			NumberFormat nf = NumberFormat.getNumberInstance(buiLocale);
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			nf.setGroupingUsed(false);
			double conv = 100.0;
			for (int i= 0, j=sqltable.size() ; i < j; i++) 
			{
				entr_count++;
				singlerow1 =(Vector) sqltable.elementAt(i);
				// Columns are read by position, so these indices must match the column order of
				// vcmhostvolQueryColumnList. Numeric columns are cast to Integer and will fail if
				// the database returns another type.
				String hni = singlerow1.elementAt(1).toString();
				String vni = singlerow1.elementAt(2).toString();
				String vssnm = singlerow1.elementAt(3).toString().trim();
				// The column holds hundredths, so dividing by 100.0 gives the displayed value,
				// e.g. 1234 becomes 12.34. The same value is added to the running total before it
				// is formatted.
				volrto = ((((Integer)singlerow1.elementAt(4)).intValue())/conv);
				totvolrto += volrto;
				String fversion = nf.format(volrto);
				volname = singlerow1.elementAt(5).toString().trim();
				intent = ((Integer)singlerow1.elementAt(6)).intValue();
				int valb = ((Integer)singlerow1.elementAt(7)).intValue();
				int valc = ((Integer)singlerow1.elementAt(8)).intValue();
				String vald = singlerow1.elementAt(9).toString();
				String vale = singlerow1.elementAt(10).toString();
				int valf = ((Integer)singlerow1.elementAt(11)).intValue();
				String valg = singlerow1.elementAt(12).toString();
				int valh = ((Integer)singlerow1.elementAt(13)).intValue();
				int vali = ((Integer)singlerow1.elementAt(14)).intValue();
				int valj = ((Integer)singlerow1.elementAt(15)).intValue();
				int valk = ((Integer)singlerow1.elementAt(16)).intValue();
				// hostname is overwritten on every row, so the page header shows the value from
				// the last row.
				hostname = singlerow1.elementAt(17).toString();
				String vall = singlerow1.elementAt(18).toString();
				if (intent == 0)
				{
					firmname	= mm.format("VSXReports.nonraid");
				}
				if (intent == 1)
				{
					firmname	= mm.format("VSXReports.raid5");
				}
				if (intent == 2)
				{
					firmname	= mm.format("VSXReports.raid10");
				}
				// A zero value is shown as NA, which is an empty string, so the cell appears
				// blank.
				if (valf == 0)
				{
					boss = NA;
				}
				else
				{
					boss = Integer.toString(valf);
				}
				
				// When valh is 2 or more, the yes/no cell is blank no matter what vali holds.
				// Otherwise vali 0 means No and any other value means Yes.
				if (valh >= 2)
				{
					boss5 = NA;	
				}
				else
				if (vali == 0)
				{
					boss5 = mm.format("VSXReports.No");
				}
				else
				{
					boss5 = mm.format("VSXReports.Yes");
				}

				if(dcolors.equals("#FFFFFF"))
				{
					dcolors = "#CCCCCC";
				}
				else
				{
					dcolors = "#FFFFFF";
				}
				// Every request value written into the link is HTML-encoded. The nickname is
				// URL-encoded first because it was decoded on input.
				html_g.append("<tr bgcolor=").append(dcolors).append(" ALIGN=center><td>").append(entr_count).append(
				 "<td><a href=\"/servlet/StorWatch?request=VSXCSeacmfcvdt&volsernum=").append(htmlEncode(vssnm)).append(
					"&sernum=").append(htmlEncode(sernum)).append(
					"&nickname=").append(htmlEncode(URLCode.encode(nickname))).append(
					"&srvrtyp=").append(htmlEncode(srvrtyp)).append(
					"&passdate=").append(htmlEncode(passdate)).append(
					"&passtime=").append(htmlEncode(passtime)).append(
					"&vsmidx=").append(htmlEncode(vsmidx)).append(
					"&hostidx=").append(htmlEncode(hni)).append(
					"&volidx=").append(htmlEncode(vni)).append(
					"&asndcap=").append(htmlEncode(asndcap)).append(
					"&hostype=").append(htmlEncode(hostype)).append(
					"\">").append(htmlEncode(vssnm)).append("</a>").append("</td>\n<td>").append(
					fversion).append("</td><td>").append(
					htmlEncode(volname)).append("</td><td>").append(
					firmname).append("</td><td>").append(
					valb).append("</td><td>").append(valc).append("</td><td>").append(vald).append("</td><td>").append(vale).append("</td><td>").append(boss).append("</td><td>").append(valg).append("</td><td>").append(valh).append("</td><td>").append(boss5).append("</td><td>").append(valk).append("</td></tr>\n");

		} // end of for loop
		// The total is the sum of every row's value, formatted with the same two-decimal rules as
		// each row.
		result.put("asindcap", nf.format(totvolrto));
		}
		catch (DBException dbe)
		{
			VSXUtil.logException(dbe,tr);
			// The handle is dropped before the error panel is built, so a failed query does not
			// leave it open.
			if(vsdb != null) vsdb.dbDrop();
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(dbe, context, result);
		}
		// This is the normal-path release of the handle taken at the start. Every return after
		// getDatabase drops it exactly once.
		if(vsdb != null) vsdb.dbDrop();
		result.put("sernum", htmlEncode(sernum));
		result.put("prtnicknam", htmlEncode(nickprt));
		result.put("Hostname", htmlEncode(hostname));
		result.put("hostype", hostpath);
		result.put("date", date_time);
		result.put("run_date", run_date);

		result.put("cavph_records",html_g.toString());
 		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        	try { setmsg.setSeverity(1); } catch (NavTreeException nte) {}
        	result.put("herald", setmsg.genHeraldHTML());	
		Properties result1 = VSXUtil.getResultHTMLProperties("VSXcmhvol.template", result, context);
		tr.traceExit("VSXCapReports.VSXCapSeacmvph");
		return result1;
	}

	/**
	 * Builds the Fibre Channel variant of the host volume report, using key 2. It adds WWNN,
	 * discovery method, and two extra columns per row, and fills the VSXcmfcvph.template.
	 */
	public Properties VSXCapSeacmfcvph (Properties input, Context context) 
		throws java.io.IOException 
	{
		tr.traceEntry("VSXCapReports.VSXCapSeacmfcvph");
		Hashtable headers = new Properties();
		Properties result = new Properties();
		Vector singlerow = null;
		Vector sqltable = null;
		String sernum = "";
		String nickname =  "";
		String srvrtyp =  "";
		String hostidx =  "";
		String vsmidx =  "";
		String passdate =  "";
		String passtime =  "";
		String asndcap =  "";
		String run_date="";
		String hostype="";
		String datetoprt = "";
		String date_time = "";
		String zonetoprt = "";
		String hostpath = "";
		String hostname = "";
		String raidtype = "";
		String volname = "";
		String firmname = "";
		String nickprt = "";
		int hwtype_indx = 0;
		String wwnn = "";
		String walkbus = "";
		int counter =0;
		int intent = 0, entr_count=0;
		String boss = null;
		String boss5 = null;
		String bcolors = null;
		double  volrto =0;
		double totvolrto=0;
		String Lib_name_28=null;
		StringBuffer html_g=  new StringBuffer();
		String dlist;
		headers.put("contentType", "text/html");
		try 
		{	
			vsdb = APIFactory.getDatabase(true);
		}
		catch ( DBException de )
		{
			VSXUtil.logException(de,tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(de, context, result);
		}
		sernum = input.getProperty("sernum", "");	
		nickname = URLCode.decode(input.getProperty("nickname", ""));
		srvrtyp = input.getProperty("srvrtyp","");
		hostidx = input.getProperty("hostidx","");
		vsmidx = input.getProperty("vsmidx","");
		result.put("VSM_LAUNCH_INDEX", vsmidx);
		passdate = input.getProperty("passdate","");	
		passtime = input.getProperty("passtime","");
		asndcap = input.getProperty("asndcap","");
		hostype = input.getProperty("hostype","");
		hwtype_indx = Integer.parseInt(hostype);
		
		long temp = System.currentTimeMillis();
		java.util.Date newdat = new java.util.Date(temp);
		datetoprt = dateFormat.format(newdat);
		zonetoprt = timeaaFormat.format(newdat);
		// run_date is the time the report was generated, and date_time is built from the passdate
		// and passtime request values. Both are shown on the page.
		run_date = datetoprt + " " + zonetoprt;
		try
		{
			// java.sql.Date.valueOf expects yyyy-mm-dd, and Time.valueOf expects hh:mm:ss.
			java.sql.Date date = java.sql.Date.valueOf(passdate);
			java.sql.Time time = java.sql.Time.valueOf(passtime);
			datetoprt = dateFormat.format(date);
			date_time = timeFormat.format(time);
			zonetoprt = zoneFormat.format(date); 
			date_time = datetoprt + " " + date_time + zonetoprt;
			 
		}
		catch (ClassCastException clcive)
		{
			VSXUtil.logException(clcive,tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(clcive, context, result);
		}
		// Append a "/" to a non-empty nickname
			if(nickname == "")
			{
				nickprt = "";
			}
			if (nickname != "")
			{
				nickprt = nickname + "/";
			}	
		
		// Any index at or past the end of hwtype_names is shown as "Unknown" instead of reading
		// outside the array.
		if (hwtype_indx >= hwtype_names.length)
		{
			hostpath = mm.format("VSXReports.Unknown");
		}
		else
		{
			hostpath = hwtype_names[hwtype_indx];	
		}
		// The key values must stay in the order of vcmhostvolQueryKeyList: VSM index, host index,
		// then the constant 2 that selects the rows for this report, unlike the 1 used by
		// VSXCapSeacmvph.
		Vector keys = new Vector(3);
		try 
		{
			keys.addElement((Object)Integer.valueOf(vsmidx));
			keys.addElement((Object)Integer.valueOf(hostidx));
			keys.addElement(new Short((short)2));
		}
		catch (NumberFormatException nfe)
		{
			VSXUtil.logException(nfe,tr);
			setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(nfe, context, result);
        }

		sqltable = null;
		tr.trace("VSXReports.collectdata", new Object[] { vcmhostvolTable });

		try 
		{
			sqltable = vsdb.dbQuery(vcmhostvolTable, vcmhostvolQueryColumnList, vcmhostvolQueryKeyList, null, keys);				
				
			// With no rows, the error panel is built first and the database handle is dropped
			// before returning, so the handle is released on this path too.
			if(sqltable == null || sqltable.size() == 0)
			{
				tr.trace("VSXReports.emptytable", new Object[] { vcmhostvolTable } );
				result.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable", new Object[] { vcmhostvolTable } ));
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
				result.put("herald", setmsg.genHeraldHTML());
				Properties result2 = VSXUtil.getResultHTMLProperties("ErrorPanel.template", result, context);
				if(vsdb != null) vsdb.dbDrop();
				return result2;
			}
			
			// dcolors is toggled before each row is written, so the first row is white and the
			// rows then alternate with grey.
			String dcolors = "#CCCCCC";
			String colors=null;
			// Two fixed decimals in the GUI locale with no grouping separator, so 1234.5 prints as
			// "1234.50" (or "1234,50" where the locale uses a comma).
			NumberFormat nf = NumberFormat.getNumberInstance(buiLocale);
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			nf.setGroupingUsed(false);
			double conv = 100.0;
			for (int i= 0, j=sqltable.size() ; i < j; i++) 
			{
				entr_count++;
				singlerow =(Vector) sqltable.elementAt(i);
				// Columns are read by position, so these indices must match the column order of
				// vcmhostvolQueryColumnList. This report reads columns 20 to 23 as well, which the
				// other report does not use.
				String hni = singlerow.elementAt(1).toString();
				String vni = singlerow.elementAt(2).toString();
				String vssnm = singlerow.elementAt(3).toString().trim();
				// The column holds hundredths, so dividing by 100.0 gives the displayed value,
				// e.g. 1234 becomes 12.34. The same value is added to the running total before it
				// is formatted.
				volrto = ((((Integer)singlerow.elementAt(4)).intValue())/conv);
				totvolrto += volrto;
				String fversion = nf.format(volrto);
				volname = singlerow.elementAt(5).toString().trim();
				intent = ((Integer)singlerow.elementAt(6)).intValue();
				int valb = ((Integer)singlerow.elementAt(7)).intValue();
				int valc = ((Integer)singlerow.elementAt(8)).intValue();
				String vald = singlerow.elementAt(9).toString();
				String vale = singlerow.elementAt(10).toString();
				int valf = ((Integer)singlerow.elementAt(11)).intValue();
				String valg = singlerow.elementAt(12).toString();
				int valh = ((Integer)singlerow.elementAt(14)).intValue();
				int vali = ((Integer)singlerow.elementAt(15)).intValue();
				hostname = singlerow.elementAt(17).toString();
				String vall = singlerow.elementAt(18).toString();
				String wwfc = singlerow.elementAt(22).toString();
				String fcmap = singlerow.elementAt(23).toString();
				// wwnn and walkbus are overwritten on every row, so the page-level "wwpn" and
				// "fccapbl" values come from the last row. A blank WWNN is shown as "not
				// available".
				if(singlerow.elementAt(20).toString().trim().equals(""))
				{
					wwnn = mm.format("VSXReports.notavailable");
				}
				else
				{
					wwnn = singlerow.elementAt(20).toString().trim();
				}
				if (intent == 0)
				{
					firmname	= mm.format("VSXReports.nonraid");
				}
				if (intent == 1)
				{
					firmname	= mm.format("VSXReports.raid5");
				}
				if (intent == 2)
				{
					firmname	= mm.format("VSXReports.raid10");
				}
				// A zero value is shown as NA, which is an empty string, so the cell appears
				// blank.
				if (valf == 0)
				{
					boss = NA;
				}
				else
				{
					boss = Integer.toString(valf);
				}	
				// Column 21 selects the discovery method: 0 means report LUNs, 1 means walk bus,
				// and anything else is shown as not available.
				if (((Integer)singlerow.elementAt(21)).intValue() == 0)
				{
					walkbus = mm.format("VSXReports.ReportLuns");
				}
				else if (((Integer)singlerow.elementAt(21)).intValue() == 1)
				{
					walkbus = mm.format("VSXReports.Walkbus");
				}
				else
				{
					walkbus = mm.format("VSXReports.notavailable");
				}
				if(dcolors.equals("#FFFFFF"))
				{
					dcolors = "#CCCCCC";
				}
				else
				{
					dcolors = "#FFFFFF";
				}
				// Every request value written into the link is HTML-encoded. The nickname is
				// URL-encoded first because it was decoded on input.
				html_g.append("<tr bgcolor=").append(dcolors).append(" ALIGN=center><td>").append(entr_count).append(
				"</td><td><a href=\"/servlet/StorWatch?request=VSXCSeacmfcvdt&volsernum=").append(htmlEncode(vssnm)).append(
					"&sernum=").append(htmlEncode(sernum)).append(
					"&nickname=").append(htmlEncode(URLCode.encode(nickname))).append(
					"&srvrtyp=").append(htmlEncode(srvrtyp)).append(
					"&passdate=").append(htmlEncode(passdate)).append(
					"&passtime=").append(htmlEncode(passtime)).append(
					"&vsmidx=").append(htmlEncode(vsmidx)).append(
					"&hostidx=").append(htmlEncode(hni)).append(
					"&volidx=").append(htmlEncode(vni)).append(
					"&asndcap=").append(htmlEncode(asndcap)).append(
					"&hostype=").append(htmlEncode(hostype)).append(
					"\">").append(htmlEncode(vssnm)).append("</a>").append("</td>\n<td>").append(
					fversion).append("</td><td>").append(
					htmlEncode(volname)).append("</td><td>").append(
					firmname).append("</td><td>").append(
					valb).append("</td><td>").append(valc).append("</td><td>").append(vald).append("</td><td>").append(vale).append("</td><td>").append(boss).append("</td><td>").append(
					valg).append("</td><td>").append(
					wwfc).append("</td><td>").append(
					fcmap).append("</td></tr>\n");
			} // end of for loop
		// The total is the sum of every row's value, formatted with the same two-decimal rules as
		// each row.
		result.put("asindcap", nf.format(totvolrto));
		}
		catch (DBException dbe)	
		{
			VSXUtil.logException(dbe,tr);
			// The handle is dropped before the error panel is built, so a failed query does not
			// leave it open.
			if(vsdb != null) vsdb.dbDrop();
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try { setmsg.setSeverity(4); } catch (NavTreeException nte) {}
			result.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(dbe, context, result);
		}
		// This is the normal-path release of the handle taken at the start. Every return after
		// getDatabase drops it exactly once.
		if(vsdb != null) vsdb.dbDrop();
		result.put("sernum", htmlEncode(sernum));
		result.put("prtnicknam", htmlEncode(nickprt));
		result.put("Hostname", htmlEncode(hostname));
		result.put("hostype", hostpath);
		result.put("date", date_time);
		result.put("run_date", run_date);
		result.put("wwpn", wwnn);
		result.put("fccapbl", walkbus);
		result.put("fcvph_records",html_g.toString());

  		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
        	try { setmsg.setSeverity(1); } catch (NavTreeException nte) {}
        	result.put("herald", setmsg.genHeraldHTML());
		Properties result1 = VSXUtil.getResultHTMLProperties("VSXcmfcvph.template", result, context);
		tr.traceExit("VSXCapReports.VSXCapSeacmfcvph");
		return result1;
	}

	/**
	 * Escapes the five HTML-significant characters so that values are safe inside element text and
	 * double- or single-quoted attributes, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null
	 * input gives an empty string.
	 */
	private static String htmlEncode(String s)
	{
		if (s == null) return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
