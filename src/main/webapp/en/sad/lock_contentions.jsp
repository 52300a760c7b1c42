<%@ include file="sad.jspf" %>
<html><head><title>Lock contention</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Lock contention</h2>
<%
LockContentionPage p = (LockContentionPage) session.getAttribute("lockPage");
String list = ctx + "/ve/sad/lockContention";
String order = "desc".equals(p.getSortOrder()) ? "asc" : "desc";
%>
<p>Servers:
<% for (Object g : p.getGroupBeanList()) { GroupBean group = (GroupBean) g; %>
<br><b><%= h(group.getGroupName()) %></b>:
<%   for (Object s : group.getServerBeanList()) { ServerBean server = (ServerBean) s; %>
<a href="<%= list %>?groupId=<%= u(group.getGroupId()) %>&amp;serverId=<%= u(server.getServerId()) %>"><%= h(server.getServerName()) %></a>
<%   } %>
<% } %></p>
<% if (p.getServerBean() != null) { %><p>Server <%= h(p.getServerBean().getServerName()) %> |
<a href="<%= list %>?groupId=<%= u(p.getGroupId()) %>&amp;serverId=<%= u(p.getServerId()) %>">Refresh</a> |
<a href="<%= ctx %>/ve/sad/threadList?group=<%= u(p.getGroupId()) %>&amp;server=<%= u(p.getServerId()) %>&amp;refresh=1">Active requests</a></p><% } %>
<% String[][] cols = {{"1", "Locked object class"}, {"2", "Owner request"}, {"3", "Owner class"}, {"4", "Owner method"},
       {"5", "Wait (ms)"}, {"6", "Waiting request"}, {"7", "Waiting class"}, {"8", "Waiting method"}}; %>
<table border="1">
<tr><% for (String[] c : cols) { %><th><a href="<%= list %>?groupId=<%= u(p.getGroupId()) %>&amp;serverId=<%= u(p.getServerId()) %>&amp;sortField=<%= c[0] %>&amp;sortOrder=<%= order %>"><%= c[1] %></a></th><% } %></tr>
<% for (Object o : p.getLockContentionBeanList()) { LockContentionBean b = (LockContentionBean) o; %>
<tr><td><%= h(b.getLockedClass()) %></td><td><%= h(b.getOwnerRequestName()) %></td><td><%= h(b.getOwnerClassName()) %></td><td><%= h(b.getOwnerMethodName()) %></td>
<td><%= b.getWaitTime() %></td><td><%= h(b.getWaitRequestName()) %></td><td><%= h(b.getWaitClassName()) %></td><td><%= h(b.getWaitMethodName()) %></td></tr>
<% } %>
</table>
</body></html>
