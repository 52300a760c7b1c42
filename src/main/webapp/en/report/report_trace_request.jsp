<%-- The method trace of one stored request (traceReport's method records), with the thresholds
     that mark slow methods. The names come as HTML from TraceUtil (their texts escaped there). --%>
<%@ include file="common.jspf" %>
<%@ page import="com.welnomex.octigate.method.MethodTraceBean,com.welnomex.ve.sad.BleepForm" %>
<%! /** CPU milliseconds with the decimals of the request rows' CPU time. */
    static String cpu(double ms) {
        return new java.math.BigDecimal(ms).setScale(com.welnomex.ve.report.sql.SqlUtil.getDecimalPlacesForMetric("cpuTime"),
            java.math.RoundingMode.HALF_UP).toString();
    } %>
<% TraceReport report = (TraceReport) session.getAttribute("traceReport");
   BleepForm bleep = (BleepForm) request.getAttribute("bleepForm");
   List list = report == null || report.getMethodTraceList() == null ? new ArrayList() : report.getMethodTraceList(); %>
<html><head><title><%= si.getMessage("report.tracereport.tracereport") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.tracereport.tracereport") %>: <%= h(request.getParameter("requestName")) %></h2>
<form method="get" action="<%= ctx %>/reportTrace"><input type="hidden" name="noRefresh" value="1">
<input type="hidden" name="skinPath" value="<%= h(sk) %>"><input type="hidden" name="requestName" value="<%= h(request.getParameter("requestName")) %>">
<%= si.getMessage("report.tracepdfreport.elapsedtime") %> &gt; <input type="text" name="clockThreshold" size="6" value="<%= h(bleep == null ? "" : bleep.getClockThreshold()) %>">
<%= si.getMessage("report.tracepdfreport.cputime") %> &gt; <input type="text" name="cpuThreshold" size="6" value="<%= h(bleep == null ? "" : bleep.getCpuThreshold()) %>">
<input type="submit" value="<%= si.getMessage("report.jsp.show") %>"> <input type="submit" name="reset" value="<%= si.getMessage("report.jsp.reset") %>">
</form>
<p><a href="<%= ctx %>/reportTrace?back=1&<%= skp %>"><%= si.getMessage("report.jsp.back") %></a></p>
<p><a href="<%= ctx %>/ve/method/flow?page=1">Flow view</a> | <a href="<%= ctx %>/ve/method/summary">Summary</a> |
<a href="<%= ctx %>/ve/method/depthdetail?newEntry=-1&amp;newExit=999999999&amp;newDepth=0">Depth</a></p>
<table border="1" cellpadding="3"><tr>
<% String[] keys = {"depth", "event", "target", "timestamp", "elapsedtime", "cputime", "deltaelapsed", "deltacpu"};
   for (String k : keys) { %><th><%= si.getMessage("report.tracepdfreport." + k) %></th><% } %></tr>
<% for (Object o : list) { if (!(o instanceof MethodTraceBean)) continue; MethodTraceBean m = (MethodTraceBean) o; %>
<tr><td><%= m.getDepth() %></td><td><%= h(m.getMethodType()) %></td>
<td><%= "&nbsp;&nbsp;".repeat(Math.max(0, m.getDepth())) %><%= m.getMethodName() %><%= m.getMethodData() == null || m.getMethodData().length() == 0 ? "" : "<br><small>" + h(m.getMethodData()) + "</small>" %></td>
<td><%= h(m.getTimestamp()) %></td><td align="right"><%= m.getElapsedClock() %></td><td align="right"><%= cpu(m.getElapsedCpu()) %></td>
<td align="right"<%= m.getExceedClockThreshold() ? " style=\"color:red\"" : "" %>><%= m.getDeltaClock() %></td>
<td align="right"<%= m.getExceedCpuThreshold() ? " style=\"color:red\"" : "" %>><%= cpu(m.getDeltaCpu()) %></td></tr>
<% } %>
</table>
<% if (list.isEmpty()) { %><p><%= si.getMessage("report.tracepdfreport.nodataavail") %></p><% } %>
</body></html>
