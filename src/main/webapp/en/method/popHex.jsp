<%@ include file="method.jspf" %>
<html><head><title>Hex data</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<% PopHexPage php = (PopHexPage) session.getAttribute("popHexPage");
   if (php != null) { php.setSessionInfo(info);
   String base = ctx + "/ve/method/popHex?perPage=" + php.getNumPerPage(); %>
<h2><%= h(php.getTitle()) %></h2>
<p>Characters: <% if (php.getCharSet() == 0) { %><b>ASCII</b> | <a href="<%= base %>&amp;page=<%= php.getCurrentPage() %>&amp;charSet=1">EBCDIC</a>
<% } else { %><a href="<%= base %>&amp;page=<%= php.getCurrentPage() %>&amp;charSet=0">ASCII</a> | <b>EBCDIC</b><% } %></p>
<p><%= h(php.getPaginationHeader()) %> | Page:
<% for (int p = 1; p <= php.getNumPages(); p++) { %>
<% if (p == php.getCurrentPage()) { %><b><%= p %></b><% } else { %><a href="<%= base %>&amp;page=<%= p %>&amp;charSet=<%= php.getCharSet() %>"><%= p %></a><% } %>
<% } %></p>
<table border="1"><tr><th>Offset</th><th>Hex</th><th><%= php.getCharSet() == 0 ? "ASCII" : "EBCDIC" %></th></tr>
<% List hexRows = php.getHexRows();
   for (int i = php.getFirstRecordOnPage(); i < php.getLastRecordOnPage(); i++) { String[] r = (String[]) hexRows.get(i); %>
<tr><td><tt><%= r[CharSetUtil.OFFSET] %></tt></td><td><tt><%= r[CharSetUtil.HEX] %></tt></td>
<td><tt><%= h(r[php.getCharSet() == 0 ? CharSetUtil.ASCII : CharSetUtil.EBCDIC]) %></tt></td></tr>
<% } %>
</table>
<% } %>
</body></html>
