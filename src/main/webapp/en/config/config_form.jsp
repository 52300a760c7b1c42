<%-- The fields of the create and modify configuration pages (request attribute configForm). --%>
<%@ page import="com.welnomex.ve.config.ConfigForm" %>
<% ConfigForm form = (ConfigForm) request.getAttribute("configForm"); %>
<table>
<tr><td>Name (4 to 10 characters, no spaces)</td><td><input type="text" name="configName" value="<%= form.getConfigNameField() %>"></td></tr>
<tr><td>Classes to leave out</td><td><textarea name="excludeList" rows="4" cols="80"><%= form.getExcludeField() %></textarea></td></tr>
<tr><td>Classes to monitor anyway</td><td><textarea name="excludeOverrideList" rows="2" cols="80"><%= form.getExcludeOverrideField() %></textarea></td></tr>
<tr><td>MQ monitoring</td><td><input type="checkbox" name="mqenabled" value="1" <%= form.isMQEnabled() ? "checked" : "" %>></td></tr>
<tr><td>MQ objects to leave out</td><td><textarea name="mqexclude" rows="2" cols="80"><%= form.getMQExclude() %></textarea></td></tr>
<tr><td>MQ objects to monitor anyway</td><td><textarea name="mqexcludeoverride" rows="2" cols="80"><%= form.getMQExcludeOverride() %></textarea></td></tr>
</table>
