<%-- Capacity report wizard: the server group and server whose data the report reads. --%>
<%@ page import="java.util.ArrayList, com.welnomex.ve.common.SessionInfo, com.welnomex.ve.report.ReportDef,
    com.welnomex.octigate.server.Server, com.welnomex.octigate.servergroup.ServerGroup,
    com.welnomex.octigate.servergroup.ServerGroupList" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   ReportDef report = (ReportDef) session.getAttribute("currentReport");
   ServerGroupList groups = (ServerGroupList) request.getAttribute("serverGroupList");
   ArrayList servers = (ArrayList) request.getAttribute("serverList");
   int groupId = report == null ? -999 : report.getGroupId();
   int serverId = report == null ? -999 : report.getServerId();
   String ctx = request.getContextPath(); %>
<html><head><title><%= si.getMessage("report.capacity.CapacityReportUtilServlet.CAPACITYREPORT") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("report.capacity.page.servers") %></h2>
<form method="post" action="<%= ctx %>/ve/report/capacity/displayMetrics">
<input type="hidden" name="page" value="SERVERS_PAGE">
<p><%= si.getMessage("report.capacity.page.group") %>
<select name="group">
<option value="-999"><%= si.getMessage("report.capacity.page.select") %></option>
<% groups.first();
   while (groups.hasNext()) { ServerGroup g = groups.next(); %>
<option value="<%= g.getID() %>"<%= g.getID() == groupId ? " selected" : "" %>><%= g.getName() %></option>
<% } %>
</select></p>
<p><%= si.getMessage("report.capacity.page.server") %>
<select name="server">
<option value="-999"><%= si.getMessage("report.capacity.page.select") %></option>
<option value="-9999"<%= serverId == -9999 ? " selected" : "" %>><%= si.getMessage("report.capacity.page.allservers") %></option>
<% for (int i = 0; i < servers.size(); i++) { Server s = (Server) servers.get(i); %>
<option value="<%= s.getServerId() %>"<%= s.getServerId() == serverId ? " selected" : "" %>><%= s.getDisplayName() %></option>
<% } %>
</select></p>
<button type="submit" name="action" value="BACK"><%= si.getMessage("report.capacity.page.back") %></button>
<button type="submit" name="action" value="NEXT"><%= si.getMessage("report.capacity.page.next") %></button>
<button type="submit" name="action" value="CANCEL"><%= si.getMessage("report.capacity.page.cancel") %></button>
</form>
</body></html>
