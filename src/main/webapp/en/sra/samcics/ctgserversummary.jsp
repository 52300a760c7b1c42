<% String heading = "CICS servers of gateway " + request.getParameter("rid"), nameHeader = "CICS server", tableName = "ctgTable", pagePath = "/samcics/ctgserversummary"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/samcics/ctgsummary", "Gateways", "&refresh=1" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = request.getContextPath() + "/sra/samcics/ctgprgsummary?refresh=1&id=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("id")), "UTF-8") + "&prid=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("rid")), "UTF-8") + "&rid="; %>
<%@ include file="/en/sra/cics.jspf" %>
