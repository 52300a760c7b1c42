<%@ page import="java.util.List,com.welnomex.ve.common.SessionInfo" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   List pickerGroups = (List) request.getAttribute("groupList");
   String pickerGroup = (String) request.getAttribute("group");
   String pickerServer = (String) request.getAttribute("server");
   boolean pickerByClone = false; %>
<html><head><title><%= si.getMessage("recent.activity.pagetitle") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("recent.activity.pagetitle") %></h2>
<p><%= si.getMessage("recent.activity.pagecontent") %></p>
<form method="get" action="<%= request.getContextPath() %>/ve/recent/parseInput">
<input type="hidden" name="skinPath" value="<%= request.getAttribute("skinPath") %>">
<%@ include file="/en/recent/picker.jspf" %>
<br><%= si.getMessage("recent.activity.METRIC1") %> <select name="metric1"><option value="-1">-</option>
<% for (int m = 1; m <= 7; m++) { %><option value="<%= m %>"><%= si.getMessage("recent.metric." + m) %></option><% } %></select>
<%= si.getMessage("recent.activity.METRIC2") %> <select name="metric2">
<% for (int m = 0; m <= 7; m++) { %><option value="<%= m %>"><%= si.getMessage("recent.metric." + m) %></option><% } %></select>
<br><%= si.getMessage("recent.activity.TIME") %> <select name="time">
<option value="0"><%= si.getMessage("recent.duration.0") %></option>
<option value="1"><%= si.getMessage("recent.duration.1") %></option></select>
<input type="submit" value="<%= si.getMessage("recent.activity.SHOW") %>">
</form>
</body></html>
