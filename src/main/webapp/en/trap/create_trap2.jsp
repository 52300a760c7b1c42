<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap"); %>
<html><head><title>Create a trap: condition</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Create a trap, step 2 of 4: condition</h2>
<p><%= si.getMessage("trap.audit.type." + td.getTrapType()) %> trap on <b><%= si.getMessage("trap.metricname." + td.getTargetType()) %></b></p>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="CREATE_PAGE_2">
<%@ include file="/en/trap/condition.jspf" %>
<p><button name="commandAction" value="previousPage">Back</button>
<button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="nextPage">Next</button></p>
</form>
</body></html>
