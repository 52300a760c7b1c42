<%-- System properties, screen 2 (SysPropAction /ve/sysProp?whichScreen=2): where SNMP traps
     go; the test sends a trap through the trap dispatcher and saves the settings when it works. --%>
<%@ page import="com.welnomex.ve.sysprop.SysPropForm" %>
<% SysPropForm form = (SysPropForm) request.getAttribute("sysPropForm"); %>
<html><head><title>System properties: SNMP</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>System properties: SNMP</h2>
<jsp:include page="/en/sysprop/tabs.jsp"/>
<% if (form.getSnmpTestMessage() != null && form.getSnmpTestMessage().length() > 0) { %>
<p class="snmpTest"><b><%= form.getSnmpTestMessage() %></b></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/ve/sysProp">
<input type="hidden" name="whichScreen" value="2">
<table>
<tr><td>Host</td><td><input type="text" name="snmpHost" value="<%= form.getSnmpHost() %>"></td></tr>
<tr><td>Port</td><td><input type="text" name="snmpPort" value="<%= form.getSnmpPort() %>"></td></tr>
<tr><td>Community</td><td><input type="text" name="snmpCommunity" value="<%= form.getSnmpCommunity() %>"></td></tr>
</table>
<input type="submit" name="saveChanges" value="Save"> <input type="submit" name="snmpTest" value="Send a test trap">
</form>
</body></html>
