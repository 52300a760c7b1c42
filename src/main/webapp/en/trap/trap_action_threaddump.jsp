<%@ include file="/en/trap/trap.jspf" %>
<% String dump = (String) session.getAttribute("traphistorythreaddump"); %>
<html><head><title>Thread dump</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Thread dump of trap history entry <%= h(request.getParameter("th_id")) %></h2>
<% if (dump == null) { %><p>No thread dump was captured.</p><% } else { %><pre><%= h(dump) %></pre><% } %>
<p><a href="<%= trapUrl %>?logicalPageName=TRAP_ACTION_HISTORY_PAGE&commandAction=trapActionHistory">Trap action history</a></p>
</body></html>
