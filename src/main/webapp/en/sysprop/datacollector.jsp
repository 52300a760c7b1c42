<%-- System properties, screen 0 (SysPropAction /ve/sysProp?whichScreen=0): data collector settings. --%>
<%@ page import="com.welnomex.ve.sysprop.SysPropForm" %>
<% SysPropForm form = (SysPropForm) request.getAttribute("sysPropForm"); %>
<html><head><title>System properties: data collector</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>System properties: data collector</h2>
<jsp:include page="/en/sysprop/tabs.jsp"/>
<form method="post" action="<%= request.getContextPath() %>/ve/sysProp">
<input type="hidden" name="whichScreen" value="0">
<table>
<tr><td>Polling frequency (seconds, 1-1000)</td><td><input type="text" name="polling" value="<%= form.getPollingFrequency() %>"></td></tr>
<tr><td>Level 1 sampling rate (%)</td><td><input type="text" name="level1_rate" value="<%= form.getLevelOneSamplingRate() %>"></td></tr>
<tr><td>Level 2 sampling rate (%)</td><td><input type="text" name="level2_rate" value="<%= form.getLevelTwoSamplingRate() %>"></td></tr>
<tr><td>Level 3 sampling rate (%)</td><td><input type="text" name="level3_rate" value="<%= form.getLevelThreeSamplingRate() %>"></td></tr>
<tr><td>Default monitoring level</td><td><select name="level">
<% String[][] levels = {{"1001", "Level 1"}, {"1002", "Level 2"}, {"1003", "Level 3"}};
   for (String[] l : levels) { %><option value="<%= l[0] %>" <%= l[0].equals(form.getMonitoringLevel()) ? "selected" : "" %>><%= l[1] %></option><% } %>
</select></td></tr>
<tr><td>Maximum method records (2-9999999)</td><td><input type="text" name="maxMethodRecords" value="<%= form.getMaxMethodRecords() %>"></td></tr>
<tr><td>Maximum message data length (0-32768)</td><td><input type="text" name="messageDataLength" value="<%= form.getMessageDataLength() %>"></td></tr>
</table>
<input type="submit" name="saveChanges" value="Save">
</form>
</body></html>
