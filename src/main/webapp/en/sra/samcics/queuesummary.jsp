<% String heading = "Queues of queue manager " + request.getParameter("rid"), nameHeader = "Queue", tableName = "mqiTable", pagePath = "/samcics/queuesummary"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/samcics/mqisummary", "Queue managers", "&refresh=1" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
