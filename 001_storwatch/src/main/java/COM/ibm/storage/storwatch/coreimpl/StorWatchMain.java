package COM.ibm.storage.storwatch.coreimpl;

import java.io.File;
import java.util.Collections;
import java.util.EnumSet;
import javax.servlet.DispatcherType;
import com.sun.server.http.HttpServiceFilter;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the StorWatch server: an embedded web server on the port of the
 * setting core.httpport, serving the web root with its JSPs, the front
 * controller at /servlet/StorWatch and the other servlets at /servlet/ClassName.
 */
public class StorWatchMain {

   /** The servlets served at /servlet/ClassName besides the front controller. */
   static final String[] SERVLETS = {
      "COM.ibm.storage.storwatch.core.SpaceMonitorSubmit",
      "COM.ibm.storage.storwatch.core.config.BasicPropertiesUpdate",
      "COM.ibm.storage.storwatch.core.config.DisplayDBTableComments"};

   public static void main(String[] args) throws Exception {
      // A core.httpport that is not a number throws here, and the server does not start. The port
      // is 8080 when unset.
      Server server = createServer(Integer.parseInt(StorWatchServlet.getProperty("core.httpport", "8080")));
      server.start();
      System.out.println("StorWatch started on port " + StorWatchServlet.getProperty("core.httpport", "8080")
                         + ", home " + new PathNameImpl().getHomePath());
      server.join();
   }

   public static Server createServer(int port) throws Exception {
      Server server = new Server(port);
      WebAppContext context = new WebAppContext();
      // Classes on the server's class path are loaded from there first, so the servlets share the
      // core classes and their static state with main.
      context.setParentLoaderPriority(true);
      context.setContextPath("/");
      context.setResourceBase(new PathNameImpl().getWebRootPath());
      // The work directory is the servlet temp dir set below. StorWatchConfig is made too, and
      // mkdirs leaves existing directories as they are.
      File scratch = new File(new PathNameImpl().getHomePath(), "work");
      scratch.mkdirs();
      new File(new PathNameImpl().getHomePath(), "StorWatchConfig").mkdirs();
      context.setAttribute("javax.servlet.context.tempdir", scratch);
      // Jasper needs an InstanceManager and its initializer run at start, or the JSPs cannot be
      // compiled.
      context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
      context.setAttribute("org.eclipse.jetty.containerInitializers",
         Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
      context.addBean(new ServletContainerInitializersStarter(context), true);

      // the JSP and default servlets come from the web server's default descriptor
      ServletHolder sw = new ServletHolder("StorWatch", StorWatchServlet.class);
      // Init order 1 loads the front controller at server start, not at its first request.
      sw.setInitOrder(1);
      context.addServlet(sw, "/servlet/StorWatch");
      // they are handed the web server's request and response as HttpServiceRequest/-Response
      for (int i = 0; i < SERVLETS.length; i++) {
         // The path is the simple class name, e.g. /servlet/SpaceMonitorSubmit.
         String path = "/servlet/" + SERVLETS[i].substring(SERVLETS[i].lastIndexOf('.') + 1);
         context.addServlet(SERVLETS[i], path);
         // The filter applies to direct requests only, not to forwards or includes.
         context.addFilter(HttpServiceFilter.class, path, EnumSet.of(DispatcherType.REQUEST));
      }
      // Ended HTTP sessions leave the Active Users list through this listener.
      context.getSessionHandler().addEventListener(new SignOnRequestProc.SessionEnd());
      server.setHandler(context);
      return server;
   }
}
