<%@ include file="sad.jspf" %>
<html><head><title>Recent requests</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Recent requests</h2>
<% String kind = ""; %>
<%@ include file="recent.jspf" %>
</body></html>
