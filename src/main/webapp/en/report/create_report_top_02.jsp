<%@ include file="common.jspf" %>
<% boolean modifying = false; %>
<%@ include file="steptop.jspf" %>
