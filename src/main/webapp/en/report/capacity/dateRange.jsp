<%-- Capacity report wizard: the date range of a new report. --%>
<% String datePage = "DATERANGE_PAGE"; %>
<html><head><title><%= ((com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo")).getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<%@ include file="dateRangeForm.jspf" %>
</body></html>
