<% String heading = "Slowest gateway servers (last 5 minutes)", nameHeader = "Gateway", tableName = "ctgWorstTable", pagePath = "/samcics/ctgworstrt"; int limit = 10;
   String[][] links = { { "/samcics/ctgsummary", "Gateways", "&refresh=1" }, { "/samcics/ctgworstexe", "Most called", "&sortby=12" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
