<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) request.getAttribute("trapdef"); String removePage = null;
   TrapHistoryData d = (TrapHistoryData) request.getAttribute("trapHistoryData");
   String v = trapUrl + "?logicalPageName=VIEW_TRAP_HISTORY&th_id=" + d.getId() + "&commandAction=";
   String[] captures = { null, null, "trapStackTrace", "trapThreadDump", "trapMethodTrace" }; int type = d.getActionType(); %>
<html><head><title>Trap history entry</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Trap <%= h(d.getTrapName()) %> fired on <%= h(d.getServerName()) %></h2>
<table border="1">
<tr><th>Time</th><td><%= d.getActionTime() %></td></tr>
<tr><th>Action</th><td><%= si.getMessage("trap.alertname." + type) %></td></tr>
<tr><th>Severity</th><td><%= si.getMessage("trap.severityname." + d.getSeverity()) %></td></tr>
<tr><th>Metric value</th><td><%= h(d.getMetricValue()) %></td></tr>
<tr><th>Request</th><td><%= h(d.getRequestName()) %></td></tr>
<tr><th>Response time (ms)</th><td><%= d.getResTime() %></td></tr>
<tr><th>CPU time (ms)</th><td><%= d.getCpuTime() %></td></tr>
</table>
<% if (type >= 2 && type < captures.length) { %>
<p><a href="<%= v %><%= captures[type] %>"><%= si.getMessage("trap.alertname." + type) %> captured</a></p>
<% } %>
<h3>The trap</h3>
<% if (td == null) { %><p>The trap has been deleted since.</p><% } else { %>
<p><%= h(td.getTrapName()) %>: <%= h(td.getTrapDescription()) %></p>
<%@ include file="/en/trap/summary.jspf" %>
<% } %>
<p><a href="<%= v %>traphistorydeleteaction&thdl=<%= d.getId() %>" onclick="return confirm('Delete this entry?')">Delete this entry</a>
| <a href="<%= v %>trapActionHistory">Trap action history</a></p>
</body></html>
