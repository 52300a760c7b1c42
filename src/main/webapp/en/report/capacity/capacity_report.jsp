<%-- The capacity report: its name, servers, period and metrics, the scatter chart (with or
     without the trend line, trendline=0), the points, and the buttons of the report. --%>
<%@ page import="java.text.DateFormat, java.util.ArrayList, java.util.Date, com.welnomex.ve.common.SessionInfo,
    com.welnomex.octigate.report.capacity.ASData, com.welnomex.ve.report.capacity.CapacityReport,
    com.welnomex.ve.report.capacity.DisplayReportPage, com.welnomex.ve.report.ReportDef" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   CapacityReport capReport = (CapacityReport) session.getAttribute("capReport");
   String ctx = request.getContextPath();
   boolean trend = !"0".equals(request.getParameter("trendline")); %>
<html><head><title><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></h2>
<% if (capReport != null && capReport.getDataSet() != null && !capReport.getDataSet().isEmpty()) {
     DisplayReportPage rp = capReport.getReportPage();
     ReportDef report = (ReportDef) session.getAttribute("currentReport");
     ArrayList lines = capReport.getSubTitles(rp, si);
     // the name the report has now, also after it was saved
     lines.set(0, si.getMessage("report.capacity.CapacityReportUtilServlet.REPORTNAME") + " : "
         + (report.getName() == null || report.getName().equals("") ? rp.getReportName() : report.getName()));
     for (int i = 0; i < lines.size(); i++) { %>
<p><%= lines.get(i) %></p>
<% } %>
<h3><%= rp.getGraphTitle() %></h3>
<img src="<%= ctx %>/capacityChart?trend=<%= trend ? "yes" : "no" %>" alt="<%= rp.getGraphTitle() %>">
<p><a href="<%= ctx %>/ve/report/capacity/reportAction?trendline=<%= trend ? "0" : "1" %>"><%= si.getMessage(trend ? "report.capacity.page.hidetrend" : "report.capacity.page.showtrend") %></a></p>
<form method="post" action="<%= ctx %>/ve/report/capacity/reportAction">
<input type="hidden" name="skinPath" value="<%= request.getAttribute("skinPath") %>">
<input type="hidden" name="trendline" value="<%= trend ? "1" : "0" %>">
<% String[] actions = {"SAVE", "MODIFY", "EMAIL", "EMAILPDF", "PDF", "EXPORT", "CANCEL"};
   for (int i = 0; i < actions.length; i++) { %>
<button type="submit" name="action" value="<%= actions[i] %>"><%= si.getMessage("report.capacity.page." + actions[i]) %></button>
<% } %>
</form>
<table border="1">
<tr><th><%= rp.getXMetric() %></th><th><%= rp.getYMetric() %></th><th><%= si.getMessage("report.capacity.CapacityReportUtilServlet.TIME") %></th></tr>
<% DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, si.getLocale());
   ArrayList points = rp.getResultList();
   for (int i = 0; i < points.size(); i++) { ASData point = (ASData) points.get(i); %>
<tr><td><%= point.getXAxisValue() %></td><td><%= point.getYAxisValue() %></td><td><%= format.format(new Date(point.getCurrentTime().getTime())) %></td></tr>
<% } %>
</table>
<% } else { %>
<p><a href="<%= ctx %>/ve/report/capacity/modifyReport"><%= si.getMessage("report.capacity.page.MODIFY") %></a> |
<a href="<%= ctx %>/ve/report/capacity/cancelReport"><%= si.getMessage("report.capacity.page.CANCEL") %></a></p>
<% } %>
</body></html>
