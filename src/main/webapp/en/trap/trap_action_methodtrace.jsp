<%@ include file="/en/trap/trap.jspf" %>
<%@ page import="com.welnomex.ve.method.MethodTrace,com.welnomex.octigate.method.MethodTraceBean" %>
<% MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
   TrapHistoryData d = (TrapHistoryData) request.getAttribute("thData"); %>
<html><head><title>Method trace</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Method trace of trap history entry <%= d.getId() %></h2>
<ul><% for (Object line : mt.getHeader()) { %><li><%= h(line) %></li><% } %></ul>
<% if (!mt.getComplete()) { %><p>The trace was not stored whole.</p><% } %>
<table border="1">
<tr><th>Seq</th><th>Type</th><th>Method</th><th>Data</th><th>Elapsed (ms)</th><th>CPU (ms)</th></tr>
<% for (Object o : mt.getMethodList()) { if (!(o instanceof MethodTraceBean)) continue; MethodTraceBean b = (MethodTraceBean) o; %>
<tr><td><%= b.getSeq() %></td><td><%= h(b.getMethodType()) %></td>
<td><span style="padding-left:<%= b.getDepth() %>em"><%= b.getMethodName() %></span></td><td><%= h(b.getMethodData()) %></td>
<td><%= b.getElapsedClock() %></td><td><%= b.getElapsedCpu() %></td></tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/ve/method/flow?page=1">Flow view (PDF, CSV)</a>
| <a href="<%= request.getContextPath() %>/ve/method/emailFlowReport?logicalPageName=TRAP_ACTION_HISTORY_PAGE&commandAction=trapMethodTrace&th_id=<%= d.getId() %>">E-mail this trace as PDF</a>
| <a href="<%= trapUrl %>?logicalPageName=TRAP_ACTION_HISTORY_PAGE&commandAction=trapActionHistory">Trap action history</a></p>
</body></html>
