<%@ page contentType="text/html; charset=ISO-8859-1" import="java.util.ResourceBundle" %>
<% ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.TaskStatusMessages",
      request.getLocale());
   String title = rb.getString("LogsView.ReportTitle"); %>
<html>
<head><title><%= title %></title>
<link href="/StorWatch/styles/sw_Style_borders.css" rel="stylesheet" type="text/css">
<script language="JavaScript">
// the start date must have the digits and separators of the date pattern
function checkDate(form) {
   var pattern = "<%= request.getAttribute("DatePattern") %>"
      .replace(/\W/g, function (c) { return "\\" + c; }).replace(/[a-zA-Z]/g, "\\d");
   if (!new RegExp("^" + pattern + "$").test(form.StartDate.value)) {
      alert("<%= request.getAttribute("LocalDatePattern") %>");
      return false;
   }
   return true;
}
</script>
</head>
<body>
<h2><%= title %></h2>
<form method="POST" action="/servlet/StorWatch" onSubmit="return checkDate(this)">
<input type="hidden" name="request" value="CORELogsView">
<input type="hidden" name="LogsViewList" value="YES">
<input type="hidden" name="TimeZone" value="<%= request.getAttribute("TimeZone") %>">
<%= rb.getString("TaskStatus.ColumnHeading.StartDate") %>
(<%= request.getAttribute("LocalDatePattern") %>):
<input type="text" name="StartDate" value="<%= request.getAttribute("StartDate") %>" size="12">
<input type="submit" value="OK">
</form>
</body>
</html>
