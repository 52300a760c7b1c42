<%@ page import="java.util.*,com.welnomex.octigate.server.Server,com.welnomex.octigate.servergroup.ServerGroup,com.welnomex.ve.servergroup.BaselineForm" %>
<% ServerGroup group = (ServerGroup) request.getAttribute("group");
   BaselineForm f = (BaselineForm) request.getAttribute("baselineForm");
   List servers = (List) request.getAttribute("servers");
   String mode = (String) request.getAttribute("mode");
   Set<Integer> members = new HashSet<Integer>();
   for (Object o : group.getLinkedServers()) members.add(((Server) o).getServerId());
   String[][] fields = {
     {"threshold1", f.getThreshold1(), "Threshold 1 (% of baseline)"}, {"threshold2", f.getThreshold2(), "Threshold 2 (% of baseline)"},
     {"duration", f.getDuration(), "Type 1: last days"},
     {"startDateYear", f.getStartDateYear(), "Type 2: start year"}, {"startDateMonth", f.getStartDateMonth(), "start month (0-11)"}, {"startDateDay", f.getStartDateDay(), "start day"},
     {"endDateYear", f.getEndDateYear(), "end year"}, {"endDateMonth", f.getEndDateMonth(), "end month (0-11)"}, {"endDateDay", f.getEndDateDay(), "end day"},
     {"baselineResponseTime", f.getBaselineResponseTime(), "Type 3: response time (ms)"},
     {"baselineGateway", f.getBaselineGateway(), "Type 3: gateway (ms)"}, {"baselinePortalPages", f.getBaselinePortalPages(), "Type 3: portal pages (ms)"},
     {"baselineAuthentication", f.getBaselineAuthentication(), "Type 3: authentication (ms)"}, {"baselineAuthorization", f.getBaselineAuthorization(), "Type 3: authorization (ms)"},
     {"baselineModel", f.getBaselineModel(), "Type 3: model (ms)"}, {"baselinePageLoading", f.getBaselinePageLoading(), "Type 3: page loading (ms)"},
     {"baselinePortlets", f.getBaselinePortlets(), "Type 3: portlets (ms)"},
     {"gateway1", f.getPortalGateway1(), "Portal gateway threshold 1"}, {"gateway2", f.getPortalGateway2(), "threshold 2"},
     {"portalpages1", f.getPortalPages1(), "Portal pages threshold 1"}, {"portalpages2", f.getPortalPages2(), "threshold 2"},
     {"authentication1", f.getPortalAuthentication1(), "Authentication threshold 1"}, {"authentication2", f.getPortalAuthentication2(), "threshold 2"},
     {"authorization1", f.getPortalAuthorization1(), "Authorization threshold 1"}, {"authorization2", f.getPortalAuthorization2(), "threshold 2"},
     {"model1", f.getPortalModel1(), "Model threshold 1"}, {"model2", f.getPortalModel2(), "threshold 2"},
     {"load1", f.getPortalPageLoading1(), "Page loading threshold 1"}, {"load2", f.getPortalPageLoading2(), "threshold 2"},
     {"portlets1", f.getPortalPortlets1(), "Portlets threshold 1"}, {"portlets2", f.getPortalPortlets2(), "threshold 2"}}; %>
<html><head><title>Server group</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= "create".equals(mode) ? "Create a server group" : "Modify server group " + group.getName() %></h2>
<form method="post" action="<%= request.getContextPath() %>/ve/servergroup/<%= mode %>">
<input type="hidden" name="groupid" value="<%= group.getID() %>">
<p>Name <input type="text" name="name" value="<%= group.getName() %>"></p>
<h3>Servers</h3>
<% for (Object o : servers) { Server s = (Server) o; %>
<label><input type="checkbox" name="servers" value="<%= s.getServerId() %>" <%= members.contains(s.getServerId()) ? "checked" : "" %>>
<%= s.getDisplayName() %> (<%= s.getName() %>)</label><br>
<% } %>
<h3>Baseline</h3>
<p>Type <% for (int t = 1; t <= 3; t++) { %><label><input type="radio" name="baselineType" value="<%= t %>" <%= String.valueOf(t).equals(f.getBaselineType()) ? "checked" : "" %>><%= t %></label> <% } %>
(1 last days, 2 dates, 3 fixed response times)</p>
<table>
<% for (String[] field : fields) { %>
<tr><td><%= field[2] %></td><td><input type="text" name="<%= field[0] %>" value="<%= field[1] %>"></td></tr>
<% } %>
</table>
<input type="submit" name="save" value="Save"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
