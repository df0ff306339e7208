<%@ page import="java.util.Vector" %>
<html>
<head><title>Define Nodes</title></head>
<body>
<h2>Define Nodes</h2>
<%@ include file="scopeMessage.jspf" %>
<% Vector types = (Vector) request.getAttribute("types"); %>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="COREDefineScope">
<input type="hidden" name="panel" value="Save">
<input type="hidden" name="count" value="<%= types.size() %>">
<p>IP addresses and ranges, one per line (for example 10.1.1.1 or 10.1.1.1-10.1.1.20):</p>
<textarea name="ranges" rows="6" cols="40"><%= h(request.getAttribute("ranges")) %></textarea>
<p>Ports to search for each service type, separated by commas:</p>
<table border="1">
<tr><th>Service type</th><th>Default ports</th><th>Selected ports</th></tr>
<% for (int i = 0; i < types.size(); i++) {
      String[] t = (String[]) types.elementAt(i); %>
<tr><td><%= h(t[1]) %><input type="hidden" name="code<%= i %>" value="<%= h(t[0]) %>"></td>
<td><%= h(t[2]) %></td>
<td><input type="text" name="ports<%= i %>" value="<%= h(t[3]) %>"></td></tr>
<% } %>
</table>
<p><input type="submit" value="Save"></p>
</form>
<p><a href="/servlet/StorWatch?request=COREAgentServices">Agent services</a> |
<a href="/servlet/StorWatch?request=CORENodeGroup&amp;NGfunc=NGstart">Define node groups</a> |
<a href="/servlet/StorWatch?request=CORENodeDiscovery">Schedule node discovery</a></p>
</body>
</html>
