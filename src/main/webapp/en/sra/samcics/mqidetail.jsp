<% String heading = "MQ calls to queue manager " + request.getParameter("rid"), nameHeader = "Call", tableName = "mqiTable", pagePath = "/samcics/mqidetail"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/samcics/mqisummary", "Queue managers", "&refresh=1" }, { "/samcics/queuesummary", "Queues", "&refresh=1" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
