<%@ include file="/en/trap/trap.jspf" %>
<%
ArrayList allTraps = (ArrayList) request.getAttribute("allTraps");
ArrayList activeLib = (ArrayList) request.getAttribute("activeLib");
short activeSortBy = ((Short) request.getAttribute("activeSortBy")).shortValue();
short librarySortBy = ((Short) request.getAttribute("librarySortBy")).shortValue();
String activeOrder = (String) request.getAttribute("activeSortOrder");
String libraryOrder = (String) request.getAttribute("librarySortOrder");
String m = trapUrl + "?logicalPageName=MANAGEMENT_PAGE&commandAction=";
String[] warnings = { "trap_warning", "deactivated_warning" };
java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, request.getLocale());
%>
<html><head><title>Traps</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<% for (String w : warnings) { Object text = session.getAttribute(w); if (text != null) { session.removeAttribute(w); %>
<p style="color:red"><%= h(text) %></p>
<% } } %>
<h2>Trap and alert management</h2>
<p><a href="<%= m %>createTrap">Create a trap</a> | <a href="<%= m %>trapActionHistory">Trap action history</a></p>

<h3>Active traps</h3>
<table border="1">
<tr>
<% String[] activeCols = { "Trap", "Server", "Group", "Started", "Remaining", "Activated by" };
   for (int c = 0; c < activeCols.length; c++) {
       String order = (c == activeSortBy && "ASCENDING".equals(activeOrder)) ? "DESCENDING" : "ASCENDING"; %>
<th><a href="<%= m %>manageTraps&activeSortBy=<%= c %>&activeSortOrder=<%= order %>&librarySortBy=<%= librarySortBy %>&librarySortOrder=<%= libraryOrder %>"><%= activeCols[c] %></a></th>
<% } %>
<th>Firings left</th><th>Actions</th></tr>
<% for (Object o : activeLib) { TrapDefinition td = (TrapDefinition) o;
     for (Object r : td.getActivationRecords()) { ActivationRecord ar = (ActivationRecord) r;
       long left = ar.getRemainingTime(); %>
<tr>
<td><a href="<%= m %>viewActiveTrap&trapdefid=<%= td.getTrapDefID() %>"><%= h(td.getTrapName()) %></a></td>
<td><%= h(ar.getServerName()) %></td>
<td><%= h(ar.getGroupName()) %></td>
<td><%= ar.getStartTime() == null ? "" : df.format(ar.getStartTime()) %></td>
<td><%= left < 0 ? si.getMessage("trap.duration.infinite") : (left / 60000) + " min " + (left / 1000 % 60) + " s" %></td>
<td><%= h(ar.getUserName()) %></td>
<td><%= ar.getIterations() == 0 ? si.getMessage("trap.duration.infinite") : String.valueOf(ar.getIterationsLeft()) %></td>
<td><a href="<%= m %>modifyActivateTrap&trapdefid=<%= td.getTrapDefID() %>&activationid=<%= u(ar.getActivationID()) %>">Change</a>
 | <a href="<%= m %>deactivateTrap&trapid=<%= td.getTrapDefID() %>&actID=<%= u(ar.getActivationID()) %>">Deactivate</a>
 | <a href="<%= m %>deactivateAll&trapdefid=<%= td.getTrapDefID() %>">Deactivate all</a></td>
</tr>
<% } } %>
</table>

<h3>Trap library</h3>
<table border="1">
<tr>
<% String[] libCols = { "Name", "Description", "Type", "Metric", "Created by" };
   for (int c = 0; c < libCols.length; c++) {
       String order = (c == librarySortBy && "ASCENDING".equals(libraryOrder)) ? "DESCENDING" : "ASCENDING"; %>
<th><a href="<%= m %>manageTraps&librarySortBy=<%= c %>&librarySortOrder=<%= order %>&activeSortBy=<%= activeSortBy %>&activeSortOrder=<%= activeOrder %>"><%= libCols[c] %></a></th>
<% } %>
<th>Condition</th><th>Alerts</th><th>Actions</th></tr>
<% for (Object o : allTraps) { TrapDefinition td = (TrapDefinition) o; int id = td.getTrapDefID(); %>
<tr>
<td><a href="<%= m %>viewTrap&trapdefid=<%= id %>"><%= h(td.getTrapName()) %></a></td>
<td><%= h(td.getTrapDescription()) %></td>
<td><%= si.getMessage("trap.audit.type." + td.getTrapType()) %></td>
<td><%= si.getMessage("trap.metricname." + td.getTargetType()) %></td>
<td><%= h(td.getUserName()) %></td>
<td><%= td.getTargetType() == TrapUiConstants.TARGET_NO_THRESHOLD ? "" : h(TrapUiConstants.OPERATORS[td.getOperator()] + " " + td.getConditionValue()) %></td>
<td><%= td.getActionChain().size() %></td>
<td><a href="<%= m %>modifyTrap&trapdefid=<%= id %>">Modify</a>
 | <a href="<%= m %>duplicateTrap&trapdefid=<%= id %>">Duplicate</a>
 | <a href="<%= m %>activateTrap&trapdefid=<%= id %>">Activate</a>
 | <a href="<%= m %>deleteTrap&trapdefid=<%= id %>" onclick="return confirm('Delete this trap?')">Delete</a></td>
</tr>
<% } %>
</table>
</body></html>
