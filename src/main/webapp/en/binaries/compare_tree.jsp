<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo,com.welnomex.octigate.server.ServerClone" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   List servers = (List) request.getAttribute("serverList");
   String[] kinds = {"matched", "like", "unlike", "missing", "extra"}; %>
<html><head><title><%= si.getMessage("binaries.TARGETS") %></title></head><body>
<b><%= si.getMessage("binaries.TARGETS") %></b>
<% if (servers != null) for (Object o : servers) { ServerClone c = (ServerClone) o; %>
<p><%= c.getDisplayName() %><br>
<% for (String k : kinds) { %><a href="<%= ctx %>/binaries/compare/show<%= k %>?targetserver=<%= c.getServerCloneId() %>" target="main"><%= si.getMessage("binaries.kind." + k) %></a><br><% } %></p>
<% } %>
</body></html>
