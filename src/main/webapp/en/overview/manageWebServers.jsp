<%@ page import="java.util.List,com.welnomex.kernel.common.WebServerInfo" %>
<% String ctx = request.getContextPath();
   List webServerList = (List) request.getAttribute("webServerList");
   Object ip = request.getAttribute("ip"), port = request.getAttribute("port"); %>
<html><head><title>Manage web servers</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Manage web servers</h2>
<form method="post" action="<%= ctx %>/ve/deleteWebServer">
<table border="1">
<tr><th></th><th>IP address</th><th>Port</th></tr>
<% for (Object o : webServerList) { WebServerInfo ws = (WebServerInfo) o; %>
<tr><td><input type="checkbox" name="serverId" value="<%= ws.getServerId() %>"></td><td><%= ws.getIP() %></td><td><%= ws.getPort() %></td></tr>
<% } %>
</table>
<input type="submit" value="Remove">
</form>
<h3>Add a web server</h3>
<form method="post" action="<%= ctx %>/ve/addWebServer">
IP address <input type="text" name="ip" value="<%= ip == null ? "" : ip %>">
Port <input type="text" name="port" size="6" value="<%= port == null ? "" : port %>">
<input type="submit" value="Add">
</form>
</body></html>
