<%@ page import="com.welnomex.ve.overview.WSDetailPage" %>
<% String ctx = request.getContextPath();
   WSDetailPage wsDetailPage = (WSDetailPage) request.getAttribute("wsDetailPage"); %>
<html><head><title>Web server detail</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Web server detail</h2>
<p><a href="<%= ctx %>/ve/wsOverview">Back to the web servers</a></p>
<iframe src="<%= ctx %>/ve/wsDetailMain?serverId=<%= wsDetailPage.getServerId() %>" width="100%" height="700"></iframe>
</body></html>
