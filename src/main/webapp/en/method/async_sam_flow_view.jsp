<%@ include file="method.jspf" %>
<html><head><title>Composite transaction unit flow</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Composite transaction unit flow</h2>
<%
List trace = mt.getTraceFragment(key);
boolean ims = false;
for (Object o : trace) if (o instanceof ImsEventBean) ims = true;
String skin = u(request.getAttribute("skinPath"));
%>
<% if (mt.getServerInfo(key) != null) { %><p>Server: <%= h(mt.getServerInfo(key)) %></p><% } %>
<p><a href="<%= ctx %>/ve/method/<%= ims ? "asyncSamSearch" : "search" %>?key=<%= u(key) %>">Search and sort</a> |
<a href="<%= ctx %>/ve/method/flow?key=">Entry unit</a> |
<a href="<%= ctx %>/ve/method/emailFlowReport?emailReportType=flow&amp;<%= returnQuery(mt, request, key) %>&amp;skinPath=<%= skin %>">E-mail as PDF</a></p>
<form method="get" action="<%= ctx %>/ve/method/asyncSamFlow"><%= carriedFields(request) %>
<input type="hidden" name="key" value="<%= h(key) %>">
Mark rows whose delta exceeds (ms) <input name="res_time" size="6" value="<%= mt.getResTimeThreshold() %>">
<input type="submit" name="apply_select" value="Apply"> <input type="submit" name="reset_select" value="Reset">
</form>
<form method="get" action="<%= ctx %>/ve/method/asyncSamFlow"><%= carriedFields(request) %>
<input type="hidden" name="key" value="<%= h(key) %>"><%= h(mt.getPaginationHeader(key)) %> | Page:
<% for (int p = mt.getFirstLinkPage(); p <= mt.getLastLinkPage(key); p++) { %>
<% if (p == mt.getCurrentPage()) { %><b><%= p %></b><% } else { %><a href="<%= ctx %>/ve/method/asyncSamFlow?key=<%= u(key) %>&amp;page=<%= p %><%= carried(request) %>"><%= p %></a><% } %>
<% } %>
| Rows per page <input name="perPage" size="4" value="<%= mt.getNumPerPage() %>"><input type="hidden" name="page" value="1"><input type="submit" value="Show">
</form>
<%= rows(trace, mt.getFirstRecordOnPage(), mt.getLastRecordOnPage(key), ctx, info, stored(mt), "/ve/method/compositeHexPop?hashkey=" + u(key)) %>
</body></html>
