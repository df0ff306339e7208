package COM.ibm.storage.storwatch.vsx;

import COM.ibm.storage.net.URLCode;
import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.HeraldAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.NavTreeException;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class VSXCapReports {
	
	MessageWriter buiMW;
	MessageWriter mm;
	MessageWriter tr;
	HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
	Database vsdb;
	public String strTotal = "";
	// Date and time formats used on the report panels.
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
	SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
	SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");
	private static final Vector vcmcuisumTable;
	private static final Vector vcmcuivolTable;
	private static final Vector vcmcuisumQueryColumnList;
	private static final Vector vcmcuisumQueryColumnList2;
	private static final Vector vcmcuivolQueryColumnList;

	/* ---------------------- VSXCapSeacmcui ------------------------ */
	// Produces the list of the CUIs (channel unit images) configured to
	// this Virtual Storage Manager, one row per CUI with its counts and
	// a totals row at the end.
	//
	// The results panel is built from the VSXcmcui.template.

	public Properties VSXCapSeacmcui (Properties incoming, Context context)
		throws IOException {
		tr.traceEntry("VSXCapReports.VSXCapSeacmcui");
		Hashtable headers = new Properties();
		Properties vsmresponse = new Properties();
		String cuiMoreMenuStr = "";
		String cuisnum = "";
		String vsmidxstr = "";
		String numbhost = " WHERE I_VSM_IDX = ";
		String orderBy = " ORDER BY I_CUI_IMAGE_NUM";
		String servername[] = {"3990-6","3990-3","3990-3TPF"};
		String clrcklst = "";
		StringBuffer result = new StringBuffer();
		int counter = 0,totcnt = 0;
		int totcst6 = 0,totcnc3 = 0, totcnt3pf = 0;
		int totcncmc = 0, totio = 0;
		String nicknamestr = "";
		headers.put("contentType", "text/html");

		// Attempt to open a database connection
		try {
			vsdb = APIFactory.getDatabase(true); 
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e1, context, vsmresponse);
		}
		Vector<String> tablenamesV = null;
		tablenamesV = new Vector<String>(1);
		tablenamesV.removeAllElements();
		
		// Building the nickname prefix shown on the report; it stays
		// blank when no nickname was passed in.
		String nicknamestg = URLCode.decode(incoming.getProperty("nickname",""));
		if(nicknamestg == ""){
			nicknamestr = "";
		}
		if(nicknamestg != ""){
			nicknamestr = nicknamestg + "/";
		}
		String sernum = incoming.getProperty("sernum","");
		String srvrtyp = incoming.getProperty("srvrtyp","");
		String indate = incoming.getProperty("passdate","");
		String intime = incoming.getProperty("passtime","");
		// Getting the date and time this report is run.
		java.util.Date dnow = new java.util.Date(System.currentTimeMillis());
		String today = dateFormat.format(dnow);
		String curtime = timeaaFormat.format(dnow);
		today += " "+curtime;
		String intimeStr = "";
		Date date = null;
		Time time = null;
		try {
			date = java.sql.Date.valueOf(indate);
			time = Time.valueOf(intime);
			String fmtdate = dateFormat.format(date);
			String fmttime = timeFormat.format(time);
			String timez = zoneFormat.format(date);
			intimeStr = fmtdate + " "+fmttime+timez;
		} catch (IllegalArgumentException | ClassCastException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try{
				setmsg.setSeverity(4);
			}catch (NavTreeException ex){
			}
			 vsmresponse.put("herald",setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, vsmresponse);
		}

		String vsmidx = incoming.getProperty("vsmidx","");
		vsmresponse.put("VSM_LAUNCH_INDEX",vsmidx);
		cuiMoreMenuStr+= "<a href=\""+
							"/servlet/StorWatch?request=VSXCSeacmcuis"+
							"&vsmidx="+vsmidx+
							"&nickname="+URLCode.encode(nicknamestg)+
							"&sernum="+URLCode.encode(sernum)+
							"&passdate="+indate+
							"&passtime="+intime+
							"&srvrtyp="+URLCode.encode(srvrtyp)+
							"&imagenum="+"0"+
							"\">";

		// Checking that vsmidx is a number before it goes into the
		// where clause.
		try {
			Integer.valueOf(vsmidx);
		} catch (NumberFormatException e) {
			  VSXUtil.logException(e, tr);
			  setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
			  try{
				   setmsg.setSeverity(4);
		 		}catch (NavTreeException ex){
		 		}
			 vsmresponse.put("herald",setmsg.genHeraldHTML());
			 return buildErrorPanel(e, context, vsmresponse);
	    	}
		// Query the CUI summary table for the rows whose vsmidx
		// matches the vsmidx variable value.
		String whereClause = numbhost+vsmidx+orderBy;
		tr.trace("VSXReports.collectdata", new Object[] {vcmcuisumTable});

		Vector cafdata = null;
		try {
			cafdata = vsdb.dbQuery
			( vcmcuisumTable, vcmcuisumQueryColumnList, whereClause );
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			Properties resultHTMLProperties = buildErrorPanel(e1, context, vsmresponse);
			if (vsdb != null) {
                                vsdb.dbDrop();
                        }
                        return resultHTMLProperties;

		}
		Properties resultHTMLProperties;
		// If the Vector does not contain any data then pass a
		// herald message back indicating that no CUIs were found.
		if(cafdata==null || cafdata.size()==0)
		{
			tr.trace("VSXReports.emptytable", new Object[] {vcmcuisumTable});
			setmsg.setMessage(buiMW.format("VSXReports.noCUIs"));
			try{
				setmsg.setSeverity(3);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			resultHTMLProperties = 
				VSXUtil.getResultHTMLProperties("VSXcmcui.template", vsmresponse, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return resultHTMLProperties;
		}
		// Each row returned from the database becomes one table row;
		// the numeric columns are summed for the totals row.
		for (int i = 0; i < cafdata.size(); i++) {
			Vector reportrow = (Vector) cafdata.elementAt(i);
			vsmidxstr = reportrow.elementAt(0).toString();
			  String cuistr = reportrow.elementAt(1).toString();
			String ssidstr = reportrow.elementAt(2).toString();
			int servertyp = (Integer) reportrow.elementAt(3);
			String cpyrestrn = reportrow.elementAt(4).toString();
			String cst6 = reportrow.elementAt(5).toString();
			String cnc3 = reportrow.elementAt(6).toString();
			String cnc3pf = reportrow.elementAt(7).toString();
			String cncmc = reportrow.elementAt(8).toString();
			String scsio = reportrow.elementAt(9).toString();
			String ckdatct = reportrow.elementAt(10).toString().trim();
			cuisnum = servername[servertyp];
			counter++;
		 
			totcst6 += ((Integer) reportrow.elementAt(5)).intValue();
			totcnc3 += ((Integer) reportrow.elementAt(6)).intValue();
			totcnt3pf += ((Integer) reportrow.elementAt(7)).intValue();
			totcncmc += ((Integer) reportrow.elementAt(8)).intValue();
			totio += ((Integer) reportrow.elementAt(9)).intValue();
			totcnt += ((Integer) reportrow.elementAt(10)).intValue();
			if (cpyrestrn.equals("0")) {
				cpyrestrn = mm.format("VSXReports.No");
			} else if (cpyrestrn.equals("1")) {
				cpyrestrn = mm.format("VSXReports.Yes");
			}
					// Setting the background color for every other row.
			if (clrcklst.equals("#FFFFFF")) {
				clrcklst = "#CCCCCC";
			} else {
				clrcklst = "#FFFFFF";
			}

			result.append(
				"<tr bgcolor="+clrcklst+" ALIGN=center>"+
				"<td>" + cuistr + "</td>"+
				"<td>" + ssidstr + "</td>"+
				"<td>" + cuisnum + "</td>"+
				"<td>" + cpyrestrn + "</td>"+
				"<td>" + cst6 + "</td>"+
				"<td>" + cnc3+ "</td>"+
				"<td>" + cnc3pf + "</td>"+
				"<td>" + cncmc + "</td>"+
				"<td>" + scsio);
				if(ckdatct.equals("0")){
					result.append(
					"</td><td>" + ckdatct);
				} else {
					result.append(
					"</td><td>" +
					"<a href=/servlet/StorWatch?request=VSXCSeacmckd"+
					"&showall=no"+
					"&vsmidx="+vsmidxstr.trim()+
					"&nickname="+URLCode.encode(nicknamestg)+
					"&sernum="+URLCode.encode(sernum)+
					"&passdate="+indate+
					"&passtime="+intime+
					"&srvrtyp="+URLCode.encode(srvrtyp)+
					"&imagenum="+cuistr+ 
					"&ssid="+ssidstr+">"+
					ckdatct + "</a>");
				}
		   
		    result.append("</td></tr>\n");
		}
		result.append("<tr bgcolor="+"#999999"+
			" ALIGN=center>"+
			"<td>"+strTotal+"</td>"+
			"<td>"+counter+"</td>"+"<td>"+" -- "+"</td>"+
			"<td>"+" -- "+"</td>" +"<td>"+totcst6+"</td>"+
			"<td>"+totcnc3+"</td>"+"<td>"+ totcnt3pf +"</td>"+
			"<td>"+ totcncmc +"</td>"+
			"<td>"+ totio +"</td>"+
			"<td>"+ totcnt +"</td>"+
			"</tr>\n");
	
		// Drop the current connection to the database.
		if (vsdb != null) {
			vsdb.dbDrop();
		}

		vsmresponse.put("cuis_link",cuiMoreMenuStr);
		vsmresponse.put("cafv_records", result.toString());
		vsmresponse.put("date", intimeStr);
		vsmresponse.put("run_date", today);
		vsmresponse.put("srvrtyp", escapeHtml(srvrtyp));
		vsmresponse.put("sernum", escapeHtml(sernum));
		vsmresponse.put("prtnicknam",escapeHtml(nicknamestr));
		vsmresponse.put("vsmidx",vsmidxstr.trim());
		vsmresponse.put("nicknm", escapeHtml(nicknamestg));
		vsmresponse.put("indate", indate);
		vsmresponse.put("intime", intime);
		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try{
			setmsg.setSeverity(1);
		}catch (NavTreeException ex){
		}
		vsmresponse.put("herald",setmsg.genHeraldHTML());

		resultHTMLProperties = 
			VSXUtil.getResultHTMLProperties
			("VSXcmcui.template", vsmresponse, context);

		tr.traceExit("VSXCapReports.VSXCapSeacmcui");
		return resultHTMLProperties;

	}


	/* ---------------------- VSXCapSeacmcuis ------------------------ */
	// Produces the CUI volume summary: one group of rows per CUI image,
	// showing the image's SSID, a subtotal row for each image and a
	// grand total row at the end. The results panel is built from the
	// VSXcmcuis.template.

	public Properties VSXCapSeacmcuis (Properties incoming, Context context) 
		throws IOException {

		tr.traceEntry("VSXCapReports.VSXCapSeacmcuis");
		Hashtable headers = new Properties();
		Properties vsmresponse = new Properties();
		String nicknamestr = "";
		String intimeStr = "";
		String date = "";
		String time = "";
		String vsmidx = "";
		String vsmcuis = "";
		String today = "";
		String curtime = "";
		Date date1 = null;
		Time time1 = null;
		StringBuffer result = new StringBuffer();
		StringBuffer anchor_ref = new StringBuffer();
		Integer vsmcuiidx;
		String numbhost = " WHERE I_VSM_IDX = ";
		String orderBy = " ORDER BY I_CUI_IMAGE_NUM";
		int totcnt3pf = 0, totcwatl = 0;
		int totcwatc = 0, totcswtl =0;
		int sbttcnt3pf =0, sbttcwatl =0, sbttcswtl=0;
		int sbttcwatc =0;
		String newimgbghilight = "#BDBDBD";
		String lastCUI="";
		String nextCUI="";
		String imgVsmIdx="";
		String imgssidstr="";
		int val=1;
		boolean crrntval = true;


		headers.put("contentType", "text/html");

		// Attempt to open a database connection
		try {
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald",setmsg.genHeraldHTML());
			return buildErrorPanel(e1, context,vsmresponse);
		}

		Vector<Integer> vsmidxV= null;
		vsmidxV = new Vector<Integer>(2);
		vsmidxV.removeAllElements();

		// Building the nickname prefix shown on the report; it stays
		// blank when no nickname was passed in.
		String nicknamestg1 = URLCode.decode(incoming.getProperty("nickname",""));
		if(nicknamestg1 == ""){
			nicknamestr = "";
		}
		if(nicknamestg1 != ""){
			nicknamestr = nicknamestg1 + "/";
		}
    		String sernum1 = incoming.getProperty("sernum","");
    		String srvrtyp1 = incoming.getProperty("srvrtyp","");
		String indate1 = incoming.getProperty("passdate","");
		String intime1 = incoming.getProperty("passtime","");
		// Getting the date and time this report is run.
		java.util.Date dnow = new java.util.Date(System.currentTimeMillis());
		today = dateFormat.format(dnow);
 		curtime = timeaaFormat.format(dnow);
 		today = today + " "+curtime;
 		intimeStr = "";
		try {
			date = indate1;
			time = intime1;
			date1 = java.sql.Date.valueOf(date);
			time1 = Time.valueOf(time);
			String fmtdate = dateFormat.format(date1);
            		String fmttime = timeFormat.format(time1);
            		String timez = zoneFormat.format(date1);
			intimeStr = fmtdate + " "+fmttime+timez;
        	} catch (IllegalArgumentException | ClassCastException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try{
				setmsg.setSeverity(4);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald",setmsg.genHeraldHTML());
			return buildErrorPanel(e, context,vsmresponse);
		}
		vsmcuis = incoming.getProperty("vsmidx","");
		vsmidx = vsmcuis;
		vsmresponse.put("VSM_LAUNCH_INDEX",vsmidx);

		// Converting vsmcuis to an Integer; a value that is not a
		// number ends with an error panel.
     		try {
			vsmcuiidx = Integer.valueOf(vsmcuis);
        	} catch (NumberFormatException e) {
				VSXUtil.logException(e, tr);
				setmsg.setMessage(buiMW.format("VSXReports.inputarg.corrupt"));
				try{
					setmsg.setSeverity(4);
				}catch (NavTreeException ex){
				}
				vsmresponse.put("herald",setmsg.genHeraldHTML());
				return buildErrorPanel(e,context,vsmresponse);
			}
		tr.trace("VSXReports.collectdata", new Object[] {vcmcuivolTable});
		vsmidxV.addElement(vsmcuiidx);
		String whereClause = numbhost+vsmcuis+orderBy;

		Vector cafdata = null;
		try {
			cafdata = vsdb.dbQuery
				( vcmcuivolTable, vcmcuivolQueryColumnList, whereClause );
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			Properties resultHTMLProperties = buildErrorPanel(e1, context, vsmresponse);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return resultHTMLProperties;

		}
		Properties resultHTMLProperties;
		// If the Vector does not contain any data then pass a
		// herald message back indicating that no CUI volume
		// summary was found.
		if(cafdata==null || cafdata.size()==0)
		{
		tr.trace("VSXReports.emptytable", new Object[] {vcmcuivolTable});
		setmsg.setMessage(buiMW.format("VSXReports.noCUIvolsum"));
		try{
			setmsg.setSeverity(3);
		}
		catch (NavTreeException ex){
		}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			resultHTMLProperties =
				VSXUtil.getResultHTMLProperties("VSXcmcuis.template", vsmresponse, context);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return resultHTMLProperties;
		}
		// Looking up the SSID of every CUI image of this vsmidx.
		String sql = "where I_VSM_IDX =" + vsmcuis + " order by I_CUI_IMAGE_NUM";
		tr.trace("VSXReports.collectdata", new Object[] {vcmcuisumTable});
		Vector ssidstrs;
		try {
			ssidstrs = vsdb.dbQuery( vcmcuisumTable, vcmcuisumQueryColumnList2, sql );
		} catch (DBException e1) {
			VSXUtil.logException(e1, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try{
				setmsg.setSeverity(4);
				}
				catch (NavTreeException ex){
				}
			vsmresponse.put("herald", setmsg.genHeraldHTML());
			Properties errorHTMLProperties = buildErrorPanel(e1, context, vsmresponse);
			if (vsdb != null) {
				vsdb.dbDrop();
			}
			return errorHTMLProperties;
		}
		Hashtable imageSsidh = new Hashtable();
		Integer ssid;
		String imgssid;
		for(int i = 0; i< ssidstrs.size(); i++) {
			   Vector singelCuiImage = (Vector)ssidstrs.elementAt(i);
			   ssid = (Integer) singelCuiImage.elementAt(0);
			   imgssid = singelCuiImage.elementAt(1).toString();
			   if(imgssid != null)
			      imageSsidh.put(ssid, imgssid);
		}

		// Each row becomes one table row; the first row of an image
		// also carries the image cell and its SSID, spanning all rows of
		// the image and its subtotal row.
		for (int i = 0; i < cafdata.size(); i++) {
			Vector reportrow = (Vector) cafdata.elementAt(i);
			String vsmidxstr = reportrow.elementAt(0).toString();
			String vsmcuisstr = reportrow.elementAt(1).toString();
			ssid = (Integer) reportrow.elementAt(1);
			String cnc3str = reportrow.elementAt(2).toString();
			String cnt3pfstr = reportrow.elementAt(3).toString();
			String cwatlsts = reportrow.elementAt(4).toString();
			String cwatclts = reportrow.elementAt(5).toString();
			String cswtlsts = reportrow.elementAt(6).toString();
			totcnt3pf += ((Integer) reportrow.elementAt(3)).intValue();
			totcwatl += ((Integer) reportrow.elementAt(4)).intValue();
			totcwatc += ((Integer) reportrow.elementAt(5)).intValue();
			totcswtl += ((Integer) reportrow.elementAt(6)).intValue();
			String imgcell = vsmcuisstr;
			if(!vsmcuisstr.equals(lastCUI)){
				imgVsmIdx= vsmcuisstr;
				for(int j=i;j<cafdata.size();j++){
                                       Vector singel = (Vector)cafdata.elementAt(j);
                                       nextCUI = singel.elementAt(1).toString();
                                       if(nextCUI.equals(imgVsmIdx)) {
                                            val++;
                                        }else break;       
                                }
				anchor_ref.append("<td><A HREF=\"#image"  +vsmcuisstr
					+ "\">" +vsmcuisstr+"</A></td>");
				imgcell = "<A NAME=\"image" +vsmcuisstr+ "\"> "+
					vsmcuisstr+" </A>";
			}
			if(!vsmcuisstr.equals(lastCUI)){
		           crrntval=true;
  		        }else{
			   crrntval=false;
  		        }
			if(crrntval){
				imgssidstr = (String) imageSsidh.get(ssid);
				if(imgssidstr == null) imgssidstr = "N/A";
				if(newimgbghilight.equals("#BDBDBD"))
					newimgbghilight ="#FFFFFF";
				else
					newimgbghilight = "#BDBDBD";
				result.append(
					"<tr ALIGN=center>"+
					"<td ROWSPAN=" +val+" bgcolor=" +newimgbghilight+">" + imgcell + "</td>"+
					"<td ROWSPAN=" +val+" bgcolor=" +newimgbghilight+">" + imgssidstr + "</td>"+
					"<td bgcolor=" +"FFFFFF"+">" + cnc3str + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cnt3pfstr + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatlsts + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatclts + "</td>"+
					"<td bgcolor=" +"FFFFFF"+">" + cswtlsts + "</td>"+
	 				"</tr>\n");
			}else{
		 		result.append(
		 			"<tr ALIGN=center>"+
					"<td bgcolor=" +"FFFFFF"+">" + cnc3str + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cnt3pfstr + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatlsts + "</td>" +
					"<td bgcolor=" +"FFFFFF"+">" + cwatclts + "</td>"+
					"<td bgcolor=" +"FFFFFF"+">" + cswtlsts + "</td>"+
			  		"</tr>\n");
			}

			if(i != cafdata.size()-1){
				Vector peakdatai = (Vector)cafdata.elementAt(i+1);
	  		        nextCUI = peakdatai.elementAt(1).toString();
			}else nextCUI ="";
			// Writing the subtotal row after the last row of an image.
			if(!vsmcuisstr.equals(nextCUI)){
		 		val=1;
			 		result.append(
						"<tr bgcolor="+"#BDBDBD"+
						" ALIGN=center>"+
						"<td>"+strTotal+"</td>");
					if(totcnt3pf == 0){
						result.append(
						"<td>"+totcnt3pf+"</td>");
					} else {
						result.append(
						"<td><a href=/servlet/StorWatch?request=VSXCSeacmckd"+
						"&showall=no"+
						"&vsmidx="+vsmidxstr.trim()+
						"&nickname="+URLCode.encode(nicknamestg1)+
						"&sernum="+URLCode.encode(sernum1)+
						"&passdate="+indate1+
						"&passtime="+intime1+
						"&srvrtyp="+URLCode.encode(srvrtyp1)+
						"&imagenum="+vsmcuisstr+
						"&ssid="+imgssidstr+">"+
						totcnt3pf+"</a></td>\n");
					}
					result.append(
						"<td>"+totcwatl+"</td>"+
						"<td>"+totcwatc+"</td>"+
						"<td>"+totcswtl+"</td>"+
						"</tr><tr></tr>\n");
				
	 			sbttcnt3pf += totcnt3pf;
	 			sbttcwatl += totcwatl;
	 			sbttcwatc += totcwatc;
     			sbttcswtl += totcswtl;
	 			totcnt3pf =0; totcwatl=0;
	 			totcwatc = 0; totcswtl=0;
			}
			lastCUI = vsmcuisstr;
		}
		result.append(
			"<tr bgcolor="+"#999999"+
			" ALIGN=center>"+
			"<td>"+strTotal+ "<td>"+
			"--"+"</td>"+"<td>"+"--"+"</td>"+
			"<td>"+ sbttcnt3pf +"</td>"+
			"<td>"+sbttcwatl+"</td>"+
			"<td>"+ sbttcwatc +"</td>"+
			"<td>"+ sbttcswtl +"</td>"+
			"</tr><tr></tr>\n");

 			// Drop the current connection to the database.
			if (vsdb != null) {
	   			vsdb.dbDrop();
			}

			vsmresponse.put("cafv_records", result.toString());
			vsmresponse.put("anchor_ref", anchor_ref.toString());

			// The date and time that were passed in with the request.
			vsmresponse.put("date", intimeStr);
			// The date and time this report was run.
			vsmresponse.put("run_date", today);
			// The serial number passed in with the request.
			vsmresponse.put("sernum", escapeHtml(sernum1));
			// The nickname prefix shown on the report.
			vsmresponse.put("prtnicknam",escapeHtml(nicknamestr));

			// Setting the herald message.
			setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
			try{
				setmsg.setSeverity(1);
			}catch (NavTreeException ex){
			}
			vsmresponse.put("herald",setmsg.genHeraldHTML());

			// Building the results panel from the VSXcmcuis.template.
			resultHTMLProperties =
				VSXUtil.getResultHTMLProperties
				("VSXcmcuis.template", vsmresponse, context);
			tr.traceExit("VSXCapReports.VSXCapSeacmcuis");
			return resultHTMLProperties;
	}

	// Encodes plain text for use in HTML content and attribute values.
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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
