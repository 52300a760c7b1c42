<%@ include file="common.jspf" %>
<% boolean modifying = true; %>
<%@ include file="step04a.jspf" %>
