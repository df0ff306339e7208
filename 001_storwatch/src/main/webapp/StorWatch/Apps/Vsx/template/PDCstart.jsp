<%@ include file="VSXCommon.jspf" %><%
   String reqName = "VSSXPDataCollect";
   String title = rb.getString("UIVSXPage.PTitle");
%><%@ include file="VSXDCstart.jspf" %>
