<%@ include file="/en/trap/trap.jspf" %>
<% ArrayList trapList = (ArrayList) request.getAttribute("trapList"); String chosen = request.getParameter("trapdefid"); %>
<html><head><title>Duplicate a trap</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Duplicate a trap</h2>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="DUPLICATE_TRAP">
<p>Copy of <select name="trapdefid">
<% for (Object o : trapList) { TrapDefinition td = (TrapDefinition) o; String id = String.valueOf(td.getTrapDefID()); %>
<option value="<%= id %>"<%= id.equals(chosen) ? " selected" : "" %>><%= h(td.getTrapName()) %></option>
<% } %>
</select></p>
<p>New name <input name="trapName" maxlength="30" value="<%= h(request.getParameter("trapName")) %>"></p>
<p>Description <input name="trapDesc" maxlength="30" value="<%= h(request.getParameter("trapDesc")) %>"></p>
<p><button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="duplicateTrap">Duplicate</button></p>
</form>
</body></html>
