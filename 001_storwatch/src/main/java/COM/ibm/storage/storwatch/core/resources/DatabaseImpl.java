/*
 * Supplies the log and error texts used around a database access layer. These cover connection
 * set-up, SQL statements about to run or just prepared, the strings that SQL-building helpers
 * return, row counts for deletes, inserts and updates, and failure reports. Texts with {n}
 * placeholders take their values from MessageFormat at run time.
 */
package COM.ibm.storage.storwatch.core.resources;

import java.util.ListResourceBundle;

/**
*
* RTCLASS: DatabaseImpl is the messages resource bundle for the Storwatch
* DatabaseImpl class.
*
* @see  ListResourceBundle
*/

public class DatabaseImpl extends ListResourceBundle {

   static final String copyright = "(c) Copyright IBM Corporation 1999";

/**
* ListResourceBundle array of message keys and messages with embedded IDs   
* and severity levels.
* Use {0}, {1}, etc for positional parameter substitution at runtime.
*
*/
   static final Object[][] contents = {
        {
            "DatabaseImpl.disconnectNotAllowed", 	      /* 101 */
            "HSWC0101S Disconnection of shared connection not allowed."
	}
	,
        {
            "DatabaseImpl.SQLException", 		                  /* 102 */
            "HSWC0102S Unexpected error thrown by database engine. {0}"
	}
	,
        {
            "DatabaseImpl.connectTo", 			    /* 103 */
            "HSWC0103I dbInit connecting to: {0} user:{1} driver:{2}."
	}
	,
        {
            "DatabaseImpl.deleteAll", 				          /* 104 */
            "HSWC0104I dbDelete will execute: DELETE FROM {0}."
	}
	,
        {
            "DatabaseImpl.deleteEntry", 			    /* 105 */
            "HSWC0105I dbDelete will execute: DELETE FROM {0} {1}."
	}
	,
        {
            "DatabaseImpl.queryAllDRows", 		       /* 106 */
            "HSWC0106I dbDQuery will execute: SELECT DISTINCT {0} FROM {1}."
	}
	,
        {
            "DatabaseImpl.queryDRows", 				       /* 107 */
            "HSWC0107I dbDQuery will execute: SELECT DISTINCT {0} FROM {1} {2}."
	}
	,
        {
            "DatabaseImpl.prepareDelete", 			            /* 108 */
            "HSWC0108I dbPDelete prepared: DELETE FROM {0} WHERE {1}."
	}
	,
        {
            "DatabaseImpl.prepareInsert", 			      /* 109 */
            "HSWC0109I dbPInsert prepared: INSERT INTO {0} {1} VALUES {2}."
	}
	,
        {
            "DatabaseImpl.prepareQuery", 				       /* 110 */
            "HSWC0110I dbPQuery prepared: SELECT {0} FROM {1} WHERE {2}. "
	}
	,
        {
            "DatabaseImpl.prepareUpdate", 				        /* 112 */
            "HSWC0112I dbPUpdate prepared: UPDATE {0} SET {1} WHERE {2}. "
	}
	,
        {
            "DatabaseImpl.queryAllRows", 		     /* 113 */
            "HSWC0113I dbQuery will execute: SELECT {0} FROM {1}."
	}
	,
        {
            "DatabaseImpl.queryRows", 					                /* 114 */
            "HSWC0114I dbQuery will execute: SELECT {0} FROM {1} {2}. "
	}
	,
        {
            "DatabaseImpl.queryString", 			                   /* 115 */
            "HSWC0115I processResultSet returns: {0}. "
	}
	,
        {
            "DatabaseImpl.setString", 					            /* 116 */
            "HSWC0116I setPstmt to set: {0}."
	}
	,
        {
            "DatabaseImpl.columnString", 				                /* 117 */
            "HSWC0117I sqlColumnString returns: {0}."
	}
	,
        {
            "DatabaseImpl.valueString", 			                   /* 118 */
            "HSWC0118I sqlReplaceString returns: {0}. "
	}
	,
        {
            "DatabaseImpl.whereString", 			      /* 119 */
            "HSWC0119I sqlReplaceWhere returns: {0}."
	}
	,
        {
            "DatabaseImpl.tableString", 			      /* 120 */
            "HSWC0120I sqlTableString returns: {0}. "
	}
	,
        {
            "DatabaseImpl.numDeleted", 			   /* 121 */
            "HSWC0121I deleted {0} rows. "
	}
	,
        {
            "DatabaseImpl.numInserted", 			      /* 122 */
            "HSWC0122I inserted {0} rows. "
	}
	,
        {
            "DatabaseImpl.noInsertColumns", 			/* 123 */
            "HSWC0123E No insert columns specified. "
	}
	,
        {
            "DatabaseImpl.numUpdated", 				/* 124 */
            "HSWC0124I updated {0} rows. "
	}
	,
        {
            "DatabaseImpl.noAlias", 				/* 125 */
            "HSWC0125S No alias was found for dbtype {0}."
	}
	,
        {
            "DatabaseImpl.noStmts", 				/* 126 */
            "HSWC0126S No statements were found for script name {0} and dbtype {1}."
	}
	,
        {
            "DatabaseImpl.fsFull", 				/* 127 */
            "HSWC0127S The database engine operation requires new or temporary space which exceeds the available free space on the database disk (path). "
	}
   };

  /**
   * Returns names and values for this resource bundle.
   */
   public Object[][] getContents() {
	// Returns the shared static array from which ListResourceBundle builds its key lookup.
	return contents;}

}
