<%@ page import="java.util.List,java.rmi.MarshalledObject,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.runtime.*,com.welnomex.octigate.runtime.ServerRuntimeBean" %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   RuntimePage rp = (RuntimePage) request.getAttribute("runtimePage");
   ServerRuntimeBean m = (ServerRuntimeBean) request.getAttribute("serverInfo");
   List infos = (List) request.getAttribute("serverInfoList");
   StringBuilder query = new StringBuilder("server=" + rp.getServerId());
   if (rp.getTargetServers() != null) for (String t : rp.getTargetServers()) query.append("&targetserver=").append(t);
   String order = rp.getSortAscending() ? "desc" : "asc";
   String[] keys = {"SERVER", "CPUSPEED", "CPUS", "MEMORY", "OS", "JAVAVERSION", "JAVAHOME", "SECURITY", "CLASSPATH",
       "LIBRARYPATH", "MINHEAP", "MAXHEAP", "PRODUCT", "STARTDIR", "EARS"};
   int[] fields = {ServerRuntimeComparator.SORT_FIELD_SERVER, ServerRuntimeComparator.SORT_FIELD_CPUSPEED,
       ServerRuntimeComparator.SORT_FIELD_CPUNUMBER, ServerRuntimeComparator.SORT_FIELD_MEMORY,
       ServerRuntimeComparator.SORT_FIELD_OSINFO, ServerRuntimeComparator.SORT_FIELD_JDKVERSION,
       ServerRuntimeComparator.SORT_FIELD_JDKINSTALL, ServerRuntimeComparator.SORT_FIELD_SECURITY,
       ServerRuntimeComparator.SORT_FIELD_CLASSPATH, ServerRuntimeComparator.SORT_FIELD_LIBRARYPATH,
       ServerRuntimeComparator.SORT_FIELD_MINHEAP, ServerRuntimeComparator.SORT_FIELD_MAXHEAP,
       ServerRuntimeComparator.SORT_FIELD_APPSERVER, ServerRuntimeComparator.SORT_FIELD_WORKINGDIR,
       ServerRuntimeComparator.SORT_FIELD_NUMBEROFEARS}; %>
<%! static String[] values(ServerRuntimeBean b) {
      return new String[] {b.getDisplayName(), b.getCPUSpeed() == 0 ? "" : "" + b.getCPUSpeed(), b.getNumberOfCPUs() + " (" + b.getNumberOfCPUsOnline() + ")",
          "" + b.getTotalBytesOfMemory(), b.getOSName() + " " + b.getOSVersion(), b.getJavaVersion(), b.getJavaHome(),
          b.getJavaSecurity(), b.getClassPath(), b.getLibraryPath(), "" + b.getMinimumHeapSize(), "" + b.getMaximumHeapSize(),
          b.getProductVersion(), b.getStartupDirectory(), "" + b.getNumberOfEARs()};
  } %>
<html><head><title><%= si.getMessage("runtime.COMPARE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("runtime.COMPARE") %></h2>
<p><a href="<%= ctx %>/runtime/select"><%= si.getMessage("runtime.SELECT") %></a></p>
<% if (m != null) { String[] mv = values(m); %>
<table border="1">
<tr><th></th><% for (int i = 0; i < keys.length; i++) { %><th><a href="<%= ctx %>/runtime/compare?<%= query %>&sortField=<%= fields[i] %>&sortOrder=<%= order %>"><%= si.getMessage("runtime." + keys[i]) %></a></th><% } %></tr>
<tr><td><b><%= si.getMessage("runtime.MASTER") %></b></td><% for (String v : mv) { %><td><%= v %></td><% } %></tr>
<% if (infos != null) for (Object o : infos) { String[] v = values((ServerRuntimeBean) ((MarshalledObject) o).get()); %>
<tr><td></td><% for (int i = 0; i < v.length; i++) { %><td><%= v[i].equals(mv[i]) ? v[i] : "<b style=\"color:red\">" + v[i] + "</b>" %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>
