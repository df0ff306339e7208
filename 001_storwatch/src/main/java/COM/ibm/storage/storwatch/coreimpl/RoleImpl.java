package COM.ibm.storage.storwatch.coreimpl;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A user role: its id, its name and the comma list of the authorities it
 * grants.
 */
public class RoleImpl {

   private String id;
   private String name;
   private String authorities;

   public RoleImpl(String id, String name, String authoritiesCsv) {
      this.id = id;
      this.name = name;
      // A null list is kept as "", so getAuthorities never returns null.
      this.authorities = authoritiesCsv == null ? "" : authoritiesCsv;
   }

   public String getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   /** The authorities as a comma list. */
   public String getAuthorities() {
      return authorities;
   }

   /** The authorities, one element each. */
   public Vector getAuthorityVector() {
      return split(authorities);
   }

   /** The elements of a comma list, without empty ones. */
   static Vector split(String csv) {
      Vector v = new Vector();
      // StringTokenizer skips the empty token between adjacent commas, and trim drops blank ones:
      // "a, b,, ,c" gives a, b, c.
      StringTokenizer st = new StringTokenizer(csv == null ? "" : csv, ",");
      while (st.hasMoreTokens()) {
         String s = st.nextToken().trim();
         if (s.length() > 0)
            v.addElement(s);
      }
      return v;
   }
}
