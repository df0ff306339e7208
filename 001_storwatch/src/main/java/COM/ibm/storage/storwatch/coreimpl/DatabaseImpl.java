/*
 * Implements the Database calls over one JDBC connection to Derby, building SQL text from table
 * and column Vectors and binding values with setObject or setNull. Reads load all rows into
 * Vectors of row Vectors, with SMALLINT values widened to Integer. Insert statements prepared by
 * dbPInsert are kept under int ids until dbDropPstmt or dbDrop closes them. dbCommit ends a
 * transaction only for a handle that is not in auto-commit, and dbDrop rolls back open work and
 * closes everything. executeScript runs numbered SQL statements taken from a Properties script.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The Database over the embedded Derby database in the home directory,
 * named by core.dbAlias. A handle is one connection: in auto-commit, or a
 * transaction that dbCommit ends. Values are always bound as parameters.
 */
public class DatabaseImpl implements Database {

   static final String MESSAGESBUNDLENAME = "COM.ibm.storage.storwatch.core.resources.DatabaseImpl";

   /**
    * Set to null by dbDrop, which makes later dbDrop calls do nothing.
    */
   private Connection conn;
   private MessageWriter mw;
   /**
    * Maps Integer ids from dbPInsert to their open statements; ids start at 1, increase per handle
    * and are never reused.
    */
   private Hashtable pstmts = new Hashtable();
   private int nextPstmtId = 1;

   public DatabaseImpl(boolean autoCommit) throws DBException {
      mw = ((MessagesAPI) APIFactory.getAPI("MessagesAPI")).createMessageWriter(
         APIFactory.getInstalledLocale(), "CORE", MESSAGESBUNDLENAME);
      String url = getURL();
      String user = StorWatchServlet.getProperty("core.dbUser");
      mw.trace("DatabaseImpl.connectTo", new Object[] {url, user, "derby"});
      try {
         // The Derby attribute create=true makes the database on first connect when it does not
         // exist yet.
         conn = DriverManager.getConnection(url + ";create=true", user,
            StorWatchServlet.getProperty("core.dbUserPW._clr"));
         conn.setAutoCommit(autoCommit);
      } catch (SQLException e) {
         throw dbException(e);
      }
   }

   /** The JDBC URL of the database (without attributes). */
   public static String getURL() {
      PathNameImpl pn = new PathNameImpl();
      // For example, home path /opt/sw with "/" as separator and no core.dbAlias gives
      // jdbc:derby:/opt/sw/STORWATCH.
      return "jdbc:derby:" + pn.getHomePath() + pn.fileSeparator()
         + StorWatchServlet.getProperty("core.dbAlias", "STORWATCH");
   }

   /** The directory that holds the database. */
   public static String getDatabasePath() {
      // Strips the "jdbc:derby:" prefix and resolves the remainder against the working directory
      // when it is relative.
      return new File(getURL().substring("jdbc:derby:".length())).getAbsolutePath();
   }

   public void setMessageWriter(MessageWriter mw) {
      // A null writer is ignored, so the handle keeps its current one.
      if (mw != null)
         this.mw = mw;
   }

   /**
    * Returns the wrapped exception instead of throwing it; callers write "throw dbException(e)".
    */
   private DBException dbException(SQLException e) {
      mw.traceException(e);
      return new DBException(mw.format("DatabaseImpl.SQLException", new Object[] {e.getMessage()}));
   }

