<%@ page import="java.util.List,com.welnomex.octigate.servergroup.ServerGroup,com.welnomex.ve.report.ReportDef" %>
<% ServerGroup group = (ServerGroup) request.getAttribute("group");
   List reports = (List) request.getAttribute("reports");
   String ve = request.getContextPath() + "/ve"; %>
<html><head><title>Delete a server group</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Delete server group <%= group.getName() %></h2>
<p>These reports are defined on the group. Deleting the group deletes them too.</p>
<table border="1"><tr><th>Report</th><th>Owner</th></tr>
<% for (Object o : reports) { ReportDef r = (ReportDef) o; %>
<tr><td><%= r.getName() %></td><td><%= r.getOwnerName() %></td></tr>
<% } %>
</table>
<p><a href="<%= ve %>/servergroup/delete/report?groupid=<%= group.getID() %>">Delete the reports and the group</a> |
<a href="<%= ve %>/servergroup/management">Cancel</a></p>
</body></html>
