<%@ page import="java.text.DateFormat,java.util.Date,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.heap.*" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   CynTable table = (CynTable) session.getAttribute("mgmtTable");
   DateFormat when = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()); %>
<html><head><title><%= si.getMessage("memleak.mgmtreport.TABLE") %></title>
<script type="text/javascript">
function confirmation(question, url) { if (confirm(question)) { window.location = url; } }
</script></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.mgmtreport.TABLE") %></h2>
<p><a href="<%= ctx %>/ve/memory/leakMgmtList"><%= si.getMessage("memleak.mgmtreport.REFRESH") %></a> |
<a href="<%= ctx %>/ve/memory/leakCreateReport"><%= si.getMessage("memleak.create.TITLE") %></a></p>
<% if (table != null) { %>
<table border="1">
<tr><% for (Object c : table.getColumns()) { CellData cell = (CellData) c; %>
<th><% if (cell.getUrl() != null) { %><a href="<%= cell.getUrl() %>"><%= cell %></a><% } else { %><%= cell %><% } %></th><% } %></tr>
<% for (Object r : table.getPageRows()) { %><tr>
<%   for (Object c : ((RowData) r).getCells()) { CellData cell = (CellData) c;
       Object value = cell.getValue();
       String text = value instanceof Long ? (((Long) value).longValue() == 0 ? "-" : when.format(new Date((Long) value))) : cell.toString(); %>
<td><% if (cell.getUrl() != null) { %><a href="<%= cell.getUrl() %>"><%= text %></a><% } else { %><%= text %><% } %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>
