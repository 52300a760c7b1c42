<%@ include file="common.jspf" %>
<% boolean modifying = false; %>
<%@ include file="step03.jspf" %>
