<%@ page import="com.welnomex.ve.introspection.*" %>
<%@ include file="relationships.jspf" %>
<% DataCollectorViewBean v = (DataCollectorViewBean) request.getAttribute("DataCollectorViewBean");
   DataCollectorControllerBean c = v.getDataCollectorController();
   DataCollectorBean d = v.getDataCollector(); %>
<html><head><title>Data collector</title></head><body>
<h3>Data collector controller <%= c == null ? "" : c.getComponentID() %></h3>
<%= error(v.getErrorMessage()) %>
<% if (c != null) { %>
<table border="1">
<tr><td>Administration server</td><td><%= c.getAdminServer() %></td></tr>
<tr><td>Application server</td><td><%= c.getApplicationServer() %></td></tr>
<tr><td>Platform</td><td><%= c.getPlatform() %></td></tr>
<tr><td>IP address</td><td><%= c.getIPAddress() %></td></tr>
<tr><td>Port</td><td><%= c.getPortNumber() %></td></tr>
<tr><td>Started</td><td><%= c.getStartTime() %></td></tr>
<tr><td>Kernel codebase</td><td><%= c.getKernelCodebase() %></td></tr>
<tr><td>Connected kernels</td><td><%= c.getConnectedKernel() %></td></tr>
<tr><td>Configuration profile</td><td><%= c.getConfigurationProfile() %></td></tr>
<tr><td>Configured</td><td><%= c.isConfigured() %></td></tr>
<tr><td>Security policy</td><td><%= c.getSecurityPolicyFile() %></td></tr>
<tr><td>Release / PTF / patch</td><td><%= c.getReleaseVersion() %> / <%= c.getPTFVersion() %> / <%= c.getPatchLevel() %></td></tr>
</table>
<% } %>
<% if (d != null) { %>
<h3>Data collector <%= d.getComponentID() %></h3>
<table border="1">
<tr><td>Port</td><td><%= d.getPortNumber() %></td></tr>
<tr><td>Enabled</td><td><%= d.isEnabled() %></td></tr>
<tr><td>Started</td><td><%= d.getStartTime() %></td></tr>
<tr><td>Included</td><td><%= d.getFilterListInclude() %></td></tr>
<tr><td>Excluded</td><td><%= d.getFilterListExclude() %></td></tr>
<tr><td>Monitoring level</td><td><%= d.getMonitoringLevel() %></td></tr>
<tr><td>Library</td><td><%= d.getLibraryName() %></td></tr>
<tr><td>Class / method hash size</td><td><%= d.getClassHashSize() %> / <%= d.getMethodHashSize() %></td></tr>
<tr><td>Publish frequency</td><td><%= d.getPublishFrequency() %></td></tr>
<tr><td>Event queue limit / packet size</td><td><%= d.getEventQueueSizeLimit() %> / <%= d.getEventPacketSize() %></td></tr>
<tr><td>Retry frequency</td><td><%= d.getRetryFrequency() %></td></tr>
<tr><td>Wake-up queue length</td><td><%= d.getEventWakeUpQueueLength() %></td></tr>
</table>
<% } %>
<h3>Publish servers</h3>
<%= relationships(v.getPSRelationships()) %>
</body></html>
