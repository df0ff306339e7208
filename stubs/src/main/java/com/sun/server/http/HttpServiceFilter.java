package com.sun.server.http;

import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stands in for the part of the Java Web Server that handed its servlets its own request and
 * response objects: wraps each request and response of the servlets it is mapped to in an
 * HttpServiceRequest and HttpServiceResponse.
 */
public class HttpServiceFilter implements Filter {

   public void init(FilterConfig config) {
   }

   public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
      throws IOException, ServletException {
      chain.doFilter(new HttpServiceRequest((HttpServletRequest) req),
                     new HttpServiceResponse((HttpServletResponse) resp));
   }

   public void destroy() {
   }
}
