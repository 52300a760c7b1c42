<%@ include file="common.jspf" %>
<% boolean modifying = false; %>
<%@ include file="step02.jspf" %>
