<%@ include file="sad.jspf" %>
<html><head><title>CICS program stack</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>CICS program stack</h2>
<% String kind = "cics"; %>
<%@ include file="stack.jspf" %>
</body></html>
