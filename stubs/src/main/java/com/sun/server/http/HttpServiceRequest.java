package com.sun.server.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Stands in for the request object of the Java Web Server (com.sun.server.http), which that web
 * server handed to its servlets: here a wrapper of the embedded web server's request, handed in
 * by HttpServiceFilter.
 */
public class HttpServiceRequest extends HttpServletRequestWrapper {

   public HttpServiceRequest(HttpServletRequest req) {
      super(req);
   }
}
