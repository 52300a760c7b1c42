<%@ include file="sad.jspf" %>
<html><head><title>Request detail</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Request detail</h2>
<% String kind = ""; %>
<%@ include file="detail.jspf" %>
</body></html>
