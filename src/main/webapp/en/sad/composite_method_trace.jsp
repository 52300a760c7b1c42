<%@ include file="sad.jspf" %>
<%@ include file="trace.jspf" %>
<%@ page import="com.welnomex.ve.method.MethodTrace, com.welnomex.sam.gps.GpsUoE" %>
<html><head><title>Composite transaction trace</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Composite transaction trace</h2>
<%
CompositeMethodTracePage p = (CompositeMethodTracePage) request.getAttribute("cmtPage");
MethodTrace mt = (MethodTrace) session.getAttribute("methodTrace");
%>
<%@ include file="composite.jspf" %>
<% for (Object o : p.getHeader()) { CompositeHeaderRow r = (CompositeHeaderRow) o;
     boolean entry = r.getThreadId().equals(p.getEntryThreadId()) && r.getProbeId().equals(p.getEntryProbeId());
     String key = new GpsUoE(r.getProbeId(), r.getThreadId(), r.getStartTimeMillis()).getKey();
     List rows = entry ? mt.getMethodList() : mt.getAsyncTrace(key); %>
<h3><%= h(r.getServerName()) %>, thread <%= h(r.getThreadId()) %><%= entry ? " (entry)" : "" %>
<% if (!entry) { %> <a href="<%= ctx %>/ve/method/asyncSamFlow?key=<%= u(key) %>">Flow view</a><% } %></h3>
<%= rows == null ? "" : traceRows(rows, true) %>
<% } %>
</body></html>
