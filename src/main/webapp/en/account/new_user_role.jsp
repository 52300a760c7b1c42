<%-- New custom role (NewRoleAction /ve/newRole). --%>
<%@ page import="com.welnomex.ve.account.NewRolePage" %>
<% NewRolePage pageBean = (NewRolePage) request.getAttribute("newRolePage"); %>
<html><head><title>New role</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>New role</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/newRole">
Role name <input type="text" name="roleName" value="<%= pageBean.getRoleName() %>">
<input type="submit" name="save" value="Save"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
