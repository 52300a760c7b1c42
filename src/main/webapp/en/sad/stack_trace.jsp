<%@ include file="sad.jspf" %>
<html><head><title>Stack trace</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Stack trace</h2>
<% String kind = ""; %>
<%@ include file="stack.jspf" %>
</body></html>
