<% String heading = "Programs of CICS server " + request.getParameter("rid") + " through gateway " + request.getParameter("prid"), nameHeader = "Program", tableName = "ctgTable", pagePath = "/samcics/ctgprgsummary"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/samcics/ctgsummary", "Gateways", "&refresh=1" } };
   String[] headers = { nameHeader, "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
