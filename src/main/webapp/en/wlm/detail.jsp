<html><head><title>Service class</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<%@ page import="com.welnomex.model.ResourceRecord" %>
<% ServerClone server = (ServerClone) request.getAttribute("server");
   ResourceRecord r = (ResourceRecord) request.getAttribute("serviceClass"); %>
<h2>Service class <%= h(request.getParameter("sc")) %><%= server == null ? "" : " of " + h(server.getDisplayName()) %></h2>
<% if (r != null) { %>
<table border="1">
<tr><th><%= title(si, "metric") %></th><th><%= title(si, "value") %></th></tr>
<% for (Map.Entry<String, String> e : r.getMetrics().entrySet()) { %>
<tr><td><%= h(title(si, e.getKey())) %></td><td><%= h(e.getValue()) %></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/ve/wlm/showEnclaves?id=<%= u(server.getServerCloneId()) %>&sc=<%= u(r.getName()) %>">Enclaves</a></p>
<% } %>
<p><a href="<%= ctx %>/ve/wlm/showSC?id=<%= u(request.getParameter("id")) %>">Service classes</a></p>
</body></html>
