<%@ include file="VSXCommon.jspf" %><%
   String reqName = "VSSXACDataCollect";
   String startPanel = "ACDCstart";
   boolean repeated = false;
%><%@ include file="VSXDCSchedule.jspf" %>
