<%@ page import="com.welnomex.kernel.common.WebServerInfo,com.welnomex.ve.overview.WSOverviewPage" %>
<% String ctx = request.getContextPath();
   WSOverviewPage wsOverviewPage = (WSOverviewPage) request.getAttribute("wsOverviewPage"); %>
<html><head><title>Web servers</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Web servers</h2>
<p><a href="<%= ctx %>/ve/wsOverviewMain">Status of every web server</a></p>
<table border="1">
<tr><th>Web server</th></tr>
<% for (Object o : wsOverviewPage.getWebServersList()) { WebServerInfo ws = (WebServerInfo) o; %>
<tr><td><a href="<%= ctx %>/ve/wsDetail?serverId=<%= ws.getServerId() %>"><%= ws.getIP() %>:<%= ws.getPort() %></a></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/ve/servergroup/manageWebServers">Add or remove web servers</a></p>
</body></html>
