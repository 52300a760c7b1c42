<%@ include file="method.jspf" %>
<html><head><title>E-mail the flow report</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>E-mail the method trace flow as PDF</h2>
<% EmailFlowReportPage p = (EmailFlowReportPage) request.getAttribute("emailFlowReportPage");
   String address = p == null ? "" : p.getEmailAddress();
   String[] passed = {"key", "threadId", "serverId", "groupId", "homeServer", "requestId", "requestName", "fromEmail",
       "logicalPageName", "commandAction", "th_id", "skinPath"}; %>
<form method="post" action="<%= ctx %>/ve/method/emailFlowReport">
<input type="hidden" name="emailPdf" value="1"><input type="hidden" name="emailReportType" value="flow">
<% for (String name : passed) if (request.getParameter(name) != null) { %>
<input type="hidden" name="<%= name %>" value="<%= h(request.getParameter(name)) %>">
<% } %>
E-mail addresses (separated by commas): <input name="emailAddress" size="60" value="<%= h(address) %>">
<input type="submit" name="ok" value="Send"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
