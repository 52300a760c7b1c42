<%@ page import="com.welnomex.ve.common.PaginationHelper,com.welnomex.ve.overview.servergroup.GroupOverviewData,com.welnomex.ve.overview.servergroup.GroupOverviewMainPage,java.util.List" %>
<% String ctx = request.getContextPath();
   GroupOverviewMainPage groupOverviewMainPage = (GroupOverviewMainPage) request.getAttribute("groupOverviewMainPage");
   PaginationHelper ph = (PaginationHelper) request.getAttribute("paginationHelper");
   List rows = groupOverviewMainPage.getGroupOverviewDataList();
   String groupId = (String) request.getAttribute("groupId");
   String order = "desc".equals(request.getParameter("order")) ? "asc" : "desc";
   String base = ctx + "/ve/groupOverviewMain?groupId=" + groupId;
   String sort = base + "&pagesize=" + (request.getParameter("pagesize") == null ? "" : request.getParameter("pagesize")) + "&order=" + order + "&orderby=";
   String skinPath = (String) request.getAttribute("skinPath"); %>
<html><head><title>Server group overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Server group overview</h2>
<% if (ph != null) { %>
<p><%= ph.getPaginationHeader() %></p>
<table border="1">
<tr><th><a href="<%= sort %>1">Server</a></th><th><a href="<%= sort %>2">Requests, last day</a></th><th><a href="<%= sort %>3">Status</a></th><th>Requests per hour</th></tr>
<% for (int i = ph.getFirstRecordOnPage(); i < ph.getLastRecordOnPage() && i < rows.size(); i++) {
     GroupOverviewData d = (GroupOverviewData) rows.get(i); %>
<tr><td><a href="<%= ctx %>/ve/serverOverviewMain?serverId=<%= d.getServerId() %>&groupId=<%= groupId %>"><%= d.getName() %></a></td>
<td><%= d.getVolume() %></td>
<td style="color:<%= d.getColor() %>"><%= d.getStatus() %></td>
<td><img alt="chart" src="<%= ctx %>/groupChart?probeId=<%= d.getProbeId() %>&type=1&page=1&skinPath=<%= skinPath %>"></td></tr>
<% } %>
</table>
<p>Pages:
<% for (int p = 1; p <= ph.getTotalPages(); p++) { %>
<a href="<%= base %>&orderby=<%= request.getParameter("orderby") == null ? "" : request.getParameter("orderby") %>&order=<%= request.getParameter("order") == null ? "" : request.getParameter("order") %>&pagesize=<%= ph.getNumPerPage() %>&pagenum=<%= p %>"><%= p %></a>
<% } %>
<a href="<%= base %>&pagesize=0">all</a></p>
<% } %>
</body></html>
