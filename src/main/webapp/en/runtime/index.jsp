<%@ page import="com.welnomex.ve.common.SessionInfo,com.welnomex.ve.runtime.RuntimePage,com.welnomex.octigate.runtime.ServerRuntimeBean,com.welnomex.octigate.servergroup.ServerGroupList,com.welnomex.octigate.server.ServerClone" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   RuntimePage rp = (RuntimePage) request.getAttribute("runtimePage");
   ServerGroupList cpGroups = (ServerGroupList) request.getAttribute("groups");
   String cpGroupField = "group", cpServerField = "server", cpGroup = rp.getGroupId();
   String[] cpServers = {rp.getServerId()};
   boolean cpMultiple = false;
   ServerClone master = (ServerClone) request.getAttribute("masterServer");
   ServerRuntimeBean b = (ServerRuntimeBean) request.getAttribute("serverInfo"); %>
<html><head><title><%= si.getMessage("runtime.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("runtime.TITLE") %></h2>
<form method="get" action="<%= ctx %>/runtime/details">
<%@ include file="/en/runtime/clones.jspf" %>
<input type="submit" value="<%= si.getMessage("runtime.SHOW") %>">
</form>
<p><a href="<%= ctx %>/runtime/select"><%= si.getMessage("runtime.COMPARE") %></a></p>
<% if (master != null && b != null) { %>
<h3><%= b.getDisplayName() %> (<%= master.getServerCloneId() %>)</h3>
<table border="1">
<tr><td><%= si.getMessage("runtime.CPUSPEED") %></td><td><%= b.getCPUSpeed() == 0 ? "" : "" + b.getCPUSpeed() %></td></tr>
<tr><td><%= si.getMessage("runtime.CPUS") %></td><td><%= b.getNumberOfCPUs() %> (<%= b.getNumberOfCPUsOnline() %>)</td></tr>
<tr><td><%= si.getMessage("runtime.MEMORY") %></td><td><%= b.getTotalBytesOfMemory() %></td></tr>
<tr><td><%= si.getMessage("runtime.OS") %></td><td><%= b.getOSName() %> <%= b.getOSVersion() %></td></tr>
<tr><td><%= si.getMessage("runtime.JAVAVERSION") %></td><td><%= b.getJavaVersion() %></td></tr>
<tr><td><%= si.getMessage("runtime.JAVAHOME") %></td><td><%= b.getJavaHome() %></td></tr>
<tr><td><%= si.getMessage("runtime.SECURITY") %></td><td><%= b.getJavaSecurity() %></td></tr>
<tr><td><%= si.getMessage("runtime.CLASSPATH") %></td><td><%= b.getClassPath() %></td></tr>
<tr><td><%= si.getMessage("runtime.LIBRARYPATH") %></td><td><%= b.getLibraryPath() %></td></tr>
<tr><td><%= si.getMessage("runtime.MINHEAP") %></td><td><%= b.getMinimumHeapSize() %></td></tr>
<tr><td><%= si.getMessage("runtime.MAXHEAP") %></td><td><%= b.getMaximumHeapSize() %></td></tr>
<tr><td><%= si.getMessage("runtime.PRODUCT") %></td><td><%= b.getProductVersion() %></td></tr>
<tr><td><%= si.getMessage("runtime.STARTDIR") %></td><td><%= b.getStartupDirectory() %></td></tr>
<tr><td><%= si.getMessage("runtime.EARS") %></td><td><%= b.getNumberOfEARs() %></td></tr>
</table>
<% } %>
</body></html>
