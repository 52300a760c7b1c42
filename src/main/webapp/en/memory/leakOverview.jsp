<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = (String) session.getAttribute("groupIdSession");
   String pickerServer = (String) session.getAttribute("serverIdSession");
   boolean pickerByClone = true; %>
<html><head><title><%= si.getMessage("memleak.overview.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.overview.TITLE") %></h2>
<p><%= si.getMessage("memleak.overview.CONTENT") %></p>
<form method="get" action="<%= ctx %>/ve/memory/leakReport">
<%@ include file="/en/recent/picker.jspf" %>
<input type="submit" value="<%= si.getMessage("memleak.overview.CREATE") %>">
</form>
<p><a href="<%= ctx %>/ve/memory/leakMgmtList"><%= si.getMessage("memleak.mgmtreport.TABLE") %></a></p>
</body></html>
