<% String ctx = request.getContextPath(); %>
<html><head><title>Data trim</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Data trim</h2>
<p>Removes the stored monitoring data (requests and their method rows, statistics, trap history, daily
statistics reports, gateway, MQ and business object calls) of every server from before a date.</p>
<form method="post" action="<%= ctx %>/ve/dataTrim/confirm">
Remove the data from before <input type="text" name="date" size="10"> (yyyy-MM-dd)
<input type="submit" value="Next">
</form>
</body></html>
