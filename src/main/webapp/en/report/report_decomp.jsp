<%-- The decomposition of the trend report (or of one interval): its chart (a pie whose slices,
     like the table's rows, drill down to the detail list) and its table. --%>
<%@ include file="common.jspf" %>
<%@ page import="com.welnomex.ve.heap.CynTable,java.net.URLEncoder" %>
<% DecompositionReport report = (DecompositionReport) session.getAttribute("decompReport");
   CynTable table = (CynTable) session.getAttribute("DECOMPTABLE");
   String tableUrl = ctx + "/reportDecomp";
   String map = "";
   try { map = report.getChart().getMap(); } catch (Exception e) { map = ""; }
   String dest = URLEncoder.encode("/reportDecomp?noReload=1&" + skp, "UTF-8"); %>
<html><head><title><%= si.getMessage("report.DecompositionReport.decompreport") %></title>
<script type="text/javascript">
function drillDown(value) {
  var i = value.indexOf("|");
  location.href = "<%= ctx %>/reportDetail?decompValue=" + encodeURIComponent(value.substring(0, i))
    + "&decompValueString=" + encodeURIComponent(value.substring(i + 1)) + "&<%= skp %>";
}
</script></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.DecompositionReport.decompreport") %>: <%= si.getMessage("report.jsp.decomp." + session.getAttribute("decompType")) %></h2>
<% for (Object line : ReportHelper.getReportDescription(def, si)) { %><%= h(line) %><br><% } %>
<%= si.getMessage("report.jsp.interval") %> <%= h(session.getAttribute("displayParam")) %>
<p><a href="<%= ctx %>/reportDecomp?viewPdf=1&<%= skp %>">PDF</a> |
<a href="<%= ctx %>/reportDecomp?export=1&<%= skp %>">CSV</a> |
<a href="<%= ctx %>/ve/emailReport?<%= skp %>&dest=<%= dest %>"><%= si.getMessage("report.jsp.email") %></a> |
<a href="<%= ctx %>/reportTrend?runReport=1&noReload=1&<%= skp %>"><%= si.getMessage("report.jsp.back") %></a></p>
<p><img src="<%= ctx %>/reportDecomp?showImage=1&<%= skp %>&t=<%= System.currentTimeMillis() %>" alt="chart" usemap="#decompMap" border="0">
<map name="decompMap"><%= map %></map></p>
<%@ include file="table.jspf" %>
<%@ include file="appsizing/sizing_links.jspf" %>
</body></html>
