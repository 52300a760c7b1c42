<%-- The ten slowest (order 1) or most CPU-intensive (order 2) nested requests of one
     decomposition row, optionally of one nested request type; names link to the request trace. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo, com.welnomex.ve.heap.CynTable" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   CynTable table = (CynTable) session.getAttribute("worst_performers_table");
   String sortUrl = null;
   String drop1 = table == null ? "" : String.valueOf(table.getProperty("worstmetric1"));
   String drop2 = table == null ? "" : String.valueOf(table.getProperty("worstmetric2"));
   int[] types = {0, 1, 2, 3, 5, 14, 18, 19, 20, 22, 23, 28, 43};
   String decompValue = String.valueOf(session.getAttribute("decompValue")); %>
<html><head><title><%= si.getMessage("report.appsizing.page.worst") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.appsizing.page.worst") %></h2>
<form method="get" action="<%= ctx %>/ve/report/worst">
<input type="hidden" name="worstFilter" value="1">
<%= si.getMessage("report.appsizing.page.filter") %>
<select name="drop1">
<% for (int i = 0; i < types.length; i++) { String t = String.valueOf(types[i]); %>
<option value="<%= t %>"<%= t.equals(drop1) ? " selected" : "" %>><%= si.getMessage("report.appsizing.page.type_" + t) %></option>
<% } %>
</select>
<%= si.getMessage("report.appsizing.page.order") %>
<select name="drop2">
<option value="1"<%= "1".equals(drop2) ? " selected" : "" %>><%= si.getMessage("report.WorstPerformersTableHandler.respt") %></option>
<option value="2"<%= "1".equals(drop2) ? "" : " selected" %>><%= si.getMessage("report.WorstPerformersTableHandler.cput") %></option>
</select>
<input type="submit" value="<%= si.getMessage("report.appsizing.page.apply") %>">
</form>
<%@ include file="cynTable.jspf" %>
<p><a href="<%= ctx %>/ve/report/summary?decompValue=<%= decompValue %>"><%= si.getMessage("report.appsizing.page.summary") %></a></p>
</body></html>
