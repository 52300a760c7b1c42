<%-- Configured data collectors (ManageDataCollectorAction /ve/config/manageDataCollector):
     sorted (cOrderBy, cOrder), paged (pagesize, page), enable/disable, unconfigure. --%>
<%@ page import="java.util.List, com.welnomex.octigate.config.*, com.welnomex.ve.common.*" %>
<%@ include file="/en/config/config_name.jsp" %>
<% String ve = request.getContextPath() + "/ve";
   SessionInfo info = (SessionInfo) session.getAttribute("sessionInfo");
   List configs = (List) request.getAttribute("configList");
   ConfiguredProbeList probes = (ConfiguredProbeList) request.getAttribute("configuredProbeList");
   PaginationHelper pager = (PaginationHelper) request.getAttribute("paginationHelper");
   String cOrder = (String) request.getAttribute("cOrder");
   String next = "ASC".equals(cOrder) ? "DESC" : "ASC";
   String[][] columns = {{"ORDER_BY_ADMIN", "Administrative server"}, {"ORDER_BY_APP", "Application server"},
       {"ORDER_BY_PLATFORM", "Platform"}, {"ORDER_BY_APP_PLATFORM", "Application server platform"}}; %>
<html><head><title>Configured data collectors</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Configured data collectors</h2>
<p><a href="<%= ve %>/config/manageUnconfiguredDC">Unconfigured data collectors</a> |
<a href="<%= ve %>/config/viewConfig">Configuration library</a> |
<a href="<%= ve %>/config/editConfigProp">Security property of a data collector</a></p>
<p><%= probes.size() == 0 ? "" : pager.getPaginationHeader() %> | Per page:
<a href="<%= ve %>/config/manageDataCollector?pagesize=20">20</a> <a href="<%= ve %>/config/manageDataCollector?pagesize=0">all</a>
<% for (int p = 1; pager.getTotalPages() > 1 && p <= pager.getTotalPages(); p++) { %>
<a href="<%= ve %>/config/manageDataCollector?pagesize=<%= pager.getNumPerPage() %>&page=<%= p %>&cOrderBy=<%= request.getAttribute("cOrderBy") %>&cOrder=<%= cOrder %>">page <%= p %></a>
<% } %></p>
<form method="post" action="<%= ve %>/config/manageDataCollector">
<input type="hidden" name="action" value="unconfigure">
<table border="1" cellspacing="0">
<tr><th></th>
<% for (String[] c : columns) { %><th><a href="<%= ve %>/config/manageDataCollector?cOrderBy=<%= c[0] %>&cOrder=<%= next %>"><%= c[1] %></a></th><% } %>
<th>Controller</th><th>Configuration</th><th>Running</th><th>Monitoring</th></tr>
<% List list = probes.getConfiguredProbeList();
   for (int i = pager.getFirstRecordOnPage(); i < pager.getLastRecordOnPage(); i++) {
     ConfiguredProbe p = (ConfiguredProbe) list.get(i); %>
<tr><td><input type="checkbox" name="unconfigure_selection_<%= i %>" value="<%= p.getControllerComponentID() %>"></td>
<td><%= p.getAdminServerName() %></td><td><%= p.getAppServerName() %></td><td><%= p.getPlatform() %></td><td><%= p.getAppServerPlatform() %></td>
<td><%= p.getControllerComponentID() %></td><td><%= name(configs, p.getConfigID(), info) %></td><td><%= p.getIsAvailable() ? "yes" : "no" %></td>
<td><%= p.isEnabled() ? "enabled" : "disabled" %>
 <a href="<%= ve %>/config/enableDataCollector?appID=<%= java.net.URLEncoder.encode(p.getAppID(), "UTF-8") %>&currentStatus=<%= p.isEnabled() ? 1 : 0 %>"><%= p.isEnabled() ? "Disable" : "Enable" %></a></td></tr>
<% } %>
</table>
<input type="submit" value="Unconfigure the selected">
</form>
</body></html>
