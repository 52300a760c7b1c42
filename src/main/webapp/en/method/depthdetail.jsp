<%@ include file="method.jspf" %>
<html><head><title>Depth detail</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Depth detail</h2>
<% String base = ctx + "/ve/method/depthdetail?key=" + u(key); %>
<p><a href="<%= ctx %>/ve/method/flow?key=<%= u(key) %>">Flow view</a> |
<a href="<%= ctx %>/ve/method/summary?key=<%= u(key) %>">Summary</a> |
<a href="<%= ctx %>/ve/method/depthreport?key=<%= u(key) %>">Depth report of this level</a></p>
<p>
<% for (int i = 0; i < mt.getBreadCrumbSize(); i++) { BreadCrumbBean b = mt.getBreadCrumb(i); %>
<%= i > 0 ? " &gt; " : "" %><a href="<%= base %>&amp;newEntry=<%= b.getEntry() %>&amp;newExit=<%= b.getExit() %>&amp;newDepth=<%= b.getDepth() %>"><%= b.getLink() %></a>
<% } %>
</p>
<p>Depth <%= mt.getCurrentDepth() %>: response time <%= mt.getCurrentResTime() %> ms, CPU time <%= mt.getCurrentCpuTime() %> ms</p>
<form method="get" action="<%= ctx %>/ve/method/depthdetail">
<input type="hidden" name="key" value="<%= h(key) %>"><input type="hidden" name="noRefresh" value="1">
Mark events from: response time (ms) <input name="res_time" size="6" value="<%= mt.getResTimeThreshold() %>">
CPU time (ms) <input name="cpu_time" size="6" value="<%= mt.getCpuThreshold() %>">
<input type="submit" name="recalcThreshold" value="Apply"> <input type="submit" name="resetThreshold" value="Reset">
</form>
<table border="1"><tr>
<% String[] columns = {"Event type", "Event", "Response time (ms)", "CPU time (ms)"};
   for (int c = 0; c < columns.length; c++) { %>
<th><%= columns[c] %> <a href="<%= base %>&amp;noRefresh=1&amp;sortField=<%= c %>&amp;sortOrder=0">&uarr;</a><a href="<%= base %>&amp;noRefresh=1&amp;sortField=<%= c %>&amp;sortOrder=1">&darr;</a></th>
<% } %><th></th></tr>
<% for (Object o : mt.getCurrentReport()) { DrilldownEntryBean d = (DrilldownEntryBean) o; %>
<tr><td><%= h(d.getEventString()) %></td><td><%= d.getDisplayName() %></td>
<td><%= flag(d.getResTimeExceed(), d.getResTime()) %></td><td><%= flag(d.getCpuTimeExceed(), d.getCpuTime()) %></td>
<td><% if (d.getExit() - d.getEntry() > 1) { %><a href="<%= base %>&amp;newEntry=<%= d.getEntry() %>&amp;newExit=<%= d.getExit() %>&amp;newDepth=<%= mt.getCurrentDepth() + 1 %>">Nested events</a><% } %></td></tr>
<% } %>
</table>
</body></html>
