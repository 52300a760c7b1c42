<%-- Shared top of every page: the navigation to every job, then the messages of errorList. --%>
<%@ page import="java.util.List" %>
<% String ctx = request.getContextPath(); %>
<div class="nav">
<b>Application Monitor</b> |
<a href="<%= ctx %>/home">Home</a> |
<a href="<%= ctx %>/ve/groupOverview">Server groups</a> |
<a href="<%= ctx %>/ve/serverOverview">Server</a> |
<a href="<%= ctx %>/ve/wsOverview">Web servers</a> |
<a href="<%= ctx %>/ve/portalOverview">Portal</a> |
<a href="<%= ctx %>/ve/recent/activity">Recent activity</a> |
<a href="<%= ctx %>/ve/memory/wizard1">Memory analysis</a> |
<a href="<%= ctx %>/ve/heap/default">Heap</a> |
<a href="<%= ctx %>/ve/memory/leakOverview">Memory leaks</a> |
<a href="<%= ctx %>/ve/jtd/threadGroupList">JVM threads</a> |
<a href="<%= ctx %>/ve/sad/threadList">Server activity</a> |
<a href="<%= ctx %>/sra/portal">Resources</a> |
<a href="<%= ctx %>/ve/wlm/showSC">Workload manager</a> |
<a href="<%= ctx %>/dailystats/browse">Daily statistics</a> |
<a href="<%= ctx %>/runtime/">Runtime</a> |
<a href="<%= ctx %>/binaries/">Installed binaries</a> |
<a href="<%= ctx %>/manageReport">Reports</a> |
<a href="<%= ctx %>/ve/report/capacity/createReport">Capacity report</a> |
<a href="<%= ctx %>/trap">Traps</a> |
<a href="<%= ctx %>/trap?commandAction=trapActionHistory&logicalPageName=TRAP_ACTION_HISTORY_PAGE">Trap history</a>
<br>Administration:
<a href="<%= ctx %>/ve/manageAccounts">Accounts</a> |
<a href="<%= ctx %>/ve/editRoles">Roles</a> |
<a href="<%= ctx %>/ve/servergroup/management">Server groups</a> |
<a href="<%= ctx %>/ve/servergroup/manageWebServers">Web servers</a> |
<a href="<%= ctx %>/ve/mod/console">Monitoring levels</a> |
<a href="<%= ctx %>/ve/mod/manageSchedule?action=manageschedule">Schedules</a> |
<a href="<%= ctx %>/ve/config/manageDataCollector">Data collectors</a> |
<a href="<%= ctx %>/ve/dataTrim/start">Data trim</a> |
<a href="<%= ctx %>/ve/sysProp?whichScreen=0">System properties</a> |
<a href="<%= ctx %>/introspection/main">Self-diagnosis</a> |
<a href="<%= ctx %>/ve/about">About</a> |
<a href="<%= ctx %>/ve/logout">Log out</a>
<form method="get" action="<%= ctx %>/setDefault" style="display:inline"> | My default page:
<select name="defaultPage"><option value="enterpriseOverview">Enterprise overview</option>
<option value="groupOverview">Server group overview</option><option value="serverOverview">Server overview</option>
<option value="wsOverview">Web server overview</option><option value="portalOverview">Portal overview</option>
<option value="sr">System resources</option></select>
<input type="submit" value="Set"></form>
</div>
<hr>
<% List errorList = (List) request.getAttribute("errorList");
   if (errorList != null) for (Object message : errorList) { %>
<p class="error" style="color:red"><%= message %></p>
<% } %>
