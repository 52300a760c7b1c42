<% String heading = "CICS Transaction Gateway servers", nameHeader = "Gateway", tableName = "ctgTable", pagePath = "/samcics/ctgsummary"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/samcics/ctgworstrt", "Slowest", "" }, { "/samcics/ctgworstexe", "Most called", "&sortby=12" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = request.getContextPath() + "/sra/samcics/ctgserversummary?refresh=1&id=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("id")), "UTF-8") + "&rid="; %>
<%@ include file="/en/sra/cics.jspf" %>
