<%-- Landing page (LandingServlet /home): how many of my groups hold servers, page and sort
     choices (kept in the session), and the groups' last hour shown from /home/data. --%>
<%@ page import="com.welnomex.ve.common.PaginationHelper, com.welnomex.octigate.avm.AVMServerGroupComparator" %>
<% String ctx = request.getContextPath();
   PaginationHelper pager = (PaginationHelper) session.getAttribute("pagehelper");
   AVMServerGroupComparator sorter = (AVMServerGroupComparator) session.getAttribute("avmsgcomparator");
   String home = ctx + "/home?fromLogin=false"; %>
<html><head><title>Enterprise overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Enterprise overview</h2>
<p>Server groups with servers: <%= request.getAttribute("groupCount") %>
 | <a href="<%= ctx %>/home/avail">Availability of every server</a>
 | Make this my default page: <a href="<%= ctx %>/setDefault?defaultPage=enterpriseOverview">Enterprise overview</a></p>
<form method="get" action="<%= ctx %>/home">
<input type="hidden" name="fromLogin" value="false">
Sort by <select name="sortField">
<% String[] fields = {"Name", "Status", "Throughput", "Response time"};
   for (int i = 0; i < fields.length; i++) { %>
<option value="<%= i + 1 %>" <%= sorter != null && sorter.getSortField() == i + 1 ? "selected" : "" %>><%= fields[i] %></option>
<% } %></select>
<select name="sortOrder">
<option value="0">ascending</option>
<option value="1" <%= sorter != null && sorter.getSortOrder() == 1 ? "selected" : "" %>>descending</option>
</select>
Groups per page <input type="text" name="pageSize" size="3" value="<%= pager == null ? 4 : pager.getNumPerPage() %>">
<input type="hidden" name="pageNumber" value="1">
<input type="submit" value="Show">
</form>
<% if (pager != null && pager.getTotalPages() > 1) { %>
<p>Page:
<% for (int p = pager.getFirstLinkPage(); p <= pager.getLastLinkPage(); p++) { %>
<% if (p == pager.getCurrentPage()) { %><b><%= p %></b><% } else { %><a href="<%= home %>&pageNumber=<%= p %>"><%= p %></a><% } %>
<% } %></p>
<% } %>
<iframe src="<%= ctx %>/home/data" width="100%" height="600" frameborder="0"></iframe>
</body></html>
