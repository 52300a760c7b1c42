<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.jtd.*,com.welnomex.ve.sad.StackTraceBean" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   StackTracePage stpage = (StackTracePage) request.getAttribute("stackTracePage");
   ThreadGroupBean group = (ThreadGroupBean) session.getAttribute("threadGroupBean");
   SnapshotBean snapshot = stpage.getSnapshotBean(); %>
<html><head><title><%= si.getMessage("jtd.stack.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("jtd.stack.TITLE") %>: <%= stpage.getThreadName() %></h2>
<p><%= snapshot.getAppServerName() %> (<%= stpage.getServerId() %>): <%= snapshot.getSnapshotDate() %> <%= snapshot.getSnapshotTime() %>,
<%= si.getMessage("jtd.list.GROUP") %> <%= group == null ? "" : group.getThreadGroupName() %></p>
<table border="1">
<tr><th>#</th><th><%= si.getMessage("jtd.stack.CLASS") %></th><th><%= si.getMessage("jtd.stack.METHOD") %></th><th><%= si.getMessage("jtd.stack.SOURCE") %></th></tr>
<% for (Object f : stpage.getStackTraceBeanList()) { StackTraceBean frame = (StackTraceBean) f; %>
<tr><td align="right"><%= frame.getDepth() %></td><td><%= frame.getClassName() %></td><td><%= frame.getMethodName() %></td><td><%= frame.getMethodSignature() %></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/ve/jtd/stackTrace?serverId=<%= stpage.getServerId() %>&threadName=<%= java.net.URLEncoder.encode(stpage.getThreadName(), "UTF-8") %>"><%= si.getMessage("jtd.stack.REFRESH") %></a> |
<a href="<%= ctx %>/ve/jtd/threadGroupList?server=<%= stpage.getServerId() %>"><%= si.getMessage("jtd.list.TITLE") %></a></p>
</body></html>
