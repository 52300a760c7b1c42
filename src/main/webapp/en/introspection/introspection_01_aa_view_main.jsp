<%@ page import="com.welnomex.ve.introspection.ArchiveAgentViewBean" %>
<%@ include file="relationships.jspf" %>
<% ArchiveAgentViewBean v = (ArchiveAgentViewBean) request.getAttribute("ArchiveAgentViewBean"); %>
<html><head><title>Archive agent</title></head><body>
<h3>Archive agent <%= v.getComponentID() == null ? "" : v.getComponentID() %></h3>
<%= error(v.getErrorMessage()) %>
<table border="1">
<tr><td>Platform</td><td><%= v.getPlatform() %></td></tr>
<tr><td>IP address</td><td><%= v.getIPAddress() %></td></tr>
<tr><td>Port</td><td><%= v.getPortNumber() %></td></tr>
<tr><td>Started</td><td><%= v.getStartTime() %></td></tr>
<tr><td>Kernel codebase</td><td><%= v.getKernelCodebase() %></td></tr>
<tr><td>Connected kernels</td><td><%= v.getConnectedKernel() %></td></tr>
<tr><td>Security policy</td><td><%= v.getSecurityPolicyFile() %></td></tr>
</table>
<h4>Publish servers read</h4><%= relationships(v.getPSRelationships()) %>
</body></html>
