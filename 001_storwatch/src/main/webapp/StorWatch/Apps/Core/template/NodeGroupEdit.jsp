<%@ page import="java.util.Vector" %>
<html>
<head><title>Change Node Group</title></head>
<body>
<h2>Change node group <%= h(request.getAttribute("group")) %></h2>
<%@ include file="scopeMessage.jspf" %>
<% Vector nodes = (Vector) request.getAttribute("nodes"); %>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="CORENodeGroup">
<input type="hidden" name="NGfunc" value="NGsave">
<input type="hidden" name="group" value="<%= h(request.getAttribute("group")) %>">
<input type="hidden" name="count" value="<%= nodes.size() %>">
<p>Description: <input type="text" name="desc" size="40" maxlength="254" value="<%= h(request.getAttribute("desc")) %>"></p>
<p>Members, among the discovered nodes:</p>
<table border="1">
<% for (int i = 0; i < nodes.size(); i++) {
      String[] n = (String[]) nodes.elementAt(i); %>
<tr><td><input type="hidden" name="node<%= i %>" value="<%= n[0] %>">
<input type="checkbox" name="member<%= i %>" value="Y"<%= "Y".equals(n[2]) ? " checked" : "" %>></td>
<td><%= h(n[1]) %></td></tr>
<% } %>
</table>
<p><input type="submit" value="Save">
<a href="/servlet/StorWatch?request=CORENodeGroup&amp;NGfunc=NGstart">Cancel</a></p>
</form>
</body>
</html>
