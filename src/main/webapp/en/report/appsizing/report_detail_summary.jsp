<%-- Application sizing summary of one decomposition row: its requests, then its nested
     requests by type; links to the worst performers and, for lock reports, the lock tables. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo, com.welnomex.ve.heap.CynTable, com.welnomex.ve.report.ReportDef" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   ReportDef reportDef = (ReportDef) session.getAttribute("reportDef");
   String ctx = request.getContextPath();
   String decompValue = String.valueOf(session.getAttribute("decompValue"));
   CynTable table;
   String sortUrl = null; %>
<html><head><title><%= si.getMessage("report.appsizing.page.summary") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.appsizing.page.summary") %></h2>
<% table = (CynTable) session.getAttribute("request_detail_summary_table"); %>
<%@ include file="cynTable.jspf" %>
<h3><%= si.getMessage("report.appsizing.page.nested") %></h3>
<% table = (CynTable) session.getAttribute("nested_request_detail_summary_table"); %>
<%@ include file="cynTable.jspf" %>
<p><a href="<%= ctx %>/ve/report/worst?decompValue=<%= decompValue %>"><%= si.getMessage("report.appsizing.page.worst") %></a>
<% if (reportDef != null && reportDef.getReportType() == 8) { %>
| <a href="<%= ctx %>/ve/report/lock?type=43&amp;decompValue=<%= decompValue %>"><%= si.getMessage("report.appsizing.page.lock43") %></a>
| <a href="<%= ctx %>/ve/report/lock?type=44&amp;decompValue=<%= decompValue %>"><%= si.getMessage("report.appsizing.page.lock44") %></a>
<% } %>
| <a href="<%= ctx %>/reportDecomp?noReload=1&amp;skinPath=<%= java.net.URLEncoder.encode(String.valueOf(request.getAttribute("skinPath")), "UTF-8") %>"><%= si.getMessage("report.appsizing.page.back") %></a></p>
</body></html>
