<%@ include file="method.jspf" %>
<html><head><title>Method trace summary</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Method trace summary</h2>
<p><a href="<%= ctx %>/ve/method/flow?key=<%= u(key) %>">Flow view</a> |
<a href="<%= ctx %>/ve/method/depthdetail?key=<%= u(key) %>&amp;newEntry=-1&amp;newExit=999999999&amp;newDepth=0">Depth</a></p>
<h3>Nesting summary</h3>
<%= nesting(mt.getNestingSummary()) %>
<h3>Slowest components</h3>
<%= slow(mt.getSlowestComponents()) %>
</body></html>
