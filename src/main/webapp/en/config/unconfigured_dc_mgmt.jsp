<%-- Data collectors without a configuration (ManageUnconfiguredDCAction
     /ve/config/manageUnconfiguredDC): give the ticked ones a configuration. --%>
<%@ page import="java.util.List, com.welnomex.octigate.config.*, com.welnomex.ve.common.*" %>
<%@ include file="/en/config/config_name.jsp" %>
<% String ve = request.getContextPath() + "/ve";
   SessionInfo info = (SessionInfo) session.getAttribute("sessionInfo");
   List configs = (List) request.getAttribute("configList");
   UnconfiguredProbeList probes = (UnconfiguredProbeList) request.getAttribute("unconfiguredProbeList");
   PaginationHelper pager = (PaginationHelper) request.getAttribute("paginationHelper");
   String next = "ASC".equals(request.getAttribute("uOrder")) ? "DESC" : "ASC";
   String[][] columns = {{"ORDER_BY_ADMIN", "Administrative server"}, {"ORDER_BY_APP", "Application server"},
       {"ORDER_BY_PLATFORM", "Platform"}, {"ORDER_BY_APP_PLATFORM", "Application server platform"}}; %>
<html><head><title>Unconfigured data collectors</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Unconfigured data collectors</h2>
<p><a href="<%= ve %>/config/manageDataCollector">Configured data collectors</a> |
<a href="<%= ve %>/config/viewConfig">Configuration library</a></p>
<p><%= probes.size() == 0 ? "" : pager.getPaginationHeader() %>
<% for (int p = 1; pager.getTotalPages() > 1 && p <= pager.getTotalPages(); p++) { %>
<a href="<%= ve %>/config/manageUnconfiguredDC?pagesize=<%= pager.getNumPerPage() %>&page=<%= p %>">page <%= p %></a>
<% } %></p>
<form method="post" action="<%= ve %>/config/manageUnconfiguredDC">
<input type="hidden" name="action" value="configure">
<table border="1" cellspacing="0">
<tr><th></th>
<% for (String[] c : columns) { %><th><a href="<%= ve %>/config/manageUnconfiguredDC?uOrderBy=<%= c[0] %>&uOrder=<%= next %>"><%= c[1] %></a></th><% } %>
<th>Controller</th><th>Running</th></tr>
<% List list = probes.getConfiguredProbeList();
   for (int i = pager.getFirstRecordOnPage(); i < pager.getLastRecordOnPage(); i++) {
     ConfiguredProbe p = (ConfiguredProbe) list.get(i); %>
<tr><td><input type="checkbox" name="svr_selection_<%= i %>" value="<%= p.getControllerComponentID() %>"></td>
<td><%= p.getAdminServerName() %></td><td><%= p.getAppServerName() %></td><td><%= p.getPlatform() %></td><td><%= p.getAppServerPlatform() %></td>
<td><%= p.getControllerComponentID() %></td><td><%= p.getIsAvailable() ? "yes" : "no" %></td></tr>
<% } %>
</table>
Configuration <select name="configID"><option value="-1">(choose)</option>
<% for (Object o : configs) { Config c = (Config) o; %><option value="<%= c.getId() %>"><%= name(c, info) %></option><% } %>
</select>
<input type="submit" value="Configure the selected">
</form>
</body></html>
