/*
 * Exercises the forms of the Database API: queries, inserts, updates, deletes, prepared
 * statements, commit and rollback, error wrapping and script execution. All of them run against a
 * DBTEST table that is created once. Before each test, fill opens an auto-commit handle and resets
 * DBTEST to the rows a/1, b/2 and c/3, and drop releases the handle afterwards. The helper v
 * builds the Vector arguments and expected values, and the other test classes use it too.
 */
package COM.ibm.storage.storwatch.coreimpl;

import static org.junit.Assert.*;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseImplTest {

   /**
    * Database methods take their column, operator and value lists as Vectors, so v wraps varargs
    * into one.
    */
   static Vector v(Object... items) {
      return new Vector(Arrays.asList(items));
   }

   Database db;

   @BeforeClass
   public static void schema() throws Exception {
      StorWatchServlet.createSchema();
      Database db = APIFactory.getDatabase(true);
      try {
         // The table survives earlier runs, so the DBException from a repeated CREATE is ignored.
         db.dbUpdate("CREATE TABLE DBTEST (I_KEY VARCHAR(64) NOT NULL PRIMARY KEY, I_LAST INTEGER)");
      } catch (DBException exists) {
      }
      db.dbDrop();
   }

   @Before
   public void fill() throws Exception {
      db = APIFactory.getDatabase(true);
      db.dbDelete("DBTEST");
      db.dbInsert("DBTEST", v("I_KEY", "I_LAST"), v("a", 1));
      // Values given as Integer, String and Short all land in the INTEGER column and come back as
      // 1, 2 and 3.
      db.dbInsert("DBTEST", v("I_KEY", "I_LAST"), v("b", "2"));
      db.dbInsert("DBTEST", v("I_KEY", "I_LAST"), v("c", (short) 3));
   }

   @After
   public void drop() {
      db.dbDrop();
   }

   @Test
   public void queryForms() throws Exception {
      assertEquals(3, db.dbQuery(v("DBTEST"), v("I_KEY")).size());
      Vector rows = db.dbQuery(v("DBTEST"), v("I_LAST", "I_KEY"), "where I_LAST > 1 ORDER BY I_LAST DESC");
      // Rows are Vectors in the order of the selected columns, and DESC puts c/3 first.
      assertEquals(v(3, "c"), rows.elementAt(0));
      // A null operator list means equality, so I_KEY = 'b' yields b's 2.
      assertEquals(v(v(2)), db.dbQuery(v("DBTEST"), v("I_LAST"), v("I_KEY"), null, v("b")));
      // Worked case: I_LAST >= 2 and I_LAST < 3 matches only b, so the count is 1. The operator "
      // < " works even with its surrounding spaces.
      assertEquals(v(v(1)), db.dbQuery(v("DBTEST"), v("count(*)"), v("I_LAST", "I_LAST"), v(">=", " < "), v("2", 3)));
      assertEquals(v(v(3)), db.dbDQuery(v("DBTEST"), v("count(*)")));
      assertEquals(0, db.dbDQuery(v("DBTEST"), v("I_KEY"), "WHERE I_LAST > 5").size());
      PreparedStatement ps = db.dbPrepStatement("select I_KEY from DBTEST where I_LAST = ?");
      assertEquals(v(v("a")), db.dbQuery(ps, v("1")));
      ps.close();
   }

   @Test
   public void insertUpdateDeleteForms() throws Exception {
      // dbPInsert prepares an insert and returns an id. dbInsert(id, …) runs it, and dbDropPstmt
      // frees it.
      int id = db.dbPInsert("DBTEST", v("I_KEY", "I_LAST"));
      db.dbInsert(id, v("d", 4));
      db.dbDropPstmt(id);
      PreparedStatement ps = db.dbPrepStatement("insert into DBTEST (I_KEY, I_LAST) values (?, ?)");
      assertEquals(1, db.dbInsert(ps, v("e", 5)));
      ps.close();
      // Worked case: the rows are now a1, b2, c3, d4 and e5. "> 3" hits d and e (2 rows set to 9).
      // Then a becomes 8, the rows with 9 are deleted (2), a is deleted (1), and b and c remain
      // (2).
      assertEquals(2, db.dbUpdate("DBTEST", v("I_LAST"), v(9), v("I_LAST"), v(">"), v(3)));
      assertEquals(1, db.dbUpdate("update DBTEST set I_LAST = 8 where I_KEY = 'a'"));
      assertEquals(2, db.dbDelete(v("DBTEST"), "WHERE I_LAST = 9"));
      assertEquals(1, db.dbDelete("DBTEST", v("I_KEY"), null, v("a")));
      assertEquals(2, db.dbDelete("DBTEST"));
   }

   @Test
   public void commitAndRollback() throws Exception {
      // This handle does not auto-commit. dbCommit(false) discards x, dbCommit(true) keeps y, and
      // z is discarded when the handle is dropped, so only y remains.
      Database tx = APIFactory.getDatabase(false);
      tx.dbInsert("DBTEST", v("I_KEY", "I_LAST"), v("x", 1));
      tx.dbCommit(false);
      tx.dbInsert("DBTEST", v("I_KEY", "I_LAST"), v("y", 1));
      tx.dbCommit(true);
      tx.dbInsert("DBTEST", v("I_KEY", "I_LAST"), v("z", 1));
      tx.dbDrop();   // open work is rolled back
      assertEquals(v(v("y")), db.dbQuery(v("DBTEST"), v("I_KEY"), "where I_KEY in ('x','y','z')"));
   }

   @Test
   public void sqlErrorsBecomeDBException() {
      try {
         // The SQL failure surfaces as a DBException with HSWC0102S.
         db.dbQuery(v("NOSUCHTABLE"), v("A"));
         fail();
      } catch (DBException e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("HSWC0102S"));
      }
   }

   @Test
   public void executeScriptGoesOnAfterAFailure() {
      // alias.db2 maps the alias "db2" to DB2, which selects the statements init.DB2.1 and
      // init.DB2.2. The first one hits a duplicate key, so the script reports false and writes
      // HSWC0102S.
      Properties p = new Properties();
      p.put("alias.db2", "DB2");
      p.put("init.DB2.1", "insert into DBTEST values ('a', 1)");   // duplicate key
      p.put("init.DB2.2", "insert into DBTEST values ('s', 1)");
      StringWriter out = new StringWriter();
      assertFalse(db.executeScript("init", p, new PrintWriter(out), "db2"));
      assertTrue(out.toString().contains("HSWC0102S"));
      // An alias with no alias.* entry writes HSWC0125S and returns false.
      assertFalse(db.executeScript("init", p, new PrintWriter(out), "other"));
      assertTrue(out.toString().contains("HSWC0125S"));
   }

   @Test
   public void indexCountersAdvance() throws Exception {
      // Removing the counter row makes the generator start again at 1, and then 2.
      db.dbDelete("CSIDX", v("I_KEY"), null, v("I_TEST_LAST"));
      IndexGenerationImpl gen = new IndexGenerationImpl();
      assertEquals(new Integer(1), gen.getNextIndex("I_TEST_LAST", db));
      assertEquals(new Integer(2), gen.getNextIndex("I_TEST_LAST", db));
   }
}
