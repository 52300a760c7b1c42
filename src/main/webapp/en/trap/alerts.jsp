<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) session.getAttribute("trapDef"); String removePage = "ACTION_LIST_PAGE"; %>
<html><head><title>Alerts</title></head><body>
<% if (td == null) { %><p>Open the modify page of a trap first.</p></body></html><% return; } %>
<% java.util.List errorList = (java.util.List) request.getAttribute("errorList");
   if (errorList != null) for (Object message : errorList) { %><p style="color:red"><%= message %></p><% } %>
<h2>Alerts of trap <%= h(td.getTrapName()) %></h2>
<%@ include file="/en/trap/alertlist.jspf" %>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="ACTION_LIST_PAGE">
<h3>Add an alert</h3>
<%@ include file="/en/trap/alertform.jspf" %>
<p><button name="commandAction" value="addAlert">Add the alert</button>
<button type="button" onclick="window.close()">Close</button></p>
</form>
<p>The changes are saved when the trap is saved on the modify page.</p>
</body></html>
