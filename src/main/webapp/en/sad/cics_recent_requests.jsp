<%@ include file="sad.jspf" %>
<html><head><title>Recent CICS transactions</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Recent CICS transactions</h2>
<% String kind = "cics"; %>
<%@ include file="recent.jspf" %>
</body></html>
