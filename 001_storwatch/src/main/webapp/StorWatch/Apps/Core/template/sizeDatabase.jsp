<%@ page contentType="text/html; charset=ISO-8859-1" import="java.io.File, java.util.ResourceBundle, COM.ibm.storage.storwatch.coreimpl.DatabaseImpl" %>
<% String title = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
      request.getLocale()).getString("CoreApplication.SizeDatabase"); %>
<%!
   long size(File f) {
      if (f.isFile())
         return f.length();
      long n = 0;
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         n += size(files[i]);
      return n;
   }
%>
<% File dir = new File(DatabaseImpl.getDatabasePath());
   long bytes = size(dir); %>
<html>
<head><title><%= title %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
</head>
<body>
<h2><%= title %></h2>
<p>The database is in <%= dir %> and uses <%= (bytes + 1048575) / 1048576 %> MB (<%= bytes %> bytes) of disk space.</p>
</body>
</html>
