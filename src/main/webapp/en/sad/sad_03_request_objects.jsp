<%@ include file="sad.jspf" %>
<html><head><title>Request objects</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Request objects</h2>
<%
RequestObjectPage p = (RequestObjectPage) request.getAttribute("requestObjectPage");
RequestObjectBean r = p.getRequestObjectBean();
ThreadBean t = p.getThreadBean();
%>
<p><a href="<%= ctx %>/ve/sad/threadList?group=<%= u(p.getGroupId()) %>&amp;server=<%= u(p.getServerId()) %>&amp;refresh=1">Back to the active requests</a></p>
<p>Thread <%= h(p.getThreadId()) %>: <%= h(t.getClientRequest()) %></p>
<table border="1">
<tr><th>Remote address</th><td><%= h(r.getRemoteIp()) %></td></tr>
<tr><th>Remote host</th><td><%= h(r.getRemoteHost()) %></td></tr>
<tr><th>URL</th><td><%= h(r.getRequestUrl()) %></td></tr>
<tr><th>Method</th><td><%= h(r.getMethod()) %></td></tr>
<tr><th>User</th><td><%= h(r.getUserName()) %></td></tr>
<tr><th>Session</th><td><%= h(r.getSessionId()) %></td></tr>
<tr><th>Session created</th><td><%= h(r.getSessionCreateDate()) %> <%= h(r.getSessionCreateTime()) %></td></tr>
<tr><th>Last accessed</th><td><%= h(r.getLastAccessDate()) %> <%= h(r.getLastAccessTime()) %></td></tr>
<tr><th>Timeout (s)</th><td><%= h(r.getMaxInactiveInterval()) %></td></tr>
<tr><th>Session size (KB)</th><td><%= h(r.getSessionSize()) %></td></tr>
</table>
<% String[] titles = {"Request attributes", "Session attributes", "Cookies"};
   Hashtable[] tables = {r.getRequestAttributes(), r.getSessionAttributes(), r.getCookieAttributes()};
   for (int i = 0; i < tables.length; i++) { %>
<h3><%= titles[i] %></h3>
<table border="1"><tr><th>Name</th><th>Value</th></tr>
<%   for (Object name : new TreeSet(tables[i].keySet())) { %><tr><td><%= h(name) %></td><td><%= h(tables[i].get(name)) %></td></tr><% } %>
</table>
<% } %>
</body></html>
