<%@ page import="COM.ibm.storage.storwatch.core.Context,COM.ibm.storage.storwatch.core.ScheduleBean,COM.ibm.storage.storwatch.coreimpl.NodeDiscoveryBean" %>
<% Context cx = (Context) request.getAttribute("context");
   ScheduleBean b = (ScheduleBean) cx.getSessionValue("schedule");
   NodeDiscoveryBean nd = (NodeDiscoveryBean) cx.getSessionValue("NDBean");
   String isNew = (String) request.getAttribute("isNew");
   String param = "Y".equals(isNew) ? "NewSched" : "GetSched"; %>
<html>
<head><title><%= nd.getTitle1() %></title></head>
<body>
<h2><%= nd.getTitle1() %></h2>
<%@ include file="scopeMessage.jspf" %>
<applet code="COM.ibm.storage.storwatch.coreclient.Schedule" width="600" height="420">
<param name="uiProcessor" value="CORENodeDiscovery">
<param name="param" value="<%= param %>">
<param name="isNew" value="<%= h(isNew) %>">
<param name="creator" value="<%= h(b.getCreator()) %>">
<param name="finishPanel" value="AddEditConfirm">
<param name="cancelPanel" value="NDstart">
<param name="bckPanel" value="no">
<param name="isRepeated" value="N">
<param name="mgrDate" value="<%= h(request.getAttribute("mgrDate")) %>">
<param name="mgrTime" value="<%= h(request.getAttribute("mgrTime")) %>">
<param name="timeZone" value="<%= h(b.getTimeZone()) %>">
<param name="datePattern" value="<%= h(b.getDatePattern()) %>">
<param name="DatePattern" value="<%= h(b.getDatePattern()) %>">
<param name="LocalDatePattern" value="<%= h(b.getLocalDatePattern()) %>">
<param name="taskId" value="<%= h(b.getId()) %>">
<param name="desc" value="<%= h(b.getDescription()) %>">
<param name="startDate" value="<%= h(b.getActivationDate()) %>">
<param name="startTime" value="<%= h(b.getStartTime()) %>">
<param name="expireDate" value="<%= h(b.getExpireDate()) %>">
<param name="intervalType" value="<%= h(b.getIntervalType()) %>">
<param name="dayString" value="<%= h(b.getDaysArray()) %>">
<param name="everyNth" value="<%= h(b.getEveryNth()) %>">
<param name="private" value="<%= b.getPrivate() ? "Y" : "N" %>">
<param name="trace" value="<%= b.getTrace() ? "Y" : "N" %>">
<%-- without applets, a form that sends what the applet sends --%>
<form method="post" action="/servlet/StorWatch">
<input type="hidden" name="request" value="CORENodeDiscovery">
<input type="hidden" name="panel" value="AddEditConfirm">
<input type="hidden" name="param" value="<%= param %>">
<input type="hidden" name="isNew" value="<%= h(isNew) %>">
<input type="hidden" name="creator" value="<%= h(b.getCreator()) %>">
<input type="hidden" name="DAYSARRAY" value="<%= h(b.getDaysArray()) %>">
<table>
<tr><td>Task ID</td><td><% if ("Y".equals(isNew)) { %><input type="text" name="TaskId" maxlength="10" value="<%= h(b.getId()) %>"><% } else { %><%= h(b.getId()) %><input type="hidden" name="TaskId" value="<%= h(b.getId()) %>"><% } %></td></tr>
<tr><td>Description</td><td><input type="text" name="Description" maxlength="40" value="<%= h(b.getDescription()) %>"></td></tr>
<tr><td>Start date (M/d/yyyy)</td><td><input type="text" name="StartDate" value="<%= h(b.getActivationDate()) %>"></td></tr>
<tr><td>Start time (HH:mm)</td><td><input type="text" name="StartTime" value="<%= h(b.getStartTime()) %>"></td></tr>
<tr><td>Expire date (M/d/yyyy, 1/1/9999 = never)</td><td><input type="text" name="ExpireDate" value="<%= h(b.getExpireDate()) %>"></td></tr>
<tr><td>Repeats</td><td><select name="TaskInterval">
<option value="ONE"<%= "ONE".equals(b.getIntervalType()) ? " selected" : "" %>>One time</option>
<option value="EVN"<%= "EVN".equals(b.getIntervalType()) ? " selected" : "" %>>Every N days</option>
</select> N: <input type="text" name="EveryEF" size="3" value="<%= h(b.getEveryNth()) %>"></td></tr>
<tr><td>Private</td><td><input type="checkbox" name="Private" value="Y"<%= b.getPrivate() ? " checked" : "" %>></td></tr>
<tr><td>Trace</td><td><input type="checkbox" name="Trace" value="Y"<%= b.getTrace() ? " checked" : "" %>></td></tr>
</table>
<p><input type="submit" value="Finish">
<a href="/servlet/StorWatch?request=CORENodeDiscovery&amp;panel=NDstart">Cancel</a></p>
</form>
</applet>
<p><%= h(nd.getRelatedTasks()) %>: <a href="/servlet/StorWatch?request=CORETaskStatus"><%= h(nd.getViewTaskStatus()) %></a></p>
</body>
</html>
