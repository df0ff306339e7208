package COM.ibm.storage.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a template and replaces each token %%name%% with the value of the
 * property name. A token without a property stays as it is.
 */
public class TextReplacementInputStream extends InputStream {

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
      String text = buf.toString(encoding);
      StringBuffer out = new StringBuffer(text.length());
      int pos = 0;
      for (int start; (start = text.indexOf("%%", pos)) >= 0;) {
         int end = text.indexOf("%%", start + 2);
         if (end < 0)
            break;
         String value = tokens.getProperty(text.substring(start + 2, end));
         if (value == null) {
            out.append(text, pos, start + 2);
            pos = start + 2;
         } else {
            out.append(text, pos, start).append(value);
            pos = end + 2;
         }
      }
      return out.append(text.substring(pos)).toString();
   }

   public int read() throws IOException {
      if (replaced == null)
         replaced = new ByteArrayInputStream(readAsString().getBytes(encoding));
      return replaced.read();
   }

   public void close() throws IOException {
      in.close();
   }
}
