<html><head><title>About</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>About</h2>
<table>
<tr><td>Release</td><td><%= request.getAttribute("ITCAM_RELEASE_VERSION") %></td></tr>
<tr><td>Build number</td><td><%= request.getAttribute("ITCAM_BUILD_NUMBER") %></td></tr>
<tr><td>Build date</td><td><%= request.getAttribute("ITCAM_BUILD_DATE") %></td></tr>
<tr><td>PTF version</td><td><%= request.getAttribute("ITCAM_PTF_VERSION") %></td></tr>
<tr><td>Patch level</td><td><%= request.getAttribute("ITCAM_PATCH_LEVEL") %></td></tr>
</table>
</body></html>
