<%@ page import="java.util.*,java.net.URLEncoder,com.welnomex.ve.common.SessionInfo,com.welnomex.ve.binaries.*,com.welnomex.octigate.runtime.RemoteFileBean" %>
<%! static String cells(RemoteFileBean f) {
      if (f == null) return "<td></td><td></td><td></td>";
      return "<td align=\"right\">" + f.getLength() + "</td><td>" + new Date(f.getLastModified()) + "</td><td>"
          + (f.getMD5String() == null ? "" : f.getMD5String()) + "</td>";
  } %>
<% SessionInfo si = (SessionInfo) session.getAttribute("sessionInfo");
   String ctx = request.getContextPath();
   InstalledBinariesPage bp = (InstalledBinariesPage) request.getAttribute("binariesPage");
   InstalledBinariesComparisonBean b = (InstalledBinariesComparisonBean) request.getAttribute("comparisonBean");
   String[] kinds = {"matched", "like", "unlike", "missing", "extra"};
   int kind = bp.getAction() - InstalledBinariesPage.ACTION_COMPARE_MATCHED;
   List files = b == null ? null : new List[] {b.getMatchedFiles(), b.getLikeFiles(), b.getUnlikeFiles(), b.getMissingFiles(), b.getExtraFiles()}[kind];
   String self = ctx + "/binaries/compare/show" + kinds[kind] + "?targetserver=" + bp.getTargetServers()[0]; %>
<html><head><title><%= si.getMessage("binaries.kind." + kinds[kind]) %></title></head><body>
<h3><%= si.getMessage("binaries.kind." + kinds[kind]) %>: <%= request.getAttribute("servername") %></h3>
<table border="1">
<tr><th><%= si.getMessage("binaries.FILE") %></th>
<th><%= si.getMessage("binaries.SIZE") %></th><th><%= si.getMessage("binaries.MODIFIED") %></th><th>MD5 (<%= si.getMessage("binaries.MASTER") %>)</th>
<th><%= si.getMessage("binaries.SIZE") %></th><th><%= si.getMessage("binaries.MODIFIED") %></th><th>MD5</th></tr>
<% if (files != null) for (Object o : files) { RemoteFileComparisonBean f = (RemoteFileComparisonBean) o;
     RemoteFileBean any = f.getAuthoritativeFile() != null ? f.getAuthoritativeFile() : f.getComparisonFile(); %>
<tr><td><a href="<%= self %>&md5File=<%= URLEncoder.encode(any.getPath(), "UTF-8") %>"><%= any.getKey() %></a></td>
<%= cells(f.getAuthoritativeFile()) %><%= cells(f.getComparisonFile()) %></tr>
<% } %>
</table>
</body></html>
