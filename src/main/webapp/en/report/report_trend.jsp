<%-- The trend report: what it covers, its chart, its table of intervals (each linking to its
     decomposition), and its PDF, CSV, save, email and modify links. --%>
<%@ include file="common.jspf" %>
<%@ page import="com.welnomex.ve.heap.CynTable,java.net.URLEncoder" %>
<% TrendReport report = (TrendReport) session.getAttribute("trendReport");
   CynTable table = (CynTable) session.getAttribute("TRENDTABLE");
   String tableUrl = ctx + "/reportTrend";
   boolean noDecomp = Boolean.TRUE.equals(session.getAttribute("noDecomp"));
   int type = def.getReportType();
   String[] decomps = type == 3 || type == 4 ? new String[] {"server"}
       : type == 1 ? new String[] {"methodName", "requestName", "requestType", "server", ""}
       : type == 2 ? new String[] {"sqlCall", "tableName", "methodName", "requestName", "requestType", "server", ""}
       : type == 7 ? new String[] {"mqiCall", "queueManager", "queueName", "methodName", "requestName", "requestType", "server", ""}
       : new String[] {"requestName", "requestType", "server", ""};
   String dest = URLEncoder.encode("/reportTrend?runReport=1&noReload=1&" + skp, "UTF-8"); %>
<html><head><title><%= si.getMessage("report.TrendReport.trendreport") %></title>
<script type="text/javascript">
function decompose(key, label) {
  location.href = "<%= ctx %>/reportDecomp?decompType=" + encodeURIComponent(document.getElementById("decompType").value)
    + "&param1=" + encodeURIComponent(key) + "&displayParam=" + encodeURIComponent(label) + "&<%= skp %>";
}
</script></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.TrendReport.trendreport") %><%= def.getName().length() > 0 ? ": " + h(def.getName()) : "" %></h2>
<% for (Object line : ReportHelper.getReportDescription(def, si)) { %><%= h(line) %><br><% } %>
<% if (report != null) { %><%= h(report.populateAvgMetric(si)) %><% } %>
<p><a href="<%= ctx %>/reportTrend?viewPdf=1&<%= skp %>">PDF</a> |
<a href="<%= ctx %>/reportTrend?export=1&<%= skp %>">CSV</a> |
<a href="<%= ctx %>/reportTrend?save=1&<%= skp %>"><%= si.getMessage("report.jsp.save") %></a> |
<a href="<%= ctx %>/ve/emailReport?<%= skp %>&dest=<%= dest %>"><%= si.getMessage("report.jsp.email") %></a>
<% if (def.getReportId() != 0) { %>| <a href="<%= ctx %>/createReport1?modifyStep1=1&reportId=<%= def.getReportId() %>&dest=1&<%= skp %>"><%= si.getMessage("report.jsp.modify") %></a><% } %>
| <a href="<%= ctx %>/manageReport"><%= si.getMessage("report.jsp.manage") %></a></p>
<p><img src="<%= ctx %>/reportTrend?showImage=1&<%= skp %>&t=<%= System.currentTimeMillis() %>" alt="chart"></p>
<% if (!noDecomp) { %>
<p><%= si.getMessage("report.jsp.decomposeby") %> <select id="decompType">
<% for (String d : decomps) { %><option value="<%= d %>"><%= si.getMessage("report.jsp.decomp." + (d.length() == 0 ? "details" : d)) %></option><% } %>
</select> <a href="javascript:decompose('', '<%= si.getMessage("report.jsp.wholerange") %>')"><%= si.getMessage("report.jsp.wholerange") %></a>
<%= si.getMessage("report.jsp.orinterval") %></p>
<% } %>
<%@ include file="table.jspf" %>
</body></html>
