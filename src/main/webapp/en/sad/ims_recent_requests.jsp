<%@ include file="sad.jspf" %>
<html><head><title>Recent IMS transactions</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Recent IMS transactions</h2>
<% String kind = "ims"; %>
<%@ include file="recent.jspf" %>
</body></html>
