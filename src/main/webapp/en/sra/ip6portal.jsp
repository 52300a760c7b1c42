<% String title = "iPlanet server resources"; %>
<%@ include file="/en/sra/portalpage.jspf" %>
