<%@ page import="com.welnomex.ve.introspection.EmailViewBean" %>
<%@ include file="relationships.jspf" %>
<% EmailViewBean v = (EmailViewBean) request.getAttribute("EmailViewBean"); %>
<html><head><title>Email engine</title></head><body>
<h3>Email engine <%= v.getComponentID() == null ? "" : v.getComponentID() %></h3>
<%= error(v.getErrorMessage()) %>
<table border="1">
<tr><td>Platform</td><td><%= v.getPlatform() %></td></tr>
<tr><td>IP address</td><td><%= v.getIPAddress() %></td></tr>
<tr><td>Port</td><td><%= v.getPortNumber() %></td></tr>
<tr><td>Started</td><td><%= v.getStartTime() %></td></tr>
<tr><td>Security policy</td><td><%= v.getPolicyFile() %></td></tr>
<tr><td>Kernel codebase</td><td><%= v.getKernelCodebase() %></td></tr>
<tr><td>Connected kernels</td><td><%= v.getConnectedKernel() %></td></tr>
<tr><td>Mail host</td><td><%= v.getEmailHost() %></td></tr>
<tr><td>Mails sent</td><td><%= v.getEmailSent() %></td></tr>
<tr><td>SNMP host / port / community</td><td><%= v.getSnmpHost() %> / <%= v.getSnmpPort() %> / <%= v.getSnmpCommunity() %></td></tr>
<tr><td>Traps received / sent</td><td><%= v.getTrapsReceived() %> / <%= v.getTrapsSent() %></td></tr>
</table>
</body></html>
