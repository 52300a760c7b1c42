<html><head><title>Portlets</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Portlets, last day</h2>
<%@ include file="portalSummaryTable.jspf" %>
</body></html>
