<%@ include file="sad.jspf" %>
<%@ page import="com.welnomex.ve.method.ImsEventBean" %>
<html><head><title>Recent IMS events</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Recent IMS events</h2>
<%
ImsSadPage p = (ImsSadPage) session.getAttribute("sadPage");
String list = ctx + "/ve/sad/imsRecentEvents";
String sel = "group=" + u(p.getGroupId()) + "&amp;server=" + u(p.getServerId());
ArrayList groups = p.getGroupBeanList();
String pickUrl = list + "?", kind = "ims", pickPage = "threadList";
SnapshotBean snap = p.getSnapshotBean();
int order = p.getSortEventsOrder() == 0 ? 1 : 0;
com.welnomex.ve.common.SessionInfo info = (com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo");
%>
<%@ include file="servers.jspf" %>
<p><a href="<%= list %>?<%= sel %>&amp;refresh=1">Refresh</a> |
<a href="<%= ctx %>/ve/sad/imsThreadList?<%= sel %>&amp;refresh=1">Active transactions</a></p>
<p>Snapshot <%= h(snap.getSnapshotDate()) %> <%= h(snap.getSnapshotTime()) %>, <%= h(snap.getAppServerName()) %>, events: <%= h(snap.getTotalThreadCount()) %></p>
<table border="1">
<tr><th><a href="<%= list %>?<%= sel %>&amp;refresh=1&amp;sortField=1&amp;sortOrder=<%= order %>">#</a></th>
<th><a href="<%= list %>?<%= sel %>&amp;refresh=1&amp;sortField=0&amp;sortOrder=<%= order %>">Time</a></th>
<th><a href="<%= list %>?<%= sel %>&amp;refresh=1&amp;sortField=3&amp;sortOrder=<%= order %>">Event</a></th>
<th><a href="<%= list %>?<%= sel %>&amp;refresh=1&amp;sortField=4&amp;sortOrder=<%= order %>">Destination</a></th>
<th>Region</th><th>Areas</th></tr>
<% for (Object o : p.getProcessedRecentEventsBeanList()) { ImsEventBean e = (ImsEventBean) o;
     String type;
     try { type = info.getMessage("com.welnomex.model.RequestTypes." + e.getEventType()); } catch (MissingResourceException x) { type = String.valueOf(e.getEventType()); } %>
<tr><td><%= e.getSeq() %></td><td><%= h(e.getTimestamp()) %></td><td><%= h(type) %></td><td><%= h(e.getEventData()) %></td><td><%= h(e.getRegion()) %></td>
<td><% String[] keys = {"statedata", "messagecontrol", "userdata", "messagedata"}; String[] names = {"State data", "Message control", "User data", "Message data"};
       for (int i = 0; i < keys.length; i++) { %><a href="<%= ctx %>/ve/sad/imsHexPop?seq=<%= e.getSeq() %>&amp;key=<%= keys[i] %>" target="hex"><%= names[i] %></a> <% } %></td></tr>
<% } %>
</table>
</body></html>
