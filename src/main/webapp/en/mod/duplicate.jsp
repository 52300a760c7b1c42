<%@ page import="com.welnomex.octigate.config.*" %>
<% ConfiguredScheduleList list = (ConfiguredScheduleList) request.getAttribute("schedules");
   Object chosen = request.getAttribute("scheduleID"); %>
<html><head><title>Duplicate a schedule</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Duplicate a schedule</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/mod/duplicateSchedule">
<p>Schedule <select name="scheduleID"><option value="-1">Choose a schedule</option>
<% for (list.first(); list.hasNext(); ) { ConfiguredSchedule s = list.next(); %>
<option value="<%= s.getScheduleID() %>" <%= s.getScheduleID().equals(chosen) ? "selected" : "" %>><%= s.getDisplayName() %></option>
<% } %></select></p>
<p>New name <input type="text" name="displayName" value="<%= request.getAttribute("scheduleName") %>"></p>
<button type="submit" name="action" value="1004">Duplicate</button>
<a href="<%= request.getContextPath() %>/ve/mod/manageSchedule?action=manageschedule">Cancel</a>
</form>
</body></html>
