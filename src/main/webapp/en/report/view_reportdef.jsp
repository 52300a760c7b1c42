<%@ include file="common.jspf" %>
<html><head><title><%= si.getMessage("report.jsp.definition") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.jsp.definition") %></h2>
<% if (def != null) { %>
<table border="1" cellpadding="3">
<tr><th><%= si.getMessage("report.jsp.name") %></th><td><%= h(def.getName()) %></td></tr>
<tr><th><%= si.getMessage("report.jsp.type") %></th><td><%= h(ReportHelper.getReportType(def.getReportType(), si)) %></td></tr>
<tr><th><%= si.getMessage("report.jsp.group") %></th><td><%= h(ReportHelper.getGroupName(def.getGroupId(), si)) %></td></tr>
<tr><th><%= si.getMessage("report.jsp.server") %></th><td><%= h(ReportHelper.getServerName(def.getServerId(), si)) %></td></tr>
<tr><th><%= si.getMessage("report.jsp.created") %></th><td><%= h(def.getDateCreated()) %></td></tr>
<% for (String name : new TreeSet<String>(def.getProperties().stringPropertyNames())) { %>
<tr><th><%= h(name) %></th><td><%= h(def.getParameter(name)) %></td></tr><% } %>
</table>
<% } %>
<p><a href="<%= ctx %>/manageReport"><%= si.getMessage("report.jsp.back") %></a></p>
</body></html>
