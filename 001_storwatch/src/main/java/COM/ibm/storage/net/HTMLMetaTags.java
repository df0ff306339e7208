package COM.ibm.storage.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The META NAME/CONTENT tags of an HTML page.
 */
public class HTMLMetaTags {

   private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
   /**
    * A value may be double-quoted, single-quoted or bare; a bare value ends at whitespace or '>'.
    */
   private static final Pattern NAME =
      Pattern.compile("name\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE);
   private static final Pattern CONTENT =
      Pattern.compile("content\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE);

   private Hashtable tags = new Hashtable();

   /** Reads the whole page and keeps its meta tags. */
   public HTMLMetaTags(BufferedReader page) throws IOException {
      StringBuffer text = new StringBuffer();
      // Lines are joined with '\n', so a tag spread over several lines still matches, since \s
      // covers the newline.
      for (String line; (line = page.readLine()) != null;)
         text.append(line).append('\n');
      Matcher m = META.matcher(text);
      while (m.find()) {
         String name = attribute(NAME, m.group());
         String content = attribute(CONTENT, m.group());
         // A tag missing either attribute is skipped, and a later tag with the same name replaces
         // an earlier one.
         if (name != null && content != null)
            tags.put(name.toLowerCase(), content);
      }
   }

   private static String attribute(Pattern p, String tag) {
      Matcher m = p.matcher(tag);
      if (!m.find())
         return null;
      String v = m.group(1);
      // The quotes are stripped, so "\"keywords\"" becomes keywords.
      return v.startsWith("\"") || v.startsWith("'") ? v.substring(1, v.length() - 1) : v;
   }

   /** The content of the meta tag of that name (in any case), or null. */
   public String getContent(String name) {
      return (String) tags.get(name.toLowerCase());
   }
}
