<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.runtime.RuntimePage,com.welnomex.octigate.servergroup.ServerGroupList" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   RuntimePage rp = (RuntimePage) request.getAttribute("runtimePage");
   ServerGroupList cpGroups = (ServerGroupList) request.getAttribute("groups");
   String cpGroupField = "group", cpServerField = "server", cpGroup = rp.getGroupId();
   String[] cpServers = {rp.getServerId()};
   boolean cpMultiple = false; %>
<html><head><title><%= si.getMessage("runtime.COMPARE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("runtime.COMPARE") %></h2>
<form method="get" action="<%= ctx %>/runtime/compare">
<p><%= si.getMessage("runtime.MASTER") %>
<%@ include file="/en/runtime/clones.jspf" %></p>
<% cpGroupField = "targetgroup"; cpServerField = "targetserver"; cpGroup = request.getParameter("targetgroup");
   cpServers = rp.getTargetServers(); cpMultiple = true; %>
<p><%= si.getMessage("runtime.TARGETS") %>
<%@ include file="/en/runtime/clones.jspf" %></p>
<input type="submit" value="<%= si.getMessage("runtime.COMPARE") %>">
</form>
</body></html>
