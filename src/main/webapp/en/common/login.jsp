<%@ page import="com.welnomex.ve.common.LoginPage" %>
<% LoginPage loginPage = (LoginPage) request.getAttribute("loginPage"); %>
<html><head><title>Log in</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Log in</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/login">
<input type="hidden" name="dest" value="<%= loginPage == null ? "" : loginPage.getDest() %>">
<table>
<tr><td>User name</td><td><input type="text" name="username" value="<%= loginPage == null ? "" : loginPage.getUsername() %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" name="submit" value="Log in">
</form>
</body></html>
