<html><head><title>Enclaves</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<%@ page import="com.welnomex.model.ResourceRecord" %>
<% ServerClone server = (ServerClone) request.getAttribute("server");
   List enclaves = (List) request.getAttribute("enclaves");
   String[] columns = { "tran", "elapsed", "cpu" }; %>
<h2>Enclaves of service class <%= h(request.getParameter("sc")) %><%= server == null ? "" : " of " + h(server.getDisplayName()) %></h2>
<% if (enclaves != null) { %>
<table border="1">
<tr><th><%= title(si, "enclave") %></th><% for (String c : columns) { %><th><%= title(si, "enclave." + c) %></th><% } %></tr>
<% for (Object o : enclaves) { ResourceRecord r = (ResourceRecord) o; %>
<tr><td><%= h(r.getName()) %></td><% for (String c : columns) { %><td><%= h(r.getMetrics().get(c)) %></td><% } %></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= ctx %>/ve/wlm/showSC?id=<%= u(request.getParameter("id")) %>">Service classes</a></p>
</body></html>
