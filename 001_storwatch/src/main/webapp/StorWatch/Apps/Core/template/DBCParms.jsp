<%@ page contentType="text/html" import="java.util.ResourceBundle,COM.ibm.storage.storwatch.core.Context" %><%!
   static String options(ResourceBundle rb, String[] codes, Object selected) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < codes.length; i++)
         buf.append("<option value=\"" + codes[i] + "\"" + (codes[i].equals(selected) ? " selected" : "") + ">"
                    + rb.getString("DBC.period." + codes[i]) + "</option>");
      return buf.toString();
   }
%><%
   Context ctx = (Context) request.getAttribute("context");
   ResourceBundle rb = ResourceBundle.getBundle("COM.ibm.storage.storwatch.core.resources.UIDbConsolidation", ctx.getBUILocale());
   String message = (String) request.getAttribute("message");
%><html><head><title><%= rb.getString("DBC.title") %></title></head><body>
<h2><%= rb.getString("DBC.parmsTitle") %></h2>
<% if (message != null) { %><p><b><%= message %></b></p><% } %>
<form action="/servlet/StorWatch" method="post">
<input type="hidden" name="request" value="COREDBConsolidation">
<input type="hidden" name="isNew" value="<%= request.getAttribute("isNew") %>">
<table>
<tr><td><%= rb.getString("DBC.rollup") %></td><td><select name="rollup"><%= options(rb, new String[] {"NO", "6M", "1Y", "2Y", "3Y"}, request.getAttribute("rollup")) %></select></td></tr>
<tr><td><%= rb.getString("DBC.purge") %></td><td><select name="purge"><%= options(rb, new String[] {"NO", "6M", "1Y", "2Y", "3Y", "4Y", "5Y"}, request.getAttribute("purge")) %></select></td></tr>
<tr><td><%= rb.getString("DBC.msgPurge") %></td><td><select name="msgPurge"><%= options(rb, new String[] {"DAY", "2D", "5D", "1W", "2W", "3W"}, request.getAttribute("msgPurge")) %></select></td></tr>
<tr><td><%= rb.getString("DBC.perfDays") %></td><td><input type="text" name="perfDays" size="5" value="<%= String.valueOf(request.getAttribute("perfDays")).replace("\"", "&quot;").replace("<", "&lt;") %>"></td></tr>
</table>
<p><button type="submit" name="panel" value="SchedApplet"><%= rb.getString("DBC.Next") %></button>
<button type="submit" name="panel" value="DBCstart"><%= rb.getString("DBC.Cancel") %></button></p>
</form>
</body></html>
