<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.recent.*" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   String server = request.getParameter("serverLeakDiagnosis");
   String name = server;
   for (Object g : (List) request.getAttribute("groupList")) for (Object s : ((RAGroup) g).getServerList())
       if (((RAServer) s).getProbeId().equals(server)) name = ((RAServer) s).getName(); %>
<html><head><title><%= si.getMessage("memleak.references.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.references.TITLE") %></h2>
<p><%= name %> (<%= server %>): <%= si.getMessage("memleak.references.UNAVAILABLE") %></p>
<p><a href="<%= ctx %>/ve/memory/leakMgmtList"><%= si.getMessage("memleak.mgmtreport.TABLE") %></a> |
<a href="<%= ctx %>/ve/heap/default"><%= si.getMessage("heap.default.TITLE") %></a></p>
</body></html>
