<%@ page import="com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("binaries.COMPARE") %></title></head><body>
<h2><%= si.getMessage("binaries.COMPARE") %>: <%= si.getMessage("binaries.MASTER") %> <%= session.getAttribute("authServerName") %></h2>
<a href="<%= ctx %>/binaries/select" target="_top"><%= si.getMessage("binaries.SELECT") %></a> |
<a href="<%= ctx %>/binaries/compare/overview" target="main"><%= si.getMessage("binaries.OVERVIEW") %></a> |
<a href="<%= ctx %>/home" target="_top">Home</a>
</body></html>
