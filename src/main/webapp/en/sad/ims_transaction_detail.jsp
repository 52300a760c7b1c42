<%@ include file="sad.jspf" %>
<html><head><title>IMS transaction detail</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>IMS transaction detail</h2>
<% String kind = "ims"; %>
<%@ include file="detail.jspf" %>
</body></html>
