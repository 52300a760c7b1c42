<%@ page import="java.net.URLEncoder,com.welnomex.ve.common.PaginationHelper,com.welnomex.ve.introspection.DCOverviewBean" %>
<% String base = request.getContextPath() + "/introspection/showMain?view=";
   DCOverviewBean dcob = (DCOverviewBean) session.getAttribute("dcOverviewBean");
   PaginationHelper ph = (PaginationHelper) request.getAttribute("paginationHelper");
   String order = "desc".equals(request.getParameter("sortOrder")) ? "asc" : "desc";
   String sort = base + "DCOverview&pagesize=" + ph.getNumPerPage() + "&sortOrder=" + order + "&sortby=";
   String[] columns = {"Component id", "Application server", "Platform", "IP address", "Port", "First joined"}; %>
<html><head><title>Data collectors</title></head><body>
<h3>Data collectors</h3>
<% if (dcob.getErrorMessage() != null && dcob.getErrorMessage().length() > 0) { %><p style="color:red"><%= dcob.getErrorMessage() %></p><% } %>
<p><%= ph.getPaginationHeader() %></p>
<table border="1"><tr>
<% for (int c = 0; c < columns.length; c++) { %><th><a href="<%= sort + c %>"><%= columns[c] %></a></th><% } %></tr>
<% for (int i = ph.getFirstRecordOnPage(); i < ph.getLastRecordOnPage(); i++) {
     DCOverviewBean d = (DCOverviewBean) dcob.getListOfDCs().get(i); %>
<tr><td><a href="<%= base %>DC&componentID=<%= URLEncoder.encode(d.getComponentID(), "UTF-8") %>"><%= d.getComponentID() %></a></td>
<td><%= d.getAppServer() %></td><td><%= d.getPlatform() %></td><td><%= d.getIPAddress() %></td><td><%= d.getListenPort() %></td><td><%= d.getFirstJoin() %></td></tr>
<% } %>
</table>
<p>Pages:
<% for (int p = 1; p <= ph.getTotalPages(); p++) { %>
<a href="<%= base %>DCOverview&sortby=<%= dcob.getSortBy() %>&sortOrder=<%= dcob.getSortOrder() %>&pagesize=<%= ph.getNumPerPage() %>&page=<%= p %>"><%= p %></a>
<% } %>
<a href="<%= base %>DCOverview&sortby=<%= dcob.getSortBy() %>&sortOrder=<%= dcob.getSortOrder() %>&pagesize=0">all</a></p>
</body></html>
