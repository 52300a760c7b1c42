<%@ page import="com.welnomex.octigate.servergroup.*" %>
<% ServerGroupList groups = (ServerGroupList) request.getAttribute("groups");
   ServerGroup selected = (ServerGroup) request.getAttribute("selected"); %>
<html><head><title>Duplicate a server group</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Duplicate a server group</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/servergroup/duplicate">
<p>Group <select name="groupid"><option value="-1">Choose a group</option>
<% for (groups.first(); groups.hasNext(); ) { ServerGroup g = groups.next(); %>
<option value="<%= g.getID() %>" <%= g.getID() == selected.getID() ? "selected" : "" %>><%= g.getName() %></option>
<% } %></select></p>
<p>New name <input type="text" name="name" value="<%= request.getAttribute("name") %>"></p>
<input type="submit" name="save" value="Duplicate"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
