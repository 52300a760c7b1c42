<% String base = request.getContextPath() + "/introspection"; %>
<html><head><title>Self-diagnosis</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<iframe name="top" src="<%= base %>/showTop" width="100%" height="50" frameborder="0"></iframe>
<table width="100%"><tr valign="top">
<td width="20%"><iframe name="left" src="<%= base %>/showLeft" width="100%" height="600"></iframe></td>
<td><iframe name="main" src="<%= base %>/showMain?view=Kernel&action=init&rfsAddress=<%= java.net.URLEncoder.encode((String) request.getAttribute("rfs"), "UTF-8") %>" width="100%" height="600"></iframe></td>
</tr></table>
</body></html>
