package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import java.util.Vector;

/**
 * Reads and writes the user roles, kept in the table CROLE
 * (I_ROLE, X_ROLE_NAME, X_AUTHORITIES).
 */
public class RoleMgrImpl {

   static final String TABLE = "CROLE";
   /**
    * This order is the order of the values in write and of the row elements that role reads.
    */
   static final Vector COLS = UserMgrImpl.v("I_ROLE", "X_ROLE_NAME", "X_AUTHORITIES");

   /** The role of this id, or null when there is none. */
   public RoleImpl read(String id, Database db) throws DBException {
      Vector rows = db.dbQuery(UserMgrImpl.v(TABLE), COLS, UserMgrImpl.v("I_ROLE"), null,
                               UserMgrImpl.v(id));
      // When several rows match, the first is used.
      return rows.size() == 0 ? null : role((Vector) rows.elementAt(0));
   }

   /** All roles, in the order of their ids. */
   public Vector readAll(Database db) throws DBException {
      Vector rows = db.dbQuery(UserMgrImpl.v(TABLE), COLS, "ORDER BY I_ROLE");
      Vector roles = new Vector();
      for (int i = 0; i < rows.size(); i++)
         roles.addElement(role((Vector) rows.elementAt(i)));
      return roles;
   }

   /**
    * Adds the role, or replaces the role of the same id.
    *
    * @param ctx the session of the user who makes the change; null at startup
    */
   public void write(RoleImpl role, Database db, Context ctx) throws DBException {
      Vector vals = UserMgrImpl.v(role.getId(), role.getName(), role.getAuthorities());
      // Existence decides insert or update. The update also sets I_ROLE, to the same id.
      if (read(role.getId(), db) == null)
         db.dbInsert(TABLE, COLS, vals);
      else
         db.dbUpdate(TABLE, COLS, vals, UserMgrImpl.v("I_ROLE"), null, UserMgrImpl.v(role.getId()));
   }

   public void delete(String id, Database db) throws DBException {
      db.dbDelete(TABLE, UserMgrImpl.v("I_ROLE"), null, UserMgrImpl.v(id));
   }

   private static RoleImpl role(Vector row) {
      // The elements follow the order of COLS: id, name, authorities.
      return new RoleImpl((String) row.elementAt(0), (String) row.elementAt(1),
                          (String) row.elementAt(2));
   }
}
