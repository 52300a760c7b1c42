<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = request.getParameter("group") != null ? request.getParameter("group") : (String) session.getAttribute("groupIdSession");
   String pickerServer = request.getParameter("server") != null ? request.getParameter("server") : (String) session.getAttribute("serverIdSession");
   boolean pickerByClone = true;
   String wait = request.getParameter("wait_time") == null ? "" : request.getParameter("wait_time");
   boolean hours = "2".equals(request.getParameter("time_type")); %>
<html><head><title><%= si.getMessage("memleak.create.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("memleak.create.TITLE") %></h2>
<p><%= si.getMessage("memleak.create.CONTENT") %></p>
<form method="post" action="<%= ctx %>/ve/memory/leakMgmtReport">
<input type="hidden" name="createSave" value="1">
<% if (pickerGroups != null) { %><%@ include file="/en/recent/picker.jspf" %><% } %>
<br><%= si.getMessage("memleak.create.WAIT") %> <input type="text" name="wait_time" size="5" value="<%= wait %>">
<select name="time_type"><option value="1"><%= si.getMessage("memleak.create.MINUTES") %></option>
<option value="2"<%= hours ? " selected" : "" %>><%= si.getMessage("memleak.create.HOURS") %></option></select>
<br><input type="submit" value="<%= si.getMessage("memleak.create.SAVE") %>">
<input type="submit" name="cancel" value="<%= si.getMessage("memleak.create.CANCEL") %>">
</form>
</body></html>
