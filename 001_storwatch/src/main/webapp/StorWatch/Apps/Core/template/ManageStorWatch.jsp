<%@ page contentType="text/html; charset=ISO-8859-1" import="java.util.ResourceBundle" %>
<% String title = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
      request.getLocale()).getString("CoreApplication.ManageStorWatch"); %>
<html>
<head><title><%= title %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
</head>
<body>
<h2><%= title %></h2>
<p>Set the management scope, administer users and the database, view the status of tasks and users, and open the web interfaces of the discovered nodes.</p>
</body>
</html>
