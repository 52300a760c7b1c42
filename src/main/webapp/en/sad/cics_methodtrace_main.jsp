<%@ include file="sad.jspf" %>
<%@ include file="trace.jspf" %>
<html><head><title>CICS transaction trace</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>CICS transaction trace</h2>
<% String kind = "cics"; %>
<%@ include file="methodtrace.jspf" %>
</body></html>
