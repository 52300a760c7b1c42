<%@ include file="/en/trap/trap.jspf" %>
<%@ page import="com.welnomex.octigate.servergroup.*,com.welnomex.octigate.server.Server" %>
<% ArrayList firedTraps = (ArrayList) session.getAttribute("firedtraps");
   ArrayList trapNames = (ArrayList) session.getAttribute("firedtrapnames");
   ServerGroupList groupList = (ServerGroupList) session.getAttribute("groupList");
   int count = num(session.getAttribute("traphistorytrapcount"), 0);
   int pageIndex = num(session.getAttribute("traphistorypageindex"), 1);
   int pageSize = num(session.getAttribute("traphistorypagedisplaycount"), 20);
   int sortDef = num(session.getAttribute("traphistorysortdef"), 1);
   int sortDirection = num(session.getAttribute("traphistorysortdirection"), -1);
   String groupId = (String) session.getAttribute("groupid"), serverId = (String) session.getAttribute("serverid"), trapId = (String) session.getAttribute("trapid");
   int pages = pageSize <= 0 ? 1 : Math.max(1, (count + pageSize - 1) / pageSize);
   String a = trapUrl + "?logicalPageName=TRAP_ACTION_HISTORY_PAGE&commandAction=";
   java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, request.getLocale());
   String[] captures = { null, null, "trapStackTrace", "trapThreadDump", "trapMethodTrace" }; %>
<html><head><title>Trap action history</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Trap action history</h2>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="TRAP_ACTION_HISTORY_PAGE">
Group <select name="groupid"><option value="-2">All groups</option>
<% Map servers = new TreeMap();
   if (groupList != null) { groupList.first(); while (groupList.hasNext()) { ServerGroup g = groupList.next(); String id = String.valueOf(g.getID());
     for (Object s : g.getLinkedServers()) servers.put(String.valueOf(((Server) s).getServerId()), ((Server) s).getDisplayName()); %>
<option value="<%= id %>"<%= id.equals(groupId) ? " selected" : "" %>><%= h(g.getName()) %></option>
<% } groupList.first(); } %>
</select>
Server <select name="serverid"><option value="-2">All servers</option>
<% for (Object o : servers.entrySet()) { Map.Entry e = (Map.Entry) o; %>
<option value="<%= e.getKey() %>"<%= e.getKey().equals(serverId) ? " selected" : "" %>><%= h(e.getValue()) %></option>
<% } %>
</select>
Trap <select name="trapid"><option value="-1">All traps</option>
<% if (trapNames != null) for (Object o : trapNames) { TrapDefinition t = (TrapDefinition) o; String id = String.valueOf(t.getTrapDefID()); %>
<option value="<%= id %>"<%= id.equals(trapId) ? " selected" : "" %>><%= h(t.getTrapName()) %></option>
<% } %>
</select>
<button name="commandAction" value="traphistoryfilteraction">Filter</button>
</form>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="TRAP_ACTION_HISTORY_PAGE">
<%= count %> entries, page <%= pageIndex %> of <%= pages %>.
<% for (int p = 1; p <= pages; p++) { %><a href="<%= a %>traphistorygetpageaction&traphistorypageindex=<%= p %>"><%= p %></a> <% } %>
Entries per page <select name="traphistorypagedisplaycount">
<% int[] sizes = { 10, 20, 50, -1 }; for (int s : sizes) { %>
<option value="<%= s %>"<%= s == pageSize ? " selected" : "" %>><%= s < 0 ? "All" : String.valueOf(s) %></option>
<% } %>
</select>
<button name="commandAction" value="changedisplaySize">Show</button>
</form>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="TRAP_ACTION_HISTORY_PAGE">
<table border="1">
<tr><th></th>
<% String[] cols = { "Time", "Trap", "Server", "Action", "Severity" };
   for (int c = 1; c <= cols.length; c++) { int dir = (c == sortDef && sortDirection == 1) ? -1 : 1; %>
<th><a href="<%= a %>traphistorysortaction&traphistorysortdef=<%= c %>&traphistorysortdirection=<%= dir %>"><%= cols[c - 1] %></a><%= c == sortDef ? (sortDirection == 1 ? " ^" : " v") : "" %></th>
<% } %>
<th>Value</th><th>Request</th><th>Captured</th></tr>
<% if (firedTraps != null) for (Object o : firedTraps) { TrapHistoryData d = (TrapHistoryData) o; int type = d.getActionType(); %>
<tr><td><input type="checkbox" name="thdl" value="<%= d.getId() %>"></td>
<td><a href="<%= a %>viewTrapHistory&trapdefid=<%= d.getTrapDefID() %>&th_id=<%= d.getId() %>&th_server=<%= u(d.getServerName()) %>"><%= df.format(d.getActionTime()) %></a></td>
<td><a href="<%= a %>viewTrap&trapdefid=<%= d.getTrapDefID() %>"><%= h(d.getTrapName()) %></a></td>
<td><%= h(d.getServerName()) %></td>
<td><%= si.getMessage("trap.alertname." + type) %></td>
<td><%= si.getMessage("trap.severityname." + d.getSeverity()) %></td>
<td><%= h(d.getMetricValue()) %></td><td><%= h(d.getRequestName()) %></td>
<td><% if (type >= 2 && type < captures.length) { %><a href="<%= a %><%= captures[type] %>&th_id=<%= d.getId() %>"><%= si.getMessage("trap.alertname." + type) %></a><% } %></td></tr>
<% } %>
</table>
<p><button name="commandAction" value="traphistorydeleteaction" onclick="return confirm('Delete the chosen entries?')">Delete the chosen entries</button></p>
</form>
<p><a href="<%= trapUrl %>">Trap management</a></p>
</body></html>
