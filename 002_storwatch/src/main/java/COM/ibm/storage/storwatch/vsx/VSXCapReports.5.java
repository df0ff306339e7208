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
	MessageWriter buiMW, mm, tr;
	HeraldAPI setmsg = (HeraldAPI) APIFactory.getAPI("HeraldAPI");
	
	Database vsdb;
	String NA = "";
	public String[] hwtype_names = new String[16];
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm ");
	SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
	SimpleDateFormat timeaaFormat = new SimpleDateFormat("HH:mm z");
	private static final Vector vcmhostvolTable;
	private static final Vector vcmhostvolQueryColumnList;
	private static final Vector vcmhostvol2QueryKeyList;
	
	/**
	 * Builds the VSXCapSeacmvdt report page: one table row per host of the
	 * selected volume, read from the vcmhostvol table.
	 * 
	 * @return Properties
	 */
	public Properties VSXCapSeacmvdt(Properties properties, Context context)
			throws IOException {
		// Builds one table row per host record matched by the volume index; any failure returns
		// the error panel instead of the report.
		tr.traceEntry("VSXCapReports.VSXCapSeacmvdt");
		Vector vcmhostvolList = null;
		Properties rptProp;
		Hashtable httpHdrProp = new Properties();
		rptProp = new Properties();
		String srcol1, srcol16, srcol17, srcol18, dummy, logcnt, hostlink = "";
		String nickname, UserNickname = "", srvrtyp, litRaid = "", host_type, dateTime = "";
		String crntime, now;
		String rundat;
		StringBuffer records = new StringBuffer();
		StringBuffer cavdt2 = new StringBuffer();
		httpHdrProp.put("contentType", "text/html");
		Date dt = null;
		Time tm = null;
		Object[] vcmhostvolRow = null;
		
		try {
			// A database that cannot be opened is reported as corrupt, with severity 4 in the
			// herald.
			vsdb = APIFactory.getDatabase(true);
		} catch (DBException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		
		// The "sernum" request value becomes nickname, and the decoded "nickname" value becomes
		// sn; both are passed on unchanged in each host link.
		nickname = properties.getProperty("sernum", "");
		String sn = URLCode.decode(properties.getProperty("nickname", ""));
		srvrtyp = properties.getProperty("srvrtyp", "");
		String vsernum = properties.getProperty("volsernum", "");
		String vidx = properties.getProperty("vsmidx", "");
		rptProp.put("VSM_LAUNCH_INDEX", vidx);
		srcol16 = properties.getProperty("volidx", "");
		properties.getProperty("hostidx", "");
		srcol17 = properties.getProperty("asndcap", "");
		host_type = properties.getProperty("hostype", "");
		srcol1 = properties.getProperty("passdate", "");
		srcol18 = properties.getProperty("passtime", "");
		java.util.Date crent = new java.util.Date(System.currentTimeMillis());
		now = dateFormat.format(crent);
		crntime = timeaaFormat.format(crent);
		// Run stamp is the formatted current date, a space, then "HH:mm z", so it always carries
		// the server time zone.
		rundat = new StringBuffer(String.valueOf(now)).append(" ").append(
				String.valueOf(crntime)).toString();
		
		try {
			
			// passdate and passtime must be in JDBC escape form (yyyy-mm-dd and hh:mm:ss); the
			// report header shows them as date, "HH:mm " and the zone of the date.
			dt = Date.valueOf(srcol1);
			tm = Time.valueOf(srcol18);
			
			now = dateFormat.format(dt);
			logcnt = timeFormat.format(tm);
			dummy = zoneFormat.format(dt);
			
			// timeFormat ends in a space, so the zone follows the time with one space between.
			dateTime = new StringBuffer(String.valueOf(now)).append(" ")
					.append(String.valueOf(logcnt)).append(
							String.valueOf(dummy)).toString();
			
		} catch (ClassCastException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.date.excption"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		
		if ("".equals(sn)) {
			UserNickname = "";
		}
		// A non-empty nickname is shown as a "name/" prefix; an empty one adds nothing.
		if (!"".equals(sn)) {
			UserNickname = new StringBuffer(String.valueOf(sn)).append("/").toString();
		}
		
		//
		// An index that is not a number is reported as a damaged database.
		//
		Vector vi = new Vector(3);
		try {
			// Key order must match vcmhostvol2QueryKeyList: launch index, volume index, then the
			// constant short.
			vi.addElement(new Integer(vidx));
			vi.addElement(new Integer(srcol16));
			vi.addElement(new Short((short) 1));
		} catch (NumberFormatException e) {
			VSXUtil.logException(e, tr);
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		
		tr.trace("VSXReports.collectdata", new Object[] { vcmhostvolTable });
		try {
			vcmhostvolList = vsdb.dbQuery(vcmhostvolTable,
					vcmhostvolQueryColumnList, vcmhostvol2QueryKeyList, null, vi);
			
			// No matching rows is treated like a damaged table; the connection is dropped before
			// the error panel is returned.
			if (vcmhostvolList == null || vcmhostvolList.size() == 0) {
				tr.trace("VSXReports.emptytable", new Object[] { vcmhostvolTable });
				rptProp.put("html.errmsg", buiMW.format("VSXReports.empty.dbtable",
						new Object[] { vcmhostvolTable }));
				setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
				try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
				rptProp.put("herald", setmsg.genHeraldHTML());
				Properties retProp2 = VSXUtil.getResultHTMLProperties(
						"ErrorPanel.template", rptProp, context);
				if (vsdb != null)
					vsdb.dbDrop();
				return retProp2;
			}
			
			int s = vcmhostvolList.size();
			int srcol3, srcol4, srcol5, srcol8, srcol10, srcol11, srcol14;
			String srcol0, srcol2, srcol6, srcol7, srcol9, srcol12, srcol8Text, srcol10Text, hwType;
			String color = "#CCCCCC";
			for (int i = 0; i < s; i++) {
				// Each row is read by fixed column position, so these indices must follow the
				// order of vcmhostvolQueryColumnList; the numeric columns must hold Integer
				// values.
				vcmhostvolRow = ((Vector) (vcmhostvolList.elementAt(i))).toArray();
				
				srcol0 = vcmhostvolRow[1].toString();
				hostlink = vcmhostvolRow[4].toString();
				srcol2 = vcmhostvolRow[5].toString().trim();
				srcol3 = (Integer) (vcmhostvolRow[6]);
				srcol4 = (Integer) (vcmhostvolRow[7]);
				srcol5 = (Integer) (vcmhostvolRow[8]);
				srcol6 = vcmhostvolRow[9].toString();
				srcol7 = vcmhostvolRow[10].toString();
				srcol8 = (Integer) (vcmhostvolRow[11]);
				srcol9 = vcmhostvolRow[12].toString();
				srcol10 = (Integer) (vcmhostvolRow[14]);
				srcol11 = (Integer) (vcmhostvolRow[16]);
				srcol12 = vcmhostvolRow[17].toString().trim();
				srcol14 = (Integer) (vcmhostvolRow[18]);
				
				if (srcol3 == 0)
					litRaid = mm.format("VSXReports.nonraid");
				if (srcol3 == 1)
					litRaid = mm.format("VSXReports.raid5");
				if (srcol3 == 2)
					litRaid = mm.format("VSXReports.raid10");
				
				// Zero is shown as the NA text rather than as "0".
				if (srcol8 == 0) {
					srcol8Text = NA;
				} else {
					srcol8Text = Integer.toString(srcol8);
				}
				
				// Any non-zero value reads as Yes.
				if (srcol10 == 0) {
					srcol10Text = mm.format("VSXReports.No");
				} else {
					srcol10Text = mm.format("VSXReports.Yes");
				}
				
				// Type codes at or past the end of hwtype_names (16 entries) are shown as Unknown.
				if (srcol14 >= hwtype_names.length) {
					hwType = mm.format("VSXReports.Unknown");
				} else {
					hwType = hwtype_names[srcol14];
				}
				// alternate the row background
				if (color.equals("#FFFFFF")) {
					color = "#CCCCCC";
				} else {
					color = "#FFFFFF";
				}
				records.append("<tr bgcolor=").append(color).append(
						" ALIGN=center><td>").append(hostlink).append("</td><td>")
						.append(srcol2).append("</td><td>").append(litRaid).append(
								"</td><td>").append(srcol4).append("</td><td>").append(
								srcol5).append("</td><td>").append(srcol6).append(
								"</td><td>").append(srcol7).append("</td><td>").append(
								srcol8Text).append("</td><td>").append(srcol9).append(
								"</td></tr>\n");
				
				// Each host gets a link to the VSXCSeacmvph request that repeats this page's
				// parameters with this row's host index, so the next page can query the same
				// volume.
				cavdt2.append("<tr bgcolor=").append(color).append(
						" ALIGN=center><td>").append(
						"<a href=/servlet/StorWatch?request=VSXCSeacmvph&sernum=")
						.append(URLCode.encode(nickname)).append("&nickname=").append(
								URLCode.encode(sn)).append("&passdate=").append(srcol1)
						.append("&passtime=").append(srcol18).append("&vsmidx=")
						.append(vidx).append("&srvrtyp=").append(URLCode.encode(srvrtyp)).append(
								"&hostidx=").append(srcol0).append("&asndcap=").append(
								URLCode.encode(srcol17)).append("&hostype=").append(
								URLCode.encode(host_type)).append(">")
						.append(srcol12).append("</a></td>\n").append("<td>").append(
								hwType).append("</td><td>").append(srcol10Text).append(
								"</td><td>").append(srcol11).append("</td></tr>\n");
			}
		} catch (DBException e) {
			VSXUtil.logException(e, tr);
			// The connection is dropped on every exit after it is opened, including this error
			// path.
			if (vsdb != null)
				vsdb.dbDrop();
			setmsg.setMessage(buiMW.format("VSXReports.dbcorrupt"));
			try {setmsg.setSeverity(4);} catch (NavTreeException ex) {}
			rptProp.put("herald", setmsg.genHeraldHTML());
			return buildErrorPanel(e, context, rptProp);
		}
		if (vsdb != null)
			vsdb.dbDrop();
		
		rptProp.put("cavdt2_records", cavdt2.toString());
		// Request values are escaped here because the template puts them into HTML.
		rptProp.put("sernum", escapeHtml(nickname));
		rptProp.put("prtnicknam", escapeHtml(UserNickname));
		rptProp.put("volsernum", escapeHtml(vsernum));
		rptProp.put("date", dateTime);
		rptProp.put("run_date", rundat);
		setmsg.setMessage(buiMW.format("VSXReports.rptcomplete"));
		try {setmsg.setSeverity(1);} catch (NavTreeException ex) {}
		rptProp.put("herald", setmsg.genHeraldHTML());
		Properties retProp = VSXUtil.getResultHTMLProperties(
				"VSXcmfb.template", rptProp, context);
		tr.traceExit("VSXCapReports.VSXCapSeacmvdt");
		return retProp;
	}
	
	/**
	 * Escapes the five HTML-sensitive characters one by one; each input character is handled once,
	 * so an existing "&amp;" becomes "&amp;amp;". A null argument throws NullPointerException.
	 */
	private static String escapeHtml(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
}
