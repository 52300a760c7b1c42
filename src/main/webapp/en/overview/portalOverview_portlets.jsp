<%@ include file="portalTopTable.jspf" %>
<html><head><title>Top portlets</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Top portlets, last day</h2>
<h3>Slowest</h3>
<%= topTable((PortalData[]) request.getAttribute("avgRTPortletData")) %>
<h3>Most requested</h3>
<%= topTable((PortalData[]) request.getAttribute("countPortletData")) %>
<p><a href="<%= ctx %>/ve/portalOverviewMain?serverId=<%= request.getAttribute("portalServerId") %>&groupId=<%= session.getAttribute("groupIdSession") %>">Back to the portal server</a></p>
</body></html>
