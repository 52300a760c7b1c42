<%@ include file="sad.jspf" %>
<html><head><title>Active requests</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Active requests</h2>
<% String kind = ""; %>
<%@ include file="requests.jspf" %>
</body></html>
