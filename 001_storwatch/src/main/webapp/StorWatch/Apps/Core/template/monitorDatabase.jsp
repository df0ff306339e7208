<%@ page contentType="text/html; charset=UTF-8"
    import="java.text.MessageFormat,java.util.ResourceBundle,COM.ibm.storage.storwatch.core.SpaceMonitorList,COM.ibm.storage.storwatch.core.jspresources.CoreBundle" %>
<%!
   static String html(Object v) {
      return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;")
         .replace(">", "&gt;").replace("\"", "&quot;");
   }
%>
<%
   // Monitor Database: the database's and the disk's figures, the thresholds and their form,
   // and the message of the last submit (attributes message and severity of SpaceMonitorSubmit).
   ResourceBundle rb = CoreBundle.getBundle("COM.ibm.storage.storwatch.core.jspresources.MonitorDatabase", request);
   SpaceMonitorList list = new SpaceMonitorList();
   list.init();
   String message = (String) request.getAttribute("message");
   String severity = (String) request.getAttribute("severity");
   boolean figures = list.getDatabaseSize() != -1;
   boolean thresholds = "ok".equals(list.getErrMessageTheshold());
%>
<html>
<head><title><%= rb.getString("monitorDatabase.title") %></title></head>
<body>
<h1><%= rb.getString("monitorDatabase.title") %></h1>
<% if (message != null && message.length() > 0) { %>
<p class="severity<%= html(severity) %>"><%= html(message) %></p>
<% } %>
<% if (figures) { %>
<h2><%= rb.getString("monitorDatabase.database") %></h2>
<table>
<tr><td><%= rb.getString("monitorDatabase.name") %></td><td id="name"><%= html(list.getDatabaseName()) %></td></tr>
<tr><td><%= rb.getString("monitorDatabase.location") %></td><td id="location"><%= html(list.getDatabaseLocation()) %></td></tr>
<tr><td><%= rb.getString("monitorDatabase.size") %></td><td id="size"><%= list.getDatabaseSize() %></td></tr>
<tr><td><%= rb.getString("monitorDatabase.percentFull") %></td><td id="percentFull"><%= list.getPercentFull() %></td></tr>
</table>
<h2><%= rb.getString("monitorDatabase.disk") %></h2>
<table>
<tr><td><%= rb.getString("monitorDatabase.capacity") %></td><td id="capacity"><%= list.getDiskCapacity() %></td></tr>
<tr><td><%= rb.getString("monitorDatabase.freeSpace") %></td><td id="freeSpace"><%= list.getDiskFreeSpace() %></td></tr>
<tr><td><%= rb.getString("monitorDatabase.otherUsage") %></td><td id="otherUsage"><%= list.getOtherUsage() %></td></tr>
<tr><td><%= rb.getString("monitorDatabase.diskPercentFull") %></td><td id="diskPercentFull"><%= list.getDiskPercentFull() %></td></tr>
<% if (thresholds) { %>
<tr><td><%= rb.getString("monitorDatabase.status") %></td><td id="status"><%= rb.getString(list.getSpaceOKc() == 0 ? "monitorDatabase.statusCritical"
      : list.getSpaceOKw() == 0 ? "monitorDatabase.statusWarning" : "monitorDatabase.statusOK") %></td></tr>
<% } %>
</table>
<% } else { %>
<p><%= html(MessageFormat.format(rb.getString("monitorDatabase.noFigures"), new Object[] {list.getErrMessageinfo() == null ? "" : list.getErrMessageinfo()})) %></p>
<% } %>
<h2><%= rb.getString("monitorDatabase.thresholds") %></h2>
<% if (thresholds) { %>
<form method="post" action="/servlet/SpaceMonitorSubmit">
<table>
<tr><td><%= rb.getString("spaceMonitor.space_wp") %></td><td><input name="warningp" value="<%= html(list.getWarningPercent()) %>"></td></tr>
<tr><td><%= rb.getString("spaceMonitor.space_cp") %></td><td><input name="criticalp" value="<%= html(list.getCriticalPercent()) %>"></td></tr>
<tr><td><%= rb.getString("spaceMonitor.space_wm") %></td><td><input name="warningm" value="<%= html(list.getWarningMB()) %>"></td></tr>
<tr><td><%= rb.getString("spaceMonitor.space_cm") %></td><td><input name="criticalm" value="<%= html(list.getCriticalMB()) %>"></td></tr>
</table>
<input type="submit" value="<%= rb.getString("monitorDatabase.submit") %>">
</form>
<% } else { %>
<p><%= html(MessageFormat.format(rb.getString("monitorDatabase.noThresholds"), new Object[] {list.getErrMessageTheshold()})) %></p>
<% } %>
</body>
</html>
