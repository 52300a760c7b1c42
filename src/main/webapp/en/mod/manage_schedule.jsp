<%@ page import="com.welnomex.octigate.config.*" %>
<% ConfiguredScheduleList list = (ConfiguredScheduleList) request.getAttribute("scheduleList");
   String ve = request.getContextPath() + "/ve"; %>
<html><head><title>Schedules</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Monitoring level schedules</h2>
<p><a href="<%= ve %>/mod/createSchedule?action=1001">Create a schedule</a> |
<a href="<%= ve %>/mod/duplicateSchedule?action=1008">Duplicate a schedule</a> |
<a href="<%= ve %>/mod/console">Monitoring levels</a></p>
<table border="1"><tr><th>Name</th><th>Events</th><th></th></tr>
<% for (list.first(); list.hasNext(); ) { ConfiguredSchedule s = list.next(); %>
<tr><td><a href="<%= ve %>/mod/viewSchedule?scheduleID=<%= s.getScheduleID() %>"><%= s.getDisplayName() %></a></td>
<td><%= s.getDetails().size() %></td>
<td><a href="<%= ve %>/mod/createSchedule?action=1002&scheduleID=<%= s.getScheduleID() %>">Edit</a> |
<a href="<%= ve %>/mod/manageSchedule?action=1007&scheduleID=<%= s.getScheduleID() %>">Delete</a></td></tr>
<% } %></table>
</body></html>
