<%@ page import="java.util.*,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.binaries.InstalledBinariesComparisonBean,com.welnomex.octigate.server.ServerClone" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   List beans = (List) request.getAttribute("comparisonBeanList");
   Map servers = (Map) request.getAttribute("serverMap");
   String[] kinds = {"matched", "like", "unlike", "missing", "extra"}; %>
<html><head><title><%= si.getMessage("binaries.OVERVIEW") %></title></head><body>
<h3><%= si.getMessage("binaries.OVERVIEW") %></h3>
<table border="1">
<tr><th><%= si.getMessage("binaries.TARGETS") %></th><% for (String k : kinds) { %><th><%= si.getMessage("binaries.kind." + k) %></th><% } %></tr>
<% if (beans != null) for (Object o : beans) { InstalledBinariesComparisonBean b = (InstalledBinariesComparisonBean) o;
     String id = b.getComparisonServerId();
     List[] lists = {b.getMatchedFiles(), b.getLikeFiles(), b.getUnlikeFiles(), b.getMissingFiles(), b.getExtraFiles()}; %>
<tr><td><%= servers.get(id) == null ? id : ((ServerClone) servers.get(id)).getDisplayName() %></td>
<% for (int i = 0; i < kinds.length; i++) { %><td align="right"><a href="<%= ctx %>/binaries/compare/show<%= kinds[i] %>?targetserver=<%= id %>"><%= lists[i] == null ? 0 : lists[i].size() %></a></td><% } %></tr>
<% } %>
</table>
</body></html>
