<%@ page contentType="text/html" import="java.util.ResourceBundle,COM.ibm.storage.storwatch.core.Context,COM.ibm.storage.storwatch.core.ScheduleBean" %><%!
   static String esc(Object o) {
      return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
   static String param(String name, Object value) {
      return "<param name=\"" + name + "\" value=\"" + esc(value) + "\">\n";
   }
   static String field(String label, String name, Object value, String hint) {
      return "<tr><td>" + label + "</td><td><input type=\"text\" name=\"" + name + "\" value=\"" + esc(value) + "\"> " + hint + "</td></tr>\n";
   }
%><%
   Context ctx = (Context) request.getAttribute("context");
   ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.UIDbConsolidation", ctx.getBUILocale());
   ScheduleBean bean = (ScheduleBean) ctx.getSessionValue("schedule");
   String isNew = (String) request.getAttribute("isNew");
   String message = (String) request.getAttribute("message");
%><html><head><title><%= rb.getString("DBC.title") %></title></head><body>
<h2><%= rb.getString("DBC.scheduleTitle") %></h2>
<% if (message != null) { %><p><b><%= esc(message) %></b></p><% } %>
<applet code="COM.ibm.storage.storwatch.coreclient.Schedule.class" width="600" height="500">
<%= param("uiProcessor", "COREDBConsolidation") %><%= param("finishPanel", "AddEditConfirm") %><%= param("cancelPanel", "DBCstart") %><%= param("bckPanel", "no") %><%= param("param", bean.getParms()) %><%= param("creator", bean.getCreator()) %><%= param("isNew", isNew) %><%= param("mgrDate", request.getAttribute("mgrDate")) %><%= param("mgrTime", request.getAttribute("mgrTime")) %><%= param("taskId", bean.getId()) %><%= param("desc", bean.getDescription()) %><%= param("startDate", bean.getActivationDate()) %><%= param("expireDate", bean.getExpireDate()) %><%= param("startTime", bean.getStartTime()) %><%= param("intervalType", bean.getIntervalType()) %><%= param("dayString", bean.getDaysArray()) %><%= param("everyNth", bean.getEveryNth()) %><%= param("private", bean.getPrivate() ? "Y" : "N") %><%= param("trace", bean.getTrace() ? "Y" : "N") %><%= param("timeZone", bean.getTimeZone()) %><%= param("datePattern", bean.getDatePattern()) %><%= param("LocalDatePattern", bean.getLocalDatePattern()) %>
<p><%= rb.getString("DBC.noApplet") %></p>
<form action="/servlet/StorWatch" method="get">
<input type="hidden" name="request" value="COREDBConsolidation">
<input type="hidden" name="panel" value="AddEditConfirm">
<input type="hidden" name="param" value="<%= esc(bean.getParms()) %>">
<input type="hidden" name="creator" value="<%= esc(bean.getCreator()) %>">
<input type="hidden" name="isNew" value="<%= esc(isNew) %>">
<table>
<% if ("N".equals(isNew)) { %><tr><td><%= rb.getString("DBC.TaskId") %></td><td><%= esc(bean.getId()) %><input type="hidden" name="TaskId" value="<%= esc(bean.getId()) %>"></td></tr>
<% } else { %><%= field(rb.getString("DBC.TaskId"), "TaskId", bean.getId(), "") %><% } %>
<%= field(rb.getString("DBC.Description"), "Description", bean.getDescription(), "") %>
<%= field(rb.getString("DBC.StartDate"), "StartDate", bean.getActivationDate(), rb.getString("DBC.dateHint")) %>
<%= field(rb.getString("DBC.ExpireDate"), "ExpireDate", bean.getExpireDate(), rb.getString("DBC.dateHint")) %>
<%= field(rb.getString("DBC.StartTime"), "StartTime", bean.getStartTime(), rb.getString("DBC.timeHint")) %>
<%= field(rb.getString("DBC.Interval"), "TaskInterval", bean.getIntervalType(), rb.getString("DBC.intervalHint")) %>
<%= field(rb.getString("DBC.EveryNth"), "EveryEF", bean.getEveryNth(), "") %>
<%= field(rb.getString("DBC.Days"), "DAYSARRAY", bean.getDaysArray(), rb.getString("DBC.daysHint")) %>
<tr><td><%= rb.getString("DBC.Private") %></td><td><input type="checkbox" name="Private" value="Y"<%= bean.getPrivate() ? " checked" : "" %>></td></tr>
<tr><td><%= rb.getString("DBC.Trace") %></td><td><input type="checkbox" name="Trace" value="Y"<%= bean.getTrace() ? " checked" : "" %>></td></tr>
</table>
<p><button type="submit"><%= rb.getString("DBC.Finish") %></button>
<a href="/servlet/StorWatch?request=COREDBConsolidation&amp;panel=DBCstart"><%= rb.getString("DBC.Cancel") %></a></p>
</form>
</applet>
</body></html>
