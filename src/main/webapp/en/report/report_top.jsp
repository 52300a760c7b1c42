<%-- The top-N report: what it covers, its table, and its PDF, CSV, save and email links. --%>
<%@ include file="common.jspf" %>
<%@ page import="com.welnomex.ve.heap.CynTable,java.net.URLEncoder" %>
<% CynTable table = (CynTable) session.getAttribute("TOPTABLE");
   String tableUrl = ctx + "/reportTop";
   String dest = URLEncoder.encode("/reportTop?runReport=1&noReload=1&" + skp, "UTF-8"); %>
<html><head><title><%= si.getMessage("report.topreport.topreport") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.topreport.topreport") %><%= def.getName().length() > 0 ? ": " + h(def.getName()) : "" %></h2>
<%= si.getMessage("report.jsp.toptype" + p(def, "topReportType", "0")) %><br>
<% for (Object line : ReportHelper.getReportDescription(def, si)) { %><%= h(line) %><br><% } %>
<p><a href="<%= ctx %>/reportTop?viewPdf=1&<%= skp %>">PDF</a> |
<a href="<%= ctx %>/reportTop?export=1&<%= skp %>">CSV</a> |
<a href="<%= ctx %>/reportTrend?save=1&<%= skp %>"><%= si.getMessage("report.jsp.save") %></a> |
<a href="<%= ctx %>/ve/emailReport?<%= skp %>&dest=<%= dest %>"><%= si.getMessage("report.jsp.email") %></a>
<% if (def.getReportId() != 0) { %>| <a href="<%= ctx %>/createReport1?modifyStep1=1&reportId=<%= def.getReportId() %>&dest=1&<%= skp %>"><%= si.getMessage("report.jsp.modify") %></a><% } %>
| <a href="<%= ctx %>/manageReport"><%= si.getMessage("report.jsp.manage") %></a></p>
<%@ include file="table.jspf" %>
</body></html>
