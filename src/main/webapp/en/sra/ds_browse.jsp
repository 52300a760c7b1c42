<html><head><title>Daily statistics</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<%@ page import="com.welnomex.octigate.sra.DailyStatsReport" %>
<% Date browseDate = (Date) request.getAttribute("browsedate");
   Calendar cal = Calendar.getInstance(); cal.setTime(browseDate);
   String date = "month=" + cal.get(Calendar.MONTH) + "&day=" + cal.get(Calendar.DAY_OF_MONTH) + "&year=" + cal.get(Calendar.YEAR);
   String ds = ctx + "/dailystats";
   List reports = (List) request.getAttribute("reportlist"); %>
<h2>Daily statistics of <%= java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, request.getLocale()).format(browseDate) %></h2>
<form method="get" action="<%= ds %>/browse">
Day <input name="day" size="2" value="<%= cal.get(Calendar.DAY_OF_MONTH) %>">
Month <select name="month"><% for (int m = 0; m < 12; m++) { %><option value="<%= m %>"<%= m == cal.get(Calendar.MONTH) ? " selected" : "" %>><%= m + 1 %></option><% } %></select>
Year <input name="year" size="4" value="<%= cal.get(Calendar.YEAR) %>">
<button>Show</button>
</form>
<table border="1"><tr><th>Server</th><th>Day</th></tr>
<% for (Object o : reports) { DailyStatsReport r = (DailyStatsReport) o; %>
<tr><td><a href="<%= ds %>/portal?id=<%= r.getReportId() %>"><%= h(r.getServerName()) %></a></td><td><%= r.getReportDate() %></td></tr>
<% } %>
</table>
<% if (reports.isEmpty()) { %><p>There are no reports of this day.</p><% } else { %>
<form method="get" action="<%= ds %>/delete" onsubmit="return confirm('Delete the reports of this day?')">
<input type="hidden" name="month" value="<%= cal.get(Calendar.MONTH) %>"><input type="hidden" name="day" value="<%= cal.get(Calendar.DAY_OF_MONTH) %>"><input type="hidden" name="year" value="<%= cal.get(Calendar.YEAR) %>">
<button>Delete the reports of this day</button>
</form>
<% } %>
</body></html>
