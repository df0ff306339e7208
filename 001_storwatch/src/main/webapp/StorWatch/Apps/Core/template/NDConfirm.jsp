<%@ page import="COM.ibm.storage.storwatch.core.Context,COM.ibm.storage.storwatch.core.ScheduleBean" %>
<% Context cx = (Context) request.getAttribute("context");
   ScheduleBean b = (ScheduleBean) cx.getSessionValue("schedule");
   String from = (String) request.getAttribute("FromFunc"); %>
<html>
<head><title>Node Discovery Task</title></head>
<body>
<h2>Node discovery task <%= h(b.getId()) %></h2>
<%@ include file="scopeMessage.jspf" %>
<table border="1">
<tr><th align="left">Task ID</th><td><%= h(b.getId()) %></td></tr>
<tr><th align="left">Description</th><td><%= h(b.getDescription()) %></td></tr>
<tr><th align="left">Creator</th><td><%= h(b.getCreator()) %></td></tr>
<tr><th align="left">Start date</th><td><%= h(request.getAttribute("displayStartDate")) %></td></tr>
<tr><th align="left">Start time</th><td><%= h(b.getStartTime()) %></td></tr>
<tr><th align="left">Expire date</th><td><%= "1/1/9999".equals(b.getExpireDate()) ? "Never" : h(request.getAttribute("displayExpireDate")) %></td></tr>
<tr><th align="left">Repeats</th><td><%= h(b.getIntervalType()) %> <%= "EVN".equals(b.getIntervalType()) ? h(b.getEveryNth()) : "" %> <%= "DWK".equals(b.getIntervalType()) || "DMO".equals(b.getIntervalType()) ? h(b.getDaysArray()) : "" %></td></tr>
<tr><th align="left">Private</th><td><%= b.getPrivate() ? "Yes" : "No" %></td></tr>
<tr><th align="left">Trace</th><td><%= b.getTrace() ? "Yes" : "No" %></td></tr>
</table>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="CORENodeDiscovery">
<input type="hidden" name="taskid" value="<%= h(b.getId()) %>">
<input type="hidden" name="Creator" value="<%= h(b.getCreator()) %>">
<p>
<% if ("NewSched".equals(from)) { %><button type="submit" name="panel" value="NDAddSched">Finish</button><% } %>
<% if ("GetSched".equals(from)) { %><button type="submit" name="panel" value="NDEditSched">Finish</button><% } %>
<% if ("DeleteConfirm".equals(from)) { %><button type="submit" name="panel" value="NDDeleteSched">Delete</button><% } %>
<button type="submit" name="panel" value="NDstart"><%= "ViewConfirm".equals(from) ? "Back" : "Cancel" %></button>
</p>
</form>
</body>
</html>
