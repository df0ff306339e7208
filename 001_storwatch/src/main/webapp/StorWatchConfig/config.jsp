<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle,COM.ibm.storage.storwatch.coreimpl.StorWatchServlet,COM.ibm.storage.storwatch.core.jspresources.CoreBundle" %>
<%!
   static String html(Object v) {
      return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;")
         .replace(">", "&gt;").replace("\"", "&quot;");
   }

   // the value sent back by BasicPropertiesUpdate, else the setting
   static String value(HttpServletRequest request, String key) {
      Object v = request.getAttribute(key);
      return v != null ? v.toString() : StorWatchServlet.getProperty(key, "");
   }
%>
<%
   // The configuration form: database user, password and alias, and the scheduler's interval,
   // posted to BasicPropertiesUpdate, which shows this page again with its message and severity.
   ResourceBundle rb = CoreBundle.getBundle("COM.ibm.storage.storwatch.core.jspresources.ConfigResources", request);
   String message = (String) request.getAttribute("message");
   String severity = (String) request.getAttribute("severity");
   String minutes;
   try {
      minutes = String.valueOf(Long.parseLong(value(request, "core.Scheduler.sleepInterval")) / 60000);
   } catch (NumberFormatException e) {
      minutes = "5";
   }
%>
<html>
<head><title><%= rb.getString("config.config.title") %></title></head>
<body>
<h1><%= rb.getString("config.config.title") %></h1>
<% if (message != null && message.length() > 0) { %>
<p class="severity<%= html(severity) %>"><%= html(message) %></p>
<% } %>
<form method="post" action="/servlet/BasicPropertiesUpdate">
<table>
<tr><td><%= rb.getString("config.config.dbuid.lable") %></td><td><input name="dbuid" value="<%= html(value(request, "core.dbUser")) %>"></td></tr>
<tr><td><%= rb.getString("config.config.dbupw.lable") %></td><td><input type="password" name="dbupw" value="<%= html(value(request, "core.dbUserPW._clr")) %>"></td></tr>
<tr><td><%= rb.getString("config.config.dbalias.lable") %></td><td><input name="dbalias" value="<%= html(value(request, "core.dbAlias")) %>"></td></tr>
<tr><td><%= rb.getString("config.config.sleep.lable") %></td><td><input name="SchedSleepInterval1" value="<%= minutes %>"></td></tr>
</table>
<input type="submit" value="<%= rb.getString("config.config.submit") %>">
</form>
<p><a href="/servlet/DisplayDBTableComments" target="_blank"><%= rb.getString("config.config.comments") %></a></p>
</body>
</html>
