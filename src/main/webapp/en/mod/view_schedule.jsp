<%@ page import="java.util.List,com.welnomex.octigate.config.ConfiguredSchedule,com.welnomex.ve.mod.ScheduleBean" %>
<% ConfiguredSchedule schedule = (ConfiguredSchedule) request.getAttribute("schedule");
   String base = request.getContextPath() + "/ve/mod/viewSchedule?scheduleID=" + schedule.getScheduleID();
   String orderBy = (String) request.getAttribute("orderBy"), order = (String) request.getAttribute("order");
   String[] columns = {"Day of week", "Day of month", "Time", "Level"}; %>
<html><head><title>Schedule <%= schedule.getDisplayName() %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Schedule <%= schedule.getDisplayName() %></h2>
<table border="1"><tr>
<% for (int c = 1; c <= 4; c++) { %>
<th><a href="<%= base %>&orderBy=<%= c %>&order=<%= String.valueOf(c).equals(orderBy) && "ASC".equals(order) ? "DESC" : "ASC" %>"><%= columns[c - 1] %></a></th>
<% } %></tr>
<% for (Object o : (List) request.getAttribute("eventList")) { ScheduleBean b = (ScheduleBean) o; %>
<tr><td><%= b.getDayOfWeek() %></td><td><%= b.getDayOfMonth() %></td><td><%= b.getTime() %></td><td><%= b.getMODLevel() %></td></tr>
<% } %></table>
<p>Servers using it: <%= request.getAttribute("probeList") %></p>
<p><a href="<%= request.getContextPath() %>/ve/mod/manageSchedule?action=manageschedule">Schedules</a></p>
</body></html>
