<%@ page trimDirectiveWhitespaces="true" import="javachart.servlet.lineApp" %><%-- The recent-activity chart that BuildChart keeps in the session, as a PNG. --%><%
lineApp chart = (lineApp) session.getAttribute("recentChart");
if (chart == null) { response.sendError(404); return; }
byte[] png = chart.getImageBytes();
response.setContentType("image/png");
response.setContentLength(png.length);
response.getOutputStream().write(png);
%>