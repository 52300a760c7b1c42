<%-- The configuration library (ViewConfigAction /ve/config/viewConfig): each configuration with
     the servers using it, ordered by name (order). --%>
<%@ page import="java.util.List, com.welnomex.octigate.config.Config, com.welnomex.octigate.server.Server, com.welnomex.ve.common.SessionInfo" %>
<%@ include file="/en/config/config_name.jsp" %>
<% String ve = request.getContextPath() + "/ve";
   SessionInfo info = (SessionInfo) session.getAttribute("sessionInfo");
   List configs = (List) request.getAttribute("configList"); %>
<html><head><title>Configuration library</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Configuration library</h2>
<p><a href="<%= ve %>/config/createConfig">Create a configuration</a> |
<a href="<%= ve %>/config/duplicateConfig">Duplicate a configuration</a> |
<a href="<%= ve %>/config/manageDataCollector">Configured data collectors</a></p>
<table border="1" cellspacing="0">
<tr><th><a href="<%= ve %>/config/viewConfig?order=<%= "ASC".equals(request.getAttribute("order")) ? "DESC" : "ASC" %>">Configuration</a></th>
<th>MQ</th><th>Servers using it</th><th></th></tr>
<% for (Object o : configs) { Config c = (Config) o; %>
<tr><td><%= name(c, info) %></td><td><%= c.isMQEnabled() ? "on" : "off" %></td><td>
<% for (Object s : c.getServerList()) { %><%= ((Server) s).getDisplayName() %><br><% } %></td>
<td><a href="<%= ve %>/config/applyConfig?configID=<%= c.getId() %>">Apply</a>
<% if (!c.isDefaultConfig()) { %>
 <a href="<%= ve %>/config/modifyConfig?configID=<%= c.getId() %>">Modify</a>
 <a href="<%= ve %>/config/deleteConfig?configID=<%= c.getId() %>" onclick="return confirm('Delete this configuration?')">Delete</a>
<% } %></td></tr>
<% } %>
</table>
</body></html>
