<%= session.getMaxInactiveInterval() %> <%= session.getId() %> <%= session.getAttribute("loginSession") %>
