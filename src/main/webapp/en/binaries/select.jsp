<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.binaries.InstalledBinariesPage,com.welnomex.octigate.servergroup.ServerGroupList" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   InstalledBinariesPage bp = (InstalledBinariesPage) request.getAttribute("binariesPage");
   ServerGroupList cpGroups = (ServerGroupList) request.getAttribute("groups");
   String cpGroupField = "group", cpServerField = "server", cpGroup = bp.getGroupId();
   String[] cpServers = {bp.getServerId()};
   boolean cpMultiple = false; %>
<html><head><title><%= si.getMessage("binaries.COMPARE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("binaries.COMPARE") %></h2>
<form method="get" action="<%= ctx %>/binaries/select/files">
<p><%= si.getMessage("binaries.MASTER") %>
<%@ include file="/en/runtime/clones.jspf" %></p>
<% cpGroupField = "targetgroup"; cpServerField = "targetserver"; cpGroup = bp.getTargetGroupId();
   cpServers = bp.getTargetServers(); cpMultiple = true; %>
<p><%= si.getMessage("binaries.TARGETS") %>
<%@ include file="/en/runtime/clones.jspf" %></p>
<input type="submit" value="<%= si.getMessage("binaries.NEXT") %>">
</form>
</body></html>
