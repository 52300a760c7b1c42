<% String title = "WebLogic server resources"; %>
<%@ include file="/en/sra/portalpage.jspf" %>
