<%@ page import="java.util.*,com.welnomex.octigate.config.ConfiguredProbe,com.welnomex.octigate.config.ConfiguredScheduleList,com.welnomex.octigate.servergroup.*,com.welnomex.ve.common.PaginationHelper,com.welnomex.ve.mod.GroupAction" %>
<% String ve = request.getContextPath() + "/ve";
   List totalServers = (List) request.getAttribute("totalServers");
   Map clones = (Map) request.getAttribute("serverClonesMapping");
   ServerGroupList groups = (ServerGroupList) request.getAttribute("allGroupList");
   PaginationHelper ph = (PaginationHelper) request.getAttribute("paginationHelper");
   ConfiguredScheduleList schedules = (ConfiguredScheduleList) request.getAttribute("scheduleList");
   String orderBy = (String) request.getAttribute("orderBy"), order = (String) request.getAttribute("order"),
          viewBy = (String) request.getAttribute("viewBy");
   String pagesize = request.getParameter("pagesize") == null ? "" : request.getParameter("pagesize");
   String base = ve + "/mod/console?viewBy=" + viewBy + "&pagesize=" + pagesize;
   String[][] columns = {{"ORDER_BY_ADMIN_APP", "Server"}, {"ORDER_BY_PLATFORM", "Platform"},
     {"ORDER_BY_APP_PLATFORM", "Application server"}, {"ORDER_BY_MOD_LEVEL", "Level"}}; %>
<html><head><title>Monitoring levels</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Monitoring levels</h2>
<p><a href="<%= ve %>/mod/modifyAllServer">Change all servers</a> |
<a href="<%= ve %>/mod/manageSchedule?action=manageschedule">Schedules</a></p>
<form method="get" action="<%= ve %>/mod/console">
Group <select name="viewBy"><option value="all">All groups</option>
<% for (groups.first(); groups.hasNext(); ) { ServerGroup g = groups.next(); %>
<option value="<%= g.getID() %>" <%= String.valueOf(g.getID()).equals(viewBy) ? "selected" : "" %>><%= g.getName() %></option>
<% } groups.first(); %></select>
Per page <input type="text" name="pagesize" size="3" value="<%= pagesize %>"> (0 = all)
<input type="submit" value="Show">
</form>
<p><%= ph.getPaginationHeader() %>
<% for (int p = ph.getFirstLinkPage(); p <= ph.getLastLinkPage(); p++) { %>
<a href="<%= base %>&orderBy=<%= orderBy %>&order=<%= order %>&page=<%= p %>"><%= p == ph.getCurrentPage() ? "[" + p + "]" : "" + p %></a>
<% } %></p>
<table border="1">
<tr><th>Group</th>
<% for (String[] c : columns) { %>
<th><a href="<%= base %>&orderBy=<%= c[0] %>&order=<%= c[0].equals(orderBy) && "ASC".equals(order) ? "DESC" : "ASC" %>"><%= c[1] %></a></th>
<% } %><th>Schedule</th><th>Sampling rates</th><th>Running processes</th></tr>
<% for (int i = ph.getFirstRecordOnPage(); i < ph.getLastRecordOnPage(); i++) {
     Map.Entry row = (Map.Entry) ((Map) totalServers.get(i)).entrySet().iterator().next();
     ServerGroup g = (ServerGroup) row.getKey(); ConfiguredProbe p = (ConfiguredProbe) row.getValue();
     boolean region = "CICS".equals(p.getAppServerPlatform()) || "IMS".equals(p.getAppServerPlatform());
     List cl = (List) clones.get(p.getProbeComponentID()); %>
<tr><td><a href="<%= ve %>/mod/modifyGroup?groupID=<%= g.getID() %>"><%= g.getName() %></a></td>
<td><a href="<%= ve %>/mod/<%= region ? "modifyRegion" : "modifyServer" %>?controllerID=<%= p.getControllerComponentID() %>"><%= p.getAdminServerName() %>.<%= p.getAppServerName() %></a></td>
<td><%= p.getPlatform() %></td><td><%= p.getAppServerPlatform() %></td>
<td>L<%= GroupAction.displayMOD(String.valueOf(p.getCurrentMODLevel())) %></td>
<td><%= schedules.getDisplayName(p.getScheduleID()) %></td>
<td><%= "1".equals(p.isDefaultSamplingRateUsed()) ? "system" : p.getLevelOneSamplingRate() + " / " + p.getLevelTwoSamplingRate() + " / " + p.getLevelThreeSamplingRate() %></td>
<td><%= cl == null ? 0 : cl.size() %></td></tr>
<% } %>
</table>
</body></html>
