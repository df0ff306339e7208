<%@ page contentType="text/html; charset=ISO-8859-1"
    import="java.io.*, java.util.*, COM.ibm.storage.storwatch.coreimpl.UserAssistanceImpl" %>
<%!
   /** The text of the page's title element, else the file name. */
   String title(File f) throws IOException {
      BufferedReader in = new BufferedReader(new FileReader(f));
      StringBuffer text = new StringBuffer();
      for (String line; (line = in.readLine()) != null;)
         text.append(line).append(' ');
      in.close();
      int start = text.indexOf("<title>");
      int end = text.indexOf("</title>");
      return start >= 0 && end > start ? text.substring(start + 7, end) : f.getName();
   }
%>
<%
   // SWtype=t opens the topic SWfn of the application SWapp; any other type shows the index
   if ("t".equals(request.getParameter("SWtype"))) {
      response.sendRedirect("/StorWatch/Apps/" + request.getParameter("SWapp") + "/help/"
                            + request.getParameter("SWfn"));
      return;
   }
   String heading = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
      request.getLocale()).getString("CoreApplication.HelpIndex");
%>
<html>
<head><title><%= heading %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
</head>
<body>
<h2><%= heading %></h2>
<%
   Vector apps = UserAssistanceImpl.getApplications();
   for (int i = 0; i < apps.size(); i++) {
      String app = (String) apps.elementAt(i);
      File dir = new File(application.getRealPath("/StorWatch/Apps/" + app + "/help/hdi"));
      String[] files = dir.list();
      if (files == null)
         files = new String[0];
      Arrays.sort(files);
%>
<h3><%= app %></h3>
<ul>
<li><a href="/StorWatch/Apps/<%= app %>/help/swHelpIntro.jsp"><%= app %></a></li>
<%    for (int j = 0; j < files.length; j++) { %>
<li><a href="/StorWatch/Apps/sw_Help.jsp?SWtype=t&amp;SWapp=<%= app %>&amp;SWfn=hdi/<%= files[j] %>"><%= title(new File(dir, files[j])) %></a></li>
<%    } %>
</ul>
<% } %>
</body>
</html>
