<%@ page import="java.util.List,com.welnomex.octigate.config.*,com.welnomex.octigate.server.ServerClone" %>
<% ConfiguredProbe probe = (ConfiguredProbe) request.getAttribute("configuredProbe");
   Object formAction = request.getAttribute("formAction");
   boolean noChange = false; %>
<html><head><title>Monitoring level of a server</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Monitoring level of <%= probe.getAdminServerName() %>.<%= probe.getAppServerName() %></h2>
<table border="1"><tr><th>Process</th><th>Name</th><th>Running</th></tr>
<% for (Object o : (List) request.getAttribute("clonesList")) { ServerClone c = (ServerClone) o; %>
<tr><td><%= c.getFullProbeId() %></td><td><%= c.getDisplayName() %></td><td><%= c.isAvailable() ? "yes" : "no" %></td></tr>
<% } %></table>
<form method="post" action="<%= request.getContextPath() %>/ve<%= formAction == null ? "/mod/modifyServer" : formAction %>">
<input type="hidden" name="controllerID" value="<%= probe.getControllerComponentID() %>">
<%@ include file="settings.jspf" %>
</form>
</body></html>
