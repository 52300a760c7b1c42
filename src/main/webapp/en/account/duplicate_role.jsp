<%-- Duplicate a role under a new name (DuplicateRoleAction /ve/duplicateRole). --%>
<%@ page import="com.welnomex.octigate.account.Role, com.welnomex.ve.account.DuplicateRolePage" %>
<% DuplicateRolePage pageBean = (DuplicateRolePage) request.getAttribute("duplicateRolePage"); %>
<html><head><title>Duplicate a role</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Duplicate a role</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/duplicateRole">
Role <select name="roleId"><option value="0"></option>
<% for (Object o : pageBean.getRoleList()) { Role r = (Role) o; %>
<option value="<%= r.getRoleId() %>" <%= r.getRoleId() == pageBean.getRoleId() ? "selected" : "" %>><%= r.getRole() %></option><% } %>
</select>
New name <input type="text" name="roleName" value="<%= pageBean.getRoleName() %>">
<input type="submit" name="save" value="Save"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
