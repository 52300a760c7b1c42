<html><head><title>Portal pages</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Portal pages, last day</h2>
<%@ include file="portalSummaryTable.jspf" %>
</body></html>
