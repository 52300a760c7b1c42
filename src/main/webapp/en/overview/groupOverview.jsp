<%@ page import="com.welnomex.octigate.avm.AVMServerGroup,com.welnomex.octigate.avm.AVMServerGroupList,com.welnomex.ve.common.PaginationHelper,com.welnomex.ve.overview.servergroup.GroupOverviewPage" %>
<% String ctx = request.getContextPath();
   GroupOverviewPage groupOverviewPage = (GroupOverviewPage) request.getAttribute("groupOverviewPage");
   AVMServerGroupList groups = groupOverviewPage.getGroupList();
   PaginationHelper ph = (PaginationHelper) request.getAttribute("paginationHelper");
   int total = groups == null ? 0 : groups.size();
   ph.preparePagination(total, ph.getNumPerPage() == 0 ? Math.max(total, 1) : ph.getNumPerPage(), ph.getCurrentPage()); %>
<html><head><title>Server groups</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Server groups</h2>
<p><%= ph.getPaginationHeader() %></p>
<table border="1">
<tr><th>Server group</th><th>Status</th><th>Servers</th></tr>
<% for (int i = ph.getFirstRecordOnPage(); i < ph.getLastRecordOnPage(); i++) {
     AVMServerGroup g = groups.get(i);
     int status = g.getStatus(); %>
<tr><td><a href="<%= ctx %>/ve/groupOverviewMain?groupId=<%= g.getGroupID() %>"><%= g.getGroupName() %></a></td>
<td style="color:<%= status > 0 ? "green" : status == 0 ? "orange" : "red" %>"><%= status > 0 ? "available" : status == 0 ? "no data" : "unavailable" %></td>
<td><%= g.getServers().size() %></td></tr>
<% } %>
</table>
<p>Pages:
<% for (int p = 1; p <= ph.getTotalPages(); p++) { %>
<a href="<%= ctx %>/ve/groupOverview?pagesize=<%= ph.getNumPerPage() %>&pagenum=<%= p %>"><%= p %></a>
<% } %>
<a href="<%= ctx %>/ve/groupOverview?pagesize=0">all</a></p>
</body></html>
