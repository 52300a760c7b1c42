<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap");
   String removePage = "CREATE_PAGE_3";
   Object suppression = request.getAttribute("suppression") != null ? request.getAttribute("suppression")
       : request.getParameter("suppression") != null ? request.getParameter("suppression")
       : td.getSuppressionTime() > 0 ? String.valueOf(td.getSuppressionTime()) : ""; %>
<html><head><title>Create a trap: alerts</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Create a trap, step 3 of 4: alerts</h2>
<%@ include file="/en/trap/alertlist.jspf" %>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="CREATE_PAGE_3">
<h3>Add an alert</h3>
<%@ include file="/en/trap/alertform.jspf" %>
<p><button name="commandAction" value="addAlert">Add the alert</button></p>
<h3>Suppression</h3>
<p>Alert at most once every <input name="suppression" size="5" value="<%= h(suppression) %>"> minutes (empty: no suppression)</p>
<p><button name="commandAction" value="previousPage">Back</button>
<button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="nextPage">Next</button></p>
</form>
</body></html>
