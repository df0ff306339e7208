<%@ page import="COM.ibm.storage.storwatch.core.Schedule" %>
<html>
<head><title>Schedule Node Discovery</title></head>
<body>
<h2>Schedule Node Discovery</h2>
<%@ include file="scopeMessage.jspf" %>
<% Schedule[] list = (Schedule[]) request.getAttribute("schedules"); %>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="CORENodeDiscovery">
<% if (list.length > 0) { %>
<table border="1">
<tr><th></th><th>Task</th><th>Description</th><th>Creator</th></tr>
<% for (int i = 0; i < list.length; i++) { %>
<tr><td><input type="radio" name="subject" value="<%= h(list[i].getCreator() + " " + list[i].getId()) %>"<%= i == 0 ? " checked" : "" %>></td>
<td><%= h(list[i].getId()) %></td><td><%= h(list[i].getDescription()) %></td><td><%= h(list[i].getCreator()) %></td></tr>
<% } %>
</table>
<% } %>
<p><button type="submit" name="panel" value="NewSched">New</button>
<% if (list.length > 0) { %>
<button type="submit" name="panel" value="GetSched">Change</button>
<button type="submit" name="panel" value="ViewConfirm">View</button>
<button type="submit" name="panel" value="DeleteConfirm">Delete</button>
<% } %></p>
</form>
<p><a href="/servlet/StorWatch?request=CORETaskStatus">View task status</a></p>
</body>
</html>
