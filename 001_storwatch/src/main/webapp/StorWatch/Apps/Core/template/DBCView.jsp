<%@ page contentType="text/html" import="java.util.ResourceBundle,java.util.StringTokenizer,COM.ibm.storage.storwatch.core.Context,COM.ibm.storage.storwatch.core.ScheduleBean" %><%!
   static String esc(Object o) {
      return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
%><%
   Context ctx = (Context) request.getAttribute("context");
   ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.UIDbConsolidation", ctx.getBUILocale());
   ScheduleBean bean = (ScheduleBean) ctx.getSessionValue("schedule");
   boolean delete = "DeleteConfirm".equals(request.getAttribute("mode"));
   String[] names = {"rollup", "purge", "msgPurge", "perfDays"};
   StringTokenizer st = new StringTokenizer(bean.getParms(), ",");
%><html><head><title><%= rb.getString("DBC.title") %></title></head><body>
<h2><%= rb.getString(delete ? "DBC.deleteTitle" : "DBC.viewTitle") %></h2>
<table border="1">
<tr><th><%= rb.getString("DBC.TaskId") %></th><td><%= esc(bean.getId()) %></td></tr>
<tr><th><%= rb.getString("DBC.Description") %></th><td><%= esc(bean.getDescription()) %></td></tr>
<tr><th><%= rb.getString("DBC.Creator") %></th><td><%= esc(bean.getCreator()) %></td></tr>
<tr><th><%= rb.getString("DBC.StartDate") %></th><td><%= esc(bean.getActivationDate()) %></td></tr>
<tr><th><%= rb.getString("DBC.StartTime") %></th><td><%= esc(bean.getStartTime()) %></td></tr>
<tr><th><%= rb.getString("DBC.ExpireDate") %></th><td><%= esc(bean.getExpireDate()) %></td></tr>
<tr><th><%= rb.getString("DBC.Interval") %></th><td><%= esc(bean.getIntervalType()) %></td></tr>
<tr><th><%= rb.getString("DBC.EveryNth") %></th><td><%= esc(bean.getEveryNth()) %></td></tr>
<tr><th><%= rb.getString("DBC.Days") %></th><td><%= esc(bean.getDaysArray()) %></td></tr>
<tr><th><%= rb.getString("DBC.Private") %></th><td><%= bean.getPrivate() ? "Y" : "N" %></td></tr>
<tr><th><%= rb.getString("DBC.Trace") %></th><td><%= bean.getTrace() ? "Y" : "N" %></td></tr>
<% for (int i = 0; i < names.length && st.hasMoreTokens(); i++) {
      String value = st.nextToken().trim();
      String label = i < 3 && rb.containsKey("DBC.period." + value) ? rb.getString("DBC.period." + value) : value; %>
<tr><th><%= rb.getString("DBC." + names[i]) %></th><td><%= esc(label) %></td></tr>
<% } %>
</table>
<form action="/servlet/StorWatch" method="post">
<input type="hidden" name="request" value="COREDBConsolidation">
<% if (delete) { %><input type="hidden" name="taskid" value="<%= esc(bean.getId()) %>">
<input type="hidden" name="Creator" value="<%= esc(bean.getCreator()) %>">
<p><button type="submit" name="panel" value="DBCDeleteSched"><%= rb.getString("DBC.Delete") %></button>
<button type="submit" name="panel" value="DBCstart"><%= rb.getString("DBC.Cancel") %></button></p>
<% } else { %><p><button type="submit" name="panel" value="DBCstart"><%= rb.getString("DBC.Cancel") %></button></p><% } %>
</form>
</body></html>
