<%@ page import="com.welnomex.ve.introspection.GPSViewBean" %>
<%@ include file="relationships.jspf" %>
<% GPSViewBean v = (GPSViewBean) request.getAttribute("GPSViewBean"); %>
<html><head><title>Global publish server</title></head><body>
<h3>Global publish server <%= v.getComponentId() == null ? "" : v.getComponentId() %></h3>
<%= error(v.getErrorMessage()) %>
<table border="1">
<tr><td>Platform</td><td><%= v.getPlatform() %></td></tr>
<tr><td>IP address</td><td><%= v.getIpAddress() %></td></tr>
<tr><td>RMI port</td><td><%= v.getRMIPort() %></td></tr>
<tr><td>Started</td><td><%= v.getStartTime() %></td></tr>
<tr><td>Kernel codebase</td><td><%= v.getCodebase() %></td></tr>
<tr><td>Connected kernels</td><td><%= v.getConnectedKernel() %></td></tr>
<tr><td>Security policy</td><td><%= v.getPolicyFile() %></td></tr>
</table>
</body></html>
