<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.binaries.InstalledBinariesPage,com.welnomex.octigate.runtime.*" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   InstalledBinariesPage bp = (InstalledBinariesPage) request.getAttribute("binariesPage");
   RemoteFileBean[] roots = bp.getRemoteFSBean().getRootBinaries();
   String[] types = {"jar", "web", "class", "image", "properties"}; %>
<html><head><title><%= si.getMessage("binaries.COMPARE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("binaries.COMPARE") %></h2>
<form method="get" action="<%= ctx %>/binaries/compare">
<input type="hidden" name="group" value="<%= bp.getGroupId() %>">
<input type="hidden" name="server" value="<%= bp.getServerId() %>">
<input type="hidden" name="targetgroup" value="<%= bp.getTargetGroupId() %>">
<% for (String t : bp.getTargetServers()) { %><input type="hidden" name="targetserver" value="<%= t %>"><% } %>
<p><%= si.getMessage("binaries.ROOTS") %><br>
<% for (int i = 0; roots != null && i < roots.length; i++) { %>
<input type="checkbox" name="root" value="<%= roots[i].getKey() %>" checked> <%= roots[i].getName() %><br>
<% } %></p>
<p><%= si.getMessage("binaries.TYPES") %><br>
<% for (String t : types) { %><input type="checkbox" name="filetype" value="<%= t %>" checked> <%= si.getMessage("binaries.type." + t) %><br><% } %></p>
<input type="submit" value="<%= si.getMessage("binaries.COMPARE") %>">
</form>
</body></html>
