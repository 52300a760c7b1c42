<html><head><title>Daily statistics detail</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<% com.welnomex.octigate.server.Server server = (com.welnomex.octigate.server.Server) request.getAttribute("server");
   int type = ((Integer) request.getAttribute("resourcetype")).intValue();
   String report = u(request.getParameter("id"));
   String sortBase = null, rowLink = null; int limit = Integer.MAX_VALUE; %>
<h2><%= h(request.getAttribute("resourceid")) %> on <%= h(server == null ? "" : server.getDisplayName()) %></h2>
<p><a href="<%= ctx %>/dailystats/summary?id=<%= report %>&type=<%= type %>"><%= h(si.getMessage("sra.title.type." + type)) %></a>
| <a href="<%= ctx %>/dailystats/portal?id=<%= report %>">The day's report</a></p>
<% for (Object o : (List) request.getAttribute("tables")) { SRATable table = (SRATable) o; %>
<%@ include file="/en/sra/table.jspf" %>
<% } %>
</body></html>
