<%-- Emailing the report being shown: a link to the saved report, or its PDF attached. --%>
<%@ include file="common.jspf" %>
<% EmailReportPage page1 = (EmailReportPage) request.getAttribute("emailReportPage");
   String dest = request.getParameter("dest") == null ? "/manageReport" : request.getParameter("dest");
   List types = new ArrayList();
   if (def != null && def.getReportId() != 0) types.add("");
   if (def != null && def.getReportType() == 5 && session.getAttribute("topReport") != null) types.add("topReport");
   if (def != null && def.getReportType() != 5 && session.getAttribute("trendReport") != null) types.add("trendReport");
   if (session.getAttribute("decompReport") != null) types.add("decompReport");
   if (session.getAttribute("detailReport") != null) types.add("detailReport"); %>
<html><head><title><%= si.getMessage("report.jsp.email") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.jsp.email") %></h2>
<form method="post" action="<%= ctx %>/ve/emailReport">
<input type="hidden" name="skinPath" value="<%= h(sk) %>"><input type="hidden" name="dest" value="<%= h(dest) %>">
<%= si.getMessage("report.jsp.emailto") %> <input type="text" name="emailAddress" size="50" value="<%= h(page1 == null ? "" : page1.getEmailAddress()) %>">
<p><% for (Object t : types) { %><input type="radio" name="emailReportType" value="<%= t %>"<%= t == types.get(0) ? " checked" : "" %>>
<%= si.getMessage("report.jsp.email." + (t.equals("") ? "link" : t)) %><br><% } %></p>
<input type="submit" name="ok" value="<%= si.getMessage("report.jsp.send") %>">
<input type="submit" name="cancel" value="<%= si.getMessage("report.jsp.cancel") %>">
</form>
</body></html>
