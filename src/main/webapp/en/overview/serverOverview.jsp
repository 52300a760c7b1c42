<%@ page import="com.welnomex.ve.overview.server.GroupBean,com.welnomex.ve.overview.server.ServerBean,com.welnomex.ve.overview.server.ServerOverviewPage" %>
<% String ctx = request.getContextPath();
   ServerOverviewPage serverOverviewPage = (ServerOverviewPage) request.getAttribute("serverOverviewPage");
   String selected = (String) session.getAttribute("serverIdSession"); %>
<html><head><title>Server overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Server overview</h2>
<% if (serverOverviewPage.getGroupBeanList() != null) for (Object g : serverOverviewPage.getGroupBeanList()) { GroupBean group = (GroupBean) g; %>
<form method="get" action="<%= ctx %>/ve/serverOverviewMain">
<input type="hidden" name="groupId" value="<%= group.getGroupId() %>">
<input type="hidden" name="groupName" value="<%= group.getGroupName() %>">
<%= group.getGroupName() %>:
<select name="serverId">
<% for (Object s : group.getServerBeanList()) { ServerBean server = (ServerBean) s; %>
<option value="<%= server.getServerId() %>"<%= server.getServerId().equals(selected) ? " selected" : "" %>><%= server.getServerName() %></option>
<% } %>
</select>
<input type="submit" value="Show">
</form>
<% } %>
</body></html>
