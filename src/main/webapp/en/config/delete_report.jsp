<%-- A data collector to unconfigure whose server has saved reports
     (ManageDataCollectorAction): confirming deletes them and unconfigures it
     (/ve/config/unconfigureDataCollector). --%>
<%@ page import="java.util.List, com.welnomex.octigate.server.Server, com.welnomex.ve.report.ReportDef" %>
<% Server server = (Server) request.getAttribute("server");
   List reports = (List) request.getAttribute("reportList"); %>
<html><head><title>Reports on the server</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>These reports use server <%= server.getDisplayName() %></h2>
<p>Unconfiguring its data collector deletes them.</p>
<table border="1" cellspacing="0">
<tr><th>Report</th><th>Owner</th><th>Created</th></tr>
<% for (Object o : reports) { ReportDef r = (ReportDef) o; %>
<tr><td><%= r.getName() %></td><td><%= r.getOwnerName() %></td><td><%= r.getDateCreated() == null ? "" : r.getDateCreated() %></td></tr>
<% } %>
</table>
<form method="post" action="<%= request.getContextPath() %>/ve/config/unconfigureDataCollector">
<input type="hidden" name="appID" value="<%= request.getAttribute("appID") %>">
<input type="hidden" name="controllerID" value="<%= request.getAttribute("controllerID") %>">
<input type="submit" name="confirm" value="Delete the reports and unconfigure"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
