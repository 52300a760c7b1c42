<%@ page import="java.util.*,com.welnomex.ve.introspection.PollingAgentViewBean" %>
<%@ include file="relationships.jspf" %>
<% PollingAgentViewBean v = (PollingAgentViewBean) request.getAttribute("PollingAgentViewBean");
   Properties servers = v.getServers() == null ? new Properties() : v.getServers();
   List ips = new ArrayList(servers.stringPropertyNames()); Collections.sort(ips); %>
<html><head><title>Polling agent</title></head><body>
<h3>Polling agent <%= v.getComponentId() == null ? "" : v.getComponentId() %></h3>
<%= error(v.getErrorMessage()) %>
<table border="1">
<tr><td>Platform</td><td><%= v.getPlatform() %></td></tr>
<tr><td>IP address</td><td><%= v.getIpAddress() %></td></tr>
<tr><td>Port</td><td><%= v.getPort() %></td></tr>
<tr><td>Started</td><td><%= v.getStartTime() %></td></tr>
<tr><td>Kernel codebase</td><td><%= v.getCodebase() %></td></tr>
<tr><td>Connected kernels</td><td><%= v.getConnectedKernel() %></td></tr>
<tr><td>Security policy</td><td><%= v.getPolicyFile() %></td></tr>
</table>
<h4>Web servers watched</h4>
<table border="1"><tr><th>IP address</th><th>Port</th></tr>
<% for (Object ip : ips) { %><tr><td><%= ip %></td><td><%= servers.getProperty((String) ip) %></td></tr><% } %>
</table>
<h4>Archive agents</h4><%= relationships(v.getAARelationship()) %>
</body></html>
