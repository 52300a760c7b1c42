<%@ include file="method.jspf" %>
<html><head><title>Method trace flow</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Method trace flow</h2>
<%
List trace = mt.getTraceFragment(key);
String back = returnQuery(mt, request, key);
String skin = u(request.getAttribute("skinPath"));
%>
<% if (mt.getServerInfo(key) != null) { %><p>Server: <%= h(mt.getServerInfo(key)) %></p><% } %>
<% if (mt.getHeader() != null) for (Object line : mt.getHeader()) { %><%= h(line) %><br><% } %>
<p><a href="<%= ctx %>/ve/method/search?key=<%= u(key) %>">Search and sort</a> |
<% if (stored(mt)) { %><a href="<%= ctx %>/ve/method/summary?key=<%= u(key) %>">Summary</a> |
<a href="<%= ctx %>/ve/method/depthdetail?key=<%= u(key) %>&amp;newEntry=-1&amp;newExit=999999999&amp;newDepth=0">Depth</a> |<% } %>
<a href="<%= ctx %>/flowReport?viewPdf=1&amp;<%= back %>&amp;skinPath=<%= skin %>">PDF</a> |
<% if (!mt.isSam()) { %><a href="<%= ctx %>/flowReport?export=1&amp;<%= back %>&amp;skinPath=<%= skin %>">CSV</a> |<% } %>
<a href="<%= ctx %>/ve/method/emailFlowReport?emailReportType=flow&amp;<%= back %>&amp;skinPath=<%= skin %>">E-mail as PDF</a></p>
<form method="get" action="<%= ctx %>/ve/method/flow"><%= carriedFields(request) %>
<input type="hidden" name="key" value="<%= h(key) %>">
Mark rows whose delta exceeds: response time (ms) <input name="res_time" size="6" value="<%= mt.getResTimeThreshold() %>">
CPU time (ms) <input name="cpu_time" size="6" value="<%= mt.getCpuThreshold() %>">
<input type="submit" name="apply_select" value="Apply"> <input type="submit" name="reset_select" value="Reset">
</form>
<form method="get" action="<%= ctx %>/ve/method/flow"><%= carriedFields(request) %>
<input type="hidden" name="key" value="<%= h(key) %>"><%= h(mt.getPaginationHeader(key)) %> | Page:
<% for (int p = mt.getFirstLinkPage(); p <= mt.getLastLinkPage(key); p++) { %>
<% if (p == mt.getCurrentPage()) { %><b><%= p %></b><% } else { %><a href="<%= ctx %>/ve/method/flow?key=<%= u(key) %>&amp;page=<%= p %><%= carried(request) %>"><%= p %></a><% } %>
<% } %>
| Rows per page <input name="perPage" size="4" value="<%= mt.getNumPerPage() %>"><input type="hidden" name="page" value="1"><input type="submit" value="Show">
</form>
<%= rows(trace, mt.getFirstRecordOnPage(), mt.getLastRecordOnPage(key), ctx, info, stored(mt), key.length() == 0 ? "/ve/method/traceHexPop" : "/ve/method/compositeHexPop?hashkey=" + u(key)) %>
</body></html>
