<%@ page import="java.util.Date,java.net.URLEncoder,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.binaries.InstalledBinariesPage,com.welnomex.octigate.runtime.*,com.welnomex.octigate.servergroup.ServerGroupList" %>
<%! static String tree(RemoteFileBean[] files, String link) throws Exception {
      StringBuilder html = new StringBuilder("<ul>");
      for (int i = 0; files != null && i < files.length; i++) {
          RemoteFileBean f = files[i];
          html.append("<li>");
          if (f.isDirectory()) {
              html.append(f.getName()).append(tree(f.getChildren(), link));
          } else {
              html.append("<a href=\"").append(link).append(URLEncoder.encode(f.getPath(), "UTF-8")).append("\">")
                  .append(f.getName()).append("</a> (").append(f.getLength()).append(")");
          }
          html.append("</li>");
      }
      return html.append("</ul>").toString();
  } %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   InstalledBinariesPage bp = (InstalledBinariesPage) request.getAttribute("binariesPage");
   ServerGroupList cpGroups = (ServerGroupList) request.getAttribute("groups");
   String cpGroupField = "group", cpServerField = "server", cpGroup = bp.getGroupId();
   String[] cpServers = {bp.getServerId()};
   boolean cpMultiple = false;
   RemoteFileSystemBean fs = bp.getRemoteFSBean();
   RemoteFileBean current = fs.getCurrentFile(); %>
<html><head><title><%= si.getMessage("binaries.TITLE") %></title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2><%= si.getMessage("binaries.TITLE") %></h2>
<form method="get" action="<%= ctx %>/binaries/details">
<%@ include file="/en/runtime/clones.jspf" %>
<input type="submit" value="<%= si.getMessage("binaries.SHOW") %>">
</form>
<p><a href="<%= ctx %>/binaries/select"><%= si.getMessage("binaries.COMPARE") %></a></p>
<% if (current != null) { %>
<table border="1">
<tr><td><%= si.getMessage("binaries.FILE") %></td><td><%= current.getPath() %></td></tr>
<tr><td><%= si.getMessage("binaries.SIZE") %></td><td><%= current.getLength() %></td></tr>
<tr><td><%= si.getMessage("binaries.MODIFIED") %></td><td><%= new Date(current.getLastModified()) %></td></tr>
<tr><td>MD5</td><td><%= current.getMD5String() == null ? "" : current.getMD5String() %></td></tr>
</table>
<p><a href="<%= ctx %>/binaries/details?server=<%= bp.getServerId() %>"><%= si.getMessage("binaries.TREE") %></a></p>
<% } else if (fs.isInitialized() && fs.getServerId() != null && fs.getServerId().equals(bp.getServerId())) { %>
<%= tree(fs.getRootBinaries(), ctx + "/binaries/details?action=getfile&server=" + bp.getServerId() + "&file=") %>
<% } %>
</body></html>
