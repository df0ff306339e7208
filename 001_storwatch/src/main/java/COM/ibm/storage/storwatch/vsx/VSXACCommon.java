/*
 * Records one collection task against a machine's VMPDX row and returns the machine data that
 * later steps share. The five-argument getSharableData checks the supplied WWNN and stores it and
 * an access mode in fields. The four-argument overload then finds the row by serial number,
 * rewrites its type, model, date, task, WWNN and access-mode columns as needed, and reads the
 * stored row back into a Vector. Each database call is built by filling reusable column and value
 * Vectors that are cleared after use, so a column and its value must sit at matching positions.
 * checkLunSn separately builds a placeholder LUN serial from rank and stream numbers.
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

public class VSXACCommon {

	private static final String copyright = "(c) Copyright IBM Corporation 1999,2000,2001";

	/**
	 * Receives all trace, exception and formatted message output; set once by the constructor.
	 */
	private MessageWriter messageWriter;

	private String errmsg = "";
	/**
	 * Each failure path appends its formatted texts here, and errmsg is then built from the whole
	 * buffer.
	 */
	private StringBuffer errbuf = new StringBuffer();

	/**
	 * Size limit handed to VSXAssetUpdateDB.checkSize for the manufacture date string.
	 */
	private static int max_mfr_date_chars = 32;

	/**
	 * Set by the five-argument getSharableData and read by the four-argument one, which uses them
	 * in the match query, the updates and the result.
	 */
	private String fcWwnn;
	private Short fcAccessModeShort;


	// =====================================================================
	// VSXACCommon
	//
	//

	public VSXACCommon(MessageWriter messageWriter) {
		this.messageWriter = messageWriter;
	}



	// =====================================================================
	// getSharableData
	//
	//

	Vector getSharableData(Database db, rsVPD vpd, Integer taskSeq,
												 Date taskDate, VSXAssetInfoData fcData) throws Exception {

			// Example: a 15-character WWNN becomes an empty string with access mode 9, while a
			// 16-character one is kept with the mode taken from fcData.
			fcWwnn = fcData.getFcWwnn();
			// a WWNN must have exactly 16 characters, otherwise it is discarded
			if (fcWwnn.length() != 16) {
				fcWwnn = "";
				fcAccessModeShort = new Short((short) 9);
			} else {
				fcAccessModeShort = new Short(fcData.getFcAccessMode());
			}
			return (getSharableData(db, vpd, taskSeq, taskDate));
			
	}
		
		
	/**
	 * Reads fcWwnn and fcAccessModeShort, so the five-argument overload must have set them first
	 * on this instance. The result holds ten elements in this order: machine index, task sequence
	 * and task date, then the trimmed serial, type, model, short name and manufacture date read
	 * back from VMPDX, then the trimmed WWNN and the access mode.
	 */
	Vector getSharableData(Database db, rsVPD vpd, Integer taskSeq,
												 Date taskDate) throws Exception {

			// query results
			Vector rows = null;
			// vsm_idx keys every later query and update; tmp_taskSeq is the stored first task
			// sequence, and null there means no first task is recorded yet.
			Integer vsm_idx = null, tmp_taskSeq = null;
			

			// results objects
			Vector sharableData = new Vector();

			// database parm objects
			Vector tableName = new Vector(1);
			// These Vectors are reused for every query and update below and emptied after each
			// one, so every call starts from empty lists; the numbers are only initial capacities.
			Vector getColumnKey = new Vector(8);
			Vector whereColumnKey = new Vector(8);
			Vector compSignKey = new Vector(8);
			Vector whereValues = new Vector(8);
			Vector getColumns = new Vector(11);
			Vector getValues = new Vector(11);
			Vector updColumns = new Vector(8);
			Vector updValues = new Vector(8);
			Vector updWhereColumns = new Vector(8);
			Vector updCompSign = new Vector(8);
			Vector updWhereValues = new Vector(8);

			// data entry objects
			Object[] info = null;
			Vector values = null;

			messageWriter.traceEntry(getClass().getName()+".getSharableData");

			try {

				info = new Object[] {
					vpd.serialNumber(),
					vpd.machineType(),
					vpd.modelNumber() };
				messageWriter.trace("VSXACCommon.queryVMPDX", info);

				// If several rows share the serial number, only the first one is used below.
				tableName.addElement("VMPDX");
				getColumnKey.addElement("I_VSM_IDX");
				getColumnKey.addElement("I_TASK_SEQ_FIRST");
				whereColumnKey.addElement("I_VSM_SN");
				whereValues.addElement(vpd.serialNumber());
				rows = db.dbQuery(tableName, getColumnKey, whereColumnKey, null, whereValues);

				tableName.removeAllElements();
				getColumnKey.removeAllElements();
				whereColumnKey.removeAllElements();
				whereValues.removeAllElements();
				values = null;

				// No row for the serial number ends collection with an exception.
				if (rows.size() == 0) {
					messageWriter.trace("VSXACCommon.infoVMPDX.notexists", null);
					errbuf.append(messageWriter.format("VSXACCommon.error.readmachine", null));
					errbuf.append(messageWriter.format("VSXACCommon.error.collterm", null));
					errmsg = errbuf.toString().trim();
					throw new Exception(errmsg);
				}

				vsm_idx = (Integer) ((Vector) rows.elementAt(0)).elementAt(0);
				tmp_taskSeq = (Integer) ((Vector) rows.elementAt(0)).elementAt(1);

				if (vsm_idx == null) {
					errbuf.append(messageWriter.format("VSXACCommon.error.readmachineidx", null));
					errbuf.append(messageWriter.format("VSXACCommon.error.collterm", null));
					errmsg = errbuf.toString().trim();
					throw new Exception(errmsg);
				}

				messageWriter.trace("VSXACCommon.infoVMPDX.exists");

				// Checks whether the stored row already holds the current type, model, WWNN and
				// access mode; an empty result means at least one of them differs.
				tableName.addElement("VMPDX");
				getColumnKey.addElement("I_VSM_SN");
				whereColumnKey.addElement("I_VSM_IDX");
				whereColumnKey.addElement("I_VSM_TYPE");
				whereColumnKey.addElement("I_VSM_MODEL_NO");
				whereColumnKey.addElement("I_VSM_FC_WWNN");
				whereColumnKey.addElement("I_FC_ACCESS_MODE");
				whereValues.addElement(vsm_idx);
				whereValues.addElement(vpd.machineType());
				whereValues.addElement(vpd.modelNumber());
				whereValues.addElement(fcWwnn);
				whereValues.addElement(fcAccessModeShort);
				rows = db.dbQuery(tableName, getColumnKey, whereColumnKey, null, whereValues);

				tableName.removeAllElements();
				getColumnKey.removeAllElements();
				whereColumnKey.removeAllElements();
				whereValues.removeAllElements();
				values = null;

				// no row matches the current machine data: update all of it
				if (rows.size() == 0) {
					tableName.addElement("VMPDX");
					updColumns.addElement("I_VSM_TYPE");
					updColumns.addElement("I_VSM_MODEL_NO");
					updColumns.addElement("I_VSM_MANFR_DATE");
					// First-task columns are written only when none is stored, so an existing
					// first task is kept; the value list adds them under the same test so that
					// columns and values stay aligned.
					if (tmp_taskSeq == null) {
						updColumns.addElement("I_TASK_SEQ_FIRST");
						updColumns.addElement("D_TASK_DATE_FIRST");
						updColumns.addElement("T_TASK_TIME_FIRST");
					}
					updColumns.addElement("I_TASK_SEQ_LATEST");
					updColumns.addElement("D_TASK_DATE_LATEST");
					updColumns.addElement("T_TASK_TIME_LATEST");
					updColumns.addElement("I_VSM_FC_WWNN");
					updColumns.addElement("I_FC_ACCESS_MODE");
					updValues.addElement(vpd.machineType());
					updValues.addElement(vpd.modelNumber());
					// A missing manufacture date is stored as an empty string.
					if (vpd.dateOfManufacture() != null) {
						updValues.addElement(VSXAssetUpdateDB.checkSize(vpd.dateOfManufacture().toString(), max_mfr_date_chars));
					} else {
						updValues.addElement("");
					}
					if (tmp_taskSeq == null) {
						updValues.addElement(taskSeq);
						updValues.addElement(new java.sql.Date(taskDate.getTime()));
						updValues.addElement(new java.sql.Time(taskDate.getTime()));
					}
					updValues.addElement(taskSeq);
					updValues.addElement(new java.sql.Date(taskDate.getTime()));
					updValues.addElement(new java.sql.Time(taskDate.getTime()));
					updValues.addElement(fcWwnn);
					updValues.addElement(fcAccessModeShort);
					updWhereColumns.addElement("I_VSM_IDX");
					updWhereValues.addElement(vsm_idx);

					db.dbUpdate("VMPDX", updColumns, updValues, updWhereColumns, null, updWhereValues);
					messageWriter.trace("VSXACCommon.updateVMPDX");

					tableName.removeAllElements();
					updColumns.removeAllElements();
					updValues.removeAllElements();
					updWhereColumns.removeAllElements();
					updWhereValues.removeAllElements();
				}
				else {
					// Machine data already matches, so only the task columns and the unchanged
					// WWNN and mode are written, with the first-task columns added only when they
					// are absent.
					if (tmp_taskSeq == null) {
						tableName.addElement("VMPDX");
						updColumns.addElement("I_TASK_SEQ_FIRST");
						updColumns.addElement("D_TASK_DATE_FIRST");
						updColumns.addElement("T_TASK_TIME_FIRST");
						updColumns.addElement("I_TASK_SEQ_LATEST");
						updColumns.addElement("D_TASK_DATE_LATEST");
						updColumns.addElement("T_TASK_TIME_LATEST");
						updColumns.addElement("I_VSM_FC_WWNN");
						updColumns.addElement("I_FC_ACCESS_MODE");
						updValues.addElement(taskSeq);
						updValues.addElement(new java.sql.Date(taskDate.getTime()));
						updValues.addElement(new java.sql.Time(taskDate.getTime()));
						updValues.addElement(taskSeq);
						updValues.addElement(new java.sql.Date(taskDate.getTime()));
						updValues.addElement(new java.sql.Time(taskDate.getTime()));
						updValues.addElement(fcWwnn);
						updValues.addElement(fcAccessModeShort);
						updWhereColumns.addElement("I_VSM_IDX");
						updWhereValues.addElement(vsm_idx);

						db.dbUpdate("VMPDX", updColumns, updValues, updWhereColumns, null, updWhereValues);
						messageWriter.trace("VSXACCommon.updateVMPDX");

						tableName.removeAllElements();
						updColumns.removeAllElements();
						updValues.removeAllElements();
						updWhereColumns.removeAllElements();
						updWhereValues.removeAllElements();
					} else {
						tableName.addElement("VMPDX");
						updColumns.addElement("I_TASK_SEQ_LATEST");
						updColumns.addElement("D_TASK_DATE_LATEST");
						updColumns.addElement("T_TASK_TIME_LATEST");
						updColumns.addElement("I_VSM_FC_WWNN");
						updColumns.addElement("I_FC_ACCESS_MODE");
						updValues.addElement(taskSeq);
						updValues.addElement(new java.sql.Date(taskDate.getTime()));
						updValues.addElement(new java.sql.Time(taskDate.getTime()));
						updValues.addElement(fcWwnn);
						updValues.addElement(fcAccessModeShort);
						updWhereColumns.addElement("I_VSM_IDX");
						updWhereValues.addElement(vsm_idx);

						db.dbUpdate("VMPDX", updColumns, updValues, updWhereColumns, null, updWhereValues);
						messageWriter.trace("VSXACCommon.updateVMPDX");

						tableName.removeAllElements();
						updColumns.removeAllElements();
						updValues.removeAllElements();
						updWhereColumns.removeAllElements();
						updWhereValues.removeAllElements();
					}
				}

				// Result positions 0 to 2 come from the arguments, not from the table.
				sharableData.addElement(vsm_idx);
				sharableData.addElement(taskSeq);
				sharableData.addElement(taskDate);

					tableName.addElement("VMPDX");
					getColumnKey.addElement("I_VSM_SN");
					getColumnKey.addElement("I_VSM_TYPE");
					getColumnKey.addElement("I_VSM_MODEL_NO");
					getColumnKey.addElement("I_SHORT_NAME");
					getColumnKey.addElement("I_VSM_MANFR_DATE");
					whereColumnKey.addElement("I_VSM_IDX");
					whereValues.addElement(vsm_idx);
					rows = db.dbQuery(tableName, getColumnKey, whereColumnKey, null, whereValues);

					tableName.removeAllElements();
					getColumnKey.removeAllElements();
					whereColumnKey.removeAllElements();
					whereValues.removeAllElements();
					values = null;
					String str = null;

					// The row was found by the first query, so index 0 is expected here; each null
					// column becomes an empty string before trimming.
					Vector row = (Vector) rows.elementAt(0);
					if ((str = (String) row.elementAt(0)) == null) {
						str = "";
					}
					sharableData.addElement(str.trim());
					if ((str = (String) row.elementAt(1)) == null) {
						str = "";
					}
					sharableData.addElement(str.trim());
					if ((str = (String) row.elementAt(2)) == null) {
						str = "";
					}
					sharableData.addElement(str.trim());
					if ((str = (String) row.elementAt(3)) == null) {
						str = "";
					}
					sharableData.addElement(str.trim());
					if ((str = (String) row.elementAt(4)) == null) {
						str = "";
					}
					sharableData.addElement(str.trim());
					// The WWNN and access mode returned are the ones just written, not values read
					// back from the table.
					sharableData.addElement(fcWwnn.trim());
					sharableData.addElement(fcAccessModeShort);

				// Only the first eight of the ten result elements are traced.
				info = new Object[] {
					sharableData.elementAt(0), sharableData.elementAt(1), sharableData.elementAt(2),
					sharableData.elementAt(3), sharableData.elementAt(4), sharableData.elementAt(5),
					sharableData.elementAt(6), sharableData.elementAt(7)
				};
				messageWriter.trace("VSXACCommon.info.results", info);

				messageWriter.traceExit(getClass().getName()+".getSharableData");

			} catch (DBException dbe) {
				messageWriter.writeException(dbe);
				errbuf.append(messageWriter.format("VSExpert.error.badDBAccess",
					new Object[] { tableName.elementAt(0) }));
				errbuf.append(messageWriter.format("VSXACCommon.error.collterm",
							null));
				errmsg = errbuf.toString();
				throw new DBException(errmsg);
			} catch (Exception e) {
				messageWriter.writeException(e);
				errmsg = messageWriter.format("VSExpert.error.badcode", null);
				throw new Exception (errmsg);
			}

			return sharableData;
	}
	

	// =====================================================================
	// checkLunSn
	//
	//

	public static String checkLunSn(int rankSeq, int streamNum, String lunsn) {

		// A null or empty lunsn is replaced by "???" plus the rank padded to at least two digits
		// and the stream number padded to at least three. For example, rankSeq 3 and streamNum 7
		// give "???03007", and rankSeq 12 and streamNum 1234 give "???121234". Any other lunsn,
		// even one of only blanks, is returned unchanged.
		String str = " ";
		DecimalFormat df = null;
		df = new DecimalFormat("#00");
		String rank = df.format(rankSeq);
		df = new DecimalFormat("#000");
		String seq = df.format(streamNum);
		if (lunsn == null || lunsn.length() == 0) {
			str = new StringBuffer("???").append(rank).append(seq).toString();
		} else {
			str = lunsn;
		}
		return str;
	}
			


}
