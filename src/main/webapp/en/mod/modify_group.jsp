<%@ page import="java.util.*,com.welnomex.octigate.config.*,com.welnomex.octigate.server.*,com.welnomex.octigate.servergroup.ServerGroup" %>
<% ServerGroup group = (ServerGroup) request.getAttribute("serverGroup");
   ConfiguredProbeList probes = (ConfiguredProbeList) request.getAttribute("configuredProbeList");
   Map clones = (Map) request.getAttribute("serverClonesMapping");
   boolean noChange = true; %>
<html><head><title>Monitoring level of a group</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Monitoring level of group <%= group.getName() %></h2>
<table border="1"><tr><th>Server</th><th>Level</th><th>Schedule</th><th>Running processes</th></tr>
<% for (Object o : (List) request.getAttribute("serverList")) { Server s = (Server) o;
     ConfiguredProbe p = probes.findConfiguredProbeByProbeID(s.getProbeId()); List cl = (List) clones.get(s.getProbeId()); %>
<tr><td><%= s.getName() %></td><td><%= p == null ? "" : "L" + com.welnomex.ve.mod.GroupAction.displayMOD(String.valueOf(p.getCurrentMODLevel())) %></td>
<td><%= p == null ? "" : ((ConfiguredScheduleList) request.getAttribute("scheduleList")).getDisplayName(p.getScheduleID()) %></td><td><%= cl == null ? 0 : cl.size() %></td></tr>
<% } %></table>
<form method="post" action="<%= request.getContextPath() %>/ve/mod/modifyGroup">
<input type="hidden" name="groupID" value="<%= group.getID() %>">
<%@ include file="settings.jspf" %>
</form>
</body></html>
