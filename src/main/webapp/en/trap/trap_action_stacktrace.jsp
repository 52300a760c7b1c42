<%@ include file="/en/trap/trap.jspf" %>
<% ArrayList frames = (ArrayList) session.getAttribute("traphistorystacktrace");
   TrapHistoryData d = (TrapHistoryData) session.getAttribute("traphistorystacktracetraphistoryobject"); %>
<html><head><title>Stack trace</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<% if (d != null) { %><h2>Stack trace of trap <%= h(d.getTrapName()) %> on <%= h(d.getServerName()) %>, <%= d.getActionTime() %></h2><% } %>
<pre><% for (Object f : frames) { %><%= h(f) %>
<% } %></pre>
<% if (frames.isEmpty()) { %><p>No stack trace was captured.</p><% } %>
<p><a href="<%= trapUrl %>?logicalPageName=TRAP_ACTION_HISTORY_PAGE&commandAction=trapActionHistory">Trap action history</a></p>
</body></html>
