<%@ page import="com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("binaries.COMPARE") %></title></head>
<frameset rows="90,*">
<frame name="top" src="<%= ctx %>/binaries/compare/top">
<frameset cols="25%,*">
<frame name="left" src="<%= ctx %>/binaries/compare/left">
<frame name="main" src="<%= ctx %>/binaries/compare/overview">
</frameset>
</frameset>
</html>
