/*
 * Wraps the JDK's UTF-8 URL form encoding and decoding so callers handle no checked exceptions,
 * and builds a query string by passing each property name and value through encode.
 */
package COM.ibm.storage.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Encodes and decodes the values of a URL's query string.
 */
public class URLCode {

   public static String encode(String value) {
      try {
         return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         // Only reached if the JVM has no UTF-8 charset; the value then goes out unencoded.
         return value;
      }
   }

   public static String decode(String value) {
      try {
         return URLDecoder.decode(value, "UTF-8");
      } catch (Exception e) {
         // Catches any Exception, so a malformed escape such as "%zz" returns the input unchanged.
         return value;
      }
   }

   /** name=value pairs of the properties, encoded and joined with &amp;. */
   public static String genQueryString(Properties props) {
      StringBuffer buf = new StringBuffer();
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
         String name = (String) e.nextElement();
         // The ampersand precedes every pair but the first: {a=1, b=x y} gives "a=1&b=x+y", in the
         // enumeration's unspecified order.
         if (buf.length() > 0)
            buf.append('&');
         buf.append(encode(name)).append('=').append(encode(props.getProperty(name)));
      }
      return buf.toString();
   }
}
