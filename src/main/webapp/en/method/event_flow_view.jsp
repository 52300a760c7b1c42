<%@ include file="method.jspf" %>
<html><head><title>IMS event flow</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>IMS event flow</h2>
<%
String back = returnQuery(mt, request, "");
String skin = u(request.getAttribute("skinPath"));
%>
<% if (mt.getHeader() != null) for (Object line : mt.getHeader()) { %><%= h(line) %><br><% } %>
<p><a href="<%= ctx %>/ve/method/eventSearch">Search and sort</a> |
<% if (stored(mt)) { %><a href="<%= ctx %>/ve/method/summary">Summary</a> |<% } %>
<a href="<%= ctx %>/ve/method/emailFlowReport?emailReportType=flow&amp;<%= back %>&amp;skinPath=<%= skin %>">E-mail as PDF</a></p>
<form method="get" action="<%= ctx %>/ve/method/eventFlow"><%= carriedFields(request) %>
Mark events whose delta exceeds (ms) <input name="res_time" size="6" value="<%= mt.getResTimeThreshold() %>">
<input type="submit" name="apply_select" value="Apply"> <input type="submit" name="reset_select" value="Reset">
</form>
<form method="get" action="<%= ctx %>/ve/method/eventFlow"><%= carriedFields(request) %><%= h(mt.getPaginationHeader()) %> | Page:
<% for (int p = mt.getFirstLinkPage(); p <= mt.getLastLinkPage(); p++) { %>
<% if (p == mt.getCurrentPage()) { %><b><%= p %></b><% } else { %><a href="<%= ctx %>/ve/method/eventFlow?page=<%= p %><%= carried(request) %>"><%= p %></a><% } %>
<% } %>
| Events per page <input name="perPage" size="4" value="<%= mt.getNumPerPage() %>"><input type="hidden" name="page" value="1"><input type="submit" value="Show">
</form>
<%= rows(mt.getMethodList(), mt.getFirstRecordOnPage(), mt.getLastRecordOnPage(), ctx, info, stored(mt), "/ve/method/traceHexPop") %>
</body></html>
