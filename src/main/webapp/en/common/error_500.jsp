<html><head><title>Error</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Error</h2>
</body></html>
