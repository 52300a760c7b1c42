<%@ include file="common.jspf" %>
<% boolean modifying = false; %>
<%@ include file="step01.jspf" %>
