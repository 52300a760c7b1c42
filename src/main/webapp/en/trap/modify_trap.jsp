<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) session.getAttribute("trapDef"); String removePage = null;
   String previousPage = request.getParameter("previousPage") != null ? request.getParameter("previousPage") : request.getParameter("logicalPageName");
   String name = request.getParameter("trapName") != null ? request.getParameter("trapName") : td.getTrapName();
   String desc = request.getParameter("trapDesc") != null ? request.getParameter("trapDesc") : td.getTrapDescription();
   String suppression = request.getParameter("suppression") != null ? request.getParameter("suppression")
       : td.getSuppressionTime() > 0 ? String.valueOf(td.getSuppressionTime()) : ""; %>
<html><head><title>Modify a trap</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Modify trap <%= h(td.getTrapName()) %></h2>
<p><%= si.getMessage("trap.audit.type." + td.getTrapType()) %> trap on <b><%= si.getMessage("trap.metricname." + td.getTargetType()) %></b></p>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="MODIFY_TRAP">
<input type="hidden" name="trapdefid" value="<%= td.getTrapDefID() %>">
<input type="hidden" name="previousPage" value="<%= h(previousPage) %>">
<% if (td.getTargetType() == TrapUiConstants.TARGET_NO_THRESHOLD) { %><input type="hidden" name="operator" value="<%= td.getOperator() %>"><% } %>
<%@ include file="/en/trap/condition.jspf" %>
<h3>Alerts</h3>
<%@ include file="/en/trap/alertlist.jspf" %>
<p><a href="<%= trapUrl %>?logicalPageName=MODIFY_TRAP&commandAction=showAlert" target="trapAlerts"
 onclick="window.open(this.href, 'trapAlerts', 'width=700,height=500'); return false;">Change the alerts</a>
 (in a window of its own; they are saved with the trap)</p>
<p>Alert at most once every <input name="suppression" size="5" value="<%= h(suppression) %>"> minutes</p>
<p>Name <input name="trapName" maxlength="30" value="<%= h(name) %>"></p>
<p>Description <input name="trapDesc" maxlength="30" value="<%= h(desc) %>"></p>
<p><button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="duplicateTrap">Duplicate</button>
<button name="commandAction" value="saveModify">Save</button></p>
</form>
</body></html>
