<%-- A role that accounts still hold cannot be deleted (DeleteUserRoleAction /ve/deleteUserRole):
     the accounts to give another role first. --%>
<%@ page import="com.welnomex.octigate.account.Account, com.welnomex.ve.account.DeleteUserRolePage" %>
<% String ve = request.getContextPath() + "/ve";
   DeleteUserRolePage pageBean = (DeleteUserRolePage) request.getAttribute("deleteUserRolePage"); %>
<html><head><title>Delete a role</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Role <%= pageBean.getRole() == null ? "" : pageBean.getRole().getRole() %> is held by these accounts</h2>
<p>Give them another role, then delete the role again.</p>
<table border="1" cellspacing="0">
<tr><th>User name</th><th>First name</th><th>Last name</th><th></th></tr>
<% for (Object o : pageBean.getAccountList()) { Account a = (Account) o; %>
<tr><td><%= a.getUsername() %></td><td><%= a.getFirstname() %></td><td><%= a.getLastname() %></td>
<td><a href="<%= ve %>/modifyAccount?userId=<%= a.getUserId() %>&dest=<%= java.net.URLEncoder.encode("/ve/deleteUserRole?roleId=" + pageBean.getRoleId(), "UTF-8") %>">Modify</a></td></tr>
<% } %>
</table>
<form method="post" action="<%= ve %>/deleteUserRole">
<input type="hidden" name="roleId" value="<%= pageBean.getRoleId() %>">
<input type="submit" name="save" value="Delete the role"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
