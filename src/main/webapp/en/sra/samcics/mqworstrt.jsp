<% String heading = "Slowest queue managers (last 5 minutes)", nameHeader = "Queue manager", tableName = "mqiWorstTable", pagePath = "/samcics/mqworstrt"; int limit = 10;
   String[][] links = { { "/samcics/mqisummary", "Queue managers", "&refresh=1" }, { "/samcics/mqworstexe", "Most called", "&sortby=12" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
