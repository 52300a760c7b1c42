<%-- The requests behind one decomposition value (or the whole report): each links to its method trace. --%>
<%@ include file="common.jspf" %>
<%@ page import="com.welnomex.ve.heap.CynTable,java.net.URLEncoder" %>
<% CynTable table = (CynTable) session.getAttribute("DETAILTABLE");
   String tableUrl = ctx + "/reportDetail";
   String dest = URLEncoder.encode("/reportDetail?noReload=1&" + skp, "UTF-8"); %>
<html><head><title><%= si.getMessage("report.DetailReport.detailreport") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.DetailReport.detailreport") %>: <%= h(session.getAttribute("decompValueStr")) %></h2>
<% for (Object line : ReportHelper.getReportDescription(def, si)) { %><%= h(line) %><br><% } %>
<p><a href="<%= ctx %>/reportDetail?viewPdf=1&<%= skp %>">PDF</a> |
<a href="<%= ctx %>/reportDetail?export=1&<%= skp %>">CSV</a> |
<a href="<%= ctx %>/ve/emailReport?<%= skp %>&dest=<%= dest %>"><%= si.getMessage("report.jsp.email") %></a> |
<a href="<%= ctx %>/reportDetail?back=1&<%= skp %>"><%= si.getMessage("report.jsp.back") %></a></p>
<%@ include file="table.jspf" %>
</body></html>
