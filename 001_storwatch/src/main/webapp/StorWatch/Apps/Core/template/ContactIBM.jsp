<%@ page contentType="text/html; charset=ISO-8859-1" import="java.util.ResourceBundle" %>
<% String title = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
      request.getLocale()).getString("CoreApplication.ContactIBM"); %>
<html>
<head><title><%= title %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
</head>
<body>
<h2><%= title %></h2>
<p>For service and support, contact your service representative.</p>
</body>
</html>
