<%@ include file="sad.jspf" %>
<html><head><title>In-flight requests</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>In-flight requests</h2>
<%
ActiveRequestPage p = (ActiveRequestPage) request.getAttribute("activeRequestPage");
String list = ctx + "/ve/active";
String sel = "groupId=" + u(p.getGroupId()) + "&amp;serverId=" + u(p.getServerId()) + "&amp;requestFilter=" + u(p.getRequestFilter());
String order = "desc".equals(p.getSortOrder()) ? "asc" : "desc";
%>
<form method="get" action="<%= list %>">
Group: <select name="groupId"><option value="all">All groups</option>
<% for (Object g : p.getGroupBeanList()) { GroupBean group = (GroupBean) g; %>
<option value="<%= h(group.getGroupId()) %>"<%= group.getGroupId().equals(p.getGroupId()) ? " selected" : "" %>><%= h(group.getGroupName()) %></option>
<% } %></select>
Server: <select name="serverId"><option value="">All servers of the group</option>
<% for (Object s : p.getServerBeanList()) { ServerBean server = (ServerBean) s; if (server == null) continue; %>
<option value="<%= h(server.getServerId()) %>"<%= server.getServerId().equals(p.getServerId()) ? " selected" : "" %>><%= h(server.getServerName()) %></option>
<% } %></select>
Request name contains: <input type="text" name="requestFilter" value="<%= h(p.getRequestFilter()) %>">
<input type="submit" value="Show">
</form>
<p>As of <%= h(p.getTimestamp()) %></p>
<% String[][] cols = {{"1", "Request"}, {"2", "Start"}, {"3", "Thread"}, {"4", "Resident (s)"}, {"5", "CPU (ms)"}, {"6", "Idle (s)"}, {"8", "Class"}, {"9", "Method"}, {"10", "Last action"}, {"11", "User"}}; %>
<table border="1">
<tr><th>Server</th><% for (String[] c : cols) { %><th><a href="<%= list %>?<%= sel %>&amp;sortField=<%= c[0] %>&amp;sortOrder=<%= order %>"><%= c[1] %></a></th><% } %><th>Type</th></tr>
<% for (Object o : p.getThreadBeanList()) { ThreadBean t = (ThreadBean) o;
     String kind = "CICS".equals(t.getAppsPlatform()) ? "cics" : "IMS".equals(t.getAppsPlatform()) ? "ims" : "";
     String detail = ctx + "/ve/sad/" + (kind.length() == 0 ? "threadDetail" : kind + "ThreadDetail"); %>
<tr><td><%= h(t.getServerName()) %></td>
<td><a href="<%= detail %>?threadId=<%= u(t.getThreadId()) %>&amp;serverId=<%= u(t.getServerCloneId()) %>&amp;groupId=<%= u(p.getGroupId()) %>&amp;ts=<%= t.getClientRequestStartDateTime().getTime() %>&amp;refresh=1"><%= h(t.getClientRequest()) %></a></td>
<td><%= h(t.getClientRequestStartDate()) %> <%= h(t.getClientRequestStartTime()) %></td><td><%= h(t.getThreadId()) %></td>
<td><%= h(t.getResidentTime()) %></td><td><%= h(t.getAccumulatedCpu()) %></td><td><%= h(t.getIdleTime()) %></td>
<td><%= h(t.getClassName()) %></td><td><%= h(t.getCurrentMethod()) %></td><td><%= h(t.getLastAction()) %></td><td><%= h(t.getUserName()) %></td>
<td><%= h(t.getThreadType()) %></td></tr>
<% } %>
</table>
</body></html>
