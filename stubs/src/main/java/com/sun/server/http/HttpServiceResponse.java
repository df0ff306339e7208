package com.sun.server.http;

import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Stands in for the response object of the Java Web Server (com.sun.server.http): a wrapper of
 * the embedded web server's response, handed in by HttpServiceFilter. callPage shows a page
 * (a JSP) for the request by forwarding to it.
 */
public class HttpServiceResponse extends HttpServletResponseWrapper {

   public HttpServiceResponse(HttpServletResponse resp) {
      super(resp);
   }

   /** Forwards the request to the page at the web path fileName, which writes this response. */
   public void callPage(String fileName, HttpServletRequest req) throws ServletException, IOException {
      req.getRequestDispatcher(fileName).forward(req, this);
   }
}
