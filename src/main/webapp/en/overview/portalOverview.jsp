<%@ page import="java.util.List,com.welnomex.ve.overview.server.GroupBean,com.welnomex.ve.overview.server.ServerBean" %>
<% String ctx = request.getContextPath();
   List groupBeanList = (List) request.getAttribute("groupBeanList");
   String selected = (String) session.getAttribute("serverIdSession"); %>
<html><head><title>Portal overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Portal overview</h2>
<% if (groupBeanList == null || groupBeanList.isEmpty()) { %><p>No portal server in your server groups.</p><% } %>
<% if (groupBeanList != null) for (Object g : groupBeanList) { GroupBean group = (GroupBean) g; %>
<form method="get" action="<%= ctx %>/ve/portalOverviewMain">
<input type="hidden" name="groupId" value="<%= group.getGroupId() %>">
<%= group.getGroupName() %>:
<select name="serverId">
<option value="none">(select a portal server)</option>
<% for (Object s : group.getServerBeanList()) { ServerBean server = (ServerBean) s; %>
<option value="<%= server.getServerId() %>"<%= server.getServerId().equals(selected) ? " selected" : "" %>><%= server.getServerName() %></option>
<% } %>
</select>
<input type="submit" value="Show">
</form>
<% } %>
</body></html>
