<%-- Modify an account (ModifyAccountAction /ve/modifyAccount?userId=). --%>
<%@ page import="com.welnomex.ve.account.AccountForm" %>
<% AccountForm form = (AccountForm) request.getAttribute("accountForm"); %>
<html><head><title>Modify an account</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Modify account <%= form.getUsername() %></h2>
<form method="post" action="<%= request.getContextPath() %>/ve/modifyAccount">
<input type="hidden" name="userId" value="<%= form.getUserId() %>">
<input type="hidden" name="dest" value="<%= form.getDest() %>">
<jsp:include page="/en/account/account_form.jsp"/>
<input type="submit" name="saveChanges" value="Save"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
