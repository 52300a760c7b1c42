<% String ctx = request.getContextPath();
   String serverId = (String) request.getAttribute("serverId");
   if (serverId == null) serverId = (String) request.getAttribute("portalServerId"); %>
<html><head><title>Portal server</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Portal server</h2>
<% if (serverId != null && !serverId.endsWith("--")) { %>
<ul>
<li><a href="<%= ctx %>/ve/portal/portalsummary?serverid=<%= serverId %>&refresh=1">Portal pages</a></li>
<li><a href="<%= ctx %>/ve/portal/portletsummary?serverid=<%= serverId %>&refresh=1">Portlets</a></li>
<li><a href="<%= ctx %>/ve/portalMetrics?portalServerId=<%= serverId %>&portalMetric=4">Top portal pages</a></li>
<li><a href="<%= ctx %>/ve/portalMetrics?portalServerId=<%= serverId %>&portalMetric=6">Top portlets</a></li>
<li><a href="<%= ctx %>/ve/portalMetrics?portalServerId=<%= serverId %>&portalMetric=5">Authorization statistics</a></li>
</ul>
<% } %>
<p><a href="<%= ctx %>/ve/portalOverview">Back to the portal servers</a></p>
</body></html>
