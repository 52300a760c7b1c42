<%-- Saving the report being shown under a name (a scheduled one also activated or not). --%>
<%@ include file="common.jspf" %>
<html><head><title><%= si.getMessage("report.jsp.save") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.jsp.save") %></h2>
<form method="post" action="<%= ctx %>/reportTrend">
<input type="hidden" name="saving" value="1"><input type="hidden" name="skinPath" value="<%= h(sk) %>">
<%= si.getMessage("report.jsp.name") %> <input type="text" name="reportName" size="40" value="<%= h(def.getName()) %>">
<% if (def.getIsScheduled() == 1) { %><br><input type="radio" name="activating" value="1" checked> <%= si.getMessage("report.jsp.activate") %>
<input type="radio" name="activating" value="0"> <%= si.getMessage("report.jsp.deactivate") %><% } %>
<p><input type="submit" value="<%= si.getMessage("report.jsp.save") %>">
<a href="<%= ctx %>/reportTrend?canceling=1&<%= skp %>"><%= si.getMessage("report.jsp.cancel") %></a></p>
</form>
</body></html>
