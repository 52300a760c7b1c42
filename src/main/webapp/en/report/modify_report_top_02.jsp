<%@ include file="common.jspf" %>
<% boolean modifying = true; %>
<%@ include file="steptop.jspf" %>
