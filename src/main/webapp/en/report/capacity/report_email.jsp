<%-- Emails the capacity report: a link to the saved report (link=1) or the report as PDF
     (pdf=2, emailReportType=capacityReport), to one or more comma separated addresses. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo, com.welnomex.ve.report.capacity.CapacityEmailReportPage" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   CapacityEmailReportPage emailPage = (CapacityEmailReportPage) request.getAttribute("capacityEmailReportPage");
   boolean pdf = !emailPage.getEmailReportType().equals("");
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage(pdf ? "report.capacity.page.EMAILPDF" : "report.capacity.page.EMAIL") %></h2>
<form method="post" action="<%= ctx %>/ve/report/capacity/emailReport">
<% if (pdf) { %>
<input type="hidden" name="pdf" value="2">
<input type="hidden" name="emailReportType" value="<%= emailPage.getEmailReportType() %>">
<input type="hidden" name="trendline" value="<%= emailPage.getTrendLine() ? "1" : "0" %>">
<% } else { %>
<input type="hidden" name="link" value="1">
<% } %>
<input type="hidden" name="skinPath" value="<%= emailPage.getSkinPath() %>">
<p><%= si.getMessage("report.capacity.page.emailaddress") %>
<input type="text" name="emailAddress" size="40" value="<%= emailPage.getEmailAddress() %>"></p>
<input type="submit" name="ok" value="<%= si.getMessage("report.capacity.page.send") %>">
<input type="submit" name="cancel" value="<%= si.getMessage("report.capacity.page.cancel") %>">
</form>
</body></html>
