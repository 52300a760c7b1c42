<%@ include file="/en/trap/trap.jspf" %>
<%@ page import="com.welnomex.octigate.servergroup.*,com.welnomex.octigate.server.Server" %>
<% TrapDefinition td = (TrapDefinition) request.getAttribute("trapDef"); ActivationRecord ar = null;
   ServerGroupList groupList = (ServerGroupList) request.getAttribute("groupList");
   String group = request.getParameter("group"), server = request.getParameter("server"); %>
<html><head><title>Activate a trap</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Activate trap <%= h(request.getAttribute("trapName")) %></h2>
<p><%= h(request.getAttribute("trapDesc")) %> (created by <%= h(request.getAttribute("trapCreator")) %>)</p>
<form method="post" action="<%= trapUrl %>">
<input type="hidden" name="logicalPageName" value="ACTIVATE_TRAP">
<input type="hidden" name="trapdefid" value="<%= td.getTrapDefID() %>">
<p>Server group <select name="group"><option value="-1">Choose a group</option>
<% Map servers = new TreeMap(); groupList.first();
   while (groupList.hasNext()) { ServerGroup g = groupList.next(); String id = String.valueOf(g.getID());
     for (Object s : g.getLinkedServers()) servers.put(String.valueOf(((Server) s).getServerId()), ((Server) s).getDisplayName()); %>
<option value="<%= id %>"<%= id.equals(group) ? " selected" : "" %>><%= h(g.getName()) %></option>
<% } groupList.first(); %>
</select>
Server <select name="server"><option value="0">Every server of the group</option>
<% for (Object o : servers.entrySet()) { Map.Entry e = (Map.Entry) o; %>
<option value="<%= e.getKey() %>"<%= e.getKey().equals(server) ? " selected" : "" %>><%= h(e.getValue()) %></option>
<% } %>
</select></p>
<%@ include file="/en/trap/activation.jspf" %>
<p><button name="commandAction" value="cancel">Cancel</button>
<button name="commandAction" value="activateTrap">Activate</button></p>
</form>
</body></html>
