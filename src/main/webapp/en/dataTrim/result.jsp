<% String ctx = request.getContextPath(); %>
<html><head><title>Data trim</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Data trim: done</h2>
<p>These rows of stored data from before <%= request.getAttribute("date") %> were deleted:</p>
<%@ include file="/en/dataTrim/counts.jspf" %>
<p><a href="<%= ctx %>/ve/dataTrim/start">Data trim</a></p>
</body></html>
