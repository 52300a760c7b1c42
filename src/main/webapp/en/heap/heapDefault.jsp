<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = (String) request.getAttribute("groupid");
   String pickerServer = (String) request.getAttribute("serverid");
   boolean pickerByClone = true; %>
<html><head><title><%= si.getMessage("heap.default.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("heap.default.TITLE") %></h2>
<p><%= si.getMessage("heap.default.CONTENT") %></p>
<form method="get" action="<%= request.getContextPath() %>/ve/heap/results">
<%@ include file="/en/recent/picker.jspf" %>
<br><input type="radio" name="forceGC" value="1" checked> <%= si.getMessage("heap.default.GC") %>
<input type="radio" name="forceGC" value="2"> <%= si.getMessage("heap.default.NOGC") %>
<br><input type="submit" name="OK1" value="<%= si.getMessage("heap.default.OK") %>">
</form>
</body></html>
