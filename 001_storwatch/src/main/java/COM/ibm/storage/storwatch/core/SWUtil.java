package COM.ibm.storage.storwatch.core;

import java.util.StringTokenizer;

/**
 * Utilities of the core.
 */
public class SWUtil {

   /**
    * Compares two dotted version strings.
    * @return 0 when equal, 1 when cur is later, 2 when other is later
    */
   public static int compareVersion(String cur, String other) {
      StringTokenizer c = new StringTokenizer(cur == null ? "" : cur, ".");
      StringTokenizer o = new StringTokenizer(other == null ? "" : other, ".");
      while (c.hasMoreTokens() || o.hasMoreTokens()) {
         // A missing part counts as 0, so 1.2 equals 1.2.0 and 1.10 is later than 1.9.
         int cv = c.hasMoreTokens() ? versionPart(c.nextToken()) : 0;
         int ov = o.hasMoreTokens() ? versionPart(o.nextToken()) : 0;
         if (cv != ov)
            return cv > ov ? 1 : 2;
      }
      return 0;
   }

   private static int versionPart(String part) {
      try {
         return Integer.parseInt(part.trim());
      } catch (NumberFormatException e) {
         // A part that is not a number counts as 0, so 1.a equals 1.0 and null equals "".
         return 0;
      }
   }
}
