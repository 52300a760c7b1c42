<%@ page import="java.util.*,com.welnomex.octigate.config.ConfiguredSchedule" %>
<% ConfiguredSchedule schedule = (ConfiguredSchedule) request.getAttribute("schedule");
   if (schedule == null) schedule = (ConfiguredSchedule) session.getAttribute("scheduleEditor");
   String ve = request.getContextPath() + "/ve";
   String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
   String[][] fields = {{"minute", "0", "59"}, {"hour", "0", "23"}, {"dayOfMonth", "1", "31"}, {"month", "1", "12"}}; %>
<html><head><title>Schedule</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Schedule</h2>
<% if (schedule == null) { %>
<p><a href="<%= ve %>/mod/createSchedule?action=1001">Create a schedule</a></p>
<% } else { %>
<form method="post" action="<%= ve %>/mod/createSchedule">
<p>Name <input type="text" name="displayName" value="<%= schedule.getDisplayName() %>"></p>
<table border="1"><tr><th></th><th>Minute</th><th>Hour</th><th>Day of month</th><th>Month</th><th>Day of week</th><th>Level</th></tr>
<% for (Iterator it = schedule.getEventNames(); it.hasNext(); ) { String id = (String) it.next();
     String[] e = schedule.getEvent(id).split(","); %>
<tr><td><input type="radio" name="eventId" value="<%= id %>"></td>
<% for (int i = 0; i < 4; i++) { %><td><%= "-1".equals(e[i]) ? "every" : e[i] %></td><% } %>
<td><%= "-1".equals(e[4]) ? "every day" : days[Integer.parseInt(e[4])] %></td><td>L<%= e[5].substring(3) %></td></tr>
<% } %></table>
<button type="submit" name="action" value="1006">Remove the chosen event</button>
<h3>New event</h3>
<% for (String[] f : fields) { %>
<%= f[0] %> <select name="<%= f[0] %>"><option value="-1">every</option>
<% for (int v = Integer.parseInt(f[1]); v <= Integer.parseInt(f[2]); v++) { %><option value="<%= v %>"><%= v %></option><% } %></select>
<% } %>
day of week <select name="dayOfWeek"><option value="-1">every day</option>
<% for (int d = 0; d < 7; d++) { %><option value="<%= d %>"><%= days[d] %></option><% } %></select>
level <select name="level"><option value="1001">L1</option><option value="1002">L2</option><option value="1003">L3</option></select>
<button type="submit" name="action" value="1005">Add the event</button>
<p><button type="submit" name="action" value="1004">Save the schedule</button>
<a href="<%= ve %>/mod/manageSchedule?action=manageschedule">Cancel</a></p>
</form>
<% } %>
</body></html>
