<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap");
   int[][] targets = { TrapUiConstants.APPLICATION_TARGETS, TrapUiConstants.SERVER_RESOURCE_TARGETS }; %>
<html><head><title>Create a trap: type</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Create a trap, step 1 of 4: what the trap watches</h2>
<% for (int t = 1; t <= 2; t++) { %>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="CREATE_PAGE_1">
<input type="hidden" name="trap_type" value="<%= t %>">
<h3><%= si.getMessage("trap.audit.type." + t) %> trap</h3>
<select name="target_type">
<% for (int target : targets[t - 1]) { %>
<option value="<%= target %>"<%= td != null && td.getTargetType() == target ? " selected" : "" %>><%= si.getMessage("trap.metricname." + target) %></option>
<% } %>
</select>
<button name="commandAction" value="nextPage">Next</button>
</form>
<% } %>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="CREATE_PAGE_1">
<button name="commandAction" value="cancel">Cancel</button>
</form>
</body></html>
