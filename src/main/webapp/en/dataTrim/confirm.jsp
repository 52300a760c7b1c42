<% String ctx = request.getContextPath(); %>
<html><head><title>Data trim</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Data trim: confirm</h2>
<p>These rows of stored data are from before <%= request.getAttribute("date") %> and will be deleted:</p>
<%@ include file="/en/dataTrim/counts.jspf" %>
<form method="post" action="<%= ctx %>/ve/dataTrim/process">
<input type="hidden" name="date" value="<%= request.getAttribute("date") %>">
<input type="submit" value="Delete"> <a href="<%= ctx %>/ve/dataTrim/start">Cancel</a>
</form>
</body></html>
