<%@ include file="VSXCommon.jspf" %><%
   String reqName = "VSSXPDataCollect";
   String startPanel = "PDCstart";
   String prefix = "PDC";
   boolean repeated = true;
%><%@ include file="VSXDCConfirm.jspf" %>
