<html><head><title>Daily statistics report</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<%@ page import="com.welnomex.octigate.sra.DailyStatsReport" %>
<% DailyStatsReport report = (DailyStatsReport) request.getAttribute("report");
   String summaryBase = ctx + "/dailystats/summary?id=" + report.getReportId() + "&type="; String portalName = "smfdata"; %>
<h2>Daily statistics of <%= h(report.getServerName()) %>, <%= report.getReportDate() %></h2>
<p><a href="<%= ctx %>/dailystats/browse?month=<%= report.getReportDate().getMonth() %>&day=<%= report.getReportDate().getDate() %>&year=<%= report.getReportDate().getYear() + 1900 %>">Reports of this day</a></p>
<%@ include file="/en/sra/portal.jspf" %>
</body></html>
