<%@ page import="java.net.URLEncoder,com.welnomex.ve.common.PaginationHelper,com.welnomex.ve.introspection.KernelComponentBean,com.welnomex.ve.introspection.KernelViewBean" %>
<% String rfs = URLEncoder.encode((String) request.getAttribute("rfsAddress"), "UTF-8");
   String base = request.getContextPath() + "/introspection/showMain?view=Kernel&rfsAddress=" + rfs;
   KernelViewBean kvb = (KernelViewBean) session.getAttribute("KernelViewBean");
   PaginationHelper ph = (PaginationHelper) request.getAttribute("paginationHelper");
   boolean refreshOn = "on".equals(session.getAttribute("RefreshOn"));
   String rate = (String) session.getAttribute("RefreshRate");
   String order = "desc".equals(request.getParameter("sortOrder")) ? "asc" : "desc";
   String sort = base + "&pagesize=" + ph.getNumPerPage() + "&sortOrder=" + order + "&sortby=";
   String[] columns = {"Component id", "Service", "Platform", "IP address", "Port", "First joined", "Last renewal"}; %>
<html><head><title>Kernel</title>
<% if (refreshOn) { %><meta http-equiv="refresh" content="<%= rate %>;url=<%= base %>"><% } %>
</head><body>
<h3>Kernel <%= request.getAttribute("rfsAddress") %></h3>
<% if (kvb.getErrorMessage() != null && kvb.getErrorMessage().length() > 0) { %><p style="color:red"><%= kvb.getErrorMessage() %></p><% } %>
<form method="get" action="<%= request.getContextPath() %>/introspection/showMain">
<input type="hidden" name="view" value="Kernel"><input type="hidden" name="rfsAddress" value="<%= request.getAttribute("rfsAddress") %>">
Refresh every <input type="text" name="refreshRate" size="3" value="<%= rate %>"> s
<input type="submit" name="action" value="Refresh">
<a href="<%= base %>&action=<%= refreshOn ? "pause" : "resume" %>&refreshRate=<%= rate %>"><%= session.getAttribute("PauseButtonText") %></a>
</form>
<table border="1">
<tr><td>Platform</td><td><%= kvb.getPlatform() %></td></tr>
<tr><td>IP address</td><td><%= kvb.getIPAddress() %></td></tr>
<tr><td>RMI port</td><td><%= kvb.getRMIPort() %></td></tr>
<tr><td>TCP port</td><td><%= kvb.getTCPPort() %></td></tr>
<tr><td>Codebase port</td><td><%= kvb.getCodebasePort() %></td></tr>
<tr><td>Codebase</td><td><%= kvb.getCodebasePath() %></td></tr>
<tr><td>Contract renewal interval (ms)</td><td><%= kvb.getContractRenewalInterval() %></td></tr>
<tr><td>Started</td><td><%= kvb.getStartTime() %></td></tr>
<tr><td>Security policy</td><td><%= kvb.getSecurityPolicy() %></td></tr>
<tr><td>JDBC driver</td><td><%= kvb.getJDBCDriver() %></td></tr>
<tr><td>Database</td><td><%= kvb.getDatabaseURL() %></td></tr>
<tr><td>Available / unavailable / disabled</td><td><%= kvb.getAvailableCount() %> / <%= kvb.getUnavailableCount() %> / <%= kvb.getDisabledCount() %></td></tr>
</table>
<p><%= ph.getPaginationHeader() %></p>
<table border="1"><tr>
<% for (int c = 0; c < columns.length; c++) { %><th><a href="<%= sort + c %>"><%= columns[c] %></a></th><% } %></tr>
<% for (int i = ph.getFirstRecordOnPage(); i < ph.getLastRecordOnPage(); i++) {
     KernelComponentBean k = (KernelComponentBean) kvb.getComponentList().get(i); %>
<tr><td><%= k.getComponentID() %></td><td><%= k.getServiceName() %></td><td><%= k.getPlatform() %></td><td><%= k.getIPAddress() %></td>
<td><%= k.getListenPort() %></td><td><%= k.getFirstJoin() %></td><td><%= k.getLastRenewal() %></td></tr>
<% } %>
</table>
<p>Pages:
<% for (int p = 1; p <= ph.getTotalPages(); p++) { %>
<a href="<%= base %>&sortby=<%= kvb.getSortBy() %>&sortOrder=<%= kvb.getSortOrder() %>&pagesize=<%= ph.getNumPerPage() %>&page=<%= p %>"><%= p %></a>
<% } %>
<a href="<%= base %>&sortby=<%= kvb.getSortBy() %>&sortOrder=<%= kvb.getSortOrder() %>&pagesize=0">all</a></p>
</body></html>
