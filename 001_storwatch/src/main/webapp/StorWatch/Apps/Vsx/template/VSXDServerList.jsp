<%@ include file="VSXCommon.jspf" %><%
   // The storage servers to choose for a data-collection schedule, as
   // VSXDataCollection lists them; Next hands the choice to the panel's
   // processor (subpanel VerifyList), Back returns to its back panel.
   String reqtype = attr(request, "reqtype", "");
   int numservers = Integer.parseInt(attr(request, "numservers", "0"));
   String[] passed = {"taskid", "creator", "type"};
%><html>
<head><title><%= esc(rb.getString("UIVSXPage.SelectServers")) %></title></head>
<body>
<h1><%= esc(rb.getString("UIVSXPage.SelectServers")) %></h1>
<p id="herald" class="severity<%= esc(attr(request, "severity", "0")) %>"><%= esc(attr(request, "message", "")) %></p>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="<%= esc(reqtype) %>">
<input type="hidden" name="panel" value="<%= esc(attr(request, "panel", "")) %>">
<input type="hidden" name="subpanel" value="VerifyList">
<input type="hidden" name="numservers" value="<%= numservers %>">
<% for (int j = 0; j < passed.length; j++) if (request.getAttribute(passed[j]) != null) { %>
<input type="hidden" name="<%= passed[j] %>" value="<%= esc(request.getAttribute(passed[j])) %>">
<% } %>
<table border="1" id="serverlist">
<tr><th><%= esc(rb.getString("UIVSXPage.Select")) %></th><th><%= esc(rb.getString("UIVSXPage.Serial")) %></th><th><%= esc(rb.getString("UIVSXPage.Nickname")) %></th><th><%= esc(rb.getString("UIVSXPage.Cluster")) %></th><th><%= esc(rb.getString("UIVSXPage.IPAddress")) %></th><th><%= esc(rb.getString("UIVSXPage.Userid")) %></th><th><%= esc(rb.getString("UIVSXPage.Password")) %></th><th><%= esc(rb.getString("UIVSXPage.Verify")) %></th></tr>
<% for (int i = 1; i <= numservers; i++) { %>
<tr>
<td><input type="checkbox" name="select<%= i %>" value="Y"<%= attr(request, "selected" + i, "").equals("Y") ? " checked" : "" %>>
<input type="hidden" name="server<%= i %>" value="<%= esc(attr(request, "server" + i, "")) %>">
<input type="hidden" name="vsmidx<%= i %>" value="<%= esc(attr(request, "vsmidx" + i, "")) %>">
<input type="hidden" name="cluster<%= i %>" value="<%= esc(attr(request, "cluster" + i, "")) %>">
<input type="hidden" name="ipaddr<%= i %>" value="<%= esc(attr(request, "ipaddr" + i, "")) %>"></td>
<td><%= esc(attr(request, "server" + i, "")) %></td>
<td><input type="text" name="nickname<%= i %>" value="<%= esc(attr(request, "nickname" + i, "")) %>"></td>
<td><%= esc(attr(request, "cluster" + i, "")) %></td>
<td><%= esc(attr(request, "ipaddr" + i, "")) %></td>
<td><input type="text" name="userid<%= i %>" value="<%= esc(attr(request, "userid" + i, "")) %>"></td>
<td><input type="password" name="password<%= i %>"></td>
<td><input type="password" name="verify<%= i %>"></td>
</tr>
<% } %>
</table>
<p><button type="submit"><%= esc(rb.getString("UIVSXPage.Next")) %></button></p>
</form>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="<%= esc(reqtype) %>">
<button type="submit" name="panel" value="<%= esc(attr(request, "backpanel", "")) %>"><%= esc(rb.getString("UIVSXPage.Back")) %></button>
</form>
</body>
</html>
