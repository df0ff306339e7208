package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.EncryptionAPI;
import COM.ibm.storage.storwatch.core.EncryptionException;
import java.util.Vector;

/**
 * Reads and writes the users, kept in the table CUSER (I_USER, X_PASSWORD,
 * X_ROLES): the password is stored through EncryptionAPI (base64 of the
 * encrypted text), the roles as a comma list of role ids.
 */
public class UserMgrImpl {

   static final String TABLE = "CUSER";

   /** The row {user id, stored password, roles} of this user, or null when there is none. */
   public Vector read(String userid, Database db) throws DBException {
      // The row's elements are 0 user id, 1 stored password, 2 roles. checkPassword reads index 1
      // and ViewUserRequestProc reads index 2.
      Vector rows = db.dbQuery(v(TABLE), v("I_USER", "X_PASSWORD", "X_ROLES"), v("I_USER"), null,
                               v(userid));
      return rows.size() == 0 ? null : (Vector) rows.elementAt(0);
   }

   /** The rows {user id, roles} of all users, in the order of their ids. */
   public Vector readAll(Database db) throws DBException {
      return db.dbQuery(v(TABLE), v("I_USER", "X_ROLES"), "ORDER BY I_USER");
   }

   /**
    * Adds the user, or changes the user of the same id.
    *
    * @param password the clear password; null keeps the stored one
    */
   public void write(String userid, String password, String roles, Database db)
      throws DBException, EncryptionException {
      Vector cols = v("X_ROLES");
      Vector vals = v(roles);
      // The password is encrypted and then base64-encoded so the column holds text. Without a
      // password only X_ROLES is written.
      if (password != null) {
         EncryptionAPI ec = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
         cols.addElement("X_PASSWORD");
         vals.addElement(ec.base64Encode(ec.encrypt(password)));
      }
      // The existing row decides between insert and update. I_USER is added to the columns only on
      // insert, because an update matches rows on it.
      if (read(userid, db) == null) {
         cols.addElement("I_USER");
         vals.addElement(userid);
         db.dbInsert(TABLE, cols, vals);
      } else {
         db.dbUpdate(TABLE, cols, vals, v("I_USER"), null, v(userid));
      }
   }

   public void delete(String userid, Database db) throws DBException {
      db.dbDelete(TABLE, v("I_USER"), null, v(userid));
   }

   /** Whether the clear password is the one stored in the user's row. */
   public boolean checkPassword(Vector user, String password) throws EncryptionException {
      EncryptionAPI ec = (EncryptionAPI) APIFactory.getAPI("EncryptionAPI");
      String stored = (String) user.elementAt(1);
      // A null stored password never matches. A null clear password gives false through equals.
      return stored != null && ec.decrypt(ec.base64Decode(stored)).equals(password);
   }

   /**
    * These build the column, value and where vectors passed to Database, in argument order.
    */
   static Vector v(Object a) {
      Vector v = new Vector();
      v.addElement(a);
      return v;
   }

   static Vector v(Object a, Object b) {
      Vector v = v(a);
      v.addElement(b);
      return v;
   }

   static Vector v(Object a, Object b, Object c) {
      Vector v = v(a, b);
      v.addElement(c);
      return v;
   }
}
