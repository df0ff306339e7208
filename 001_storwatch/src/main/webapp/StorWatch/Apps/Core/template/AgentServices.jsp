<%@ page import="java.util.Vector" %>
<html>
<head><title>Agent Services</title></head>
<body>
<h2>Agent Services</h2>
<%@ include file="scopeMessage.jspf" %>
<% Vector services = (Vector) request.getAttribute("services");
   String editCode = (String) request.getAttribute("editCode");
   boolean change = editCode != null && editCode.length() > 0; %>
<table border="1">
<tr><th>Service type</th><th>Display name</th><th>Ports</th><th></th></tr>
<% for (int i = 0; services != null && i < services.size(); i++) {
      String[] s = (String[]) services.elementAt(i); %>
<tr><td><%= h(s[0]) %></td><td><%= h(s[1]) %></td><td><%= h(s[2]) %></td>
<td><form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="COREAgentServices">
<input type="hidden" name="code" value="<%= h(s[0]) %>">
<button type="submit" name="ASfunc" value="ASedit">Change</button>
<button type="submit" name="ASfunc" value="ASremove">Remove</button>
</form></td></tr>
<% } %>
</table>
<h3><%= change ? "Change the agent service " + h(editCode) : "Add an agent service" %></h3>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="COREAgentServices">
<input type="hidden" name="ASfunc" value="<%= change ? "ASsave" : "ASadd" %>">
<% if (change) { %>
<input type="hidden" name="code" value="<%= h(editCode) %>">
<% } else { %>
<p>Service type: <input type="text" name="code" maxlength="32" value="<%= h(request.getAttribute("code")) %>"></p>
<% } %>
<p>Display name: <input type="text" name="name" size="40" maxlength="254" value="<%= h(request.getAttribute("name")) %>"></p>
<p>Ports, separated by commas: <input type="text" name="ports" value="<%= h(request.getAttribute("ports")) %>"></p>
<p><input type="submit" value="<%= change ? "Save" : "Add" %>"></p>
</form>
</body>
</html>
