<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) request.getAttribute("trapDef");
   ActivationRecord ar = (ActivationRecord) request.getAttribute("actRecord");
   if (td == null) { response.sendRedirect(trapUrl); return; }
   if (ar == null) { String id = request.getParameter("activationid");
     for (Object o : td.getActivationRecords()) if (((ActivationRecord) o).getActivationID().equals(id)) ar = (ActivationRecord) o; } %>
<html><head><title>Change an activation</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Change the activation of trap <%= h(td.getTrapName()) %></h2>
<% if (ar != null) { %>
<p>On server <b><%= h(ar.getServerName()) %></b> of group <%= h(ar.getGroupName()) %>, since <%= ar.getStartTime() %></p>
<% } %>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="MODIFY_ACTIVATE_TRAP">
<input type="hidden" name="trapdefid" value="<%= td.getTrapDefID() %>">
<input type="hidden" name="activationid" value="<%= h(request.getParameter("activationid")) %>">
<%@ include file="/en/trap/activation.jspf" %>
<p><button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="modifyActivateTrap">Save</button></p>
</form>
</body></html>
