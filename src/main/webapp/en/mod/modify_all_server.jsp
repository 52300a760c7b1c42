<%@ page import="java.util.*,com.welnomex.octigate.config.*,com.welnomex.octigate.servergroup.*" %>
<% Map mapping = (Map) request.getAttribute("serversMapping");
   ServerGroupList groups = (ServerGroupList) request.getAttribute("allGroupList");
   boolean noChange = true; %>
<html><head><title>Monitoring level of all servers</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Monitoring level of all servers</h2>
<table border="1"><tr><th>Group</th><th>Server</th><th>Level</th><th>Schedule</th></tr>
<% for (groups.first(); groups.hasNext(); ) { ServerGroup g = groups.next(); ConfiguredProbeList l = (ConfiguredProbeList) mapping.get(g);
     for (l.first(); l.hasNext(); ) { ConfiguredProbe p = l.next(); %>
<tr><td><%= g.getName() %></td><td><%= p.getAdminServerName() %>.<%= p.getAppServerName() %></td>
<td>L<%= com.welnomex.ve.mod.GroupAction.displayMOD(String.valueOf(p.getCurrentMODLevel())) %></td><td><%= ((ConfiguredScheduleList) request.getAttribute("scheduleList")).getDisplayName(p.getScheduleID()) %></td></tr>
<% } } groups.first(); %></table>
<form method="post" action="<%= request.getContextPath() %>/ve/mod/modifyAllServer">
<%@ include file="settings.jspf" %>
</form>
</body></html>
