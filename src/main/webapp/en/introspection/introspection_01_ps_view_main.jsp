<%@ page import="com.welnomex.publish.PublishServerViewBean" %>
<%@ include file="relationships.jspf" %>
<% PublishServerViewBean v = (PublishServerViewBean) request.getAttribute("PublishServerViewBean"); %>
<html><head><title>Publish server</title></head><body>
<h3>Publish server <%= request.getParameter("componentID") %></h3>
<%= error(v.getErrorMessage()) %>
<h4>Data collectors</h4><%= relationships(v.getDCRelationships()) %>
<h4>Monitoring agents</h4><%= relationships(v.getPMIAgentRelationships()) %>
<h4>Archive agents</h4><%= relationships(v.getAARelationships()) %>
</body></html>
