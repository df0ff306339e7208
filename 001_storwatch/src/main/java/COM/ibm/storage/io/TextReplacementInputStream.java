package COM.ibm.storage.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a template and replaces each token %%name%% (a name of letters,
 * digits, '_' and '.') with the value of the property name, or with nothing
 * when there is no such property.
 */
public class TextReplacementInputStream extends InputStream {

   /**
    * Only letters, digits, '_' and '.' may form a name, so text such as "%%a b%%" or "%%%%" is
    * left in the output unchanged.
    */
   private static final Pattern TOKEN = Pattern.compile("%%([A-Za-z0-9_.]+)%%");

   private InputStream in;
   private Properties tokens;
   private String encoding;
   private ByteArrayInputStream replaced;

   public TextReplacementInputStream(InputStream in, Properties tokens, String encoding) {
      this.in = in;
      this.tokens = tokens;
      this.encoding = encoding;
   }

   /** The whole template with its tokens replaced. */
   public String readAsString() throws IOException {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0;)
         buf.write(b, 0, n);
      // The whole template is decoded at once, so a multi-byte character or a token is never split
      // between two reads.
      String text = buf.toString(encoding);
      StringBuffer out = new StringBuffer(text.length());
      int pos = 0;
      for (Matcher m = TOKEN.matcher(text); m.find();) {
         // Values are inserted as they are; a %%name%% inside a value is not replaced again,
         // because the search runs on the original text.
         out.append(text, pos, m.start()).append(tokens.getProperty(m.group(1), ""));
         pos = m.end();
      }
      return out.append(text.substring(pos)).toString();
   }

   public int read() throws IOException {
      // The first read consumes and replaces the whole template, and later reads return those
      // bytes in the same encoding.
      if (replaced == null)
         replaced = new ByteArrayInputStream(readAsString().getBytes(encoding));
      return replaced.read();
   }

   public void close() throws IOException {
      in.close();
   }
}
