<%@ page import="java.util.List,java.text.DateFormat,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.recent.RAGroup,com.welnomex.octigate.memory.HeapCompData" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   HeapCompData c = (HeapCompData) request.getAttribute("compData");
   String rid = c.getReportID();
   String group = (String) session.getAttribute("groupIdSession");
   boolean done = c.getH1Status() == 0 && c.getH2Status() == 0;
   String[] status = {"memleak.mgmtreport.COMPLETED", "memleak.mgmtreport.WAITING", "memleak.mgmtreport.FAILED"};
   DateFormat when = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()); %>
<html><head><title><%= si.getMessage("memleak.diagnosis.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.diagnosis.TITLE") %></h2>
<p><%= request.getAttribute("serverName") %> (<%= c.getServerID() %>), <%= si.getMessage("memleak.create.WAIT") %>: <%= c.getDuration() / 60000 %> <%= si.getMessage("memleak.diagnosis.MINUTES") %></p>
<table border="1">
<tr><th></th><th><%= si.getMessage("memleak.analysis.HEAP1") %></th><th><%= si.getMessage("memleak.analysis.HEAP2") %></th><th>&#916;</th></tr>
<tr><td><%= si.getMessage("memleak.mgmtreport.STATUS") %></td><td><%= si.getMessage(status[c.getH1Status()]) %></td><td><%= si.getMessage(status[c.getH2Status()]) %></td><td></td></tr>
<tr><td><%= si.getMessage("heap.results.TIME") %></td><td><%= c.getH1Time().getTime() == 0 ? "-" : when.format(c.getH1Time()) %></td><td><%= c.getH2Time().getTime() == 0 ? "-" : when.format(c.getH2Time()) %></td><td></td></tr>
<tr><td><%= si.getMessage("memleak.analysis.TOTALSIZE") %></td><td align="right"><%= c.getH1Size() / 1024 %></td><td align="right"><%= c.getH2Size() / 1024 %></td><td align="right"><%= done ? "" + (c.getH2Size() - c.getH1Size()) / 1024 : "" %></td></tr>
<tr><td><%= si.getMessage("memleak.analysis.NUMOFINSTANCES") %></td><td align="right"><%= c.getH1ObjCount() %></td><td align="right"><%= c.getH2ObjCount() %></td><td align="right"><%= done ? "" + (c.getH2ObjCount() - c.getH1ObjCount()) : "" %></td></tr>
</table>
<p><a href="<%= ctx %>/ve/memory/leakAnalysisReport?heapSelect=0&rid=<%= rid %>"><%= si.getMessage("memleak.analysis.HEAP1") %></a> |
<a href="<%= ctx %>/ve/memory/leakAnalysisReport?heapSelect=1&rid=<%= rid %>"><%= si.getMessage("memleak.analysis.HEAP2") %></a> |
<a href="<%= ctx %>/ve/memory/leakCompReport?compSelect=1&rid=<%= rid %>"><%= si.getMessage("memleak.comp.TABLE") %></a> |
<a href="<%= ctx %>/ve/memory/leakMgmtList"><%= si.getMessage("memleak.mgmtreport.TABLE") %></a></p>
<form method="get" action="<%= ctx %>/ve/memory/leakHeapReferencesReport">
<input type="hidden" name="serverLeakDiagnosis" value="<%= c.getServerID() %>">
<select name="groupLeakDiagnosis">
<% for (Object g : (List) request.getAttribute("groupList")) { RAGroup rg = (RAGroup) g; String gid = String.valueOf(rg.getId()); %>
<option value="<%= gid %>"<%= gid.equals(group) ? " selected" : "" %>><%= rg.getName() %></option><% } %></select>
<input type="submit" value="<%= si.getMessage("memleak.references.TITLE") %>">
</form>
</body></html>
