<%@ include file="sad.jspf" %>
<html><head><title>CICS transaction detail</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>CICS transaction detail</h2>
<% String kind = "cics"; %>
<%@ include file="detail.jspf" %>
</body></html>
