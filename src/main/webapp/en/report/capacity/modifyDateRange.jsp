<%-- Capacity report wizard: the date range of a report being changed. Back on this page sends
     DATERANGE_PAGE, the page that goes back to the metrics. --%>
<% String datePage = "MODIFYDATERANGE_PAGE"; %>
<html><head><title><%= ((com.welnomex.ve.common.SessionInfo) session.getAttribute("sessionInfo")).getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<%@ include file="dateRangeForm.jspf" %>
</body></html>
