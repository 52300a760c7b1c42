<%@ include file="common.jspf" %>
<% boolean modifying = true; %>
<%@ include file="step02.jspf" %>
