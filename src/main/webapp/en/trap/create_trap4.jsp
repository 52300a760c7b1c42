<%@ include file="/en/trap/trap.jspf" %>
<% TrapDefinition td = (TrapDefinition) session.getAttribute("newTrap"); String removePage = null; %>
<html><head><title>Create a trap: name</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Create a trap, step 4 of 4: name</h2>
<%@ include file="/en/trap/summary.jspf" %>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="CREATE_PAGE_4">
<p>Name <input name="trapName" maxlength="30" value="<%= h(request.getParameter("trapName")) %>"></p>
<p>Description <input name="trapDesc" maxlength="30" value="<%= h(request.getParameter("trapDesc")) %>"></p>
<p><button name="commandAction" value="previousPage">Back</button>
<button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="saveTrap">Save</button>
<button name="commandAction" value="saveActivate">Save and activate</button></p>
</form>
</body></html>
