<%-- Apply a configuration (ApplyConfigAction /ve/config/applyConfig?configID=): the ticked data
     collectors use it (enabled or not), the unticked ones that used it become unconfigured. --%>
<%@ page import="java.util.List, com.welnomex.octigate.config.*" %>
<% String configID = (String) request.getAttribute("configID");
   ProbeList[] lists = {(ProbeList) request.getAttribute("configuredProbeList"), (ProbeList) request.getAttribute("unconfiguredProbeList")}; %>
<html><head><title>Apply a configuration</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Apply configuration <%= request.getAttribute("configName") %></h2>
<form method="post" action="<%= request.getContextPath() %>/ve/config/applyConfig">
<input type="hidden" name="configID" value="<%= configID %>">
<table border="1" cellspacing="0">
<tr><th>Use it</th><th>Administrative server</th><th>Application server</th><th>Controller</th><th>Configuration now</th></tr>
<% for (ProbeList list : lists) for (Object o : list.getConfiguredProbeList()) { ConfiguredProbe p = (ConfiguredProbe) o; %>
<tr><td><input type="checkbox" name="apply" value="<%= p.getControllerComponentID() %>" <%= configID.equals(p.getConfigID()) ? "checked" : "" %>></td>
<td><%= p.getAdminServerName() %></td><td><%= p.getAppServerName() %></td><td><%= p.getControllerComponentID() %></td>
<td><%= p.getConfigID() == null ? "none" : configID.equals(p.getConfigID()) ? "this one" : "another" %></td></tr>
<% } %>
</table>
Monitoring <label><input type="radio" name="enabled" value="1" checked>enabled</label>
<label><input type="radio" name="enabled" value="0">disabled</label>
<button type="submit" name="action" value="apply">Apply</button>
<button type="submit" name="action" value="cancel">Cancel</button>
</form>
</body></html>
