<% String title = "Application server resources"; %>
<%@ include file="/en/sra/portalpage.jspf" %>
