<html><head><title>Resource detail</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<% ServerClone server = (ServerClone) request.getAttribute("server");
   int type = ((Integer) request.getAttribute("resourcetype")).intValue();
   String id = server.getServerCloneId() == null ? "" : u(server.getServerCloneId());
   String sortBase = null, rowLink = null; int limit = Integer.MAX_VALUE; %>
<h2><%= h(request.getAttribute("resourceid")) %> on <%= h(server.getDisplayName()) %></h2>
<p>As of <%= request.getAttribute("timestamp") %> | <a href="<%= sra %>/summary?id=<%= id %>&type=<%= type %>"><%= h(si.getMessage("sra.title.type." + type)) %></a>
| <a href="<%= sra %>/mainportal?id=<%= id %>">Resource portal</a></p>
<% for (Object o : (List) request.getAttribute("tables")) { SRATable table = (SRATable) o; %>
<%@ include file="/en/sra/table.jspf" %>
<% } %>
</body></html>
