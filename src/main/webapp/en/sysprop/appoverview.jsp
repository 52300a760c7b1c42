<%-- System properties, screen 1 (SysPropAction /ve/sysProp?whichScreen=1): response time
     thresholds and the baseline of the application overview. Months are offered by name, as the
     values 0 (January) to 11 the form expects. --%>
<%@ page import="com.welnomex.ve.sysprop.SysPropForm" %>
<% SysPropForm form = (SysPropForm) request.getAttribute("sysPropForm");
   String type = form.getBaselineType();
   String[] months = new java.text.DateFormatSymbols(java.util.Locale.ENGLISH).getMonths(); %>
<html><head><title>System properties: application overview</title></head><body>
<jsp:include page="/en/common/header.jsp"/>
<h2>System properties: application overview</h2>
<jsp:include page="/en/sysprop/tabs.jsp"/>
<form method="post" action="<%= request.getContextPath() %>/ve/sysProp">
<input type="hidden" name="whichScreen" value="1">
<table>
<tr><td>Threshold 1 (% of the baseline)</td><td><input type="text" name="threshold1" value="<%= form.getThreshold1() %>"></td></tr>
<tr><td>Threshold 2 (% of the baseline)</td><td><input type="text" name="threshold2" value="<%= form.getThreshold2() %>"></td></tr>
<tr><td><label><input type="radio" name="baselineType" value="1" <%= "1".equals(type) ? "checked" : "" %>>Baseline of the last days</label></td>
<td><input type="text" name="duration" value="<%= form.getDuration() %>"> days (1-31)</td></tr>
<tr><td><label><input type="radio" name="baselineType" value="2" <%= "2".equals(type) ? "checked" : "" %>>Baseline of a date range</label></td>
<td>from year <input type="text" size="4" name="startDateYear" value="<%= form.getStartDateYear() %>">
 month <select name="startDateMonth"><% for (int m = 0; m < 12; m++) { %><option value="<%= m %>" <%= String.valueOf(m).equals(form.getStartDateMonth()) ? "selected" : "" %>><%= months[m] %></option><% } %></select>
 day <input type="text" size="2" name="startDateDay" value="<%= form.getStartDateDay() %>">
 to year <input type="text" size="4" name="endDateYear" value="<%= form.getEndDateYear() %>">
 month <select name="endDateMonth"><% for (int m = 0; m < 12; m++) { %><option value="<%= m %>" <%= String.valueOf(m).equals(form.getEndDateMonth()) ? "selected" : "" %>><%= months[m] %></option><% } %></select>
 day <input type="text" size="2" name="endDateDay" value="<%= form.getEndDateDay() %>"></td></tr>
<tr><td><label><input type="radio" name="baselineType" value="3" <%= "3".equals(type) ? "checked" : "" %>>Fixed baseline response time</label></td>
<td><input type="text" name="baselineResponseTime" value="<%= form.getBaselineResponseTime() %>"> ms (0-10000)</td></tr>
</table>
<input type="submit" name="saveChanges" value="Save">
</form>
</body></html>
