/*
 * Runs one applet in an AWT frame: main loads the parameters file, the constructor stores
 * parameter names in lower case and becomes the applet's stub and context, and show calls init,
 * shows the frame, then start. Document and status requests are kept in public fields and printed.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Stand-in for the web browser that hosts the applets: a Frame with the
 * applet, its parameters (names looked up in any case, as browsers do)
 * and a context whose showDocument prints the URL and the target frame.
 *
 * Usage: AppletHost appletClass codeBaseURL parameterFile
 */
public class AppletHost implements AppletStub, AppletContext {

   private Properties params = new Properties();
   private URL codeBase;
   private Applet applet;
   /** The last document asked for, and the last status shown. */
   public String lastDocument, lastStatus;

   public AppletHost(Applet applet, URL codeBase, Properties parameters) {
      this.applet = applet;
      this.codeBase = codeBase;
      for (Enumeration e = parameters.propertyNames(); e.hasMoreElements();) {
         String name = (String) e.nextElement();
         params.put(name.toLowerCase(), parameters.getProperty(name));
      }
      applet.setStub(this);
   }

   /** Initializes the applet in a frame, shows it and starts it. */
   public Frame show(int width, int height) {
      Frame frame = new Frame(applet.getClass().getName());
      frame.add("Center", applet);
      frame.setSize(width, height);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            System.exit(0);
         }
      });
      applet.init();
      frame.setVisible(true);
      applet.start();
      return frame;
   }

   public static void main(String[] args) throws Exception {
      Properties p = new Properties();
      FileInputStream in = new FileInputStream(args[2]);
      p.load(in);
      in.close();
      Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
      new AppletHost(applet, new URL(args[1]), p).show(640, 480);
   }

   public String getParameter(String name) {
      return params.getProperty(name.toLowerCase());
   }

   public URL getCodeBase() { return codeBase; }
   public URL getDocumentBase() { return codeBase; }
   public AppletContext getAppletContext() { return this; }
   public boolean isActive() { return true; }
   public void appletResize(int width, int height) { }

   public void showDocument(URL url, String target) {
      lastDocument = url + " " + target;
      System.out.println("showDocument " + lastDocument);
   }

   public void showDocument(URL url) { showDocument(url, "_self"); }
   public void showStatus(String status) {
      lastStatus = status;
      System.out.println("status " + status);
   }
   public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
   public AudioClip getAudioClip(URL url) { return null; }
   public Applet getApplet(String name) { return applet; }
   public Enumeration getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
   public void setStream(String key, InputStream stream) { }
   public InputStream getStream(String key) { return null; }
   public Iterator getStreamKeys() { return Collections.emptyIterator(); }
}
