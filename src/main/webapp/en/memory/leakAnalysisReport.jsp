<%@ page import="java.text.DateFormat,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.heap.*,com.welnomex.octigate.memory.HeapCompData" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   CynTable table = (CynTable) session.getAttribute("analysisTable");
   String tableUrl = ctx + "/ve/memory/leakAnalysisReport", tableHidden = "", tableParams = "";
   HeapCompData compData = table == null ? null : (HeapCompData) table.getProperty("compdata");
   boolean second = table != null && "1".equals(table.getProperty("heaptype"));
   DateFormat when = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()); %>
<html><head><title><%= si.getMessage("memleak.analysis.TABLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.analysis.TABLE") %></h2>
<% if (compData != null) { String rid = compData.getReportID(); %>
<p><a href="<%= ctx %>/ve/memory/leakMgmtList"><%= si.getMessage("memleak.mgmtreport.TABLE") %></a> |
<a href="<%= tableUrl %>?heapSelect=0&rid=<%= rid %>"><%= si.getMessage("memleak.analysis.HEAP1") %></a> |
<a href="<%= tableUrl %>?heapSelect=1&rid=<%= rid %>"><%= si.getMessage("memleak.analysis.HEAP2") %></a> |
<a href="<%= ctx %>/ve/memory/leakCompReport?compSelect=1&rid=<%= rid %>"><%= si.getMessage("memleak.comp.TABLE") %></a> |
<a href="<%= ctx %>/ve/memory/leakDiagnosisReport?rid=<%= rid %>"><%= si.getMessage("memleak.diagnosis.TITLE") %></a></p>
<p><%= compData.getServerID() %>: <%= si.getMessage(second ? "memleak.analysis.HEAP2" : "memleak.analysis.HEAP1") %>,
<%= when.format(second ? compData.getH2Time() : compData.getH1Time()) %>,
<%= (second ? compData.getH2Size() : compData.getH1Size()) / 1024 %> KB,
<%= second ? compData.getH2ObjCount() : compData.getH1ObjCount() %> <%= si.getMessage("heap.results.OBJECTS") %></p>
<% } %>
<%@ include file="/en/heap/table.jspf" %>
</body></html>
