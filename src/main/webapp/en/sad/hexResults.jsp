<%@ include file="sad.jspf" %>
<%@ page import="com.welnomex.ve.heap.*" %>
<html><head><title>CICS work areas</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>CICS work areas</h2>
<%
HexDataHeader hd = (HexDataHeader) session.getAttribute("hexHeader");
CynTable table = (CynTable) session.getAttribute("HEXTABLE");
String action = ctx + "/ve/sad/hexResults";
// the ids of the transaction: from the table's header, else (no data for it) from the request
boolean shown = hd != null && table != null;
String threadId = shown ? hd.getThreadID() : request.getParameter("threadId");
String serverId = shown ? hd.getServerID() : request.getParameter("serverId");
String groupId = shown ? hd.getGroupID() : request.getParameter("groupId");
String ts = shown ? hd.getRequestStartDateTime() : request.getParameter("ts");
String work = shown ? String.valueOf(table.getProperty("workType")) : request.getParameter("hexWork") == null ? "1" : request.getParameter("hexWork");
%>
<p><a href="<%= ctx %>/ve/sad/cicsThreadList?group=<%= u(groupId) %>&amp;server=<%= u(serverId) %>&amp;refresh=1">Back to the active transactions</a></p>
<% if (shown) { %>
<p>Server <%= h(hd.getServerName()) %> <%= h(hd.getServerIP()) %>, transaction on thread <%= h(hd.getThreadID()) %>,
taken <%= h(hd.getSnapShotDate()) %> <%= h(java.text.DateFormat.getTimeInstance().format(new Date(hd.getSnapShotTime()))) %>, CPU <%= h(hd.getCPUutil()) %> %</p>
<% } %>
<form method="get" action="<%= action %>">
<input type="hidden" name="threadId" value="<%= h(threadId) %>">
<input type="hidden" name="serverId" value="<%= h(serverId) %>">
<input type="hidden" name="groupId" value="<%= h(groupId) %>">
<input type="hidden" name="ts" value="<%= h(ts) %>">
Work area: <select name="hexWork">
<% String[] areas = {"COMMAREA", "CWA", "TCTUA", "EIB", "TWA", "DSA"};
   for (int i = 0; i < areas.length; i++) { %><option value="<%= i %>"<%= String.valueOf(i).equals(work) ? " selected" : "" %>><%= areas[i] %></option><% } %>
</select> <input type="submit" value="Show">
</form>
<%
if (shown) {
    // the table reads its page size and page itself (a value that is no number shows every row)
    Object size = table.getProperty(CynTable.PAGE_SIZE);
    Object pageNo = table.getProperty(CynTable.PAGE_SELECT);
    // hexTrans 1: the characters read as ASCII, 2: read as EBCDIC
    boolean ebcdic = "2".equals(String.valueOf(table.getProperty("hexTrans")));
    List rows = table.getPageRows();
    int pages = table.getPageCount();
%>
<form method="get" action="<%= action %>">Characters:
<select name="hexTrans"><option value="1">ASCII</option><option value="2"<%= ebcdic ? " selected" : "" %>>EBCDIC</option></select>
<input type="submit" name="hexOk" value="Translate"></form>
<form method="get" action="<%= action %>">Rows per page: <input type="text" name="pageSize" size="4" value="<%= h(size) %>"> <input type="submit" value="Set"></form>
<p>Page <%= h(pageNo) %> of <%= pages %>:
<% for (int i = 1; i <= pages; i++) { %><a href="<%= action %>?pageSelect=<%= i %>"><%= i %></a> <% } %></p>
<table border="1"><tr>
<% for (int c = 0; c < 4; c++) { if (c == (ebcdic ? 2 : 3)) continue; %><th><%= h(table.getColumns().get(c)) %></th><% } %></tr>
<% for (int r = 0; r < rows.size(); r++) { List cells = ((RowData) rows.get(r)).getCells(); %>
<tr><% for (int c = 0; c < 4; c++) { if (c == (ebcdic ? 2 : 3)) continue; %><td><tt><%= h(cells.get(c)) %></tt></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>
