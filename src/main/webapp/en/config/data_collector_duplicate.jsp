<%-- Duplicate a configuration (DuplicateConfigAction /ve/config/duplicateConfig). --%>
<%@ page import="java.util.List, com.welnomex.octigate.config.Config, com.welnomex.ve.common.SessionInfo" %>
<%@ include file="/en/config/config_name.jsp" %>
<% SessionInfo info = (SessionInfo) session.getAttribute("sessionInfo");
   List configs = (List) request.getAttribute("configList");
   String selected = (String) request.getAttribute("configID"); %>
<html><head><title>Duplicate a configuration</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>Duplicate a configuration</h2>
<form method="post" action="<%= request.getContextPath() %>/ve/config/duplicateConfig">
Configuration <select name="configID"><option value="-1">(choose)</option>
<% for (Object o : configs) { Config c = (Config) o; %>
<option value="<%= c.getId() %>" <%= String.valueOf(c.getId()).equals(selected) ? "selected" : "" %>><%= name(c, info) %></option><% } %>
</select>
New name <input type="text" name="newConfigName" value="<%= request.getAttribute("newConfigName") %>">
<button type="submit" name="action" value="save">Save</button>
<button type="submit" name="action" value="cancel">Cancel</button>
</form>
</body></html>
