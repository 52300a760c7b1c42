<%@ include file="common.jspf" %>
<% boolean modifying = true; %>
<%@ include file="step03.jspf" %>
