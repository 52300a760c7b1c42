<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) request.getAttribute("trapdef");
   String v = trapUrl + "?logicalPageName=VIEW_ACTIVE_TRAP&trapdefid=" + td.getTrapDefID() + "&commandAction=";
   java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, request.getLocale()); %>
<html><head><title>Activations</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Activations of trap <%= h(td.getTrapName()) %></h2>
<table border="1">
<tr><th>Server</th><th>Group</th><th>Started</th><th>Duration</th><th>Remaining</th><th>Firings</th><th>Firings left</th><th>Suppression (minutes)</th><th>Activated by</th></tr>
<% for (Object o : td.getActivationRecords()) { ActivationRecord ar = (ActivationRecord) o; long left = ar.getRemainingTime(); %>
<tr><td><%= h(ar.getServerName()) %></td><td><%= h(ar.getGroupName()) %></td>
<td><%= ar.getStartTime() == null ? "" : df.format(ar.getStartTime()) %></td>
<td><%= ar.getDuration() == 0 ? si.getMessage("trap.duration.infinite") : (ar.getDuration() / 60000) + " min" %></td>
<td><%= left < 0 ? si.getMessage("trap.duration.infinite") : (left / 60000) + " min " + (left / 1000 % 60) + " s" %></td>
<td><%= ar.getIterations() == 0 ? si.getMessage("trap.duration.infinite") : String.valueOf(ar.getIterations()) %></td>
<td><%= ar.getIterations() == 0 ? "" : String.valueOf(ar.getIterationsLeft()) %></td>
<td><%= ar.getSuppressionTime() %></td><td><%= h(ar.getUserName()) %></td></tr>
<% } %>
</table>
<p><a href="<%= v %>deactivateAll">Deactivate all</a> | <a href="<%= v %>previousPage">Trap management</a></p>
</body></html>
