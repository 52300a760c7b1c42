<%@ include file="common.jspf" %>
<% boolean modifying = true; %>
<%@ include file="step01.jspf" %>
