<% String heading = "Most called gateway servers (last 5 minutes)", nameHeader = "Gateway", tableName = "ctgWorstTable", pagePath = "/samcics/ctgworstexe"; int limit = 10;
   String[][] links = { { "/samcics/ctgsummary", "Gateways", "&refresh=1" }, { "/samcics/ctgworstrt", "Slowest", "" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
