<% response.sendRedirect(request.getContextPath() + "/home"); %>
