<%@ page import="java.util.*" %>
<% Map list = (Map) session.getAttribute("pingserverlist"); %>
<html><head><title>Ping data collectors</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Ping data collectors</h2>
<p>Last ping: <b><%= session.getAttribute("pingstatus") %></b> at <%= session.getAttribute("pingtime") %></p>
<form method="post" action="<%= request.getContextPath() %>/ve/servergroup/ping">
<% for (Object id : new TreeSet(list.keySet())) { %>
<label><input type="checkbox" name="pingserver" value="<%= id %>"><%= list.get(id) %> (<%= id %>)</label><br>
<% } %>
<input type="submit" value="Ping">
</form>
</body></html>
