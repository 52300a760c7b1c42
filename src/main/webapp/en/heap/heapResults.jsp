<%@ page import="java.util.List,java.text.DateFormat,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.heap.*" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   CynTable table = (CynTable) session.getAttribute("heapTable");
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = (String) request.getAttribute("groupid");
   String pickerServer = (String) request.getAttribute("serverid");
   boolean pickerByClone = true;
   String tableUrl = ctx + "/ve/heap/results", tableHidden = "", tableParams = "";
   if (table != null) {
       if (pickerGroup == null) pickerGroup = (String) table.getProperty("groupID");
       if (pickerServer == null) pickerServer = (String) table.getProperty("cloneID");
       tableHidden = "<input type=\"hidden\" name=\"group\" value=\"" + table.getProperty("groupID")
           + "\"><input type=\"hidden\" name=\"server\" value=\"" + table.getProperty("cloneID") + "\">";
       tableParams = "&group=" + table.getProperty("groupID") + "&server=" + table.getProperty("cloneID");
   } %>
<html><head><title><%= si.getMessage("heap.results.TABLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("heap.results.TABLE") %></h2>
<form method="get" action="<%= tableUrl %>">
<%@ include file="/en/recent/picker.jspf" %>
<input type="radio" name="forceGC" value="1" checked> <%= si.getMessage("heap.default.GC") %>
<input type="radio" name="forceGC" value="2"> <%= si.getMessage("heap.default.NOGC") %>
<input type="submit" name="OK2" value="<%= si.getMessage("heap.default.OK") %>">
</form>
<% HeapDataHeader header = table == null ? null : (HeapDataHeader) table.getProperty("heapHeader");
   if (header != null) { %>
<table>
<tr><td><%= si.getMessage("heap.results.SERVER") %></td><td><%= header.getServerName() %> (<%= header.getServerId() %>)</td></tr>
<tr><td><%= si.getMessage("heap.results.TIME") %></td><td><%= DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()).format(header.getTimeStamp()) %></td></tr>
<tr><td><%= si.getMessage("heap.results.HEAPSIZE") %></td><td><%= header.getHeapSize() %></td></tr>
<tr><td><%= si.getMessage("heap.results.OBJECTS") %></td><td><%= header.getObjectCount() %></td></tr>
<tr><td><%= si.getMessage("heap.results.FORCEGC") %></td><td><%= si.getMessage(header.isForceGC() ? "heap.default.GC" : "heap.default.NOGC") %></td></tr>
</table>
<%@ include file="/en/heap/table.jspf" %>
<% } %>
</body></html>
