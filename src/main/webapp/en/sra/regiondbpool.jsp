<html><head><title>Region connection pools</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<%@ page import="com.welnomex.model.ResourceRecord" %>
<% List pools = (List) request.getAttribute("poolInfoList"); %>
<h2>Connection pools of region <%= h(request.getAttribute("cloneName")) %></h2>
<p>Node <%= h(request.getAttribute("nodeName")) %>, application server <%= h(request.getAttribute("appName")) %>, <%= h(request.getAttribute("platform")) %></p>
<% if (pools != null) { %>
<table border="1"><tr><th>Pool</th><th>Figures</th></tr>
<% for (Object o : pools) { ResourceRecord r = (ResourceRecord) o; %>
<tr><td><%= h(r.getName()) %></td><td><% for (Map.Entry<String, String> m : r.getMetrics().entrySet()) { %><%= h(title(si, m.getKey())) %> = <%= h(m.getValue()) %>&nbsp; <% } %></td></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= sra %>/regionsummary?id=<%= u(request.getAttribute("serverID")) %>">Servant regions</a></p>
</body></html>
