<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.heap.*,com.welnomex.octigate.memory.HeapCompData" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   CynTable table = (CynTable) session.getAttribute("compTable");
   String tableUrl = ctx + "/ve/memory/leakCompReport", tableHidden = "", tableParams = "";
   HeapCompData compData = table == null ? null : (HeapCompData) table.getProperty("compdata"); %>
<html><head><title><%= si.getMessage("memleak.comp.TABLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.comp.TABLE") %></h2>
<% if (compData != null) { String rid = compData.getReportID(); %>
<p><a href="<%= ctx %>/ve/memory/leakMgmtList"><%= si.getMessage("memleak.mgmtreport.TABLE") %></a> |
<a href="<%= ctx %>/ve/memory/leakAnalysisReport?heapSelect=0&rid=<%= rid %>"><%= si.getMessage("memleak.analysis.HEAP1") %></a> |
<a href="<%= ctx %>/ve/memory/leakAnalysisReport?heapSelect=1&rid=<%= rid %>"><%= si.getMessage("memleak.analysis.HEAP2") %></a> |
<a href="<%= ctx %>/ve/memory/leakDiagnosisReport?rid=<%= rid %>"><%= si.getMessage("memleak.diagnosis.TITLE") %></a></p>
<p><%= compData.getServerID() %></p>
<% } %>
<%@ include file="/en/heap/table.jspf" %>
</body></html>
