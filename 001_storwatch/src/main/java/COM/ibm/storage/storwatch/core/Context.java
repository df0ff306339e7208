package COM.ibm.storage.storwatch.core;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The state of one browser session: the signed-on user, the browser's
 * locale, the user's authorities, values kept for the session and the
 * attributes handed to the page of the current request.
 */
public class Context {

   private String userid;
   /**
    * This is the server's default locale until setBUILocale is called.
    */
   private Locale buiLocale = Locale.getDefault();
   private Vector authorities = new Vector();
   private Hashtable sessionValues = new Hashtable();
   private Hashtable attrs = new Hashtable();

   public String getUserid() {
      return userid;
   }

   public void setUserid(String userid) {
      this.userid = userid;
   }

   public Locale getBUILocale() {
      return buiLocale;
   }

   public void setBUILocale(Locale locale) {
      buiLocale = locale;
   }

   public boolean hasAuth(String authority) {
      // An authority must equal an element of the Vector exactly; case matters.
      return authorities.contains(authority);
   }

   public void setAuthorities(Vector authorities) {
      // The Vector is kept as given, so later changes to it by the caller show through.
      this.authorities = authorities;
   }

   public Object getSessionValue(String key) {
      return sessionValues.get(key);
   }

   public void setSessionValue(String key, Object value) {
      // A null value removes the key, since Hashtable refuses null values.
      if (value == null)
         sessionValues.remove(key);
      else
         sessionValues.put(key, value);
   }

   public void setAttr(String key, String value) {
      // A null value is ignored, so any earlier value for the key stays.
      if (value != null)
         attrs.put(key, value);
   }

   /** The attributes set for the current request; the servlet clears them after each reply. */
   public Hashtable getAttrs() {
      // This is the live table, not a copy.
      return attrs;
   }
}
