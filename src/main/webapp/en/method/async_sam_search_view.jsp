<%@ include file="method.jspf" %>
<html><head><title>Composite transaction unit search</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Composite transaction unit search</h2>
<p><a href="<%= ctx %>/ve/method/asyncSamFlow?key=<%= u(key) %>">Unit flow view</a></p>
<form method="get" action="<%= ctx %>/ve/method/asyncSamSearch">
<input type="hidden" name="key" value="<%= h(key) %>">
Find <%= select("search_by", mt.getSearchField(), "0", "all events", "9001", "delta elapsed time (ms) at least", "9002", "elapsed time (ms) at least",
    "9003", "destination containing", "9005", "event type containing") %>
<input name="search_val" size="30" value="<%= h(mt.getSearchCriteria()) %>">
sorted by <%= select("sortField", mt.getSortField(), "9000", "sequence", "9001", "delta elapsed time", "9002", "elapsed time",
    "9003", "destination", "9004", "region", "9005", "event type") %>
<%= select("sortOrder", mt.getSortOrder(), "0", "ascending", "1", "descending") %>
<input type="submit" value="Search"> <input type="submit" name="search_reset" value="Reset">
</form>
<%= results(mt, "/ve/method/asyncSamSearch", key, ctx, info, "/ve/method/compositeHexPop?hashkey=" + u(key)) %>
</body></html>
