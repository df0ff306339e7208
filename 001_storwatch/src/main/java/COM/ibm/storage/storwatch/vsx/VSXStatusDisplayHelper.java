/*
 * Renders an HTML status section with one entry per storage server and writes it to the caller's
 * PrintWriter. addStatusInfo opens a database connection and reads the server list. It then runs
 * three grouped queries up front, each filling a hashtable that maps an index to its newest
 * matching timestamp, so the per-server loop only looks those up. For each server it adds capacity
 * percentages from VCMTOP1. If VPSNX has a performance index for the server's serial number, it
 * also adds the latest performance configuration change and duplicate-data exception times.
 */
package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.StatusDisplayHelper;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class VSXStatusDisplayHelper implements StatusDisplayHelper
{
	
	/**
	 * Java runs the field initializers for locale and messagesAPI before this body, so both are
	 * already set when the writer is created; every later format and trace call depends on
	 * messageWriter.
	 */
	public VSXStatusDisplayHelper()
	 {
		messageWriter = messagesAPI.createMessageWriter(locale,"VSXS","COM.ibm.storage.storwatch.vsx.resources.VSXMessages");
	 }

	
	private java.util.Locale locale = APIFactory.getInstalledLocale();
	private MessageWriter messageWriter;
	private MessagesAPI messagesAPI = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
	/**
	 * Overwritten from the argument on each addStatusInfo call and used only at the end to emit
	 * the buffered HTML.
	 */
	private java.io.PrintWriter pw;
	
	public static final String copyright = "(c) Copyright IBM Corporation 1999";
	
	/**
	 * Builds all the HTML in statusSB first and writes it in one call, so after a DBException
	 * midway the heading, any finished entries and the closing rule are still written.
	 */
	public void addStatusInfo(Context cx, java.io.PrintWriter pw)
	{
	    System.err.println("called my displayhelper");
		messageWriter.traceEntry(getClass().getName() + ".addStatusInfo");

		this.pw = pw;
		Database db;
		Vector res;
		Vector row;
		Hashtable htTimeStamps;
		Hashtable htConfigChange;
		Hashtable htPerfChange;
		
		Vector kk;
		
		StringBuffer q;
		
		// Each TL_/CL_ pair gives the table list and column list for one dbQuery call; rows come
		// back as a Vector of row Vectors whose elements follow the column order listed here.
		Vector TL_VMPDX = new Vector(1);
		TL_VMPDX.addElement("VMPDX");
		Vector CL_VMPDX = new Vector(3);
		CL_VMPDX.addElement("I_VSM_IDX");
		CL_VMPDX.addElement("I_SHORT_NAME");
		CL_VMPDX.addElement("I_VSM_SN");

		Vector TL_VPSNX = new Vector(1);
		TL_VPSNX.addElement("VPSNX");
		Vector CL_VPSNX = new Vector(1);
		CL_VPSNX.addElement("I_VSM_IDX");

		Vector TL_VCMTOP1 = new Vector(1);
		TL_VCMTOP1.addElement("VCMTOP1");
		Vector CL_VCMTOP1 = new Vector(7);
		CL_VCMTOP1.addElement("Q_VSM_TOTAL_CAP");
		CL_VCMTOP1.addElement("Q_VSM_UNFORMATD_GB");
		CL_VCMTOP1.addElement("Q_VSM_FB_TOT_GB");
		CL_VCMTOP1.addElement("Q_VSM_FB_ASSIGNED");

		Vector TL_VPHAR = new Vector(1);
		TL_VPHAR.addElement("VPHAR");

		Vector TL_VPHVOL = new Vector(1);
		TL_VPHVOL.addElement("VPHVOL");
		Vector TL_VPHAD = new Vector(1);
		TL_VPHAD.addElement("VPHAD");
		// timestamp built from the performance date and hour columns
		String computedTimeColumn = " timestamp(D_PR_DATE,(RTRIM(CHAR(I_PR_HOUR)) CONCAT'.00.00'))";
		
		Vector CL_VPHAD = new Vector(2);
		CL_VPHAD.addElement("max(D_PR_DATE)");
		CL_VPHAD.addElement("max(I_PR_HOUR)");

		Vector CL_VPHVOL = new Vector(2);
		CL_VPHVOL.addElement("D_PR_DATE");
		CL_VPHVOL.addElement("MAX(I_PR_HOUR)");

		Vector TL_VPHVOLchg = TL_VPHVOL;
		Vector CL_VPHVOLchg = new Vector(2);
		CL_VPHVOLchg.addElement("I_MACH_IDX"); 
		// MAX over the computed timestamp with a GROUP BY gives one row per index holding its
		// newest date and hour; an hour of 7 becomes that date at 7.00.00.
		CL_VPHVOLchg.addElement("MAX("+computedTimeColumn+")");

		Vector TL_VPHARdu=TL_VPHAR;
		Vector CL_VPHARdu = new Vector(2);
		CL_VPHARdu.addElement("I_VSM_PERF_IDX"); 
		CL_VPHARdu.addElement("MAX("+computedTimeColumn+")");

		Vector CL_VPHVOLperf = new Vector(2);
		CL_VPHVOLperf.addElement("I_VSM_PERF_IDX"); 
		CL_VPHVOLperf.addElement("MAX("+computedTimeColumn+")");

		StringBuffer statusSB = new StringBuffer(64);
		statusSB.append("<h3>");
		statusSB.append(messageWriter.format("VSXStatus.ESExpert"));
		statusSB.append("</h3>\n");


		String location = null;

		DateFormat buLongDF = VSXUtil.getVSXDateFormat(cx.getBUILocale());
		DateFormat buTimeDF = new SimpleDateFormat("HH:mm z", locale);
		DateFormat dfYYMMDD = new SimpleDateFormat ("yyyy-MM-dd");
		// Single-slot argument array reused for every formatted message; each format call
		// substitutes whatever was stored in it just before.
		Object[] mesg = new Object[1];

		int duSize, configSize, perfSize, rowsize;

		db = null;
		res = null;

		String VSMSerNo = null;
		String configTimeStr = "";
		String configTimeStr2 = "";
		String formattedServerDate = "";
		String formattedServerHour = "";
        
		htTimeStamps = new Hashtable();
		htConfigChange = new Hashtable();
		htPerfChange = new Hashtable();
		
		try
	    {
		db = APIFactory.getDatabase(true);
		Vector machineRow;
		Vector res2;

		res = db.dbQuery(TL_VMPDX, CL_VMPDX, "ORDER BY I_VSM_IDX");  
		               /*select I_VSM_IDX, I_SHORT_NAME, I_VSM_SN */
		
		messageWriter.trace("VSXStatus.queriedVMPDX");
			
		// With no servers the buffer is replaced, so the heading is dropped and only this message
		// and the closing rule are written.
		if ( res == null || res.size() ==0)
		    statusSB = new StringBuffer(messageWriter.format("VSXStatus.NoServers"));
		else
		{
			messageWriter.trace("VSXStatus.queriedVMPDX");
			
			rowsize = res.size();

		    statusSB.append("<dl>");

		    // Firstly we retrieve the last performance update date and time for
			// performance configuration changes and duplicate data exceptions.

			// VPHAR query for retrieving Duplicate Data Exception Details
			kk = db.dbQuery(TL_VPHARdu, CL_VPHARdu, " WHERE Q_HR_DU_NO_EXCEPTS>0 GROUP BY I_VSM_PERF_IDX");
			messageWriter.trace("VSXStatus.queriedVPHARdu");

			// Each map's key is the first selected column cast to Integer and its value is the
			// newest timestamp; the per-server loop looks these up instead of querying again.
			duSize = kk.size(); 
			if(duSize!=0)
				for(int mu=0;mu<duSize;mu++)
				   htTimeStamps.put((Integer)((Vector)kk.elementAt(mu)).elementAt(0),(Timestamp)((Vector)kk.elementAt(mu)).elementAt(1));

			// VPHVOL query for retrieving Performance Configuration Change Details
			kk = db.dbQuery(TL_VPHVOLchg, CL_VPHVOLchg, " WHERE C_PR_CONFIG_CHG<0 GROUP BY I_MACH_IDX");
			messageWriter.trace("VSXStatus.queriedVPHVOLchg");

			configSize = kk.size(); 
			if(configSize!=0)
				for(int mu=0;mu<configSize;mu++)
					htConfigChange.put((Integer)((Vector)kk.elementAt(mu)).elementAt(0),(Timestamp)((Vector)kk.elementAt(mu)).elementAt(1));

			// VPHAR query for retrieving Performance Configuration Change Details
			kk = db.dbQuery(TL_VPHARdu, CL_VPHVOLperf, " WHERE C_PR_CONFIG_CHG<0 and C_PR_CONFIG_CHG>-100 GROUP BY I_VSM_PERF_IDX");
			messageWriter.trace("VSXStatus.queriedVPHVOLchg");
			// This query reads VPHAR like the duplicate-data query but takes only change codes
			// strictly between -100 and 0, while the VPHVOL query takes any negative code.
			perfSize = kk.size(); 
			if(perfSize!=0)
				for(int mu=0;mu<perfSize;mu++)
					htPerfChange.put((Integer)((Vector)kk.elementAt(mu)).elementAt(0),(Timestamp)((Vector)kk.elementAt(mu)).elementAt(1));
		
		    for (int i=0; i<rowsize; i++)
			{
		    	
			row = (Vector)res.elementAt(i);
			// idx is spliced into the VCMTOP1 clause below, while the serial number is what finds
			// the performance index in VPSNX.
			String idx = ((Integer)row.elementAt(0)).toString();
			location = "";
			// A null short name leaves just the serial, so the label is either NAME/SERIAL or
			// SERIAL.
			if (row.elementAt(1) != null) 
			   location = ((String)row.elementAt(1)).trim()+"/";
			VSMSerNo = ((String)row.elementAt(2)).trim();
			mesg[0] = location+VSMSerNo;  ///// displayed as short name/serial number


			statusSB.append("<dt><strong>").append(messageWriter.format("VSXStatus.StorageServer",mesg)).append("</strong>\n");
			
			statusSB.append("<dd>").append(messageWriter.format("VSXStatus.CapacityStatus")).append("\n<ul>\n");

			 /*******************select
					Q_VSM_TOTAL_CAP, Q_VSM_UNFORMATD_GB,
					Q_VSM_FB_TOT_GB, Q_VSM_FB_ASSIGNED from VCMTOP1
				    WHERE I_VSM_IDX=n
			    */
			res2 = db.dbQuery(TL_VCMTOP1, CL_VCMTOP1, "WHERE I_VSM_IDX="+idx);
			mesg[0] = VSMSerNo;
			messageWriter.trace("VSXStatus.queriedVCMTOP1", mesg);

			// Only the first VCMTOP1 row is used; no row means no capacity data has been collected
			// for this server.
			if ((res2 != null) && (res2.size() > 0))
			{
			    machineRow = (Vector)res2.elementAt(0);

			    // percentage of the total capacity that is still unformatted
			    int totalCap = ((Integer)machineRow.elementAt(0)).intValue();
			    int unformattedCap = ((Integer)machineRow.elementAt(1)).intValue();
			    long unformattedPct = 0L;
			    // Requiring a positive total keeps the value at 0 instead of dividing by zero;
			    // total 500 and unformatted 125 give 12500 / 500 = 25.
			    if (totalCap > 0)
			    	unformattedPct = (long)(unformattedCap * 100) / totalCap;
			    mesg[0] = String.valueOf(unformattedPct);
			    statusSB.append("<li>").append(messageWriter.format("VSXStatus.UnformattedCapacity",mesg)).append(" </li>\n");

			    // percentage of the FB capacity not assigned to volumes
			    int fbTotal = ((Integer)machineRow.elementAt(2)).intValue();
			    int fbAssigned = ((Integer)machineRow.elementAt(3)).intValue();
			    long fbFreePct = 0L;
			    // The free share is the unassigned part: total 200 and assigned 150 give (200 -
			    // 150) * 100 / 200 = 25, truncated by integer division.
			    if (fbTotal > 0)
			    	fbFreePct = (fbTotal - fbAssigned) * 100L / fbTotal;
			    mesg[0] = String.valueOf(fbFreePct);
			    statusSB.append("<li>").append(messageWriter.format("VSXStatus.FbNoVolume",mesg)).append(" </li>\n");
			}
			else
	            statusSB.append("<li>").append(messageWriter.format("VSXStatus.NoACDataCollection")).append("</li>\n");

			statusSB.append("</ul>\n");

			/*******************select I_VSM_IDX from VPSNX where I_VSM_SN='serial number'
			    */
			statusSB.append("<dd>").append(messageWriter.format("VSXStatus.PerformanceStatus")).append("\n<ul>\n");
			q = new StringBuffer(64);
			q.append("WHERE I_VSM_SN='").append(VSMSerNo).append("'");
			res2 = db.dbQuery(TL_VPSNX, CL_VPSNX, q.toString());
			messageWriter.trace("VSXStatus.queriedVPSNX");
			if ((res2 != null) && (res2.size() > 0))
			{
			    row = (Vector)res2.elementAt(0);
			    String VSMIndex = ((Integer)row.elementAt(0)).toString();
			    // Integer key for all three hashtable lookups below.
			    Integer VSMInde = (Integer)row.elementAt(0);
			    Timestamp latestTx=null, timeTx = null;
			    Date perfDate;
			    // The size checks skip lookups when a query returned no rows; a missing key also
			    // gives null and falls through to NoOccurrence.
			    if(configSize!=0)
				{
				    timeTx = (Timestamp)htConfigChange.get(VSMInde);
				    if ((timeTx!=null) && (timeTx.toString().length()!=0))
					{
					    try { latestTx = timeTx;
					    }
					    catch(Exception ee) 
						{
						VSXUtil.logException(ee,messageWriter);
						}
					}
				}
			    if(perfSize!=0)
				{
				    timeTx = (Timestamp )htPerfChange.get(VSMInde);
				    if((timeTx!=null) && (timeTx.toString().length()!=0))
					{
					    try { 
						perfDate = timeTx;
						// The later of the two change times wins: a configuration change at 10:00
						// and a performance change at 14:00 on the same day show 14:00.
						if((latestTx == null) || (perfDate.after(latestTx)))
						    latestTx = (Timestamp)perfDate;
					    }
					    catch(Exception ee) 
						{
						    VSXUtil.logException(ee,messageWriter);
						}
					}
				}
			    if(latestTx!=null)
				{
				    // The date uses the BUI locale format and the time uses HH:mm z in the
				    // installed locale, joined by a space.
				    formattedServerDate = buLongDF.format(latestTx);
				    formattedServerHour = buTimeDF.format(latestTx);
				    mesg[0] = formattedServerDate + " " + formattedServerHour;
				}
			    else
				mesg[0] = messageWriter.format("VSXStatus.NoOccurrence");

			    statusSB.append("<li>").append(messageWriter.format("VSXStatus.PerfConfigChange",mesg)).append("</li>\n");

				// Duplicate-data exceptions get their own line, read from the VPHAR grouping keyed
				// by performance index.
				if (duSize!=0)
				{
					timeTx = (Timestamp)htTimeStamps.get(VSMInde);
					if ((timeTx!=null) && (timeTx.toString().length()!=0))
					{
						try {
							configTimeStr2 = buLongDF.format(timeTx);
							configTimeStr = buTimeDF.format(timeTx);
							mesg[0] =  configTimeStr2+" " + configTimeStr;
						} catch (Exception ee) { VSXUtil.logException(ee,messageWriter);  }
					}
					else
						mesg[0] = messageWriter.format("VSXStatus.NoOccurrence");
				}
				else
					mesg[0] = messageWriter.format("VSXStatus.NoOccurrence");


				statusSB.append("<li>").append(messageWriter.format("VSXStatus.PerfDUDiskGroup",mesg)).append("</li>\n");

				statusSB.append("</ul>\n");
			}
			else
				statusSB.append("<li>").append(messageWriter.format("VSXStatus.NoPerfDataCollection")).append("</li>\n</ul>\n");
		}
		// Closed only when the server list was non-empty, matching the dl opened above.
		statusSB.append("</dl>");
	    }
		}
    catch (DBException e) { VSXUtil.logException(e,messageWriter);  }
    finally {
   	// This runs on every exit from the try, including runtime errors, so the connection is always
   	// dropped.
   	if(db != null) db.dbDrop();
    }

	// Appended after the finally block, so the rule is added whether or not a DBException was
	// caught.
	statusSB.append("<hr>");

	// Everything goes out in one write to the writer set at the start of this call; it is neither
	// flushed nor closed here.
	this.pw.write(statusSB.toString());
	System.err.println("exit my statushelper");
	messageWriter.traceExit(getClass().getName() + ".addStatusInfo");
	}
}
