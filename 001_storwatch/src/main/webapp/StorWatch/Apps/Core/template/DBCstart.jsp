<%@ page contentType="text/html" import="java.util.ResourceBundle,COM.ibm.storage.storwatch.core.Context,COM.ibm.storage.storwatch.core.Schedule" %><%!
   static String esc(Object o) {
      return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
%><%
   Context ctx = (Context) request.getAttribute("context");
   ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.UIDbConsolidation", ctx.getBUILocale());
   Schedule[] scheds = (Schedule[]) ctx.getSessionValue("DBCSchedules");
   String message = (String) request.getAttribute("message");
%><html><head><title><%= rb.getString("DBC.title") %></title></head><body>
<h2><%= rb.getString("DBC.listTitle") %></h2>
<% if (message != null) { %><p><b><%= esc(message) %></b></p><% } %>
<form action="/servlet/StorWatch" method="post">
<input type="hidden" name="request" value="COREDBConsolidation">
<% if (scheds == null || scheds.length == 0) { %><p><%= rb.getString("DBC.none") %></p><% } else { %>
<table border="1">
<tr><th></th><th><%= rb.getString("DBC.TaskId") %></th><th><%= rb.getString("DBC.Description") %></th><th><%= rb.getString("DBC.Creator") %></th></tr>
<% for (int i = 0; i < scheds.length; i++) { %>
<tr><td><input type="radio" name="subject" value="<%= esc(scheds[i].getCreator() + " " + scheds[i].getId()) %>"<%= i == 0 ? " checked" : "" %>></td>
<td><%= esc(scheds[i].getId()) %></td><td><%= esc(scheds[i].getDescription()) %></td><td><%= esc(scheds[i].getCreator()) %></td></tr>
<% } %>
</table>
<% } %>
<p><button type="submit" name="panel" value="NewSched"><%= rb.getString("DBC.Add") %></button>
<button type="submit" name="panel" value="GetSched"><%= rb.getString("DBC.Edit") %></button>
<button type="submit" name="panel" value="ViewConfirm"><%= rb.getString("DBC.View") %></button>
<button type="submit" name="panel" value="DeleteConfirm"><%= rb.getString("DBC.Delete") %></button></p>
</form>
</body></html>
