<%-- Create a configuration (CreateConfigAction /ve/config/createConfig): save, or save and
     apply it to data collectors. --%>
<html><head><title>Create a configuration</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Create a configuration</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/config/createConfig">
<jsp:include page="/en/config/config_form.jsp"/>
<button type="submit" name="action" value="save">Save</button>
<button type="submit" name="action" value="apply">Save and apply</button>
<button type="submit" name="action" value="cancel">Cancel</button>
</form>
</body></html>
