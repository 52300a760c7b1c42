<% String title = "z/OS server (SMF data) resources"; %>
<%@ include file="/en/sra/portalpage.jspf" %>
