<%@ include file="VSXCommon.jspf" %><%
   String reqName = "VSSXPDataCollect";
   String startPanel = "PDCstart";
   boolean repeated = true;
%><%@ include file="VSXDCSchedule.jspf" %>
