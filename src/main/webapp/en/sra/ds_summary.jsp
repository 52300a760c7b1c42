<html><head><title>Daily statistics summary</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<% com.welnomex.octigate.server.Server server = (com.welnomex.octigate.server.Server) request.getAttribute("server");
   int type = ((Integer) request.getAttribute("resourcetype")).intValue();
   String report = u(request.getParameter("id"));
   SRATable table = (SRATable) request.getAttribute("table");
   String sortBase = ctx + "/dailystats/summary?id=" + report + "&type=" + type;
   String rowLink = ctx + "/dailystats/detail?id=" + report + "&type=" + type + "&rid=";
   int limit = Integer.MAX_VALUE; %>
<h2><%= h(si.getMessage("sra.title.type." + type)) %> of <%= h(server == null ? "" : server.getDisplayName()) %></h2>
<p><a href="<%= ctx %>/dailystats/portal?id=<%= report %>">The day's report</a></p>
<%@ include file="/en/sra/table.jspf" %>
</body></html>
