<%@ page import="com.welnomex.octigate.config.ConfiguredScheduleList,com.welnomex.octigate.servergroup.*" %>
<% String ve = request.getContextPath() + "/ve";
   ServerGroupList groups = (ServerGroupList) request.getAttribute("groups");
   ConfiguredScheduleList schedules = (ConfiguredScheduleList) request.getAttribute("scheduleList"); %>
<html><head><title>Server groups</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Server groups</h2>
<p><a href="<%= ve %>/servergroup/create">Create a group</a> |
<a href="<%= ve %>/servergroup/duplicate">Duplicate a group</a> |
<a href="<%= ve %>/servergroup/ping">Ping data collectors</a></p>
<table border="1">
<tr><th>Name</th><th>Servers</th><th>Schedule</th><th></th></tr>
<% for (groups.first(); groups.hasNext(); ) { ServerGroup g = groups.next(); %>
<tr><td><%= g.getName() %></td><td><%= g.getLinkedServers().size() %></td><td><%= schedules.getDisplayName(g.getSchedule()) %></td>
<td><a href="<%= ve %>/servergroup/modify?groupid=<%= g.getID() %>">Modify</a>
 | <a href="<%= ve %>/mod/modifyGroup?groupID=<%= g.getID() %>">Monitoring level</a>
 | <a href="<%= ve %>/servergroup/delete?groupid=<%= g.getID() %>">Delete</a></td></tr>
<% } %>
</table>
</body></html>
