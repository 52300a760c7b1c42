<%-- Roles and the functions they grant (EditRolesAction /ve/editRoles). The functions of the
     custom roles can be changed; built-in roles are shown read-only. --%>
<%@ page import="com.welnomex.octigate.account.*, com.welnomex.ve.account.EditRolesPage" %>
<% String ve = request.getContextPath() + "/ve";
   EditRolesPage pageBean = (EditRolesPage) request.getAttribute("editRolesPage"); %>
<html><head><title>Roles</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Roles</h2>
<p><a href="<%= ve %>/newRole">New role</a> | <a href="<%= ve %>/duplicateRole">Duplicate a role</a></p>
<form method="post" action="<%= ve %>/editRoles">
<table border="1" cellspacing="0">
<tr><th>Function</th>
<% for (Object o : pageBean.getRoleList()) { %><th><%= ((Role) o).getRole() %></th><% } %></tr>
<% for (Object g : pageBean.getFGroupList()) { FGroup group = (FGroup) g; %>
<tr><th colspan="<%= pageBean.getRoleList().size() + 1 %>" align="left"><%= group.getFGroupName() %></th></tr>
<% for (Object f : group.getFunctionList()) { Function function = (Function) f; String id = String.valueOf(function.getFunctionId()); %>
<tr><td><%= function.getDescription() %></td>
<% for (Object o : pageBean.getRoleList()) { Role role = (Role) o; %>
<td align="center"><input type="checkbox" name="role_<%= role.getRoleId() %>" value="<%= id %>"
 <%= role.getFunctionTable().containsKey(id) ? "checked" : "" %> <%= role.isCustomRole() ? "" : "disabled" %>></td>
<% } %></tr>
<% } } %>
</table>
<input type="submit" name="save" value="Save">
</form>
<% if (!pageBean.getDeleteRoleList().isEmpty()) { %>
<form method="post" action="<%= ve %>/editRoles">
Delete role <select name="deleteRoleId"><option value="0"></option>
<% for (Object o : pageBean.getDeleteRoleList()) { Role role = (Role) o; %>
<option value="<%= role.getRoleId() %>"><%= role.getRole() %></option><% } %>
</select> <input type="submit" name="delete" value="Delete">
</form>
<% } %>
</body></html>
