<%@ include file="method.jspf" %>
<html><head><title>Method trace search</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Method trace search</h2>
<p><a href="<%= ctx %>/ve/method/flow?key=<%= u(key) %>">Flow view</a></p>
<form method="get" action="<%= ctx %>/ve/method/search">
<input type="hidden" name="key" value="<%= h(key) %>">
Find <%= select("search_by", mt.getSearchField(), "0", "all rows", "1", "delta elapsed time (ms) at least", "2", "delta CPU time (ms) at least",
    "3", "elapsed time (ms) at least", "4", "elapsed CPU time (ms) at least", "5", "event type containing", "6", "event data containing",
    "7", "lock wait time (ms) at least") %>
<input name="search_val" size="30" value="<%= h(mt.getSearchCriteria()) %>">
sorted by <%= select("sortField", mt.getSortField(), "0", "sequence", "1", "delta elapsed time", "2", "delta CPU time", "3", "elapsed time",
    "4", "elapsed CPU time", "5", "event type", "6", "event data", "7", "depth") %>
<%= select("sortOrder", mt.getSortOrder(), "0", "ascending", "1", "descending") %>
<input type="submit" value="Search"> <input type="submit" name="search_reset" value="Reset">
</form>
<%= results(mt, "/ve/method/search", key, ctx, info, key.length() == 0 ? "/ve/method/traceHexPop" : "/ve/method/compositeHexPop?hashkey=" + u(key)) %>
</body></html>
