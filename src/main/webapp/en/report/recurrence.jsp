<%-- Wizard step 0: a one-time or a scheduled (recurring) report. --%>
<%@ include file="common.jspf" %>
<% boolean modifying = def != null && def.getReportId() != 0; %>
<html><head><title><%= si.getMessage("report.jsp.recurrence") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= h(def == null ? "" : ReportHelper.getReportType(def.getReportType(), si)) %>: <%= si.getMessage("report.jsp.recurrence") %></h2>
<form method="post" action="<%= ctx %>/createReport1">
<% if (modifying) { %><input type="hidden" name="modifyStep1" value="1"><input type="hidden" name="noReload" value="1">
<input type="hidden" name="reportId" value="<%= def.getReportId() %>"><% } else { %>
<input type="hidden" name="step0" value="1"><% } %>
<input type="hidden" name="skinPath" value="<%= h(sk) %>">
<p><input type="radio" name="recur" value="0"<%= def == null || def.getIsScheduled() == 0 ? " checked" : "" %>> <%= si.getMessage("report.jsp.onetime") %><br>
<input type="radio" name="recur" value="1"<%= def != null && def.getIsScheduled() == 1 ? " checked" : "" %>> <%= si.getMessage("report.jsp.recurring") %></p>
<input type="submit" value="<%= si.getMessage("report.jsp.next") %>">
<a href="<%= ctx %>/createReport1?canceling=1"><%= si.getMessage("report.jsp.cancel") %></a>
</form>
</body></html>
