<% String heading = "Business object request processing", tableName = "boTable", pagePath = "/wbi/reqprocess"; int limit = Integer.MAX_VALUE;
   String[][] links = { { "/mainportal", "Resource portal", "" } };
   String[] headers = { "Business object", "Verb", "Response time, 60 min (ms)", "Calls, 60 min", "Response time, 5 min (ms)", "Calls, 5 min" };
   String rowLink = null; %>
<%@ include file="/en/sra/cics.jspf" %>
