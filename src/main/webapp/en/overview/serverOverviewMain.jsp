<%@ page import="java.util.*,com.welnomex.octigate.overview.servergroup.GroupChartData,com.welnomex.ve.overview.server.ServerData,com.welnomex.ve.overview.server.ServerOverviewMainPage" %>
<% String ctx = request.getContextPath();
   ServerOverviewMainPage serverOverviewMainPage = (ServerOverviewMainPage) request.getAttribute("serverOverviewMainPage");
   ServerData sd = serverOverviewMainPage == null ? null : serverOverviewMainPage.getServerData();
   String skinPath = (String) request.getAttribute("skinPath");
   String groupId = request.getParameter("groupId") != null ? request.getParameter("groupId") : (String) session.getAttribute("groupIdSession"); %>
<html><head><title>Server overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Server overview</h2>
<% if (sd != null) {
     long up = sd.getUptime() / 1000; %>
<table border="1">
<tr><td>Server</td><td><%= sd.getServerName() %></td></tr>
<tr><td>Server group</td><td><%= sd.getGroupName() == null ? "" : sd.getGroupName() %></td></tr>
<tr><td>Platform</td><td><%= sd.getPlatform() %></td></tr>
<tr><td>Application server</td><td><%= sd.getAppsPlatform() %> <%= sd.getAppsVersion() %></td></tr>
<tr><td>IP address</td><td><%= sd.getIpAddress() %></td></tr>
<tr><td>Maximum heap</td><td><%= sd.getMaxHeap() %></td></tr>
<tr><td>Monitoring level</td><td><%= sd.getMonitorLevel() %></td></tr>
<tr><td>Data collector</td><td><%= sd.getProbeId() %></td></tr>
<tr><td>Started</td><td><%= sd.getStartTime() == null ? "" : sd.getStartTime().toString() %></td></tr>
<tr><td>Up time</td><td><%= up / 86400 %> d <%= up / 3600 % 24 %> h <%= up / 60 % 60 %> min <%= up % 60 %> s</td></tr>
<tr><td>Applications</td><td><% if (sd.getAppNames() != null) for (Object name : sd.getAppNames()) { %><%= name %><br><% } %></td></tr>
<% if (sd.isWL()) { %><tr><td>Administration console</td><td><%= sd.getAdminConsoleURL() %></td></tr><% } %>
</table>
<% Hashtable sr = serverOverviewMainPage.getSRData();
   String[] gauges = {"dbpool", "threadpool"};
   String[] titles = {"Database connection pools", "Thread pools"};
   String[] currentTitles = {"In use", "Current size"};
   if (sr != null) for (int g = 0; g < gauges.length; g++) {
     Properties p = (Properties) sr.get(gauges[g]);
     if (p == null || p.getProperty("subtitle", "").length() == 0) continue;
     String[] names = p.getProperty("subtitle").split(",", -1);
     String[] current = p.getProperty("currentvalue", "").split(",", -1);
     String[] max = p.getProperty("maxvalue", "").split(",", -1); %>
<h3><%= titles[g] %></h3>
<table border="1"><tr><th>Pool</th><th><%= currentTitles[g] %></th><th>Maximum</th></tr>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= names[i] %></td><td><%= i < current.length ? current[i] : "" %></td><td><%= i < max.length ? max[i] : "" %></td></tr>
<% } %>
</table>
<% } %>
<% GroupChartData gcd = sd.getGroupChartData();
   if (gcd != null) {
     List counts = (List) gcd.getResult().get(sd.getProbeId());
     List times = (List) gcd.getResponseTimes().get(sd.getProbeId()); %>
<h3>Requests and response times, last day</h3>
<p><img alt="requests" src="<%= ctx %>/groupChart?probeId=<%= sd.getProbeId() %>&type=1&page=2&cics=<%= sd.getIsCICS() ? 1 : 0 %>&skinPath=<%= skinPath %>">
<img alt="response time" src="<%= ctx %>/groupChart?probeId=<%= sd.getProbeId() %>&type=2&page=2&cics=<%= sd.getIsCICS() ? 1 : 0 %>&skinPath=<%= skinPath %>"></p>
<table border="1"><tr><th>Hour</th><th>Requests</th><th>Average response time (ms)</th></tr>
<% for (int i = 0; i < gcd.getHours().size(); i++) { %>
<tr><td><%= gcd.getHours().get(i) %></td><td><%= counts == null ? 0 : counts.get(i) %></td><td><%= times == null ? 0 : times.get(i) %></td></tr>
<% } %>
</table>
<% } %>
<p><a href="<%= ctx %>/ve/serverOverview/graph?group=<%= groupId %>&server=<%= request.getParameter("serverId") %>&metric=1&skinPath=<%= skinPath %>">Recent activity of this server</a></p>
<% } %>
</body></html>
