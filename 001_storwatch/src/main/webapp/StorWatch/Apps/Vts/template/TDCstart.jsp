<%@ page contentType="text/html" import="java.util.ResourceBundle,java.util.Vector,COM.ibm.storage.storwatch.core.Context,COM.ibm.storage.storwatch.core.Schedule,COM.ibm.storage.storwatch.vts.TDataSource" %><%!
   static String esc(Object o) {
      return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
%><%
   Context ctx = (Context) request.getAttribute("context");
   ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.vts.resources.VTSMessages", ctx.getBUILocale());
   Schedule[] scheds = (Schedule[]) request.getAttribute("schedules");
   Vector sources = (Vector) request.getAttribute("sources");
   String message = (String) request.getAttribute("message");
%><html><head><title><%= rb.getString("UITDataCollection.title") %></title></head><body>
<h2><%= rb.getString("UITDataCollection.title") %></h2>
<% if (message != null) { %><p><b><%= esc(message) %></b></p><% } %>
<p><%= rb.getString("UITDataCollection.sources") %>:</p>
<ul><% for (int i = 0; i < sources.size(); i++) { TDataSource s = (TDataSource) sources.elementAt(i); %>
<li><%= esc(s.getURL()) %><%= s.getLibID() == null ? "" : " (" + esc(s.getLibID()) + ")" %></li><% } %></ul>
<% if (scheds.length == 0) { %><p><%= rb.getString("UITDataCollection.none") %></p><% } else { %>
<table border="1">
<tr><th><%= rb.getString("UITDataCollection.TaskId") %></th><th><%= rb.getString("UITDataCollection.Description") %></th><th><%= rb.getString("UITDataCollection.Creator") %></th><th></th></tr>
<% for (int i = 0; i < scheds.length; i++) { %>
<tr><td><%= esc(scheds[i].getId()) %></td><td><%= esc(scheds[i].getDescription()) %></td><td><%= esc(scheds[i].getCreator()) %></td>
<td><form action="/servlet/StorWatch" method="post"><input type="hidden" name="request" value="VTSDataCollect"><input type="hidden" name="panel" value="DeleteSched">
<input type="hidden" name="taskid" value="<%= esc(scheds[i].getId()) %>"><input type="hidden" name="Creator" value="<%= esc(scheds[i].getCreator()) %>">
<input type="submit" value="<%= rb.getString("UITDataCollection.Delete") %>"></form></td></tr>
<% } %>
</table>
<% } %>
<form action="/servlet/StorWatch" method="post">
<input type="hidden" name="request" value="VTSDataCollect">
<input type="hidden" name="panel" value="AddSched">
<table>
<tr><td><%= rb.getString("UITDataCollection.TaskId") %></td><td><input type="text" name="TaskId" maxlength="10"></td></tr>
<tr><td><%= rb.getString("UITDataCollection.Description") %></td><td><input type="text" name="Description" maxlength="40"></td></tr>
<tr><td><%= rb.getString("UITDataCollection.StartDate") %></td><td><input type="text" name="StartDate"></td></tr>
<tr><td><%= rb.getString("UITDataCollection.StartTime") %></td><td><input type="text" name="StartTime"></td></tr>
<tr><td><%= rb.getString("UITDataCollection.Interval") %></td><td><select name="TaskInterval">
<option value="ONE"><%= rb.getString("UITDataCollection.once") %></option>
<option value="EVN"><%= rb.getString("UITDataCollection.everyN") %></option>
</select> N: <input type="text" name="EveryEF" size="3" value="1"></td></tr>
</table>
<p><input type="submit" value="<%= rb.getString("UITDataCollection.Add") %>"></p>
</form>
</body></html>
