<%@ page import="com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo"); %>
<html><head><title><%= si.getMessage("binaries.COMPARE") %></title></head><body>
<p><%= si.getMessage("binaries.RUNNING") %></p>
</body></html>
