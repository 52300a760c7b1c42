<html><head><title>Workload manager</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<%@ page import="com.welnomex.model.ResourceRecord" %>
<h2>Workload manager service classes</h2>
<% String chooserAction = ctx + "/ve/wlm/showSC"; %>
<%@ include file="/en/sra/chooser.jspf" %>
<% List classes = (List) request.getAttribute("serviceClasses");
   String[] columns = { "workload", "importance", "goal", "enclaves", "cpu", "elapsed" };
   if (classes != null) { String id = u(chosen.getServerCloneId()); %>
<h3><%= h(chosen.getDisplayName()) %> (<%= h(chosen.getServerCloneId()) %>)</h3>
<table border="1">
<tr><th><%= title(si, "name") %></th><% for (String c : columns) { %><th><%= title(si, c) %></th><% } %><th></th></tr>
<% for (Object o : classes) { ResourceRecord r = (ResourceRecord) o; String sc = u(r.getName()); %>
<tr><td><a href="<%= ctx %>/ve/wlm/showDetail?id=<%= id %>&sc=<%= sc %>"><%= h(r.getName()) %></a></td>
<% for (String c : columns) { %><td><%= h(r.getMetrics().get(c)) %></td><% } %>
<td><a href="<%= ctx %>/ve/wlm/showEnclaves?id=<%= id %>&sc=<%= sc %>">Enclaves</a></td></tr>
<% } %>
</table>
<% } %>
</body></html>