   /**
    * For example, [A,B,C] with "," gives "A,B,C"; an empty Vector gives "".
    */
   private static String join(Vector items, String sep) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < items.size(); i++) {
         if (i > 0)
            buf.append(sep);
         buf.append(items.elementAt(i));
      }
      return buf.toString();
   }

   /**
    * Conditions are ANDed with one ? each; a null ops Vector or null entry means "=". For example,
    * cols [A,B] with ops [null,">="] give " WHERE A = ? AND B >= ?".
    */
   private static String where(Vector whereCols, Vector ops) {
      StringBuffer buf = new StringBuffer(" WHERE ");
      for (int i = 0; i < whereCols.size(); i++) {
         if (i > 0)
            buf.append(" AND ");
         String op = (ops == null || ops.elementAt(i) == null) ? "=" : ops.elementAt(i).toString().trim();
         buf.append(whereCols.elementAt(i)).append(' ').append(op).append(" ?");
      }
      return buf.toString();
   }

   /**
    * For example, marks(3) gives "(?,?,?)".
    */
   private static String marks(int n) {
      StringBuffer buf = new StringBuffer("(");
      for (int i = 0; i < n; i++)
         buf.append(i == 0 ? "?" : ",?");
      return buf.append(')').toString();
   }

   /** Binds the values in order, starting at parameter index first. */
   private void setPstmt(PreparedStatement ps, Vector vals, int first) throws SQLException {
      ParameterMetaData pmd = null;
      for (int i = 0; vals != null && i < vals.size(); i++) {
         Object v = vals.elementAt(i);
         // A Character is bound as a one-character String.
         if (v instanceof Character)
            v = v.toString();
         // setNull needs a SQL type, so the parameter metadata is fetched once, on the first null,
         // and reused for later nulls.
         if (v == null) {
            if (pmd == null)
               pmd = ps.getParameterMetaData();
            ps.setNull(first + i, pmd.getParameterType(first + i));
         } else {
            ps.setObject(first + i, v);
         }
      }
   }

   private static Vector processResultSet(ResultSet rs) throws SQLException {
      Vector rows = new Vector();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next()) {
         Vector row = new Vector(n);
         for (int i = 1; i <= n; i++) {
            Object v = rs.getObject(i);
            // SMALLINT values come back as Short and are widened so callers always see Integer.
            if (v instanceof Short)
               v = new Integer(((Short) v).intValue());
            row.addElement(v);
         }
         rows.addElement(row);
      }
      // Every row is read into memory before the result set is closed.
      rs.close();
      return rows;
   }

   /** DB2's CONCAT operator is written || in Derby. */
   private static final java.util.regex.Pattern CONCAT = java.util.regex.Pattern.compile("(?i)\\bCONCAT\\b");

   private Vector query(String sql, Vector vals) throws DBException {
      PreparedStatement ps = null;
      try {
         // Only queries get this rewrite, and \b keeps words such as CONCATENATE intact. For
         // example, "A CONCAT B" becomes "A || B".
         ps = conn.prepareStatement(CONCAT.matcher(sql).replaceAll("||"));
         setPstmt(ps, vals, 1);
         return processResultSet(ps.executeQuery());
      } catch (SQLException e) {
         throw dbException(e);
      } finally {
         // The statement is closed after each call; nothing is cached.
         close(ps);
      }
   }

   private int update(String sql, Vector vals) throws DBException {
      PreparedStatement ps = null;
      try {
         ps = conn.prepareStatement(sql);
         setPstmt(ps, vals, 1);
         return ps.executeUpdate();
      } catch (SQLException e) {
         throw dbException(e);
      } finally {
         close(ps);
      }
   }

   private static void close(Statement s) {
      try {
         if (s != null)
            s.close();
      } catch (SQLException e) {
      }
   }

   public Vector dbQuery(Vector tables, Vector cols) throws DBException {
      mw.trace("DatabaseImpl.queryAllRows", new Object[] {join(cols, ","), join(tables, ",")});
      return query("SELECT " + join(cols, ",") + " FROM " + join(tables, ","), null);
   }

   /**
    * tail is appended as raw SQL text, for example "ORDER BY C_SERVICE_TYPE", and no values are
    * bound.
    */
   public Vector dbQuery(Vector tables, Vector cols, String tail) throws DBException {
      mw.trace("DatabaseImpl.queryRows", new Object[] {join(cols, ","), join(tables, ","), tail});
      return query("SELECT " + join(cols, ",") + " FROM " + join(tables, ",") + " " + tail, null);
   }

   public Vector dbQuery(Vector tables, Vector cols, Vector whereCols, Vector ops, Vector whereVals)
      throws DBException {
      String w = where(whereCols, ops);
      mw.trace("DatabaseImpl.queryRows", new Object[] {join(cols, ","), join(tables, ","), w});
      return query("SELECT " + join(cols, ",") + " FROM " + join(tables, ",") + w, whereVals);
   }

   /**
    * Reuses the caller's statement and leaves it open; old bindings are cleared first.
    */
   public Vector dbQuery(PreparedStatement ps, Vector vals) throws DBException {
      if (ps == null)
         throw new DBException(mw.format("DatabaseImpl.SQLException", new Object[] {"null statement"}));
      try {
         ps.clearParameters();
         setPstmt(ps, vals, 1);
         return processResultSet(ps.executeQuery());
      } catch (SQLException e) {
         throw dbException(e);
      }
   }

   public Vector dbDQuery(Vector tables, Vector cols) throws DBException {
      mw.trace("DatabaseImpl.queryAllDRows", new Object[] {join(cols, ","), join(tables, ",")});
      return query("SELECT DISTINCT " + join(cols, ",") + " FROM " + join(tables, ","), null);
   }

   public Vector dbDQuery(Vector tables, Vector cols, String tail) throws DBException {
      mw.trace("DatabaseImpl.queryDRows", new Object[] {join(cols, ","), join(tables, ","), tail});
      return query("SELECT DISTINCT " + join(cols, ",") + " FROM " + join(tables, ",") + " " + tail,
                   null);
   }

   public int dbInsert(String table, Vector cols, Vector vals) throws DBException {
      // An empty column list is refused before any SQL is built.
      if (cols == null || cols.size() == 0)
         throw new DBException(mw.format("DatabaseImpl.noInsertColumns"));
      int n = update("INSERT INTO " + table + " (" + join(cols, ",") + ") VALUES "
                     + marks(cols.size()), vals);
      mw.trace("DatabaseImpl.numInserted", new Object[] {new Integer(n)});
      return n;
   }

   public int dbPInsert(String table, Vector cols) throws DBException {
      if (cols == null || cols.size() == 0)
         throw new DBException(mw.format("DatabaseImpl.noInsertColumns"));
      String c = "(" + join(cols, ",") + ")";
      mw.trace("DatabaseImpl.prepareInsert", new Object[] {table, c, marks(cols.size())});
      try {
         PreparedStatement ps = conn.prepareStatement(
            "INSERT INTO " + table + " " + c + " VALUES " + marks(cols.size()));
         // The statement stays open under this id until dbDropPstmt or dbDrop closes it.
         int id = nextPstmtId++;
         pstmts.put(new Integer(id), ps);
         return id;
      } catch (SQLException e) {
         throw dbException(e);
      }
   }

   public int dbInsert(int pstmtId, Vector vals) throws DBException {
      // An unknown id looks up null, which the overload below turns into a DBException.
      return dbInsert((PreparedStatement) pstmts.get(new Integer(pstmtId)), vals);
   }

   public int dbInsert(PreparedStatement ps, Vector vals) throws DBException {
      if (ps == null)
         throw new DBException(mw.format("DatabaseImpl.SQLException", new Object[] {"null statement"}));
      try {
         ps.clearParameters();
         setPstmt(ps, vals, 1);
         return ps.executeUpdate();
      } catch (SQLException e) {
         throw dbException(e);
      }
   }

   public void dbDropPstmt(int pstmtId) throws DBException {
      // Removing an unknown id gives null, and closing null does nothing.
      close((PreparedStatement) pstmts.remove(new Integer(pstmtId)));
   }

   /**
    * The caller owns the returned statement; it is not tracked in pstmts, so dbDrop does not close
    * it.
    */
   public PreparedStatement dbPrepStatement(String sql) throws DBException {
      try {
         return conn.prepareStatement(sql);
      } catch (SQLException e) {
         throw dbException(e);
      }
   }

   public int dbUpdate(String sql) throws DBException {
      int n = update(sql, null);
      mw.trace("DatabaseImpl.numUpdated", new Object[] {new Integer(n)});
      return n;
   }

   public int dbUpdate(String table, Vector setCols, Vector setVals, Vector whereCols, Vector ops,
                       Vector whereVals) throws DBException {
      // SET values are bound before WHERE values, in the order their placeholders appear in the
      // SQL.
      Vector vals = new Vector(setVals);
      if (whereVals != null)
         vals.addAll(whereVals);
      // For example, set [X,Y] with where [K] gives "UPDATE T SET X=?,Y=? WHERE K = ?"; with no
      // where columns, every row is updated.
      String sql = "UPDATE " + table + " SET " + join(setCols, "=?,") + "=?"
         + (whereCols == null || whereCols.size() == 0 ? "" : where(whereCols, ops));
      int n = update(sql, vals);
      mw.trace("DatabaseImpl.numUpdated", new Object[] {new Integer(n)});
      return n;
   }

   public int dbDelete(String table) throws DBException {
      mw.trace("DatabaseImpl.deleteAll", new Object[] {table});
      // Deletes every row of the table; no count is traced.
      return update("DELETE FROM " + table, null);
   }

   public int dbDelete(Vector tables, String tail) throws DBException {
      mw.trace("DatabaseImpl.deleteEntry", new Object[] {join(tables, ","), tail});
      int n = update("DELETE FROM " + join(tables, ",") + " " + tail, null);
      mw.trace("DatabaseImpl.numDeleted", new Object[] {new Integer(n)});
      return n;
   }

   public int dbDelete(String table, Vector whereCols, Vector ops, Vector whereVals)
      throws DBException {
      String w = where(whereCols, ops);
      mw.trace("DatabaseImpl.deleteEntry", new Object[] {table, w});
      int n = update("DELETE FROM " + table + w, whereVals);
      mw.trace("DatabaseImpl.numDeleted", new Object[] {new Integer(n)});
      return n;
   }

   public void dbCommit(boolean commit) throws DBException {
      try {
         // Does nothing in auto-commit, where each statement has already been committed.
         if (conn.getAutoCommit())
            return;
         if (commit)
            conn.commit();
         else
            conn.rollback();
      } catch (SQLException e) {
         throw dbException(e);
      }
   }

   /** Closes the prepared inserts and the connection; open work is rolled back. */
   public void dbDrop() {
      // Returns at once on an already-dropped handle, so dbDrop can be called more than once.
      if (conn == null)
         return;
      for (java.util.Enumeration e = pstmts.elements(); e.hasMoreElements();)
         close((PreparedStatement) e.nextElement());
      pstmts.clear();
      try {
         // Uncommitted work is rolled back before close, so work without dbCommit(true) is lost.
         if (!conn.getAutoCommit())
            conn.rollback();
         conn.close();
      } catch (SQLException e) {
         mw.traceException(e);
      }
      conn = null;
   }

   /**
    * Runs the statements scriptName.alias.1, .2, ... of the script, where alias is
    * the script's value of alias.dbType. A failing statement is reported to out and
    * the script goes on.
    * @return false when the alias or the statements are missing, or a statement failed
    */
   public boolean executeScript(String scriptName, Properties script, PrintWriter out,
                                String dbType) {
      String alias = script.getProperty("alias." + dbType);
      if (alias == null) {
         out.println(mw.format("DatabaseImpl.noAlias", new Object[] {dbType}));
         return false;
      }
      boolean ok = true;
      int n = 1;
      // Reads scriptName.alias.1, .2 and so on until the first missing number, so a gap ends the
      // script. Each statement gets its own Statement, and a failure is printed while the loop
      // goes on.
      for (String sql; (sql = script.getProperty(scriptName + "." + alias + "." + n)) != null; n++) {
         Statement s = null;
         try {
            s = conn.createStatement();
            s.execute(sql);
            out.println(sql);
         } catch (SQLException e) {
            out.println(mw.format("DatabaseImpl.SQLException", new Object[] {e.getMessage()}));
            ok = false;
         } finally {
            close(s);
         }
      }
      // n is still 1 when statement 1 is missing, meaning nothing ran.
      if (n == 1) {
         out.println(mw.format("DatabaseImpl.noStmts", new Object[] {scriptName, dbType}));
         return false;
      }
      out.flush();
      return ok;
   }
}
