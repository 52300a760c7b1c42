<% String heading = "MQ calls by queue manager", nameHeader = "Queue manager", tableName = "mqiTable", pagePath = "/samcics/mqisummary"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/samcics/mqworstrt", "Slowest", "" }, { "/samcics/mqworstexe", "Most called", "&sortby=12" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = request.getContextPath() + "/sra/samcics/mqidetail?refresh=1&id=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("id")), "UTF-8") + "&rid="; %>
<%@ include file="/en/sra/cics.jspf" %>
