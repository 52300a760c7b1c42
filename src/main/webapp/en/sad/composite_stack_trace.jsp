<%@ include file="sad.jspf" %>
<html><head><title>Composite transaction stacks</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Composite transaction stacks</h2>
<% CompositeStackTracePage p = (CompositeStackTracePage) request.getAttribute("cstPage"); %>
<%@ include file="composite.jspf" %>
<% for (Object o : p.getStackTraces()) { CompositeStackTraceBean c = (CompositeStackTraceBean) o; %>
<h3><%= h(c.getServerName()) %> (<%= h(c.getAppsPlatform()) %>, <%= h(c.getPlatform()) %>)</h3>
<table border="1"><tr><th>Depth</th><th>Class</th><th>Method</th><th>Signature</th></tr>
<%   if (c.getStackTrace() != null) for (Object f : c.getStackTrace()) { StackTraceBean s = (StackTraceBean) f; %>
<tr><td><%= h(s.getDepth()) %></td><td><%= h(s.getClassName()) %></td><td><%= h(s.getMethodName()) %></td><td><%= h(s.getMethodSignature()) %></td></tr>
<%   } %>
</table>
<% } %>
</body></html>
