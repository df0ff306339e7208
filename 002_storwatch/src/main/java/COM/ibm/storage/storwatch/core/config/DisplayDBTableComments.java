/*
 * Builds a report of database tables and columns with their comments and sends the browser to its
 * output. doGet loads a report template from the web application, sets a localized title and four
 * column headings, passes database and server values read from the stored properties, runs the
 * report, and answers with a page whose script redirects to the report's output URL. If loading or
 * running fails, it answers instead with a small HTML page holding the report's last message.
 */
package COM.ibm.storage.storwatch.core.config;

import COM.ibm.storage.storwatch.core.jspresources.CoreBundle;
import COM.ibm.storage.util.EncryptedProperties;

import selrivik.rptapi.RPTColumn;
import selrivik.rptapi.Report;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * build and display the database table comment report
 */
public class DisplayDBTableComments extends HttpServlet implements SingleThreadModel {

    /**
     * Set again at the start of each doGet; because the servlet implements SingleThreadModel, the
     * container gives an instance one request at a time, so this field is not shared between
     * concurrent requests.
     */
    ResourceBundle rb;
    public static final String copyright = "(c) Copyright Example Corporation 1999";

    /**
     * build and display the database table comment report
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
      String response = "";
      Properties props = PropertiesLoader.getProps(req);
      rb = CoreBundle.getBundle("COM.ibm.storage.storwatch.core.jspresources"
                               +".ConfigResources",req);
      
      // getRealPath turns the web path into a file system path that the report can load.
      String reportFile = req.getRealPath(
              "/StorWatch/Apps/Core/template/DBTables.rpt");
	   
      Report report = new Report();
      report.setProp(4, 2);
      report.setProp (20, req.getRealPath("/StorWatch/selrivik"));

      // load returns 1 on success; any other code writes an error page and ends the request before
      // the title, headings or connection values are set.
      int rc = report.load(reportFile);
      if (rc != 1) {
        System.err.println("Report.load() rc="+rc);
        System.err.println(report.getLastMsg());
        response="<HTML><BODY><P>"+report.getLastMsg()+"</BODY></HTML>";
        PrintWriter out=((ServletResponse)res).getWriter();
        out.println(response);
        out.close();
        return;
      }
      report.setProp(5, rb.getString("DBTables.ReportTitle"));

      // The template must define at least four columns in the order table, table comment, column,
      // column comment, or elementAt throws ArrayIndexOutOfBoundsException.
      Vector thisCols = report.getAllColumn();
      // column headings: table, table comment, column, column comment
      RPTColumn colT  = (RPTColumn) thisCols.elementAt(0);
      RPTColumn colTC = (RPTColumn) thisCols.elementAt(1);
      RPTColumn colC  = (RPTColumn) thisCols.elementAt(2);
      RPTColumn colCC = (RPTColumn) thisCols.elementAt(3);
      colT. setProp ( 4,
        rb.getString("DBTables.ColumnHeading.Table"));
      colTC.setProp ( 4,
	rb.getString("DBTables.ColumnHeading.TblDesc"));
      colC. setProp ( 4,
        rb.getString("DBTables.ColumnHeading.Column"));
      colCC.setProp ( 4,
	rb.getString("DBTables.ColumnHeading.ColDesc"));


      // connection and database data
      report.setProp(1005 , props.getProperty("core.dbUser"));
      // The password is read from the key formed by appending EncryptedProperties.CLR_SUFFIX to
      // "core.dbUserPW".
      report.setProp(1006   , props.getProperty(
                       "core.dbUserPW"+EncryptedProperties.CLR_SUFFIX));
      report.setProp(1007  , props.getProperty("core.dbAlias"));
      report.setProp(1009, "selrivik");
      report.setProp(1010,req.getServerName());
      // When core.infosrvport is absent, "6789" is passed instead.
      report.setProp(1013,props.getProperty("core.infosrvport","6789"));
      
      // Report specific data
      report.setProp (1016, "DBTables");

      // Run the report
      rc = report.run();
      // Run failures are logged to standard output, while load failures above go to standard
      // error.
      if (rc != 1) {
        System.out.println("Report.run() rc="+rc);
        System.out.println(report.getLastMsg());
        response="<HTML><BODY><P>"+report.getLastMsg()+"</BODY></HTML>";
      } else {
        // Only a URL whose first '/' comes after position 0 is cut: "report/out1.html" becomes
        // "/out1.html", while "/out1.html" and a URL with no '/' are left as they are.
        String outputURL = report.getOutputURL();
        // keep only the part starting at the first '/'

	if (outputURL.indexOf('/')>0)
	  outputURL = outputURL.substring(outputURL.indexOf('/'));
        // The reply is a page whose only content is a script that sets window.location to the
        // output URL, placed between single quotes.
        response = new StringBuffer("<html><head> <script language=\"JavaScript\"> ")
	  .append("window.location = '")
          .append(outputURL)
	  .append("' ")
	  .append("</script> ")
	  .append("</head><body></body></html>")
          .toString();
      }

      // The page is written as the whole response and the writer is closed.
      PrintWriter out=((ServletResponse)res).getWriter();
      out.println(response);
      out.close();

    }  // doGet

}  // class DisplayDBTableComments
