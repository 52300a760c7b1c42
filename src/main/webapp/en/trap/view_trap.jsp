<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) request.getAttribute("trapdef"); String removePage = null;
   String v = trapUrl + "?logicalPageName=VIEW_TRAP&trapdefid=" + (td == null ? 0 : td.getTrapDefID()) + "&commandAction="; %>
<html><head><title>Trap</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<% if (td == null) { %>
<p>This trap does not exist any more.</p>
<% } else { %>
<h2>Trap <%= h(td.getTrapName()) %></h2>
<p><%= h(td.getTrapDescription()) %> (created by <%= h(td.getUserName()) %>)</p>
<%@ include file="/en/trap/summary.jspf" %>
<p><a href="<%= v %>modifyTrap">Modify</a> | <a href="<%= v %>duplicateTrap">Duplicate</a> |
<a href="<%= v %>activateTrap">Activate</a> |
<a href="<%= v %>deleteTrap" onclick="return confirm('Delete this trap?')">Delete</a></p>
<% } %>
<p><a href="<%= v %>previousPageManage">Trap management</a> | <a href="<%= v %>previousPageHistory">Trap action history</a></p>
</body></html>
