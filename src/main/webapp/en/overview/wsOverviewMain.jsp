<%@ page import="com.welnomex.kernel.common.WebServerInfo,com.welnomex.ve.overview.WSOverviewMainPage" %>
<% String ctx = request.getContextPath();
   WSOverviewMainPage wsOverviewMainPage = (WSOverviewMainPage) request.getAttribute("wsOverviewMainPage"); %>
<html><head><title>Web servers overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Web servers overview</h2>
<table border="1">
<tr><th>IP address</th><th>Port</th><th>Status</th><th>Response time (ms)</th><th>Last poll</th><th>Response time, last day</th></tr>
<% for (Object o : wsOverviewMainPage.getWebServersList()) { WebServerInfo ws = (WebServerInfo) o; %>
<tr><td><a href="<%= ctx %>/ve/wsDetail?serverId=<%= ws.getServerId() %>"><%= ws.getIP() %></a></td>
<td><%= ws.getPort() %></td>
<td style="color:<%= ws.isAvailable() ? "green" : "red" %>"><%= ws.isAvailable() ? "up" : "down" %></td>
<td><%= ws.getResponseTime() < 0 ? "" : String.valueOf(ws.getResponseTime()) %></td>
<td><%= ws.getLastPollTime() == null ? "" : ws.getLastPollTime().toString() %></td>
<td><img alt="chart" src="<%= ctx %>/wsChart?serverId=<%= ws.getServerId() %>&type=1&page=1&skinPath=<%= request.getAttribute("skinPath") %>"></td></tr>
<% } %>
</table>
</body></html>
