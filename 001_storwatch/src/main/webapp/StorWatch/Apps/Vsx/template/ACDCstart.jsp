<%@ include file="VSXCommon.jspf" %><%
   String reqName = "VSSXACDataCollect";
   String title = rb.getString("UIVSXPage.ACTitle");
%><%@ include file="VSXDCstart.jspf" %>
