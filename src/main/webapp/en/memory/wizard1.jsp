<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = (String) request.getAttribute("group");
   String pickerServer = (String) request.getAttribute("server");
   boolean pickerByClone = false; %>
<html><head><title><%= si.getMessage("memory.wizard.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memory.wizard.TITLE") %></h2>
<p><%= si.getMessage("memory.wizard1.STEP") %></p>
<form method="get" action="<%= request.getContextPath() %>/ve/memory/wizard2">
<%@ include file="/en/recent/picker.jspf" %>
<p><input type="radio" name="analysis_type" value="1" checked> <%= si.getMessage("memory.wizard.TYPE1") %><br>
<input type="radio" name="analysis_type" value="2"> <%= si.getMessage("memory.wizard.TYPE2") %></p>
<input type="submit" value="<%= si.getMessage("memory.wizard.NEXT") %>">
</form>
</body></html>
