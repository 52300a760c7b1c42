<%@ include file="common.jspf" %>
<html><head><title><%= si.getMessage("report.jsp.duplicate") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.jsp.duplicate") %></h2>
<form method="post" action="<%= ctx %>/manageReport">
<input type="hidden" name="saveDuplicate" value="1">
<input type="hidden" name="reportId" value="<%= h(request.getParameter("reportId")) %>">
<% if (request.getParameter("scheduledReports") != null) { %><input type="hidden" name="scheduledReports" value="1"><% } %>
<%= si.getMessage("report.jsp.newname") %> <input type="text" name="reportName" size="40">
<input type="submit" value="<%= si.getMessage("report.jsp.save") %>">
<a href="<%= ctx %>/manageReport"><%= si.getMessage("report.jsp.cancel") %></a>
</form>
</body></html>
