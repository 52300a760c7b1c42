<%@ include file="method.jspf" %>
<html><head><title>Depth report</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Depth report</h2>
<p><a href="<%= ctx %>/ve/method/depthdetail?key=<%= u(key) %>&amp;noRefresh=1">Back to the depth detail</a></p>
<h3>Nesting summary</h3>
<%= nesting(mt.getCurrentNestingSummary()) %>
<h3>Slowest response times</h3>
<%= slow(mt.getCurrentSlowResTime()) %>
<h3>Most CPU time</h3>
<%= slow(mt.getCurrentSlowCpuTime()) %>
</body></html>
