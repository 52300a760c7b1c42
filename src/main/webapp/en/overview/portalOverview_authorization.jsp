<%@ page import="java.util.*" %>
<% String ctx = request.getContextPath();
   Map stats = (Map) request.getAttribute("portalStatsData");
   List names = new ArrayList(stats == null ? Collections.emptySet() : stats.keySet());
   Collections.sort(names); %>
<html><head><title>Authorization statistics</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Authorization statistics, last day</h2>
<table border="1"><tr><th>Statistic</th><th>Count</th></tr>
<% for (Object name : names) { %>
<tr><td><%= name %></td><td><%= stats.get(name) %></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/ve/portalOverviewMain?serverId=<%= request.getAttribute("portalServerId") %>&groupId=<%= session.getAttribute("groupIdSession") %>">Back to the portal server</a></p>
</body></html>
