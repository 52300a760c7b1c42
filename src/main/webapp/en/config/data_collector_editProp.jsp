<%-- Security property of one data collector (EditDCPropertyAction /ve/config/editConfigProp):
     choose a server (groupId, serverId = clone id), show it (action=showProp) or save
     securityProp (true or false, action=save). --%>
<%@ page import="java.util.List, com.welnomex.ve.overview.server.*" %>
<% List groups = (List) request.getAttribute("groupBeanList");
   String serverId = (String) request.getAttribute("serverId"); %>
<html><head><title>Data collector security property</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Data collector security property</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/config/editConfigProp">
Server <select name="serverId">
<% for (Object g : groups) { GroupBean group = (GroupBean) g;
     for (Object s : group.getServerBeanList()) { ServerBean server = (ServerBean) s; %>
<option value="<%= server.getServerId() %>" <%= server.getServerId().equals(serverId) ? "selected" : "" %>><%= group.getGroupName() %>: <%= server.getServerName() %></option>
<% } } %></select>
<button type="submit" name="action" value="showProp">Show</button>
<% if ("true".equals(request.getAttribute("showProp"))) { %>
<p>security.enable <input type="text" name="securityProp" value="<%= request.getAttribute("securityProp") %>"> (true or false)
<button type="submit" name="action" value="save">Save</button></p>
<% } %>
</form>
</body></html>
