<%-- The fields of the create and modify account pages, included by both; the form bean is the
     request attribute accountForm. --%>
<%@ page import="com.welnomex.octigate.account.Role, com.welnomex.octigate.servergroup.*, com.welnomex.ve.account.AccountForm" %>
<% AccountForm form = (AccountForm) request.getAttribute("accountForm");
   String[][] fields = {{"firstname", "First name", form.getFirstname()}, {"lastname", "Last name", form.getLastname()},
       {"username", "User name", form.getUsername()}, {"ext_user", "Operating system user", form.getExtUser()},
       {"email", "E-mail", form.getEmail()}, {"custom1", "Custom 1", form.getCustom1()},
       {"custom2", "Custom 2", form.getCustom2()}, {"custom3", "Custom 3", form.getCustom3()}}; %>
<table>
<% for (String[] f : fields) { %>
<tr><td><%= f[1] %></td><td><input type="text" name="<%= f[0] %>" value="<%= f[2] == null ? "" : f[2] %>"></td></tr>
<% } %>
<tr><td>Status</td><td><select name="status">
<option value="active">active</option>
<option value="inactive" <%= "inactive".equals(form.getStatus()) ? "selected" : "" %>>inactive</option>
</select></td></tr>
<tr><td>Role</td><td><select name="roleId"><option value="0"></option>
<% for (Object o : form.getRoleList()) { Role r = (Role) o; %>
<option value="<%= r.getRoleId() %>" <%= r.getRoleId() == form.getRoleId() ? "selected" : "" %>><%= r.getRole() %></option>
<% } %></select></td></tr>
<tr><td>Server groups</td><td>
<% ServerGroupList[] lists = {form.getGrantedGroupList(), form.getRemainingGroupList()};
   for (int i = 0; i < lists.length; i++) {
     if (lists[i] == null) continue;
     lists[i].first();
     while (lists[i].hasNext()) { ServerGroup g = lists[i].next(); %>
<label><input type="checkbox" name="granted" value="<%= g.getID() %>" <%= i == 0 ? "checked" : "" %>><%= g.getName() %></label><br>
<% } lists[i].first(); } %>
</td></tr>
</table>
