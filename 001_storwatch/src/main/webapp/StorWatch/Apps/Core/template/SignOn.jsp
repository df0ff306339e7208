<%@ page contentType="text/html" session="false" import="java.util.ResourceBundle" %>
<%
   ResourceBundle rb = ResourceBundle.getBundle(
      "COM.ibm.storage.storwatch.core.resources.UserAdminMessages", request.getLocale());
   Object message = request.getAttribute("message");
%>
<html>
<head><title>StorWatch - <%= rb.getString("UserAdmin.signOn") %></title></head>
<body>
<h2>StorWatch - <%= rb.getString("UserAdmin.signOn") %></h2>
<% if (message != null) { %><p><b><%= message %></b></p><% } %>
<form method="post" action="/servlet/StorWatch" target="_top">
<input type="hidden" name="request" value="CORESignOn">
<%= rb.getString("UserAdmin.userid") %>: <input name="userid"><br>
<%= rb.getString("UserAdmin.password") %>: <input type="password" name="password"><br>
<input type="submit" value="<%= rb.getString("UserAdmin.signOn") %>">
</form>
</body>
</html>
