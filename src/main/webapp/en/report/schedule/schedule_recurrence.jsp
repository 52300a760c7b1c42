<%-- When a scheduled report runs and whom its PDF is mailed to. --%>
<%@ include file="../common.jspf" %>
<% String freq = request.getParameter("frequency") != null ? request.getParameter("frequency") : p(def, "scheduleFrequency", "daily");
   String timeOn = request.getParameter("timeOn") != null ? request.getParameter("timeOn")
       : def != null && def.getParameter("scheduleHour") != null ? String.format("%02d:%02d", Integer.parseInt(def.getParameter("scheduleHour")), Integer.parseInt(def.getParameter("scheduleMin"))) : "06:00";
   String days = p(def, "scheduleRecurrDays", "[MON]");
   String[] week = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"}; %>
<html><head><title><%= si.getMessage("report.jsp.schedule") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.jsp.schedule") %></h2>
<form method="post" action="<%= ctx %>/ve/report/schedule/saveAs">
<input type="hidden" name="next1" value="1"><input type="hidden" name="skinPath" value="<%= h(sk) %>">
<table>
<tr><td><input type="radio" name="frequency" value="daily"<%= "daily".equals(freq) ? " checked" : "" %>> <%= si.getMessage("report.jsp.daily") %></td><td></td></tr>
<tr><td><input type="radio" name="frequency" value="weekly"<%= "weekly".equals(freq) ? " checked" : "" %>> <%= si.getMessage("report.jsp.weekly") %></td>
<td><%= si.getMessage("report.jsp.everyweeks") %> <input type="text" name="numOfWeeks" size="2" value="<%= h(p(def, "scheduleRecurrWeeks", "1")) %>">
<% for (String d : week) { %><input type="checkbox" name="r<%= d %>" value="<%= d.toUpperCase() %>"<%= days.contains(d.toUpperCase()) ? " checked" : "" %>><%= si.getMessage("report.jsp.day." + d) %> <% } %></td></tr>
<tr><td><input type="radio" name="frequency" value="monthly"<%= "monthly".equals(freq) ? " checked" : "" %>> <%= si.getMessage("report.jsp.monthly") %></td>
<td><%= si.getMessage("report.jsp.ondates") %> <input type="text" name="recurrDates" size="10" value="<%= h(p(def, "scheduleRecurrDates", "1")) %>">
<%= si.getMessage("report.jsp.everymonths") %> <input type="text" name="months1" size="2" value="<%= h(p(def, "scheduleRecurrMonths", "1")) %>"></td></tr>
<tr><td><%= si.getMessage("report.jsp.at") %></td><td><input type="text" name="timeOn" size="5" value="<%= h(timeOn) %>"> (HH:MM)</td></tr>
<tr><td><%= si.getMessage("report.jsp.emailto") %></td><td><input type="text" name="emailList" size="50" value="<%= h(request.getParameter("emailList") != null ? request.getParameter("emailList") : p(def, "scheduleEmail", "")) %>"></td></tr>
</table>
<p><input type="submit" value="<%= si.getMessage("report.jsp.next") %>">
<a href="<%= ctx %>/manageReport"><%= si.getMessage("report.jsp.cancel") %></a></p>
</form>
</body></html>
