<%-- Capacity report wizard, first page: what the report shows; Next goes to the servers. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo, com.welnomex.ve.report.ReportDef" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   ReportDef report = (ReportDef) session.getAttribute("currentReport");
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></h2>
<% if (report != null && report.getName() != null && !report.getName().equals("")) { %>
<p><%= si.getMessage("report.capacity.CapacityReportUtilServlet.REPORTNAME") %> : <%= report.getName() %></p>
<% } %>
<p><%= si.getMessage("report.capacity.page.intro") %></p>
<form method="post" action="<%= ctx %>/ve/report/capacity/displayServers">
<input type="hidden" name="page" value="RECURRENCE_PAGE">
<input type="hidden" name="aggregation" value="minute">
<button type="submit" name="action" value="NEXT"><%= si.getMessage("report.capacity.page.next") %></button>
<button type="submit" name="action" value="CANCEL"><%= si.getMessage("report.capacity.page.cancel") %></button>
</form>
</body></html>
