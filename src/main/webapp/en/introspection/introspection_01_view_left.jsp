<%@ page import="java.util.List,com.welnomex.ve.introspection.LeftSideBean,com.welnomex.ve.introspection.LeftSideCollectionBean" %>
<%! private String links(List items, String view, String base) {
      StringBuffer html = new StringBuffer("<ul>");
      for (Object o : items) {
          LeftSideCollectionBean b = (LeftSideCollectionBean) o;
          html.append("<li><a target=\"main\" href=\"").append(base).append(view).append(b.getComponentID())
              .append("\">").append(b.getComponentName()).append("</a></li>");
      }
      return html.append("</ul>").toString();
  } %>
<% String base = request.getContextPath() + "/introspection/showMain?view=";
   LeftSideBean lsb = (LeftSideBean) request.getAttribute("LeftSideBean"); %>
<html><head><title>Components</title></head><body>
<% if (lsb.getErrorMessage() != null && lsb.getErrorMessage().length() > 0) { %><p style="color:red"><%= lsb.getErrorMessage() %></p><% } %>
<b>Kernels</b><%= links(lsb.getKernelInstances(), "Kernel&action=init&rfsAddress=", base) %>
<b><a target="main" href="<%= base %>DCOverview">Data collectors</a></b><br><br>
<b>Publish servers</b><%= links(lsb.getPublishServers(), "PS&componentID=", base) %>
<b>Archive agents</b><%= links(lsb.getArchiveAgents(), "AA&componentID=", base) %>
<b>Email engines</b><%= links(lsb.getEmailEngines(), "EMAIL&componentID=", base) %>
<b>Global publish servers</b><%= links(lsb.getSamGps(), "GPS&componentID=", base) %>
<b>Polling agents</b><%= links(lsb.getPollingAgents(), "PA&componentID=", base) %>
<a href="<%= request.getContextPath() %>/introspection/showLeft">Refresh</a>
</body></html>
