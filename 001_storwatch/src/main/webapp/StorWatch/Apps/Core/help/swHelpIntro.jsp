<%@ page contentType="text/html; charset=ISO-8859-1" import="java.util.ResourceBundle" %>
<% ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
      request.getLocale());
   String title = rb.getString("CoreApplication.Help"); %>
<html>
<head><title><%= title %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
</head>
<body>
<h2><%= title %></h2>
<p>Each entry of the navigation has a help page (?) and a task help (Topics); the
<a href="/StorWatch/Apps/sw_Help.jsp?SWtype=i&amp;SWapp=Core"><%= rb.getString("CoreApplication.HelpIndex") %></a>
lists the help of every application.</p>
</body>
</html>
