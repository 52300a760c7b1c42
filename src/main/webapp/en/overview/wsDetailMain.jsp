<%@ page import="java.util.List,com.welnomex.kernel.common.WebServerInfo,com.welnomex.octigate.overview.WSChartData,com.welnomex.ve.overview.WSDetailMainPage" %>
<% String ctx = request.getContextPath();
   WSDetailMainPage wsDetailMainPage = (WSDetailMainPage) request.getAttribute("wsDetailMainPage"); %>
<html><head><title>Web server statistics</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Web server statistics</h2>
<% if (wsDetailMainPage == null || wsDetailMainPage.getWebServerInfo() == null) { %>
<p>No statistics of this web server.</p>
<% } else { WebServerInfo ws = wsDetailMainPage.getWebServerInfo();
     String chart = ctx + "/wsChart?serverId=" + ws.getServerId() + "&page=2&skinPath=" + request.getAttribute("skinPath"); %>
<table border="1">
<tr><td>Web server</td><td><%= ws.getIP() %>:<%= ws.getPort() %></td></tr>
<tr><td>Status</td><td style="color:<%= ws.isAvailable() ? "green" : "red" %>"><%= ws.isAvailable() ? "up" : "down" %></td></tr>
<tr><td>Response time (ms)</td><td><%= ws.getResponseTime() < 0 ? "" : String.valueOf(ws.getResponseTime()) %></td></tr>
<tr><td>Last poll</td><td><%= ws.getLastPollTime() == null ? "" : ws.getLastPollTime().toString() %></td></tr>
</table>
<p><img alt="response time" src="<%= chart %>&type=1"> <img alt="availability" src="<%= chart %>&type=2"></p>
<% WSChartData data = wsDetailMainPage.getWSChartData(); %>
<h3>Samples of the last day</h3>
<table border="1">
<tr><th>Time</th><th>Status</th><th>Response time (ms)</th></tr>
<% for (int i = data == null ? 0 : data.size() - 1; i >= 0; i--) {
     boolean up = ((Boolean) data.getAvailability().get(i)).booleanValue();
     long rt = ((Long) data.getResponseTimes().get(i)).longValue(); %>
<tr><td><%= data.getSampleTimes().get(i) %></td><td><%= up ? "up" : "down" %></td><td><%= rt < 0 ? "" : String.valueOf(rt) %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
