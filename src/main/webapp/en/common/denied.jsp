<html><head><title>Access denied</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Access denied</h2>
</body></html>
