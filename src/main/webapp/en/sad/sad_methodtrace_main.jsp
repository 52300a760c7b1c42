<%@ include file="sad.jspf" %>
<%@ include file="trace.jspf" %>
<html><head><title>Method trace</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Method trace</h2>
<% String kind = ""; %>
<%@ include file="methodtrace.jspf" %>
</body></html>
