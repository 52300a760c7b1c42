<html><head><title>Server resources</title></head><body>
<%@ include file="/en/sra/sra.jspf" %>
<h2>Server resource analysis</h2>
<% String chooserAction = sra + "/portal"; %>
<%@ include file="/en/sra/chooser.jspf" %>
<% List errors = (List) request.getAttribute("errors");
   if (chosen != null && chosen.getServerCloneId() != null) { String id = u(chosen.getServerCloneId()); %>
<h3><%= h(chosen.getDisplayName()) %> (<%= h(chosen.getAppServerPlatform()) %> <%= h(chosen.getAppServerVersion()) %> on <%= h(chosen.getPlatform()) %>)</h3>
<ul>
<% if (errors == null || errors.isEmpty()) { %><li><a href="<%= sra %>/mainportal?id=<%= id %>">Resource portal</a></li><% } %>
<% if (chosen.isZOS() && !chosen.isCICS()) { %><li><a href="<%= sra %>/regionsummary?id=<%= id %>">Servant regions</a></li>
<li><a href="<%= sra %>/portal?id=<%= id %>&showSMF=true">Use the SMF data</a></li><% } %>
<% if (chosen.isWBI()) { %><li><a href="<%= sra %>/wbi/reqprocess?id=<%= id %>&refresh=1">Business objects</a></li><% } %>
<% if (chosen.isCICS()) { %><li><a href="<%= sra %>/samcics/ctgsummary?id=<%= id %>&refresh=1">CICS Transaction Gateway</a></li>
<li><a href="<%= sra %>/samcics/mqisummary?id=<%= id %>&refresh=1">MQ calls</a></li><% } %>
<li><a href="<%= ctx %>/dailystats/browse">Daily statistics</a></li>
</ul>
<% } %>
</body></html>
