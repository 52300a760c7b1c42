<%@ include file="common.jspf" %>
<% ArrayList reports = (ArrayList) session.getAttribute("reports");
   boolean sched = request.getParameter("scheduledReports") != null;
   String sp = sched ? "&scheduledReports=1" : "";
   java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT, si.getLocale()); %>
<html><head><title><%= si.getMessage("report.jsp.manage") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage(sched ? "report.jsp.scheduled" : "report.jsp.manage") %></h2>
<p><a href="<%= ctx %>/manageReport"><%= si.getMessage("report.jsp.allreports") %></a> |
<a href="<%= ctx %>/manageReport?scheduledReports=1"><%= si.getMessage("report.jsp.scheduled") %></a></p>
<p><%= si.getMessage("report.jsp.newreport") %>
<% int[] types = {0, 1, 2, 3, 4, 7, 8, 5};
   for (int t : types) { %><a href="<%= ctx %>/createReport1?newReport=1&reportType=<%= t %>&<%= skp %>"><%= h(ReportHelper.getReportType(t, si)) %></a> <% } %></p>
<table border="1" cellpadding="3"><tr>
<% String[][] cols = {{"name", "report.jsp.name"}, {"group", "report.jsp.group"}, {"type", "report.jsp.type"},
                      {"date", "report.jsp.created"}, {"owner", "report.jsp.owner"}, {"scheduled", "report.jsp.status"}};
   for (String[] c : cols) { %><th><a href="<%= ctx %>/manageReport?sortBy=<%= c[0] %>&sortOrder=1<%= sp %>">&#9650;</a>
<%= si.getMessage(c[1]) %> <a href="<%= ctx %>/manageReport?sortBy=<%= c[0] %>&sortOrder=-1<%= sp %>">&#9660;</a></th><% } %>
<th><%= si.getMessage("report.jsp.actions") %></th></tr>
<% if (reports != null) for (Object o : reports) { ReportDef r = (ReportDef) o; int id = r.getReportId();
     boolean capacity = r.getReportType() == com.welnomex.ve.report.ReportDefConstants.TYPE_CAPACITY; %>
<tr><td><a href="<%= ctx %><%= capacity ? "/ve/report/capacity/displayReport" : "/reportTrend" %>?runReport=1&reportId=<%= id %>&<%= skp %>"><%= h(r.getName()) %></a></td>
<td><%= h(r.getGroupName()) %></td><td><%= h(ReportHelper.getReportType(r.getReportType(), si)) %></td>
<td><%= r.getDateCreated() == null ? "" : df.format(r.getDateCreated()) %></td><td><%= h(r.getOwnerName()) %></td>
<td><%= r.getIsScheduled() == 1 && r.getReportStatus().length() > 0 ? h(si.getMessage("report.jsp.status." + r.getReportStatus())) : "" %></td>
<td><a href="<%= ctx %>/manageReport?reportdef=1&reportId=<%= id %><%= sp %>"><%= si.getMessage("report.jsp.view") %></a>
<a href="<%= ctx %><%= capacity ? "/ve/report/capacity/modifyReport?" : "/manageReport?modifyReport=1&" %>reportId=<%= id %>"><%= si.getMessage("report.jsp.modify") %></a>
<a href="<%= ctx %>/manageReport?duplicate=1&reportId=<%= id %><%= sp %>"><%= si.getMessage("report.jsp.duplicate") %></a>
<a href="<%= ctx %>/manageReport?delete=1&reportId=<%= id %><%= sp %>" onclick="return confirm('<%= si.getMessage("report.jsp.confirmdelete") %>')"><%= si.getMessage("report.jsp.delete") %></a>
<% if (r.getIsScheduled() == 1) { boolean active = "activate".equals(r.getReportStatus()); %>
<a href="<%= ctx %>/ve/report/schedule/task?reportId=<%= id %>&<%= active ? "deactivate1" : "activate1" %>=1&<%= skp %>"><%= si.getMessage(active ? "report.jsp.deactivate" : "report.jsp.activate") %></a>
<% } %></td></tr>
<% } %>
</table>
</body></html>
