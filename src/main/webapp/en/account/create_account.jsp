<%-- Create an account (CreateAccountAction /ve/createAccount). --%>
<html><head><title>Create an account</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Create an account</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/createAccount">
<jsp:include page="/en/account/account_form.jsp"/>
<input type="submit" name="saveChanges" value="Save"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
