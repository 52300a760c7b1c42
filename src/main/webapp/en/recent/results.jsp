<%@ page import="java.util.*,java.text.DateFormat,java.net.URLEncoder,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.recent.RAConfig,com.welnomex.octigate.recent.*" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   RAConfig options = (RAConfig) session.getAttribute("options");
   String title = options == null ? si.getMessage("recent.activity.pagetitle") : options.getPageTitle();
   RADataSet data = (RADataSet) session.getAttribute("theDataSet");
   List errors = (List) request.getAttribute("errorList");
   String skinPath = String.valueOf(request.getAttribute("skinPath"));
   DateFormat when = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, request.getLocale()); %>
<html><head><title><%= title %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= title %></h2>
<% if (options != null) { %><p><%= options.getPageContent() %></p><% } %>
<% if (data != null && (errors == null || errors.isEmpty())) {
     String server = URLEncoder.encode(data.getProbeId(), "UTF-8");
     boolean two = data.getMetric2() > 0;
     String base = ctx + "/ve/recent/results?skinPath=" + skinPath + "&server=" + server; %>
<p><%= si.getMessage("recent.results.SERVER") %> <%= data.getProbeId() %>,
<%= when.format(data.getStartDate()) %> - <%= when.format(data.getStopDate()) %></p>
<% if (request.getAttribute("xfailed") == null && session.getAttribute("recentChart") != null) { %>
<img src="<%= ctx %>/en/recent/chart.jsp?t=<%= System.currentTimeMillis() %>" alt="<%= title %>">
<% } %>
<table border="1">
<tr><th><a href="<%= ctx %>/ve/recent/sortResults?sortBy=2&sortOrder=1"><%= si.getMessage("recent.results.PERIOD") %></a></th>
<th style="color:#0000cc"><a href="<%= ctx %>/ve/recent/sortResults?sortBy=3&sortOrder=2"><%= si.getMessage("recent.metric." + data.getMetric1()) %></a></th>
<% if (two) { %><th style="color:#cc0000"><a href="<%= ctx %>/ve/recent/sortResults?sortBy=4&sortOrder=2"><%= si.getMessage("recent.metric." + data.getMetric2()) %></a></th><% } %></tr>
<% for (Object o : data.getData()) { RAData d = (RAData) o;
     String period = when.format(d.getPeriodStart()) + " - " + when.format(d.getPeriodStop()); %>
<tr><td><% if (data.getDuration() == 0) { %><a href="<%= base %>&metric1=<%= data.getMetric1() %>&metric2=<%= data.getMetric2() %>&duration=2&custom_duration_period=<%= d.getTimeIndex() %>"><%= period %></a><% } else { %><%= period %><% } %></td>
<td align="right"><%= String.format("%.2f", d.getValue1()) %></td>
<% if (two) { %><td align="right"><%= String.format("%.2f", d.getValue2()) %></td><% } %></tr>
<% } %>
</table>
<h3><%= options == null ? si.getMessage("recent.activity.optionbox") : options.getOptionBoxHeader() %></h3>
<form method="get" action="<%= ctx %>/ve/recent/results">
<input type="hidden" name="skinPath" value="<%= skinPath %>">
<input type="hidden" name="server" value="<%= data.getProbeId() %>">
<%= si.getMessage("recent.activity.METRIC1") %> <select name="metric1">
<% for (int m = 1; m <= 7; m++) { %><option value="<%= m %>"<%= m == data.getMetric1() ? " selected" : "" %>><%= si.getMessage("recent.metric." + m) %></option><% } %></select>
<%= si.getMessage("recent.activity.METRIC2") %> <select name="metric2">
<% for (int m = 0; m <= 7; m++) { %><option value="<%= m %>"<%= m == data.getMetric2() ? " selected" : "" %>><%= si.getMessage("recent.metric." + m) %></option><% } %></select>
<%= si.getMessage("recent.activity.TIME") %> <select name="duration">
<% for (int t = 0; t <= (data.getDuration() == 2 ? 2 : 1); t++) { %><option value="<%= t %>"<%= t == data.getDuration() ? " selected" : "" %>><%= si.getMessage("recent.duration." + t) %></option><% } %></select>
<input type="submit" value="<%= si.getMessage("recent.activity.SHOW") %>">
</form>
<% } %>
<p><a href="<%= ctx %>/ve/recent/activity"><%= si.getMessage("recent.activity.pagetitle") %></a></p>
</body></html>
