<% String title = "WBI server resources"; %>
<%@ include file="/en/sra/portalpage.jspf" %>
