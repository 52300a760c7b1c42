<%-- The last hour of the groups on the current page (LandingServlet /home/data), shown in the
     landing page's frame: requests, average and baseline response time per five minutes, and
     the state of each server. --%>
<%@ page import="java.util.Calendar, java.text.SimpleDateFormat, com.welnomex.ve.common.PaginationHelper, com.welnomex.octigate.avm.*" %>
<% AVMServerGroupList groups = (AVMServerGroupList) request.getAttribute("avmServerGroupList");
   PaginationHelper pager = (PaginationHelper) session.getAttribute("pagehelper");
   Calendar end = (Calendar) request.getAttribute("calendarObj");
   SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
   String[] states = {"down", "no data", "up"};
   int first = pager.getFirstRecordOnPage(), last = pager.getLastRecordOnPage(); %>
<html><head><title>Last hour</title></head><body>
<% if (groups.size() == 0) { %><p>None of your server groups holds a server.</p><% } %>
<% if (groups.size() > 0) { %><p><%= pager.getPaginationHeader() %></p><% } %>
<% for (int g = first; g < last && g < groups.size(); g++) {
     AVMServerGroup group = groups.get(g); %>
<h3><%= group.getGroupName() %> (<%= states[group.getStatus() + 1] %>)</h3>
<table border="1" cellspacing="0">
<tr><th>Five minutes to</th>
<% for (int i = 0; i < group.getIncRequestHistory().length; i++) {
     Calendar c = (Calendar) end.clone();
     c.add(Calendar.MINUTE, 5 * (i + 1 - group.getIncRequestHistory().length)); %><th><%= hhmm.format(c.getTime()) %></th><% } %></tr>
<tr><td>Requests</td><% for (long v : group.getIncRequestHistory()) { %><td><%= v %></td><% } %></tr>
<tr><td>Average response time (ms)</td><% for (double v : group.getAvgResponseTime()) { %><td><%= Math.round(v) %></td><% } %></tr>
<tr><td>Baseline (ms)</td><% for (double v : group.getBaseResponseTime()) { %><td><%= Math.round(v) %></td><% } %></tr>
</table>
<p>Servers:
<% for (Object o : group.getServers()) { AVMServer s = (AVMServer) o; %>
<%= s.getServerName() %> (<%= states[s.getStatus() + 1] %><%= s.isDisabled() ? ", disabled" : "" %>);
<% } %></p>
<% } %>
</body></html>
