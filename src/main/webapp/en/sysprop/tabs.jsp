<%-- Links between the three system properties screens. --%>
<% String sysProp = request.getContextPath() + "/ve/sysProp?whichScreen="; %>
<p><a href="<%= sysProp %>0">Data collector</a> | <a href="<%= sysProp %>1">Application overview</a> | <a href="<%= sysProp %>2">SNMP</a></p>
