<%@ page import="java.util.List,java.net.URLEncoder,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.jtd.*" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = (String) request.getAttribute("groupid");
   String pickerServer = (String) request.getAttribute("serverid");
   boolean pickerByClone = true;
   SnapshotBean snapshot = (SnapshotBean) request.getAttribute("snapshotBean");
   List threadGroups = (List) request.getAttribute("threadGroupList"); %>
<html><head><title><%= si.getMessage("jtd.list.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("jtd.list.TITLE") %></h2>
<form method="get" action="<%= ctx %>/ve/jtd/threadGroupList">
<%@ include file="/en/recent/picker.jspf" %>
<input type="submit" value="<%= si.getMessage("jtd.list.SHOW") %>">
</form>
<% if (snapshot != null && threadGroups != null) { %>
<p><%= snapshot.getAppServerName() %>: <%= snapshot.getSnapshotDate() %> <%= snapshot.getSnapshotTime() %>,
<%= snapshot.getTotalThreadCount() %> <%= si.getMessage("jtd.list.THREADS") %></p>
<table border="1">
<tr><th><%= si.getMessage("jtd.list.GROUP") %></th><th><%= si.getMessage("jtd.list.THREAD") %></th><th>Id</th>
<th><%= si.getMessage("jtd.list.PRIORITY") %></th><th><%= si.getMessage("jtd.list.STATE") %></th><th><%= si.getMessage("jtd.list.DAEMON") %></th></tr>
<% for (Object g : threadGroups) { ThreadGroupBean group = (ThreadGroupBean) g;
     for (Object t : group.getThreadList()) { ThreadBean thread = (ThreadBean) t; %>
<tr><td><%= group.getThreadGroupName() %></td>
<td><a href="<%= ctx %>/ve/jtd/stackTrace?serverId=<%= pickerServer %>&threadGroupName=<%= URLEncoder.encode(group.getThreadGroupName(), "UTF-8") %>&threadName=<%= URLEncoder.encode(thread.getThreadName(), "UTF-8") %>"><%= thread.getThreadName() %></a></td>
<td align="right"><%= thread.getThreadId() %></td><td align="right"><%= thread.getPriority() %></td>
<td><%= thread.getState() %></td><td><%= thread.isDaemon() ? "x" : "" %></td></tr>
<%   }
   } %>
</table>
<% } %>
</body></html>
