<%@ page import="com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   boolean gc = "1".equals(request.getParameter("analysis_type"));
   int first = gc ? 1 : 9, last = gc ? 8 : 11; %>
<html><head><title><%= si.getMessage("memory.wizard.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memory.wizard.TITLE") %></h2>
<p><%= si.getMessage("memory.wizard2.STEP") %> <%= request.getParameter("server") %>
<% if (request.getAttribute("platform") != null) { %>(<%= request.getAttribute("platform") %>)<% } %></p>
<form method="get" action="<%= request.getContextPath() %>/ve/memory/getReport">
<input type="hidden" name="group" value="<%= request.getParameter("group") %>">
<input type="hidden" name="server" value="<%= request.getParameter("server") %>">
<input type="hidden" name="analysis_type" value="<%= request.getParameter("analysis_type") %>">
<input type="hidden" name="skinPath" value="<%= request.getAttribute("skinPath") %>">
<% for (int i = first; i <= last; i++) { %>
<input type="radio" name="metricSelection" value="<%= i %>"> <%= si.getMessage("memory.wizard2.SELECTION" + i) %><br>
<% } %>
<input type="submit" value="<%= si.getMessage("memory.wizard.FINISH") %>">
</form>
</body></html>
