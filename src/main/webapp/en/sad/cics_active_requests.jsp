<%@ include file="sad.jspf" %>
<html><head><title>Active CICS transactions</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Active CICS transactions</h2>
<% String kind = "cics"; %>
<%@ include file="requests.jspf" %>
</body></html>
