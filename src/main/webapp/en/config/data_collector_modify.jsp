<%-- Modify a configuration (ModifyConfigAction /ve/config/modifyConfig?configID=). --%>
<%@ page import="com.welnomex.ve.config.ConfigForm" %>
<% ConfigForm form = (ConfigForm) request.getAttribute("configForm"); %>
<html><head><title>Modify a configuration</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Modify a configuration</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/config/modifyConfig">
<input type="hidden" name="configID" value="<%= form.getConfigId() %>">
<jsp:include page="/en/config/config_form.jsp"/>
<button type="submit" name="action" value="save">Save</button>
<button type="submit" name="action" value="cancel">Cancel</button>
</form>
</body></html>
