<%@ include file="sad.jspf" %>
<%@ include file="trace.jspf" %>
<%@ page import="com.welnomex.ve.method.MethodTrace" %>
<html><head><title>IMS transaction events</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>IMS transaction events</h2>
<%
ImsMethodTracePage p = (ImsMethodTracePage) request.getAttribute("methodTracePage");
MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
%>
<p><a href="<%= ctx %>/ve/sad/imsThreadList?group=<%= u(p.getGroupId()) %>&amp;server=<%= u(p.getServerId()) %>&amp;refresh=1">Back to the active transactions</a> |
<a href="<%= ctx %>/ve/method/eventFlow?page=1">Event flow view</a></p>
<table border="1">
<tr><th>Server</th><td><%= h(p.getServerName()) %></td></tr>
<tr><th>Transaction</th><td><%= h(p.getTransaction()) %></td></tr>
<tr><th>Message type</th><td><%= h(p.getMessageType()) %></td></tr>
<tr><th>Start</th><td><%= h(p.getStartTime()) %></td></tr>
<tr><th>Resident time (s)</th><td><%= h(p.getResidentTime()) %></td></tr>
</table>
<%= traceRows(mt == null || mt.getMethodList() == null ? new ArrayList() : mt.getMethodList(), false) %>
</body></html>
