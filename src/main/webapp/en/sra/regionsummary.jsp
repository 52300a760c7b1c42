<html><head><title>Servant regions</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<% ServerClone server = (ServerClone) request.getAttribute("server");
   Hashtable regions = (Hashtable) request.getAttribute("regionInfoList"); %>
<h2>Servant regions<%= server == null ? "" : " of " + h(server.getDisplayName()) %></h2>
<% if (regions != null) { %>
<table border="1">
<tr><th>Region</th><th>DB2 connections in use</th><th>Of</th><th>Transactions</th><th>Container worker threads</th></tr>
<% for (Object o : regions.entrySet()) { Map.Entry e = (Map.Entry) o; ServerClone c = (ServerClone) e.getKey(); RegionInfoBean r = (RegionInfoBean) e.getValue(); %>
<tr><td><a href="<%= sra %>/regiondbpool?cloneid=<%= u(c.getServerCloneId()) %>&clonename=<%= u(c.getDisplayName()) %>&nodename=<%= u(c.getAdminServer()) %>&appname=<%= u(c.getAppServer()) %>&id=<%= u(server.getServerCloneId()) %>&platform=<%= u(c.getPlatform()) %>"><%= h(c.getDisplayName()) %> (<%= h(c.getServerCloneId()) %>)</a></td>
<td><%= r.getDb2JdbcPoolSize() %></td><td><%= r.getMaxDb2JdbcPoolSize() %></td><td><%= r.getCurrentNumTransaction() %></td><td><%= r.getNumContainerWorkerThread() %></td></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= sra %>/portal">Server resource analysis</a></p>
</body></html>
