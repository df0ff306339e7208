<%@ include file="VSXCommon.jspf" %><html>
<head><title><%= esc(rb.getString("VsxApplication.DataCollection")) %></title></head>
<body>
<h1><%= esc(rb.getString("VsxApplication.DataCollection")) %></h1>
<ul>
<li><a href="/servlet/StorWatch?request=VSSXACDataCollect&amp;panel=ACDCstart"><%= esc(rb.getString("VsxApplication.ACDataCollection")) %></a></li>
<li><a href="/servlet/StorWatch?request=VSSXPDataCollect&amp;panel=PDCstart"><%= esc(rb.getString("VsxApplication.PDataCollection")) %></a></li>
</ul>
</body>
</html>
