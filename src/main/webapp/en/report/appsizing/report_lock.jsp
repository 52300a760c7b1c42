<%-- Lock acquisitions (type 43) or lock contentions (type 44) of one decomposition row; the
     headers sort the table, Back returns to the decomposition or the trend. --%>
<%@ page import="com.welnomex.ve.common.SessionInfo, com.welnomex.ve.heap.CynTable" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   CynTable table = (CynTable) session.getAttribute("lock_table");
   String sortUrl = ctx + "/ve/report/lock?"; %>
<html><head><title><%= si.getMessage("report.appsizing.page.lock43") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage(table != null && table.getColumns().size() == 6 ? "report.appsizing.page.lock44" : "report.appsizing.page.lock43") %></h2>
<%@ include file="cynTable.jspf" %>
<p><a href="<%= ctx %>/ve/report/lock?back=1"><%= si.getMessage("report.appsizing.page.back") %></a></p>
</body></html>
