<%-- Accounts (ManageAccountsAction /ve/manageAccounts): the list sorted by a column, with links
     to create, modify and delete. --%>
<%@ page import="java.util.List, java.text.SimpleDateFormat, com.welnomex.octigate.account.Account, com.welnomex.ve.account.ManageAccountsPage" %>
<% String ve = request.getContextPath() + "/ve";
   ManageAccountsPage pageBean = (ManageAccountsPage) request.getAttribute("manageAccountsPage");
   String nextOrder = "ASC".equals(pageBean.getSortOrder()) ? "DESC" : "ASC";
   String[][] columns = {{"USERNAME", "User name"}, {"FIRSTNAME", "First name"}, {"LASTNAME", "Last name"},
       {"EMAIL", "E-mail"}, {"EXT_USER", "Operating system user"}, {"STATUS", "Status"}, {"ROLEID", "Role id"},
       {"DATE_CREATED", "Created"}};
   SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm"); %>
<html><head><title>Accounts</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Accounts</h2>
<p><a href="<%= ve %>/createAccount">Create an account</a></p>
<table border="1" cellspacing="0">
<tr><th>Id</th>
<% for (String[] c : columns) { %><th><a href="<%= ve %>/manageAccounts?sortField=<%= c[0] %>&sortOrder=<%= c[0].equals(pageBean.getSortField()) ? nextOrder : "ASC" %>"><%= c[1] %></a></th><% } %>
<th></th></tr>
<% for (Object o : pageBean.getAccountList()) { Account a = (Account) o; %>
<tr><td><%= a.getUserId() %></td><td><%= a.getUsername() %></td><td><%= a.getFirstname() %></td><td><%= a.getLastname() %></td>
<td><%= a.getEmail() %></td><td><%= a.getExtUser() %></td><td><%= a.getStatus() %></td><td><%= a.getRoleId() %></td>
<td><%= a.getDateCreated() == null ? "" : date.format(a.getDateCreated()) %></td>
<td><a href="<%= ve %>/modifyAccount?userId=<%= a.getUserId() %>">Modify</a>
 <a href="<%= ve %>/manageAccounts?deleteUserId=<%= a.getUserId() %>" onclick="return confirm('Delete <%= a.getUsername() %>?')">Delete</a></td></tr>
<% } %>
</table>
</body></html>
