<%-- Availability of the servers in my groups (LandingServlet /home/avail). --%>
<%@ page import="com.welnomex.octigate.avm.*" %>
<% AVMServerGroupList groups = (AVMServerGroupList) request.getAttribute("avmServerGroupList");
   String[] states = {"down", "up, no data in the last hour", "up"}; %>
<html><head><title>Availability</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Availability</h2>
<table border="1" cellspacing="0">
<tr><th>Server group</th><th>Server</th><th>Status</th><th>Data collector reachable</th><th>Monitoring</th></tr>
<% for (int g = 0; g < groups.size(); g++) {
     AVMServerGroup group = groups.get(g);
     for (Object o : group.getServers()) { AVMServer s = (AVMServer) o; %>
<tr><td><%= group.getGroupName() %></td><td><%= s.getServerName() %></td><td><%= s.getStatus() %> (<%= states[s.getStatus() + 1] %>)</td>
<td><%= s.isAvailable() ? "yes" : "no" %></td><td><%= s.isDisabled() ? "disabled" : "enabled" %></td></tr>
<% } } %>
</table>
</body></html>
