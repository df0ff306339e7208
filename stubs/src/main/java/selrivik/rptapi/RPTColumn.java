package selrivik.rptapi;

import java.util.Hashtable;

/**
 * Stands in for a column of the report engine's report (selrivik.rptapi): the result column of
 * the report's query that it shows, and its heading (property HEADING).
 */
public class RPTColumn {

   public static final int HEADING = 4;

   String name;
   Hashtable props = new Hashtable();

   RPTColumn(String name, String heading) {
      this.name = name;
      props.put(new Integer(HEADING), heading);
   }

   public void setProp(int prop, String value) {
      props.put(new Integer(prop), value);
   }

   String getHeading() {
      return (String) props.get(new Integer(HEADING));
   }
}
