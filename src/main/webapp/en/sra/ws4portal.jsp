<% String title = "Version 4 application server resources"; %>
<%@ include file="/en/sra/portalpage.jspf" %>
