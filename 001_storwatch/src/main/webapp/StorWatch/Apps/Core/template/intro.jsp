<%@ page contentType="text/html; charset=ISO-8859-1" import="java.util.ResourceBundle" %>
<% String title = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
      request.getLocale()).getString("CoreApplication.Intro"); %>
<html>
<head><title><%= title %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
</head>
<body>
<h2><%= title %></h2>
<p>This server watches the storage servers and tape libraries in its management scope: it discovers them, collects their data on schedule and reports it. Choose a task in the navigation.</p>
</body>
</html>
