/*
 * Stand-in for the storage server's request interface classes (seascape.server):
 * what travels between the program and the storage server (served here by the
 * stand-in device program seascape.device.StorageServer).
 */
package seascape.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/** Writes each byte as two hexadecimal digits to a character stream. */
public class rsOutputStreamPrintableHex extends OutputStream {

   private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

   private Writer out;

   public rsOutputStreamPrintableHex(Writer out) { this.out = out; }

   public void write(int b) throws IOException {
      out.write(DIGITS[(b >> 4) & 0xF]);
      out.write(DIGITS[b & 0xF]);
   }

   public void flush() throws IOException { out.flush(); }
}
