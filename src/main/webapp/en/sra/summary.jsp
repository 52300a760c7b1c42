<html><head><title>Resource summary</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<% ServerClone server = (ServerClone) request.getAttribute("server");
   int type = ((Integer) request.getAttribute("resourcetype")).intValue();
   String id = server.getServerCloneId() == null ? "" : u(server.getServerCloneId());
   String parent = "";
   for (String p : new String[] { "parenttype", "prid" }) if (request.getParameter(p) != null) parent += "&" + p + "=" + u(request.getParameter(p));
   if (request.getParameter("rid") != null) parent += "&rid=" + u(request.getParameter("rid"));
   SRATable table = (SRATable) request.getAttribute("table");
   String sortBase = sra + "/summary?id=" + id + "&type=" + type + parent;
   String rowLink = sra + "/detail?id=" + id + "&type=" + type + (request.getParameter("prid") == null ? "" : "&prid=" + u(request.getParameter("prid"))) + "&rid=";
   int limit = Integer.MAX_VALUE; %>
<h2><%= h(si.getMessage("sra.title.type." + type)) %> of <%= h(server.getDisplayName()) %></h2>
<p>As of <%= request.getAttribute("timestamp") %> | <a href="<%= sra %>/mainportal?id=<%= id %>">Resource portal</a></p>
<%@ include file="/en/sra/table.jspf" %>
<% String col = request.getParameter("sortby");
   if (table != null && col != null && !"0".equals(col) && table.getRowList().size() > 0) {
     StringBuffer data = new StringBuffer(); SRARowList rows = table.getRowList(); rows.first();
     while (rows.hasNext()) { String v = rows.next().get(Integer.parseInt(col)); data.append(data.length() > 0 ? "," : "").append(v.replace(",", "")); } %>
<p><img alt="chart" src="<%= ctx %>/srChart?skinPath=<%= u(request.getAttribute("skinPath")) %>&activitydata=<%= u(data) %>"></p>
<% } %>
</body></html>
