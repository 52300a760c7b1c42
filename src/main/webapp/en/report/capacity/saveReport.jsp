<%-- Saves the capacity report of the session under a name. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   Object reportName = request.getAttribute("reportName");
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.capacity.page.SAVE") %></h2>
<form method="post" action="<%= ctx %>/ve/report/capacity/saveReport">
<input type="hidden" name="skinPath" value="<%= request.getAttribute("skinPath") %>">
<p><%= si.getMessage("report.capacity.CapacityReportUtilServlet.REPORTNAME") %>
<input type="text" name="reportName" value="<%= reportName == null ? "" : reportName %>"></p>
<button type="submit" name="action" value="SAVE"><%= si.getMessage("report.capacity.page.SAVE") %></button>
<button type="submit" name="action" value="CANCEL"><%= si.getMessage("report.capacity.page.cancel") %></button>
</form>
</body></html>
