<%@ page import="java.util.Vector" %>
<html>
<head><title>Define Node Groups</title></head>
<body>
<h2>Define Node Groups</h2>
<%@ include file="scopeMessage.jspf" %>
<% Vector groups = (Vector) request.getAttribute("groups"); %>
<table border="1">
<tr><th>Node group</th><th>Description</th><th>Nodes</th><th></th></tr>
<% for (int i = 0; groups != null && i < groups.size(); i++) {
      String[] g = (String[]) groups.elementAt(i); %>
<tr><td><%= h(g[0]) %></td><td><%= h(g[1]) %></td><td><%= h(g[2]) %></td>
<td><form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="CORENodeGroup">
<input type="hidden" name="group" value="<%= h(g[0]) %>">
<button type="submit" name="NGfunc" value="NGedit">Change</button>
<button type="submit" name="NGfunc" value="NGremove">Remove</button>
</form></td></tr>
<% } %>
</table>
<h3>Add a node group</h3>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="CORENodeGroup">
<input type="hidden" name="NGfunc" value="NGadd">
<p>Name: <input type="text" name="group" maxlength="64">
Description: <input type="text" name="desc" size="40" maxlength="254">
<input type="submit" value="Add"></p>
</form>
</body>
</html>
