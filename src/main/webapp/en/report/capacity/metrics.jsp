<%-- Capacity report wizard: the metric of each axis and an optional Y axis maximum. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo, com.welnomex.ve.report.ReportDef,
    com.welnomex.ve.report.capacity.DisplayReportPage" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   ReportDef report = (ReportDef) session.getAttribute("currentReport");
   // request metrics only for IMS and CICS servers, which have no application server statistics
   int metricCount = "J2EE".equals(report.getParameter("platform")) ? 8 : 2;
   String[] axes = {"x_axis", "y_axis"};
   String[] chosen = {report.getParameter("xAxis"), report.getParameter("yAxis")};
   String yAxisMax = (String) request.getAttribute("yAxisMax");
   if (yAxisMax == null) yAxisMax = report.getParameter("yAxisMax");
   boolean yMax = request.getAttribute("yMaxCheckbox") != null || report.getParameter("yAxisMax") != null;
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.capacity.page.metrics") %></h2>
<form method="post" action="<%= ctx %>/ve/report/capacity/dateRange">
<input type="hidden" name="page" value="METRICS_PAGE">
<% for (int a = 0; a < 2; a++) { %>
<p><%= si.getMessage(a == 0 ? "report.capacity.CapacityReportUtilServlet.XAXISMETRIC" : "report.capacity.CapacityReportUtilServlet.YAXISMETRIC") %>
<select name="<%= axes[a] %>">
<option value="-1"><%= si.getMessage("report.capacity.page.select") %></option>
<% for (int m = 0; m < metricCount; m++) { %>
<option value="<%= m %>"<%= String.valueOf(m).equals(chosen[a]) ? " selected" : "" %>><%= DisplayReportPage.getMetricLabel(m, si) %></option>
<% } %>
</select></p>
<% } %>
<p><input type="checkbox" name="threshold_check_advanced" value="-1"<%= yMax ? " checked" : "" %>>
<%= si.getMessage("report.capacity.page.ymax") %>
<input type="text" name="yAxisMax" value="<%= yAxisMax == null ? "" : yAxisMax %>"></p>
<button type="submit" name="action" value="BACK"><%= si.getMessage("report.capacity.page.back") %></button>
<button type="submit" name="action" value="NEXT"><%= si.getMessage("report.capacity.page.next") %></button>
<button type="submit" name="action" value="CANCEL"><%= si.getMessage("report.capacity.page.cancel") %></button>
</form>
</body></html>
