<%@ include file="sad.jspf" %>
<html><head><title>Active IMS transactions</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Active IMS transactions</h2>
<% String kind = "ims"; %>
<%@ include file="requests.jspf" %>
</body></html>
