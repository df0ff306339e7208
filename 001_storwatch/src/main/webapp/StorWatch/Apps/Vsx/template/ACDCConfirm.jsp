<%@ include file="VSXCommon.jspf" %><%
   String reqName = "VSSXACDataCollect";
   String startPanel = "ACDCstart";
   String prefix = "ACDC";
   boolean repeated = false;
%><%@ include file="VSXDCConfirm.jspf" %>
