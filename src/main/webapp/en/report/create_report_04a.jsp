<%@ include file="common.jspf" %>
<% boolean modifying = false; %>
<%@ include file="step04a.jspf" %>
