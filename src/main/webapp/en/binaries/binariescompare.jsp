<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.binaries.InstalledBinariesPage" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   InstalledBinariesPage bp = (InstalledBinariesPage) request.getAttribute("binariesPage");
   StringBuilder query = new StringBuilder("group=" + bp.getGroupId() + "&server=" + bp.getServerId() + "&targetgroup=" + bp.getTargetGroupId());
   for (String t : bp.getTargetServers()) query.append("&targetserver=").append(t); %>
<html><head><title><%= si.getMessage("binaries.COMPARE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("binaries.COMPARE") %></h2>
<p><%= si.getMessage("binaries.MASTER") %> <%= bp.getServerId() %>, <%= si.getMessage("binaries.TARGETS") %> <%= String.join(", ", bp.getTargetServers()) %></p>
<p><a href="<%= ctx %>/binaries/select/files?<%= query %>"><%= si.getMessage("binaries.ROOTS") %></a></p>
</body></html>
